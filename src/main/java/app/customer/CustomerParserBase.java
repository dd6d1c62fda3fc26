/*
 * Supplies UserResponseHandler with CustomerParser instances, built either from an outer record
 * plus its account sub-record or from a single JSON object.
 */
package app.customer;

import app.api.json.JsonObjectWrapper;
import app.user.model.UserResponseHandler;

/**
 * Wrapper for users with account info
 */
public abstract class CustomerParserBase extends UserResponseHandler<CustomerParser> {

    @Override
    protected CustomerParser parseWithIdentity(JsonObjectWrapper top, JsonObjectWrapper user) {
        return new CustomerParser(top, user);
    }

    @Override
    protected CustomerParser parse(JsonObjectWrapper json) {
        return new CustomerParser(json);
    }
}
