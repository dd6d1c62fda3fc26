/*
 * Field objects for a user record, declared on a FlagStore. The fields held in public members can
 * be read by callers; the others are created in initializer blocks. update lets the superclass
 * load the JSON, then stores id into one of two id fields depending on whether the payload also
 * has SCIdentityId.
 */
package app.user.model;

import app.api.json.JsonObjectWrapper;
import app.model.FlagStore;

public class UserFields extends FlagStore {

    public final IntField idKey = new IntField();
    public final IntField identityIdKey = new IntField("SCIdentityId");

    // constructed without keeping a reference
    {
        new BooleanField("facebook");
        new BooleanField("google");
    }

    public final FlagStore.StringField email = new StringField("email");
    public final FlagStore.StringField mobileNumber = new StringField("mobileNumber");
    public final FlagStore.StringField uuid = new StringField("uuid");

    public final FlagStore.BooleanField verified = new FlagStore.BooleanField("verified");

    // constructed without keeping a reference
    {
        new FlagStore.BooleanField("emailVerified");
        new FlagStore.BooleanField("mobileVerified");
        new FlagStore.BooleanField("blocked");
    }

    public final FlagStore.StringField firstName = new FlagStore.StringField("firstName");
    public final FlagStore.StringField lastName = new FlagStore.StringField("lastName");
    public final FlagStore.StringField fullName = new FlagStore.StringField("fullName");

    // constructed without keeping a reference
    {
        new FlagStore.StringField("city");
        new FlagStore.StringField("suburb");
        new FlagStore.DateField("dob");
    }

    public final FlagStore.StringField imageUrl = new FlagStore.StringField("imageUrl");
    public final FlagStore.StringField imageThumbUrl = new FlagStore.StringField("imageThumbUrl");


    @Override
    public void update(JsonObjectWrapper objectWrapper) {
        super.update(objectWrapper);
        if (objectWrapper.hasKey("SCIdentityId")) {
            idKey.load("id", objectWrapper);
        } else {
            identityIdKey.load("id", objectWrapper);
        }
    }
}
