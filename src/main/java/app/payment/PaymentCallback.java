/*
 * Adapts the generic response callback: each JSON response, failed ones included, is wrapped in a
 * PaymentMethodList and passed to the subclass's list-typed onResult.
 */
package app.payment;

import app.api.ResponseCallback;
import app.api.json.JsonObjectWrapper;

public abstract class PaymentCallback extends ResponseCallback {

    @Override
    public void onResult(boolean success, int statusCode, String message, String errorMessage, JsonObjectWrapper response) {
        onResult(success, statusCode, message, errorMessage, new PaymentMethodList(response));
    }

    public abstract void onResult(boolean success, int statusCode, String message, String errorMessage, PaymentMethodList info);

}
