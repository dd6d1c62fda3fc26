package app.session.user;

import app.api.json.RequestParams;
import app.user.model.UserFields;
import app.user.model.UserProfile;

/**
 * A profile which can add its own fields to the registration request before it is submitted.
 */
public interface RegistrationExtension<D extends UserFields> extends UserProfile<D> {
    /**
     * Called by UserApi.registerWithExtras after the standard fields are added and before the
     * request is sent.
     */
    void applyExtraFields(RequestParams params);
}
