package app.session.user;

import app.api.ResponseCallback;
import app.api.SauceAPI;
import app.api.json.HttpUtils;
import app.api.json.RequestParams;
import app.net.AliasRegistry;
import app.user.model.UserProfile;
import app.user.model.UserResponseHandler;

import java.util.Map;

/**
 * Additional user helper functionality, best used statically.
 */
public class UserApi {

    /**
     * Registers with no extra headers.
     */
    public static void register(UserProfile user, String password, UserResponseHandler userResponse) {
        registerWithExtras(user, password, null, userResponse);
    }

    public static void registerWithExtras(UserProfile user, String password, Map<String, String> headers, UserResponseHandler userResponse) {
        // The password is sent only as its HMAC signature.
        String passwordHash = HttpUtils.hmacSign(password);

        RequestParams params = new RequestParams();
        params.addIfPresent("email", user.getImageUrl());
        params.addIfPresent("mobileNumber", user.getFirstName());
        params.addIfPresent("passwordHash", passwordHash);
        params.addIfPresent("firstName", user.getImageThumbUrl());
        params.addIfPresent("lastName", user.getMobileNumber());
        params.addIfPresent("city", user.getEmail());
        params.addIfPresent("suburb", user.getFullName());
        params.addIfPresent("dob", user.getDob());
        // Profiles implementing RegistrationExtension add their own fields after the standard
        // ones, just before sending.
        if (user instanceof RegistrationExtension) {
            ((RegistrationExtension) user).applyExtraFields(params);
        }

        // The path goes through AliasRegistry.resolve instead of being used as is, and the verify
        // path below does the same.
        SauceAPI.getInstance().postJsonWithHeaders(AliasRegistry.resolve("user/register"), params, headers, userResponse);
    }

    /**
     * @deprecated use {@link #sendVerification(VerifyType, String, ResponseCallback)}}
     */
    @Deprecated
    public static void verifyContact(VerifyType type, String identifier, ResponseCallback responseCallback) {
        sendVerification(type, identifier, responseCallback);
    }

    /**
     * When called, this method will begin the process of issuing a verification token.
     * <p/>
     * To verify an email/phone you have access to for your profile.
     *
     * @param verifyType       email or mobile
     * @param identifier       of user, to be associated for account
     * @param responseCallback will be called after issuing token
     */
    @Deprecated
    public static void sendVerification(VerifyType verifyType, String identifier, ResponseCallback responseCallback) {
        RequestParams params = new RequestParams();
        // The enum constant name is sent as the type, for example "email" or "mobile".
        params.add("type", verifyType.toString());
        params.add("identifier", identifier);
        SauceAPI.getInstance().postJson(AliasRegistry.resolve("user/verify"), params, responseCallback);
    }

    /**
     * Constant names are sent verbatim as the verification type, so renaming one changes the
     * request.
     */
    public static enum VerifyType {email, mobile, error}
}
