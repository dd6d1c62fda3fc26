/*
 * Changes a password with a PUT to "user". The body carries the new password's HttpUtils.hmacSign
 * value, and the request authenticates by basic auth with the email and the old password's signed
 * value.
 */
package app.profile;

import app.api.SauceAPI;
import app.api.ResponseCallback;
import app.api.json.HttpUtils;
import app.api.json.RequestParams;

public class PasswordApi extends ProfileApi {

    public static void changePassword(String email, String oldPassword, String password, final ResponseCallback handler) {
        String oldHash = HttpUtils.hmacSign(oldPassword);
        String passwordHash = HttpUtils.hmacSign(password);

        RequestParams params = new RequestParams();
        params.add("passwordHash", passwordHash);

        SauceAPI.getInstance().putJsonWithHeaders("user", params, HttpUtils.basicAuthHeaders(email, oldHash), handler);
    }

}
