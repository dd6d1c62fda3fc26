// Realm-generated accessor interface for com.evdelix.fastpass.model.user.FPUserTier (com_evdelix_fastpass_model_user_FPUserTierRealmProxyInterface in Realm's
// annotation-processor output, minified to g2). The accessor names are the app's own minified names.
package io.realm;

/**
 * Only tierId, through the realmGet$/realmSet$ names Realm's proxy implements; as a primitive int
 * it never reads null, and reads 0 until set.
 */
public interface g2 {
    int realmGet$tierId();
    void realmSet$tierId(int tierId);
}
