// Realm-generated accessor interface for com.evdelix.fastpass.model.FPVisit (com_evdelix_fastpass_model_FPVisitRealmProxyInterface in Realm's
// annotation-processor output, minified to w0). The accessor names are the app's own minified names.
package io.realm;

import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.model.user.FPUser;
import com.evdelix.fastpass.model.wayfinding.FPZone;
import java.util.Date;

/**
 * Reaches four other objects through single links: m1 and t2 for an FPUser, y0 and Z1 for an
 * FPZone, c and d for an FPLocation, e0 and y7 for an FPOrder. Each link reads null until set. K
 * and u carry a primitive boolean that reads false until set.
 */
public interface w0 {
    int g6();
    void Z3(int visitId);
    String U();
    void c0(String visitCode);
    boolean K();
    void u(boolean active);
    Date q();
    void G(Date startTime);
    Date L();
    void O(Date endTime);
    FPUser m1();
    void t2(FPUser user);
    FPZone y0();
    FPLocation c();
    void d(FPLocation location);
    void Z1(FPZone zone);
    FPOrder e0();
    void y7(FPOrder order);
}
