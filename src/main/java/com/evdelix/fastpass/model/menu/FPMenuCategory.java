/*
 * Realm-backed menu category that merges synced schema data into its fields, works out its open
 * hours in minutes after midnight, and passes between screens as a bare id in a Bundle.
 * applyCategoryFields keeps each current value where the incoming field is unset. It replaces the
 * parent and child lists only when they are sent. getMinMinutes and getMaxMinutes read the
 * category's own start and end times and fall back recursively to the parentCategories list.
 * isOpenAt compares a given time against both and handles spans that cross midnight, while
 * fromBundle looks the id up again through findOrCreate in the default Realm.
 */
package com.evdelix.fastpass.model.menu;

import android.content.Context;
import android.os.Bundle;

import com.evdelix.fastpass.model.FPLocation;

import app.category.Category;
import app.category.CategorySchema;
import app.gallery.date.DateFormatter;
import app.log.Logger;

import io.realm.RealmQuery;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.q1;
import io.realm.Realm;

import java.util.Calendar;
import java.util.Date;

import nz.co.skycity.R;

/**
 * Realm-stored menu category. Only the hour and minute of the start and end dates are used. A
 * category with no times of its own takes its open hours from the categories in its parentCategories list.
 */
public class FPMenuCategory extends RealmObject implements Category, q1 {
    /**
     * Key that findOrCreate queries on by the field name "categoryId", and the only value toBundle
     * writes.
     */
    private int categoryId;
    private int displayOrder;
    private String name;
    private String description;
    private String code;
    private Date startTime;
    private Date endTime;

    /**
     * Wall-clock milliseconds of the last applyCategoryFields call.
     */
    private long lastSynced;

    private FPLocation location;
    private FPMenuSection section;
    /**
     * Sub-categories, replaced as a whole by applyCategoryFields when the schema sends
     * subCategories.
     */
    private RealmList<FPMenuCategory> children;
    /**
     * Categories whose open hours apply when this one has no start or end time; getMinMinutes and
     * getMaxMinutes recurse through this list.
     */
    private RealmList<FPMenuCategory> parentCategories;

    /**
     * One formatter shared by all instances; getTimeDescription lowercases what it produces.
     */
    private static final DateFormatter timeFormat = DateFormatter.getInstance("h:mmaa");

    public FPMenuCategory() {
        // Lets the Realm proxy set up its object context
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    // Copy constructor
    public FPMenuCategory(FPMenuCategory clone) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Only the id and location come from the source; name, times, links and the other fields
        // stay at their defaults.
        f1(clone.O3());
        // A new FPLocation carrying only the source location's id, so the copy does not hold the
        // source's location object; a null location stays null.
        d(clone.c() == null ? null : new FPLocation(clone.c().getId()));
    }

    /**
     * Finds the category with the given id in Realm, creating it if none exists.
     */
    public static FPMenuCategory findOrCreate(Realm realm, int id) {
        // Realm query on categoryId; findFirst returns null when no row matches.
        RealmQuery<FPMenuCategory> query = realm.where(FPMenuCategory.class);
        query.equalTo("categoryId", id);
        FPMenuCategory existing = query.findFirst();
        if (existing == null) {
            // createObject adds a row, so the caller must already hold a write transaction, as
            // fromBundle arranges.
            existing = realm.createObject(FPMenuCategory.class);
            existing.f1(id);
        }

        return existing;
    }

    @Override
    public void B2(FPMenuSection section) {
        this.section = section;
    }

    @Override
    public void G(Date startTime) {
        this.startTime = startTime;
    }

    @Override
    public void K1(RealmList<FPMenuCategory> children) {
        this.children = children;
    }

    @Override
    public Date L() {
        return endTime;
    }

    @Override
    public void M(String code) {
        this.code = code;
    }

    @Override
    public void O(Date endTime) {
        this.endTime = endTime;
    }

