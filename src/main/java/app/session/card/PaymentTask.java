/*
 * Base for provider-specific flows that add or update a payment method. start records the
 * organisation id and fetches a provider session, then passes it to the subclass's submit. The
 * mock provider skips the fetch. Subclasses supply the path, the params, reset and the provider.
 * The callback receives the task itself, so the caller can build the final request from it.
 */
package app.session.card;

import app.api.ResponseCallback;
import app.api.SauceAPI;
import app.api.json.HttpUtils;
import app.api.json.JsonArrayWrapper;
import app.api.json.JsonObjectWrapper;
import app.api.json.RequestParams;
import app.payment.PaymentMethod;

/**
 * Determines the workflow to add a payment method.
 */
public abstract class PaymentTask {

    /**
     * Set by start before submit runs; subclasses read it in buildParams.
     */
    protected int organisationId;

    PaymentTask() {

    }

    abstract void reset();

    abstract String getPath();

    abstract RequestParams buildParams();

    abstract PaymentMethod.PaymentMethodType getProvider();

    void start(final int organisationId, final Callback callback) {
        this.organisationId = organisationId;

        // The mock provider makes no session request and submits with HttpUtils.primaryHelper as
        // its meta.
        if (getProvider() == PaymentMethod.PaymentMethodType.mock) {
            submit(organisationId, HttpUtils.primaryHelper, callback);
            return;
        }

        RequestParams params = new RequestParams();
        params.add("paymentOrganisationId", organisationId);
        SauceAPI.getInstance().getWithParams(getProvider().getSessionPath(), params, new ResponseCallback() {
            @Override
            public void onResult(boolean success, int status, String message, String body, JsonObjectWrapper responseWrapper) {
                if (!success) {
                    if (callback != null) {
                        callback.onResult(false, status, message, body, PaymentTask.this);
                    }

                    return;
                }

                JsonArrayWrapper sessions = responseWrapper.getArray("rows");
                // An empty rows array falls back to primaryHelper; otherwise only the first
                // session is used.
                JsonObjectWrapper session = sessions.size() == 0
                        ? HttpUtils.primaryHelper
                        : sessions.getJsonObject(0);
                submit(organisationId, session, callback);
            }
        });

    }

    abstract void submit(int organisationId, JsonObjectWrapper meta, Callback callback);

    abstract boolean hasMethodId();

    static abstract class Callback {
        abstract void onResult(boolean success, int status, String message, String body, PaymentTask task);
    }
}
