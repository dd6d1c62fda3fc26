/*
 * Manages stored payment methods through SauceAPI. execute chains three asynchronous steps: it
 * fetches the payment organisations, picks the one whose providerId matches the task's provider,
 * and lets the task start (provider session, then submit). It then sends the task's params with
 * PUT or POST to the task's path. Any failure along the chain resets the task before the callback
 * hears of it. The remaining methods each issue one request against a payment method path.
 */
package app.session.card;

import app.api.ErrorCode;
import app.api.ResponseCallback;
import app.api.SauceAPI;
import app.api.json.JsonArrayWrapper;
import app.api.json.JsonObjectWrapper;
import app.api.json.HttpUtils;
import app.api.json.RequestParams;
import app.payment.PaymentCallback;
import app.payment.PaymentMethod;

public class PaymentMethodApi {

    /**
     * Registers the selected token to the provider, then attaches the token to the session.
     *
     * @param task     to use for the session
     * @param callback for result
     */
    public static void execute(final PaymentTask task, final PaymentCallback callback) {

        // Look up the payment organisation that matches the task's provider
        SauceAPI.getInstance().getWithParams("payment/organisation", null, new ResponseCallback() {
            @Override
            public void onResult(boolean success, int status, String message, String body, JsonObjectWrapper responseWrapper) {
                // If the organisation lookup fails, the task is reset and the server's values are
                // passed through unchanged.
                if (!success) {
                    task.reset();

                    if (callback != null) {
                        callback.onResult(false, status, message, body, responseWrapper);
                    }

                    return;
                }

                // -1 marks "no match". With provider "dps" and rows [{providerId "mock", id 3},
                // {providerId "dps", id 7}] the result is 7. Only the first match counts because
                // of the break.
                int organisationId = -1;
                JsonArrayWrapper profiles = responseWrapper.getArray("rows");
                String provider = task.getProvider().toString();
                for (int i = 0; i < profiles.size(); i++) {
                    JsonObjectWrapper profile = profiles.getJsonObject(i);
                    if (provider.equals(profile.getString("providerId"))) {
                        organisationId = profile.getInt("id");
                        break;
                    }
                }

                // When no organisation matches, a synthetic 404 NOT_FOUND with "Invalid Provider"
                // is reported instead of a server error.
                if (organisationId == -1) {
                    task.reset();

                    if (callback != null) {
                        callback.onResult(false, 404, ErrorCode.NOT_FOUND.toString(), "Invalid Provider", responseWrapper);
                    }

                    return;
                }

                task.start(organisationId, new PaymentTask.Callback() {
                    @Override
                    void onResult(boolean success, int statusCode, String status, String message, PaymentTask task) {
                        if (!success) {
                            task.reset();

                            if (callback != null) {
                                callback.onResult(false, statusCode, status, message, HttpUtils.primaryHelper);
                            }

                            return;
                        }


                        // Params must be built before reset. In CardAddTask, buildParams reads
                        // cardNumber and sessionId, and reset sets both to null, so the reverse
                        // order would call substring on null.
                        RequestParams params = task.buildParams();
                        task.reset();
                        // A task carrying a method id updates that method with PUT to
                        // "<path>/<id>"; otherwise POST creates a new one.
                        if (task.hasMethodId()) {
                            // Update response
                            SauceAPI.getInstance().putJson(task.getPath(), params, callback);
                        } else {
                            SauceAPI.getInstance().postJson(task.getPath(), params, callback);
                        }
                    }
                });

            }
        });
    }


    public static void fetchMethod(PaymentMethod method, ResponseCallback callback) {
        SauceAPI.getInstance().deleteWithParams("payment/method/" + method.getId(), null, callback);
    }

    public static void fetchMethods(PaymentCallback responseCallback) {
        SauceAPI.getInstance().getWithParams("payment/method", null, responseCallback);
    }

    /**
     * Always sends defaultForDebit true and takes defaultForCredit from isDefault; for id 12 the
     * endpoint is the type's method path followed by "/12".
     */
    public static void updateMethod(PaymentMethod method, PaymentCallback responseCallback) {
        RequestParams params = new RequestParams();
        params.add("name", method.getName());
        params.add("defaultForDebit", true);
        params.add("defaultForCredit", method.isDefault());

        String endpoint = PaymentMethod.PaymentMethodType.fromObject(method).getMethodPath() + '/' + method.getId();
        SauceAPI.getInstance().putJson(endpoint, params, responseCallback);
    }

    /**
     * The current debit and default flags are resent alongside the new name.
     */
    public static void renameMethod(PaymentMethod method, String name, PaymentCallback responseCallback) {
        RequestParams params = new RequestParams();
        params.add("name", name);
        params.add("defaultForDebit", method.isDebitable());
        params.add("defaultForCredit", method.isDefault());

        String endpoint = PaymentMethod.PaymentMethodType.fromObject(method).getMethodPath() + '/' + method.getId();
        SauceAPI.getInstance().putJson(endpoint, params, responseCallback);
    }
}
