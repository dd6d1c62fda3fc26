/*
 * Stores a location in Realm together with its hierarchy (parentLocation, parentLocationId,
 * subLocations), opening hours, entry and exit messages and selection state. Static helpers query
 * a Realm to find, create and select locations. selectCity and selectLocation first clear their
 * flag on every other location, so the chosen one ends up the only row carrying it. applyDetail
 * copies a DetailFields record onto the object, and named getters such as getName or getAddress
 * wrap the short-named accessors, which read and write the fields directly. Writers that open no
 * transaction of their own need the caller to hold a Realm write transaction.
 */
package com.evdelix.fastpass.model;

import android.os.Bundle;

import app.location.detail.DetailFields;
import app.location.detail.LocationDetail;
import app.info.Info;
import app.order.notice.OrderNoticeTarget;
import app.log.Logger;
import app.util2.SafeCast;
import app.text.StringUtils;

import com.evdelix.fastpass.model.wayfinding.FPZone;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.internal.RealmObjectProxy;
import io.realm.s0;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FPLocation extends RealmObject implements LocationDetail, s0 {
    /**
     * Opens its own transaction on the default Realm, so it must not be called inside one; a null
     * city changes nothing. Every city with selectedCity set is cleared before the given city is
     * marked.
     */
    public static void selectCity(final FPLocation city) {
        if (city == null) {
            return;
        }
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmQuery<FPLocation> query = realm.where(FPLocation.class);
                query.equalTo("selectedCity", true);
                for (FPLocation location : query.findAll()) {
                    location.B3(false);
                }
                city.B3(true);
            }
        });
    }

    // Clears a location selection that is older than a day
    public static void deselectStale(Realm realm) {
        // Opens no transaction, so the caller must already be in a write transaction. Example:
        // selectedAt 0, as on a location never passed through selectLocation, is always more than
        // a day old, so the flag is cleared. An inactive selected location is never found here and
        // keeps its flag.
        final FPLocation location = querySelectedLocation(realm);
        if (location != null && System.currentTimeMillis() - location.r6() > TimeUnit.DAYS.toMillis(1)) {
            location.F6(false);
        }
    }

    public static FPLocation fromBundle(Bundle data) {
        if (data == null) {
            return null;
        }
        // A bundle without locationId reads as 0, so the lookup searches for id 0; no match
        // returns null.
        final int locationId = data.getInt("locationId");
        RealmQuery<FPLocation> query = Realm.getDefaultInstance().where(FPLocation.class);
        query.equalTo("locationId", locationId);
        return query.findFirst();
    }

    /**
     * Must run inside a write transaction because createObject needs one.
     */
    public static FPLocation findOrCreate(Realm realm, int id) {
        RealmQuery<FPLocation> query = realm.where(FPLocation.class);
        query.equalTo("locationId", id);
        FPLocation location = query.findFirst();
        if (location == null) {
            location = realm.createObject(FPLocation.class);
            location.e(id);
        }
        return location;
    }

    /**
     * Example: top-level A has parentLocationId 0, and B has A as parentLocation and A's id as
     * parentLocationId. B is returned and A is not, because A fails the notEqualTo check. Only
     * active locations count, sorted by locationId ascending.
     */
    public static RealmResults<FPLocation> queryRootLocations() {
        RealmQuery<FPLocation> query = Realm.getDefaultInstance().where(FPLocation.class);
        query.equalTo("isActive", true);
        query.notEqualTo("parentLocationId", 0);
        query.equalTo("parentLocation.parentLocationId", 0);
        query.sort("locationId", Sort.ASCENDING);
        return query.findAll();
    }

    public static FPLocation findSelectedLocation() {
        return querySelectedLocation(Realm.getDefaultInstance());
    }

    /**
     * A selected location that is inactive is not returned.
     */
    public static FPLocation querySelectedLocation(Realm realm) {
        final RealmQuery<FPLocation> query = realm.where(FPLocation.class);
        query.equalTo("selectedLocation", true);
        query.equalTo("isActive", true);
        return query.findFirst();
    }

    // Falls back to the first root location when no active city is selected
    public static FPLocation findSelectedCity() {
        FPLocation location;
        final RealmQuery<FPLocation> query = Realm.getDefaultInstance().where(FPLocation.class);
        query.equalTo("selectedCity", true);
        query.equalTo("isActive", true);
        location = query.findFirst();
        // The fallback is the lowest locationId among queryRootLocations; null comes back when
        // that list is empty too.
        if (location == null) {
            RealmResults<FPLocation> rootLocations = FPLocation.queryRootLocations();
            if (rootLocations != null && rootLocations.size() > 0) {
                location = rootLocations.first();
            }
        }
        return location;
    }

    private boolean visible;
    private RealmList<FPLocation> subLocations;
    private String code;
    private String description;
    private String imageUrl;
    private String shortName;
    private String address;
    private String mapUrl;
    private String notes;
    private String premierRewardsUrl;
    private String summary;
    private String category;
    /**
     * parentLocation is the link queryRootLocations follows in its parentLocation.parentLocationId
     * check; parentLocationId is a copied id that applyDetail keeps in step with it.
     */
    private FPLocation parentLocation;
    private String subtitle;
    private String name;
    private FPZone zone;
    private String latitude;
    private String longitude;
    /**
     * Separate flags: selectLocation manages selectedLocation and selectCity manages selectedCity.
     */
    private boolean selectedLocation;
    private boolean selectedCity;
    private FPEnterExitMessage enterMessage;
    private FPEnterExitMessage exitMessage;
    private String wayfindingType;
    private int locationId;
    private int parentLocationId;
    private Date endDate;
    private Date startDate;
    /**
     * Milliseconds since the epoch, stamped by selectLocation and read by deselectStale.
     */
    private long selectedAt;
    /**
     * Stamped by applyDetail on every call.
     */
    private long lastSeen;
    private float rating;
    private boolean serviceToMeEnabled;
    private RealmList<FPLocationOpeningHours> openingHours;
    private float distanceFromMe;
    private String timeZone;
    private boolean isActive;

    public FPLocation() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Builds an unmanaged location that holds only the id; fetchCopy uses it.
     */
    public FPLocation(int id) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        this.e(id);
    }

    /**
     * f and e read and write locationId, the key used by findOrCreate, fromBundle and fillBundle.
     */
    @Override
    public int f() {
        return locationId;
    }

    @Override
    public void e(int id) {
        this.locationId = id;
    }

    @Override
    public String b() {
        return name;
    }

    @Override
    public void a(String value) {
        this.name = value;
    }

    @Override
    public String j() {
        return code;
    }

    @Override
    public void i(String value) {
        this.code = value;
    }

    /**
     * C5 and l4 hold timeZone, which applyDetail fills from regionUuidField and getTimeZone
     * returns.
     */
    @Override
    public String C5() {
        return timeZone;
    }

    @Override
    public void l4(String value) {
        this.timeZone = value;
    }

    @Override
    public FPEnterExitMessage h5() {
        return enterMessage;
    }

    @Override
    public void o3(FPEnterExitMessage value) {
        this.enterMessage = value;
    }

    @Override
    public FPEnterExitMessage j3() {
        return exitMessage;
    }

    @Override
    public void y4(FPEnterExitMessage value) {
        this.exitMessage = value;
    }

    /**
     * I3 and k5 hold wayfindingType, which applyDetail fills from idField; SyncService refreshes
     * configs only for locations where it is not null.
     */
    @Override
    public String I3() {
        return wayfindingType;
    }

    @Override
    public void k5(String value) {
        this.wayfindingType = value;
    }

    @Override
    public boolean u7() {
        return serviceToMeEnabled;
    }

    @Override
    public void b5(boolean value) {
        this.serviceToMeEnabled = value;
    }

    @Override
    public long l() {
        return this.lastSeen;
    }

    @Override
    public void g(long time) {
        this.lastSeen = time;
    }

    /**
     * e2 and F7 hold visible, which applyDetail fills from fastPayEnabledField and isVisible
     * returns.
     */
    @Override
    public boolean e2() {
        return visible;
    }

    @Override
    public void F7(boolean value) {
        this.visible = value;
    }

    @Override
    public float P6() {
        return this.rating;
    }

    @Override
    public void s3(float value) {
        this.rating = value;
    }

    @Override
    public boolean D1() {
        return isActive;
    }

    @Override
    public void o4(boolean value) {
        this.isActive = value;
    }

    @Override
    public String F1() {
        return premierRewardsUrl;
    }

    @Override
    public void A2(String value) {
        this.premierRewardsUrl = value;
    }

    @Override
    public String z() {
        return description;
    }

    @Override
    public void M(String value) {
        this.description = value;
    }

    @Override
    public String F4() {
        return imageUrl;
    }

    @Override
    public void v1(String value) {
        this.imageUrl = value;
    }

    @Override
    public String q3() {
        return address;
    }

    @Override
    public void S7(String address) {
        this.address = address;
    }

    @Override
    public String n5() {
        return category;
    }

    @Override
    public void j7(String value) {
        this.category = value;
    }

    @Override
    public String g3() {
        return subtitle;
    }

    @Override
    public void C4(String value) {
        this.subtitle = value;
    }

    @Override
    public String U4() {
        return shortName;
    }

    @Override
    public void O1(String shortName) {
        this.shortName = shortName;
    }

    @Override
    public String E2() {
        return latitude;
    }

    @Override
    public void H6(String value) {
        this.latitude = value;
    }

    @Override
    public String I6() {
        return longitude;
    }

    @Override
    public void r4(String value) {
        this.longitude = value;
    }

    @Override
    public String S3() {
        return summary;
    }

    @Override
    public void J3(String summary) {
        this.summary = summary;
    }

    @Override
    public String w5() {
        return mapUrl;
    }

    @Override
    public void C6(String value) {
        this.mapUrl = value;
    }

    @Override
    public String L5() {
        return notes;
    }

    @Override
    public void U2(String value) {
        this.notes = value;
    }

    @Override
    public FPLocation q1() {
        return parentLocation;
    }

    @Override
    public void i6(FPLocation parent) {
        this.parentLocation = parent;
    }

    @Override
    public int A5() {
        return parentLocationId;
    }

    @Override
    public void p3(int id) {
        this.parentLocationId = id;
    }

    /**
     * x4 returns the subLocations list itself; applyDetail clears and refills it in place.
     */
    @Override
    public RealmList x4() {
        return subLocations;
    }

    @Override
    public void W5(RealmList subLocations) {
        this.subLocations = subLocations;
    }

    @Override
    public FPZone b7() {
        return zone;
    }

    @Override
    public void H5(FPZone value) {
        this.zone = value;
    }

    /**
     * c2 and F6 hold selectedLocation, which isSelected returns.
     */
    @Override
    public boolean c2() {
        return selectedLocation;
    }

    @Override
    public void F6(boolean value) {
        this.selectedLocation = value;
    }

    @Override
    public boolean T2() {
        return selectedCity;
    }

    @Override
    public void B3(boolean value) {
        this.selectedCity = value;
    }

    /**
     * R7 and L0 hold startDate, filled from lastUpdatedField; b6 and x7 below hold endDate, and
     * isServiceEnabled compares the two.
     */
    @Override
    public Date R7() {
        return startDate;
    }

    @Override
    public void L0(Date value) {
        this.startDate = value;
    }

    @Override
    public Date b6() {
        return endDate;
    }

    @Override
    public void x7(Date value) {
        this.endDate = value;
    }

    @Override
    public long r6() {
        return selectedAt;
    }

    @Override
    public void L2(long value) {
        this.selectedAt = value;
    }

    @Override
    public RealmList U5() {
        return openingHours;
    }

    @Override
    public void O2(RealmList openingHours) {
        this.openingHours = openingHours;
    }

    @Override
    public OrderNoticeTarget getEntryMessage() {
        return h5();
    }

    @Override
    public OrderNoticeTarget getExitMessage() {
        return j3();
    }

    @Override
    public String getTimeZone() {
        return C5();
    }

    @Override
    public String getWayfindingType() {
        return I3();
    }

    @Override
    public int getId() {
        return f();
    }

    public boolean isSelected() {
        return c2();
    }

    /**
     * Stamps endDate with the current time, so isServiceEnabled becomes true whenever startDate is
     * earlier than now.
     */
    public void markVisited(Realm realm) {
        x7(new Date());
    }

    public void assignZone(FPZone zone, Realm realm) {
        H5(zone);
    }

    public void assignRating(float rating, Realm realm) {
        s3(rating);
    }

    // Makes this the only selected location and records when it was selected
    public void selectLocation(Realm realm) {
        // Changes managed objects without opening a transaction, so the caller must hold one.
        final RealmQuery<FPLocation> query = realm.where(FPLocation.class);
        query.equalTo("selectedLocation", true);
        for (FPLocation location : query.findAll()) {
            location.F6(false);
        }
        // F6(true) comes after the loop, so this location stays set even when it was among those
        // just cleared.
        F6(true);
        L2(System.currentTimeMillis());
    }

    @Override
    public boolean isServiceEnabled() {
        Logger.debug("Checking valid", b(), b6(), R7());
        // Example: a location whose applyDetail got no lastUpdated value has startDate Date(0). It
        // is disabled while endDate is null and enabled once endDate is later than that. A
        // location with no startDate at all is always enabled.
        if (R7() == null) {
            return true;
        }
        if (b6() == null) {
            return false;
        }
        return b6().after(R7());
    }

    public Bundle fillBundle(Bundle data) {
        // Writes into the given bundle when there is one, so its other extras are kept; fromBundle
        // reads locationId back.
        Bundle bundle = data != null ? data : new Bundle();
        bundle.putInt("locationId", f());
        return bundle;
    }

    public Bundle toBundle() {
        return fillBundle(null);
    }

    /**
     * Every field is read with its stored value as the default and then written back, so the
     * caller needs a write transaction on a managed object. Several values land under other field
     * names: descriptionField in code, imageUrlField in description, thumbUrlField in address,
     * logoUrlField in imageUrl, countryField in category, cityField in subtitle and addressField
     * in shortName.
     */
    @Override
    public void applyDetail(DetailFields fields) {
        // lastSeen is stamped on every apply, even when no field changes.
        final long time = System.currentTimeMillis();
        g(time);

        a(fields.nameField.getOrDefault(b()));
        // Only &amp; is decoded; other entities stay in the name.
        if (StringUtils.containsEntity(b())) {
            // Example: when containsEntity accepts "Bar &amp; Grill", the name is stored as "Bar &
            // Grill".
            a(b().replace("&amp;", "&"));
        }

        i(fields.descriptionField.getOrDefault(j()));
        l4(fields.regionUuidField.getOrDefault(C5()));
        // The message values must be FPEnterExitMessage objects, or these casts throw
        // ClassCastException.
        o3((FPEnterExitMessage) fields.enterMessageField.getOrDefault(h5()));
        y4((FPEnterExitMessage) fields.exitMessageField.getOrDefault(j3()));

        k5(fields.idField.getOrDefault(I3()));
        b5(fields.serviceToMeEnabledField.getOrDefault(u7()));
        F7(fields.fastPayEnabledField.getOrDefault(e2()));
        o4(fields.isActiveField.getOrDefault(D1()));

        A2(fields.getData().getStringOr("premierRewardsUrl", F1()));
        M(fields.imageUrlField.getOrDefault(z()));
        S7(fields.thumbUrlField.getOrDefault(q3()));

        v1(fields.logoUrlField.getOrDefault(F4()));

        j7(fields.countryField.getOrDefault(n5()));
        C4(fields.cityField.getOrDefault(g3()));
        O1(fields.addressField.getOrDefault(U4()));

        // A coordinate of 0 keeps the stored value
        H6(fields.latitudeField.getOrDefault(0d) == 0 ? E2() : String.valueOf(fields.latitudeField.getValue()));
        // The coordinates are stored as text: a latitude of -36.85 as "-36.85". getLatitude and
        // getLongitude parse them back into numbers.
        r4(fields.longitudeField.getOrDefault(0d) == 0 ? I6() : String.valueOf(fields.longitudeField.getValue()));

        J3(fields.contactNumberField.getOrDefault(S3()));
        C6(fields.externalShopUrlField.getOrDefault(w5()));
        U2(fields.externalInfoUrlField.getOrDefault(L5()));
        i6((FPLocation) fields.parentLocationField.getOrDefault(q1()));
        // parentLocationId follows the parent only when one is set; with no parent the old id
        // stays.
        if (q1() != null) {
            p3(q1().f());
        }

        // An unset field leaves the subLocations untouched. A set field replaces the whole list, and
        // every element must be an FPLocation.
        if (fields.subLocationsField.isSet()) {
            x4().clear();
            // The raw casts let any list type through at compile time; each element is cast to
            // FPLocation as it is added.
            for (LocationDetail detail : (List<LocationDetail>) (List) fields.subLocationsField.getValue()) {
                x4().add((FPLocation) detail);
            }
        }

        // A missing lastUpdated value leaves startDate at Date(0) rather than null, so
        // isServiceEnabled then depends on endDate.
        L0(fields.lastUpdatedField.getOrDefault(R7()));
        if (R7() == null) {
            L0(new Date(0));
        }

        // Same replace rule as the subLocations; every element must be an FPLocation.
        if (fields.hoursField.isSet()) {
            U5().clear();
            for (Info info : (List<Info>) (List) fields.hoursField.getValue()) {
                U5().add((FPLocationOpeningHours) info);
            }
        }
    }

    /**
     * Returns the list that applyDetail clears and refills.
     */
    public RealmList<FPLocationOpeningHours> getOpeningHourList() {
        return U5();
    }

    public String getCode() {
        // Returns code, which applyDetail fills from descriptionField.
        return j();
    }

    public String getNotes() {
        return L5();
    }

    public String getDescription() {
        // Returns description, which applyDetail fills from imageUrlField.
        return z();
    }

    public String getMapUrl() {
        return w5();
    }

    public String getSummaryText() {
        return S3();
    }

    public String getAddress() {
        // Returns shortName, which applyDetail fills from addressField, not the address field.
        return U4();
    }

    public String getCity() {
        // Returns subtitle, which applyDetail fills from cityField.
        return g3();
    }

    public String getName() {
        return b();
    }

    /** JSON contactNumber is stored in summary, and externalInfoUrl in notes (see applyDetail). */
    public String getContactNumber() {
        return S3();
    }

    public String getExternalInfoUrl() {
        return L5();
    }

    public int getLocationId() {
        return f();
    }

    /** Set from the last location fix (LocationListAdapter), for sorting by distance. */
    public void setDistanceFromMe(float distance, Realm realm) {
        distanceFromMe = distance;
    }

    /** An unmanaged copy carrying only the id, safe to hand to callbacks on other threads. */
    public static FPLocation fetchCopy(Realm realm, int id) {
        // Every field other than locationId keeps its Java default, so getName returns null and
        // isServiceEnabled returns true because startDate is null.
        return new FPLocation(id);
    }

    public String getShortName() {
        return U4();
    }

    public double getLatitude() {
        return SafeCast.safeParseDouble(E2());
    }

    public double getLongitude() {
        return SafeCast.safeParseDouble(I6());
    }

    public boolean isVisible() {
        return e2();
    }

    /**
     * Same value as getName; FPEnterExitMessage puts it into message text.
     */
    public String getTitle() {
        return b();
    }

    @Override
    public String toString() {
        // Returns the name, which may be null.
        return b();
    }
}
