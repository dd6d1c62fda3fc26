// Realm-generated accessor interface for com.evdelix.fastpass.model.FPEnterExitMessage (com_evdelix_fastpass_model_FPEnterExitMessageRealmProxyInterface in Realm's
// annotation-processor output, minified to o0). The accessor names are the app's own minified names.
package io.realm;

import com.evdelix.fastpass.model.FPLocation;

/**
 * Each reader is listed just before a writer of the same type: int, String, an FPLocation link
 * that reads null when unset, and two long values.
 */
public interface o0 {
    int v7();
    void X4(int value);
    String Y0();
    void O4(String value);
    FPLocation c();
    void d(FPLocation location);
    long E5();
    void d1(long displayDuration);
    long F5();
    void e7(long displayedAt);
}
