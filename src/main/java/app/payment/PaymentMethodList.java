/*
 * Builds payment methods from response rows by looking each one up by id through the factory and
 * binding that row's fields to it.
 */
package app.payment;

import app.api.json.JsonObjectWrapper;
import app.model.ModelFactory;
import app.model.ModelList;

public class PaymentMethodList extends ModelList<PaymentMethod, ModelFactory> {
    private final PaymentMethodFields paymentMethod = new PaymentMethodFields();

    protected PaymentMethodList(JsonObjectWrapper response) {
        super(response);
    }

    @Override
    protected PaymentMethod createItem(ModelFactory factory, Object parent, JsonObjectWrapper data) {
        PaymentMethod method = factory.findModel(parent, data.getInt("id"));
        if (method != null) {
            // The same fields object is refilled for every row and passed to each bound method; a
            // row whose id finds no method yields a null item.
            paymentMethod.update(data);
            method.bindSession(paymentMethod);
        }
        return method;
    }

}
