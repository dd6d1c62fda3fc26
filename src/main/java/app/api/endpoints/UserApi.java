/*
 * Updates a customer's mobile number in two requests. ProfileApi.updateProfile runs first, and
 * only when its response succeeds is the number sent by PUT to the path AliasRegistry resolves for
 * "user/profile". The caller's handler gets either the failed first response or, by being passed
 * as the callback, the second one.
 */
package app.api.endpoints;

import app.api.SauceAPI;
import app.api.json.RequestParams;
import app.customer.CustomerModel;
import app.customer.CustomerParser;
import app.customer.CustomerParserBase;
import app.net.AliasRegistry;
import app.profile.PasswordApi;
import app.profile.ProfileApi;

public class UserApi extends PasswordApi {

    public static void updateMobileNumber(final CustomerModel customerModel, final CustomerParserBase updateHandle) {
        // Update the profile first, then send the mobile number
        ProfileApi.updateProfile(customerModel, new CustomerParserBase() {
            @Override
            public void deliver(boolean success, int responseCode, String message, String payloadCode, CustomerParser customerParser) {
                // On failure the profile response is passed on unchanged, but only if a handler
                // was supplied, and the mobile-number request is skipped.
                if (!success) {
                    if (updateHandle != null) {
                        updateHandle.deliver(success, responseCode, message, payloadCode, customerParser);
                    }
                    return;
                }

                RequestParams params = new RequestParams();
                params.add("mobileNumber", customerModel.getMobileNumber());

                SauceAPI.getInstance().putJson(AliasRegistry.resolve("user/profile"), params, updateHandle);
            }
        });
    }
}