    @Override
    public int O3() {
        return categoryId;
    }

    @Override
    public void a(String name) {
        this.name = name;
    }

    @Override
    public String b() {
        return name;
    }

    @Override
    public FPLocation c() {
        return location;
    }

    @Override
    public void d(FPLocation location) {
        this.location = location;
    }

    @Override
    public long d7() {
        return lastSynced;
    }

    @Override
    public void f1(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return b();
    }

    @Override
    public void h(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    @Override
    public void i(String description) {
        this.description = description;
    }

    @Override
    public String j() {
        return description;
    }

    @Override
    public int getCategoryId() {
        return O3();
    }

    /**
     * Closing time in minutes after midnight, overwriting the calendar's time. When the end falls
     * before the start, 1440 is added so the close stays after the opening: start 21:00 (1260) and
     * end 04:00 (240) give 240 + 1440 = 1680.
     */
    public int getMaxMinutes(Calendar calendar) {
        Date endTime = L();
        if (endTime != null) {
            calendar.setTime(L());
            int maxMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            // With no start time the opening is taken as 1, so an end of exactly 00:00 (0) counts
            // as wrapped and yields 1440.
            int minMinutes = 1;

            if (q() != null) {
                calendar.setTime(q());
                minMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            }

            if (maxMinutes < minMinutes)
                maxMinutes += 24 * 60; // wraps around midnight, e.g. 9am - 4am

            return maxMinutes;
        }

        // Without an end time, the latest close among the parentCategories wins; with no parentCategories, 1440 is
        // used. The recursion assumes parent links never loop back.
        if (p7().size() == 0) {
            Logger.debug("No parent category or time, returning midnight", b());
            return 24 * 60;
        }
        // Starts at 1 and keeps the largest parent close, which can exceed 1440 when a parent
        // wraps: parents closing at 22:00 (1320) and at 02:00 after a 20:00 start (1560) give
        // 1560.
        int maxMinutes = 1;
        for (FPMenuCategory fpMenuCategory: p7()) {
            maxMinutes = Math.max(fpMenuCategory.getMaxMinutes(calendar), maxMinutes);
        }
        return maxMinutes;
    }

    @Override
    public int k() {
        return displayOrder;
    }

    public String getDisplayCode() {
        return z();
    }

    @Override
    public void l7(long lastSynced) {
        this.lastSynced = lastSynced;
    }

    public FPLocation getLocationInfo() {
        return c();
    }

    /**
     * Opening time in minutes after midnight; also overwrites the calendar's time. Without a start
     * time it takes the earliest parent opening, or 1 when there are no parentCategories.
     */
    public int getMinMinutes(Calendar calendar) {
        if (q() != null) {
            calendar.setTime(q());
            return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        }
        if (p7().size() == 0) {
            Logger.debug("No parent category or time, returning midnight", b());
            return 1;
        }
        // Starts at 1440 and keeps the earliest parent opening: parents opening at 08:00 (480) and
        // 11:00 (660) give 480.
        int minMinutes = 24 * 60;
        for (FPMenuCategory fpMenuCategory: p7()) {
            minMinutes = Math.min(fpMenuCategory.getMinMinutes(calendar), minMinutes);
        }
        return minMinutes;
    }

    @Override
    public void applyCategoryFields(CategorySchema category) {
        // Stamped before any field is copied, on every call, even when the schema sets nothing.
        l7(System.currentTimeMillis());

        // Each getOrDefault keeps the current value when the schema leaves that field unset, so a
        // partial update changes only what it carries. On a managed object these setters need an
        // open Realm write transaction.
        a (category.name.getOrDefault(b()));
        i (category.description.getOrDefault(j()));
        M (category.imageUrl.getOrDefault(z()));
        h (category.displayOrder.getOrDefault(k()));
        // The schema's location must be an FPLocation, or the cast throws ClassCastException.
        d((FPLocation) category.location.getOrDefault(c()));
        G (category.startTime.getOrDefault(q()));
        O (category.endTime.getOrDefault(L()));

        // Synchronize parentCategories and children
        if (category.parentCategories.isSet()) {
            p7().clear();
            for (Category cat: category.parentCategories.getValue()) {
                p7().add((FPMenuCategory)cat);
            }
        }
        if (category.subCategories.isSet()) {
            y5().clear();
            for (Category cat: category.subCategories.getValue()) {
                y5().add((FPMenuCategory)cat);
            }
        }
    }

    public RealmList<FPMenuCategory> getChildList() {
        return y5();
    }

    /**
     * Picks one of four localized strings by which times are present: both, start only, end only,
     * or neither.
     */
    public String getTimeDescription(Context context) {
        if (q() != null && L() != null) {
            String timeStart = timeFormat.format2(q()).toLowerCase();
            String timeEnd = timeFormat.format2(L()).toLowerCase();
            return context.getResources().getString(R.string.snm_category_time_both, timeStart, timeEnd);
        } else if (q() != null) {
            String time = timeFormat.format2(q()).toLowerCase();
            return context.getResources().getString(R.string.snm_category_time_from, time);
        } else if (L() != null) {
            String time = timeFormat.format2(L()).toLowerCase();
            return context.getResources().getString(R.string.snm_category_time_until, time);
        }
        return context.getResources().getString(R.string.snm_category_time_always);
    }

    @Override
    public void p2(RealmList<FPMenuCategory> parentCategories) {
        this.parentCategories = parentCategories;
    }

    @Override
    public RealmList<FPMenuCategory> p7() {
        return parentCategories;
    }

    /**
     * Open only strictly between the opening and closing minutes, so a time exactly at either one
     * counts as closed. Min and max are computed first because both overwrite the calendar, which
     * is then set to the date being checked.
     */
    public boolean isOpenAt(Date date, Calendar calendar) {
        int minMinutes = getMinMinutes(calendar);
        int maxMinutes = getMaxMinutes(calendar);

        // Brings a wrapped close back into the day, so 1680 becomes 240; exactly 1440 is kept, so
        // a midnight close still uses the non-wrapping branch.
        if (maxMinutes > 24 * 60) {
            maxMinutes -= 24 * 60;
        }

        calendar.setTime(date);
        int minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);

        // With an opening of 1260 and a close of 240, 23:30 (1410) and 01:00 (60) are open through
        // the second branch, while 12:00 (720) is not.
        if (minMinutes < maxMinutes) {
            return minutes > minMinutes && minutes < maxMinutes;
        } else {
            // Wraps around midnight
            return minutes > minMinutes || minutes < maxMinutes;
        }
    }

    @Override
    public Date q() {
        return startTime;
    }

    public static FPMenuCategory fromBundle(Bundle bundle) {
        if (bundle == null) return null;

        // 0 doubles as the absent value, so a category with id 0 cannot be restored from a Bundle.
        int id = bundle.getInt("catId", 0);

        if (id != 0) {
            // May create a row, so a write transaction is opened when none is.
            Realm realm = Realm.getDefaultInstance();
            // Reuses a caller's open transaction instead of nesting one, and commits only a
            // transaction it began itself.
            boolean ownTransaction = !realm.isInTransaction();
            if (ownTransaction) realm.beginTransaction();
            FPMenuCategory category = findOrCreate(realm, id);
            if (ownTransaction) realm.commitTransaction();
            return category;
        }

        return null;
    }

    public Bundle toBundle(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }

        // Writes only the id, under "catId", the key fromBundle reads; every other field is looked
        // up again from Realm.
        bundle.putInt("catId", O3());

        return bundle;
    }

    @Override
    public FPMenuSection r3() {
        return section;
    }

    @Override
    public RealmList<FPMenuCategory> y5() {
        return children;
    }

    @Override
    public String z() {
        return code;
    }
}
