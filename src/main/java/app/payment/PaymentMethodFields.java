/*
 * Field set for one payment-method JSON object. Each field registers with the store by its key, so
 * one update call fills them all.
 */
package app.payment;

import app.model.FlagStore;

public class PaymentMethodFields extends FlagStore {

    public final StringField state = new StringField("state");
    public final StringField providerId = new StringField("providerId");
    public final StringField name = new StringField("name");
    public final StringField lastDigits = new StringField("lastDigits");
    public final DateField expiresAt = new DateField("expiresAt");

    /**
     * Assigned in the constructor, which runs after the field initializers above have registered
     * their fields.
     */
    public final BooleanField defaultForDebit;

    public PaymentMethodFields() {
        // Fields register themselves with the store; only defaultForDebit is kept for reading
        new BooleanField("isDebitable");
        new BooleanField("isCreditable");
        defaultForDebit = new BooleanField("defaultForDebit");
        new BooleanField("defaultForCredit");
    }

}
