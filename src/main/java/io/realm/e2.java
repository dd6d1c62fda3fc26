// Realm-generated accessor interface for com.evdelix.fastpass.model.user.FPUser (com_evdelix_fastpass_model_user_FPUserRealmProxyInterface in Realm's
// annotation-processor output, minified to e2). The accessor names are the app's own minified names.
package io.realm;

import com.evdelix.fastpass.model.FPPaymentMethod;
import com.evdelix.fastpass.model.user.FPUserTier;

/**
 * userId, isMe and verified use the realmGet$/realmSet$ names of Realm's proxy, and the other
 * fields short names. The String accessors are listed reader first, then writer.
 */
public interface e2 {
    int realmGet$userId();
    void realmSet$userId(int userId);
    String J7();
    void v6(String firstName);
    String r7();
    void Q3(String lastName);
    String d0();
    void v0(String fullName);
    String J();
    void N(String nickname);
    String m5();
    void B1(String phoneNumber);
    String D2();
    void B5(String photoUrl);
    String j2();
    void L6(String accessToken);
    /**
     * isMe and verified are primitive booleans, so they read false until they are set.
     */
    boolean realmGet$isMe();
    void realmSet$isMe(boolean isMe);
    boolean realmGet$verified();
    void realmSet$verified(boolean verified);
    /**
     * A1 returns a typed RealmList of FPPaymentMethod that is live on a managed object; l3 takes a
     * list of the same type.
     */
    RealmList<FPPaymentMethod> A1();
    void l3(RealmList<FPPaymentMethod> paymentMethods);
    /**
     * C0 and H0 carry a single FPUserTier link, which reads null when unset.
     */
    FPUserTier C0();
    void H0(FPUserTier tier);
    String K4();
    void h7(String email);
}
