/*
 * Static calls that read and update the user's profile through SauceAPI, each reporting to the
 * handler the caller passes in.
 */
package app.profile;

import android.graphics.Bitmap;

import app.api.SauceAPI;
import app.api.ResponseCallback;
import app.api.json.JsonObjectWrapper;
import app.api.json.RequestParams;
import app.net.AliasRegistry;
import app.session.SessionHelper;
import app.user.model.UserProfile;
import app.user.model.UserResponseHandler;

public class ProfileApi extends SessionHelper {

    public static void getProfile(UserResponseHandler handler) {
        // The path goes through AliasRegistry first, unlike the other paths here.
        SauceAPI.getInstance().getWithParams(AliasRegistry.resolve("user/profile"), null, handler);
    }
    /**
     * Runs two requests in sequence. On success the user response is stored on the handler as its
     * identity, and the profile is then fetched with the same handler, so the handler hears once,
     * from the second request. On failure the first response goes straight to it.
     */
    public static void getUser(final UserResponseHandler handler) {
        SauceAPI.getInstance().getWithParams("user", null, new ResponseCallback() {
            @Override
            public void onResult(boolean success, int httpStatus, String message, String errorMessage, JsonObjectWrapper response) {
                if(success){
                    handler.setIdentity(response);
                    getProfile(handler);
                }else{
                    handler.onResult(false, httpStatus, message, errorMessage, response);

                }
            }
        });
    }

    public static void uploadProfileImage(Bitmap bitmap, UserResponseHandler handler) {
        SauceAPI.getInstance().uploadBitmapSquare("user/profile/image", bitmap, 320, handler);
    }

    /**
     * Reads each value from the given profile and sends them all in a PUT to "user/profile".
     */
    public static void updateProfile(UserProfile user, final UserResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.add("firstName", user.getFirstName());
        params.add("lastName", user.getLastName());
        params.add("city", user.getEmail());
        params.add("suburb", user.getFullName());
        params.add("dob", user.getDob());

        SauceAPI.getInstance().putJson("user/profile", params, handler);
    }

}
