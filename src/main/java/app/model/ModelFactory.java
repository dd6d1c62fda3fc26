/*
 * Lookups by parent object and numeric id, for a user profile and for a payment method.
 */
package app.model;

import app.payment.PaymentMethod;
import app.user.model.UserProfile;

public interface ModelFactory<U extends UserProfile> {

    U getCustomerSource(Object parent, int data_id);
    PaymentMethod findModel(Object parent, int data_id);

}
