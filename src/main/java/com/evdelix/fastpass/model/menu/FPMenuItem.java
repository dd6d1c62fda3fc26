/*
 * Realm-backed menu item holding a price, modifiers and the categories it belongs to, kept in step
 * with synced data through applyFields. Its open hours come from the categories list:
 * getMinMinutes takes the earliest category opening and getMaxMinutes the latest close, and both
 * delegate to FPMenuCategory. The single category field is a separate link, set by assignCategory
 * and read by getCategoryKey and getCategoryName. Like a category, an item travels between screens
 * as an id in a Bundle and is restored through findOrCreate.
 */
package com.evdelix.fastpass.model.menu;

import android.os.Bundle;

import com.evdelix.fastpass.model.FPLocation;

import app.category.Category;
import app.log.Logger;
import app.menu.item.MenuItem2;
import app.menu.item.MenuItemFields;
import app.menu.item.modifier.ModifierGroup;

import io.realm.RealmQuery;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.s1;
import io.realm.Realm;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FPMenuItem extends RealmObject implements MenuItem2, s1 {
    private int itemId;
    /**
     * Price in cents; getFormattedPrice divides it by 100 for display.
     */
    private int price;
    private String name;
    private String description;

    /**
     * Copied from synced data by applyFields; it starts as null.
     */
    private Date deletedAt;

    private int displayOrder;

    /**
     * Single linked category, separate from the categories list that sets open hours.
     */
    private FPMenuCategory category;
    private FPLocation location;

    private RealmList<FPMenuCategory> categories;
    private RealmList<FPMenuMod> mods;

    /**
     * Set only through o7, which assignQuantityLimit calls; read back by i4.
     */
    private int topLevelCategoryId;

    public FPMenuItem() {
        // Lets the Realm proxy set up its object context
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Finds the item with the given id in Realm, creating it if none exists.
     */
    public static FPMenuItem findOrCreate(Realm realm, int id) {
        RealmQuery<FPMenuItem> query = realm.where(FPMenuItem.class);
        query.equalTo("itemId", id);
        FPMenuItem existing = query.findFirst();
        if (existing == null) {
            // createObject needs an open write transaction; fromBundle opens one when the caller
            // has none.
            existing = realm.createObject(FPMenuItem.class);
            existing.D6(id);
        }
        return existing;
    }

    @Override
    public void D6(int itemId) {
        this.itemId = itemId;
    }

    @Override
    public void N5(RealmList<FPMenuCategory> categories) {
        this.categories = categories;
    }

    @Override
    public void Q(int price) {
        this.price = price;
    }

    @Override
    public int R() {
        return price;
    }

    @Override
    public Date T7() {
        return deletedAt;
    }

    @Override
    public RealmList<FPMenuCategory> Z0() {
        return categories;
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
    public int d4() {
        return itemId;
    }

    @Override
    public void f7(FPMenuCategory category) {
        this.category = category;
    }

    @Override
    public int getItemId() {
        return d4();
    }

    public String getName() {
        return b();
    }

    @Override
    public void h(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    @Override
    public void h6(Date deletedAt) {
        this.deletedAt = deletedAt;
    }

    @Override
    public void i(String description) {
        this.description = description;
    }

    @Override
    public int i4() {
        return topLevelCategoryId;
    }

    @Override
    public String j() {
        return description;
    }

    public int getCategoryKey() {
        // 0 when no category is assigned; otherwise the category's id.
        return l1() == null ? 0 : l1().getCategoryId();
    }

    /**
     * Latest close across the categories list, which can exceed 1440 when a category's hours cross
     * midnight; an empty list gives 1440.
     */
    public int getMaxMinutes(Calendar calendar) {
        int maxMinutes = 1;
        if (Z0().size() == 0) {
            Logger.debug("No category, returning midnight", b());
            return 24 * 60;
        }
        // Each category call overwrites the calendar's time, so a caller must set the calendar
        // again before reading a date from it.
        for (FPMenuCategory category: Z0()) {
            maxMinutes = Math.max(maxMinutes, category.getMaxMinutes(calendar));
        }

        return maxMinutes;
    }

    @Override
    public int k() {
        return displayOrder;
    }

    public int getMinMinutes(Calendar calendar) {
        if (Z0().size() == 0) {
            Logger.debug("No category, returning midnight", b());
            return 1;
        }
        // Starts at 1440 and keeps the earliest category opening; an empty list has already
        // returned 1.
        int minMinutes = 24 * 60;
        for (FPMenuCategory category: Z0()) {
            minMinutes = Math.min(minMinutes, category.getMinMinutes(calendar));
        }
        return minMinutes;
    }

    @Override
    public FPMenuCategory l1() {
        return category;
    }

    @Override
    public void l2(RealmList<FPMenuMod> mods) {
        this.mods = mods;
    }

    public FPMenuCategory getCategoryRef() {
        return l1();
    }

    public String getCategoryName() {
        return l1() == null ? null : l1().getName();
    }

    public String getDescriptionValue() {
        return j();
    }

    @Override
    public void o7(int value) {
        this.topLevelCategoryId = value;
    }

    public FPLocation getLocationRef() {
        return c();
    }

    public RealmList<FPMenuMod> getModList() {
        return q6();
    }

    @Override
    public RealmList<FPMenuMod> q6() {
        return mods;
    }

    public int getPriceValue() {
        return R();
    }

    public String getFormattedPrice() {
        // Formats cents with the default locale, so 1250 gives $12.50 where the locale uses a
        // point as decimal separator; the dollar sign is fixed whatever the locale.
        return String.format(Locale.getDefault(), "$%.2f", R() / 100f);
    }

    @Override
    public void applyFields(MenuItemFields menuItem) {
        // Each scalar keeps its current value when the incoming field is unset, so a partial
        // update leaves the other fields alone. No sync time is recorded here.
        a(menuItem.name.getOrDefault(b()));
        i(menuItem.description.getOrDefault(j()));
        Q(menuItem.price.getOrDefault(R()));
        h(menuItem.displayOrder.getOrDefault(k()));
        h6(menuItem.deletedAt.getOrDefault(T7()));
        d((FPLocation) menuItem.location.getOrDefault(c()));

        // A set modifier list replaces the old links as a whole; each entry must be an FPMenuMod
        // or the cast throws.
        if (menuItem.modifiers.isSet()) {
            q6().clear();
            for (ModifierGroup mod: menuItem.modifiers.getValue()) {
                q6().add((FPMenuMod)mod);
            }
        }

        // categoryIds holds Category objects rather than ints, and each must be an FPMenuCategory.
        if (menuItem.categoryIds.isSet()) {
            Z0().clear();
            for (Category category: menuItem.categoryIds.getValue()) {
                Z0().add((FPMenuCategory)category);
            }
        }
    }

    public void assignCategory(FPMenuCategory category) {
        f7(category);
    }

    public void assignQuantityLimit(int value) {
        o7(value);
    }

    public Bundle toBundle(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Only the id is written, under "menuItemId", the key fromBundle reads back.
        bundle.putInt("menuItemId", d4());

        return bundle;
    }

    public static FPMenuItem fromBundle(Bundle bundle) {
        if (bundle == null) return null;

        // An id of 0 means no item and returns null without opening Realm.
        int id = bundle.getInt("menuItemId", 0);

        if (id != 0) {
            Realm realm = Realm.getDefaultInstance();
            // Joins a caller's open transaction, or else opens and commits its own around
            // findOrCreate.
            boolean ownTransaction = !realm.isInTransaction();
            if (ownTransaction) realm.beginTransaction();
            FPMenuItem item = findOrCreate(realm, id);
            if (ownTransaction) realm.commitTransaction();
            return item;
        }

        return null;
    }

}
