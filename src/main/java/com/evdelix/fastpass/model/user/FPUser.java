/*
 * Stores a customer profile as a Realm object and tracks which stored user is the signed-in one.
 * updateFrom merges a CustomerState into the profile fields, keeping each current value where the
 * state leaves a field unset. makeCurrentUser and the static helpers manage the isMe and verified
 * flags. findCurrentUser returns a user only when both flags are true, so a user marked current
 * must also be marked verified before it can be found. Users are found or created by userId, and
 * creating users or changing flags on managed users belongs in a Realm write transaction.
 */
package com.evdelix.fastpass.model.user;

import com.evdelix.fastpass.model.FPPaymentMethod;

import app.customer.CustomerModel;
import app.customer.CustomerState;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.e2;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class FPUser extends RealmObject implements e2, CustomerModel {
    private String fullName;
    private String firstName;
    private String lastName;
    private String uuid;
    private int userId;
    private String email;
    private String phoneNumber;
    private String accessToken;
    private String photoUrl;
    /**
     * Marks the signed-in user. makeCurrentUser leaves it on exactly one user, and clearMeFlags
     * leaves it on none.
     */
    private boolean isMe;
    private boolean verified;
    private FPUserTier tier;

    private RealmList<FPPaymentMethod> paymentMethods;

    @Override
    public void updateFrom(CustomerState state) {
        // Each fallback is the current getter value, so a field the state leaves unset is written
        // back unchanged.
        h7(state.email.getOrDefault(K4()));
        N(state.uuid.getOrDefault(J()));
        v6(state.firstName.getOrDefault(J7()));
        Q3(state.lastName.getOrDefault(r7()));
        v0(state.fullName.getOrDefault(d0()));
        B1(state.mobileNumber.getOrDefault(m5()));
        realmSet$verified(state.verified.getOrDefault(realmGet$verified()));
        B5(state.imageThumbUrl.getOrDefault(D2()));
        L6(state.imageUrl.getOrDefault(j2()));
        H0((FPUserTier) state.customerTiers.getOrDefault(C0()));
    }

    @Override
    public String getEmail() {
        return K4();
    }

    @Override
    public String getMobileNumber() {
        return m5();
    }

    /**
     * Returns null in every case; no birth date is stored on this object.
     */
    @Override
    public Date getDob() {
        return null;
    }

    public FPUser() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getUserIdValue() {
        return realmGet$userId();
    }

    public String getDisplayFullName() {
        return d0();
    }

    public String getImageUrlValue() {
        return j2();
    }

    /**
     * Realm's createObject requires an open write transaction. A repeat call with the same id in
     * that transaction finds the user already created.
     */
    public static FPUser findOrCreate(Realm realm, int userId) {
        FPUser user = realm.where(FPUser.class).equalTo("userId", userId).findFirst();
        if (user == null) {
            user = realm.createObject(FPUser.class);
            user.realmSet$userId(userId);
        }
        return user;
    }

    /**
     * Queries the default Realm instance.
     */
    public static FPUser getCurrentUser() {
        Realm realm = Realm.getDefaultInstance();
        return findCurrentUser(realm);
    }

    /**
     * Requires both flags, so a user with isMe true but verified false gives null, as does an
     * empty table. When several users match, the first is returned.
     */
    public static FPUser findCurrentUser(Realm realm) {
        return realm.where(FPUser.class)
                .equalTo("isMe", true)
                .equalTo("verified", true)
                .findFirst();
    }

    /**
     * Clears isMe on every user, so findCurrentUser returns null until some user is made current
     * again.
     */
    public static void clearMeFlags(Realm realm) {
        for (FPUser user : realm.where(FPUser.class).findAll()) {
            user.realmSet$isMe(false);
        }
    }

    /**
     * Verifies only the first user with isMe set, and does nothing when there is none.
     */
    public static void markCurrentVerified(Realm realm) {
        FPUser user = realm.where(FPUser.class).equalTo("isMe", true).findFirst();
        if (user != null) {
            user.realmSet$verified(true);
        }
    }

    /**
     * Clearing every other isMe flag before setting this one leaves this user as the only current
     * user. verified is left untouched, so an unverified user still stays hidden from
     * findCurrentUser.
     */
    public void makeCurrentUser(Realm realm) {
        RealmResults<FPUser> currentUsers = realm.where(FPUser.class).equalTo("isMe", true).findAll();
        for (FPUser u : currentUsers) {
            u.realmSet$isMe(false);
        }
        realmSet$isMe(true);
    }

    /**
     * Stores the whole name first, then splits it on single spaces. The first piece becomes
     * firstName and the second piece becomes lastName, or "" when there is only one piece; further
     * pieces are dropped. For example, "Ana Maria Lopez" gives first name "Ana" and last name
     * "Maria". " Ana" gives first name "" and last name "Ana". A null name is stored, then split
     * throws NullPointerException.
     */
    public void setFullName(String fullName) {
        v0(fullName);
        String[] parts = fullName.split(" ");
        v6(parts[0]);
        Q3(parts.length > 1 ? parts[1] : "");
    }

    public void updatePhone(String phoneNumber) {
        B1(phoneNumber);
    }

    @Override
    public int realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$userId(int userId) {
        this.userId = userId;
    }


    @Override
    public String getFirstName() {
        return J7();
    }

    @Override
    public String J7() {
        return firstName;
    }

    @Override
    public void v6(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public String getLastName() {
        return r7();
    }

    @Override
    public String r7() {
        return lastName;
    }

    @Override
    public void Q3(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public String d0() {
        return fullName;
    }

    @Override
    public void v0(String fullName) {
        this.fullName = fullName;
    }

    @Override
    public String getFullName() {
        return d0();
    }

    public String getUuid() {
        return J();
    }

    @Override
    public String J() {
        return uuid;
    }

    @Override
    public void N(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String m5() {
        return phoneNumber;
    }

    @Override
    public void B1(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String D2() {
        return photoUrl;
    }

    @Override
    public void B5(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @Override
    public String j2() {
        return accessToken;
    }

    @Override
    public void L6(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public boolean realmGet$isMe() {
        return isMe;
    }

    @Override
    public void realmSet$isMe(boolean isMe) {
        this.isMe = isMe;
    }

    @Override
    public boolean realmGet$verified() {
        return verified;
    }

    @Override
    public void realmSet$verified(boolean verified) {
        this.verified = verified;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getImageThumbUrl() {
        return null;
    }

    @Override
    public RealmList<FPPaymentMethod> A1() {
        return paymentMethods;
    }

    @Override
    public void l3(RealmList<FPPaymentMethod> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    @Override
    public FPUserTier C0() {
        return tier;
    }

    @Override
    public void H0(FPUserTier tier) {
        this.tier = tier;
    }

    @Override
    public String K4() {
        return email;
    }

    @Override
    public void h7(String email) {
        this.email = email;
    }

}
