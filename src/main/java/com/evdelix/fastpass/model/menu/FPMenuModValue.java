/*
 * Realm-backed modifier option keyed by a string combinedId, which findOrCreate queries on and
 * equals compares. setName also derives the display order from the name, so options sort in a
 * fixed way within their group. The int id and the group link are set through setId and setGroup.
 */
package com.evdelix.fastpass.model.menu;

import app.menu.item.modifier.ModifierGroup;
import app.menu.item.modifier.option.ModifierOption;
import app.text.StringUtils;

import io.realm.RealmQuery;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.Realm;
import io.realm.w1;

/**
 * Realm-stored modifier option, looked up by its string combinedId. Its int id is stored as
 * valueId.
 */
public class FPMenuModValue extends RealmObject implements ModifierOption, w1 {
    private String combinedId;
    private int valueId;

    private int price;
    private String label;
    private int displayOrder;

    private FPMenuMod mod;

    public FPMenuModValue() {
        // Lets the Realm proxy set up its object context
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Finds the value with the given combined id in Realm, creating it if none exists.
     */
    public static FPMenuModValue findOrCreate(Realm realm, String id) {
        // Matches on combinedId, not on the int valueId; createObject needs an open write
        // transaction.
        RealmQuery<FPMenuModValue> query = realm.where(FPMenuModValue.class);
        query.equalTo("combinedId", id);
        FPMenuModValue existing = query.findFirst();
        if (existing == null) {
            existing = realm.createObject(FPMenuModValue.class);
            existing.B6(id);
        }

        return existing;
    }

    @Override
    public void B6(String combinedId) {
        this.combinedId = combinedId;
    }

    @Override
    public void setName(String name) {
        a(name);
        // When isNotEmpty rejects the name, the display order is left as it was.
        if (StringUtils.isNotEmpty(name)) {
            if (name.toLowerCase().equals("none")) {
                h(0);
            } else {
                // The order is the first character's code plus 1, so "None" in any case gets 0 and
                // sorts ahead of every named option: "Large" gives 77, "Medium" 78 and "Small" 84.
                // Names starting with the same letter tie.
                h(name.charAt(0) + 1); // This will put none first, then Large, Medium, Small
            }
        }
    }

    @Override
    public int M2() {
        return valueId;
    }

    @Override
    public void setPrice(int price) {
        Q(price);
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
    public void R0(FPMenuMod mod) {
        this.mod = mod;
    }

    @Override
    public FPMenuMod W3() {
        return mod;
    }

    @Override
    public void a(String label) {
        this.label = label;
    }

    @Override
    public String b() {
        return label;
    }

    @Override
    public int getId() {
        // Returns valueId, the same value setId writes and the group sorts on.
        return M2();
    }

    @Override
    public boolean equals(Object obj) {
        // null and objects of other types fall back to RealmObject equality.
        if (obj == null || !(obj instanceof FPMenuModValue)) {
            return super.equals(obj);
        }

        // Two values are equal when their combinedIds match, including when both are null; price,
        // label and the int id are ignored.
        if (w7() == null) {
            return ((FPMenuModValue) obj).w7() == null;
        }

        return w7().equals(((FPMenuModValue) obj).w7());
    }

    public String getName() {
        return b();
    }

    @Override
    public void h(int sortOrder) {
        this.displayOrder = sortOrder;
    }

    public int getPriceAmount() {
        return R();
    }

    @Override
    public int k() {
        return displayOrder;
    }

    @Override
    public void setId(int id) {
        z3(id);
    }

    @Override
    public void setGroup(ModifierGroup group) {
        R0((FPMenuMod)group);
    }

    @Override
    public ModifierGroup getGroup() {
        return W3();
    }

    @Override
    public String w7() {
        return combinedId;
    }

    @Override
    public void z3(int valueId) {
        this.valueId = valueId;
    }
}
