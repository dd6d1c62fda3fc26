package app.session.card;

import app.api.ResponseCallback;
import app.api.SauceAPI;
import app.api.json.JsonObjectWrapper;
import app.api.json.RequestParams;
import app.payment.PaymentMethod;

import java.util.Locale;

/**
 * Helper class to add credit/debit cards.
 */
public class CardAddTask extends PaymentTask {

    private final String endpoint;
    private String cardNumber;
    private int expiryMonth;
    private int expiryYear;
    private String sessionId;
    private String cvc2;
    private String name;
    /**
     * Default holder name, also restored by setCardHolderName when it is given null or an empty
     * string.
     */
    private String cardHolderName = "C. Holder";
    /**
     * -1 means no existing method, so the task adds a new card; any other value makes it update
     * that method.
     */
    private int methodId = -1;

    public CardAddTask(String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Clears the card number, expiry and session id after each attempt; name, cardHolderName and
     * methodId are kept, so the task can be reused for the same card.
     */
    @Override
    final void reset() {
        this.cardNumber = null;
        this.expiryMonth = 0;
        this.expiryYear = 0;
        this.cvc2 = null;
        this.sessionId = null;
    }

    /**
     * For example, methodId 42 gives the dps method path followed by "/42".
     */
    @Override
    final String getPath() {
        return methodId == -1
                ? PaymentMethod.PaymentMethodType.dps.getMethodPath()
                : PaymentMethod.PaymentMethodType.dps.getMethodPath() + '/' + methodId;
    }

    @Override
    RequestParams buildParams() {
        boolean isNew = methodId == -1;
        RequestParams params = new RequestParams();
        // New cards send defaultForDebit, lastDigits and the organisation, and updates send
        // register=true instead; sessionId and name are always sent.
        params.addIf(isNew, "defaultForDebit",
                Boolean.TRUE);
        // Math.max keeps short numbers whole: "123" stays "123", and "4111111111111111" gives
        // "1111". The card number must be set before this runs.
        params.addIf(isNew, "lastDigits", cardNumber.substring(Math.max(0, cardNumber.length() - 4)));
        params.addIf(isNew, "paymentOrganisationId", organisationId);

        params.addIf(!isNew, "register", true);
        params.add("sessionId", sessionId);
        params.add("name", name);
        return params;
    }


    @Override
    final PaymentMethod.PaymentMethodType getProvider() {
        return PaymentMethod.PaymentMethodType.dps;
    }

    @Override
    final void submit(int organisationId, JsonObjectWrapper organisation, final Callback callback) {

        // Kept on the task because buildParams sends it later, so submit must run before params
        // are built.
        sessionId = organisation.getString("sessionId");

        RequestParams params = new RequestParams();
        params.add("SessionId", sessionId);
        params.add("CardNumber", cardNumber);
        // %02d pads single digits: month 3 becomes "03" and year 7 becomes "07", while 2031 is
        // sent unchanged.
        params.add("ExpiryMonth", String.format(Locale.getDefault(), "%02d", expiryMonth));
        params.add("ExpiryYear", String.format(Locale.getDefault(), "%02d", expiryYear));
        params.add("CardHolderName", cardHolderName);
        params.add("Cvc2", cvc2);
        params.add("Cvc2Presence", 1);
        params.add("Object", "DpsPxPay");
        params.add("Action", "Add");


        SauceAPI.getInstance().postForm(endpoint, params, new ResponseCallback() {
            @Override
            public void onResult(boolean success, int statusCode, String status, String message, JsonObjectWrapper meta) {
                // Hands back this task rather than meta, so the caller can build the follow-up
                // request from it.
                callback.onResult(success, statusCode, status, message, CardAddTask.this);
            }
        });
    }

    @Override
    final boolean hasMethodId() {
        return methodId != -1;
    }

    /**
     * Ensures this card add task, acts as an update on the existing card.
     *
     * @param method to update
     * @return instance for chaining
     */
    public final CardAddTask setMethodId(PaymentMethod method) {
        this.methodId = method.getId();
        return this;
    }

    /**
     * Sets the card holders name, falling back to a default when none is given.
     *
     * @param cardHolderName for payment provider
     * @return instance for chaining
     */
    public final CardAddTask setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName == null || cardHolderName.length() == 0 ? "C. Holder" : cardHolderName;
        return this;
    }


    /**
     * Sets the credit card number.
     *
     * @param cardNumber to set
     * @return instance for chaining
     */
    public final CardAddTask setCardNumber(String cardNumber) {
        // Spaces are stripped, so "4111 1111 1111 1111" is sent as digits only; a null number
        // throws.
        this.cardNumber = cardNumber.replace(" ", "");
        return this;
    }

    /**
     * Sets the code from the back of the credit card.
     *
     * @param cvc2 to set, also known as CCV.
     * @return instance for chaining
     */
    public final CardAddTask setCvc2(String cvc2) {
        this.cvc2 = cvc2;
        return this;
    }

    /**
     * Sets the expiry date for the credit card. This is the date, not the expiry code validation.
     *
     * @param expiryMonth for card
     * @param expiryYear  for card
     * @return instance for chaining
     */
    public final CardAddTask setExpiry(int expiryMonth, int expiryYear) {
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        return this;
    }

    /**
     * Name to set to identify this card.
     *
     * @param name to identify the card.
     * @return instance for chaining
     */
    public final CardAddTask setName(String name) {
        this.name = name;
        return this;
    }
}
