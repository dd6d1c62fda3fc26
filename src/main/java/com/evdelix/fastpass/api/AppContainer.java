/*
 * Holds the app's one shared set of services, each built on first request through a Kotlin lazy
 * holder and then reused for the life of the process. Services find each other through INSTANCE,
 * so asking for the booking repository also builds the request factory, both DAOs and the token
 * manager, and they all share one token manager. Call init with a Context at startup: it sets the
 * offline error text and connects the token manager to its stored preferences, and tokens live
 * only in memory until then.
 */
package com.evdelix.fastpass.api;

import android.content.Context;

import app.api.ErrorCode;

import com.evdelix.fastpass.location.KeylessBookingService;
import com.evdelix.fastpass.location.KeylessService;
import com.evdelix.fastpass.location.LocationRepository;
import com.evdelix.fastpass.location.logging.Logger;
import com.evdelix.fastpass.logging.PubNubPushRegistrar;
import com.evdelix.fastpass.model.dao.RealmBookingDAO;
import com.evdelix.fastpass.model.dao.RealmDeviceDAO;
import com.evdelix.fastpass.model.dao.RealmLocationDAO;

import io.realm.Realm;

import kotlin.Lazy;
import kotlin.LazyKt;

import nz.co.skycity.R;

public final class AppContainer {

    /**
     * The lambda reads INSTANCE only when it is first evaluated, after static setup has finished,
     * so it does not matter that these holders are declared before INSTANCE.
     */
    private static final Lazy requestFactoryLazy = LazyKt.lazy(() -> new DefaultRequestFactory(AppContainer.INSTANCE.tokenManager()));
    private static final Lazy repositoryLazy = LazyKt.lazy(() -> new KeylessBookingService(
            AppContainer.INSTANCE.requestFactory(),
            AppContainer.INSTANCE.bookingDao(),
            AppContainer.INSTANCE.deviceDao(),
            AppContainer.INSTANCE.tokenManager()));

    private static final Lazy profileRepositoryLazy = LazyKt.lazy(() -> new KeylessService(AppContainer.INSTANCE.requestFactory()));

    private static final Lazy bookingDaoLazy = LazyKt.lazy(() -> new RealmBookingDAO());
    private static final Lazy deviceDaoLazy = LazyKt.lazy(() -> new RealmDeviceDAO());
    private static final Lazy tokenManagerLazy = LazyKt.lazy(() -> new SharedPrefsTokenManager());

    private static final Lazy locationRepositoryLazy = LazyKt.lazy(() -> {
        DefaultRequestFactory requestFactory = AppContainer.INSTANCE.requestFactory();
        // Opens the default Realm on whichever thread first calls locationRepository and keeps it
        // in the DAO; a Realm instance is bound to the thread that opened it.
        Realm realm = Realm.getDefaultInstance();
        RealmLocationDAO dao = new RealmLocationDAO(realm);
        return new LocationRepository(requestFactory, dao);
    });


    private static final Lazy loggerLazy = LazyKt.lazy(() -> new PubNubPushRegistrar("YOUR_PUBNUB_SUBSCRIBE_KEY", ""));

    public static final AppContainer INSTANCE = new AppContainer();

    private AppContainer() {
    }

    public final RealmBookingDAO bookingDao() {
        return (RealmBookingDAO) bookingDaoLazy.getValue();
    }

    public final KeylessBookingService repository() {
        return (KeylessBookingService) repositoryLazy.getValue();
    }

	public final Logger logger() {
		return (Logger) loggerLazy.getValue();
	}

	public final static void init(Context context) {
        // One localized message replaces the text of four connection-related error codes, so all
        // four show the same offline wording.
        String offlineMessage = context.getString(R.string.misc_error_internet);

        ErrorCode.CONNECTION.setOverrideMessage(offlineMessage);
        ErrorCode.REACHABILITY_ERROR.setOverrideMessage(offlineMessage);
        ErrorCode.TIMEOUT.setOverrideMessage(offlineMessage);
        ErrorCode.SSL_EXCEPTION.setOverrideMessage(offlineMessage);

        // Loads or creates the stored tokens; until this runs, the device token field is empty and
        // requests send no device token header.
        INSTANCE.tokenManager().init(context);
    }

    public final RealmDeviceDAO deviceDao() {
        return (RealmDeviceDAO) deviceDaoLazy.getValue();
    }

    public final KeylessService profileRepository() {
        return (KeylessService) profileRepositoryLazy.getValue();
    }

    public final LocationRepository locationRepository() {
        return (LocationRepository) locationRepositoryLazy.getValue();
    }

    public final DefaultRequestFactory requestFactory() {
        return (DefaultRequestFactory) requestFactoryLazy.getValue();
    }

    public final SharedPrefsTokenManager tokenManager() {
        return (SharedPrefsTokenManager) tokenManagerLazy.getValue();
    }
}
