/*
 * Realm-backed modifier group holding minimum and maximum selection counts and a list of option
 * values. applyFields merges the synced scalar fields and keeps current values for unset ones.
 * setOptions replaces the option list on its own. getSelectionType sorts the pair of counts into
 * the kind of choice the group offers, and getSortedValues returns the options ordered by their
 * display order.
 */
package com.evdelix.fastpass.model.menu;

import app.menu.item.modifier.ModifierGroup;
import app.menu.item.modifier.ModifierGroupFields;
import app.menu.item.modifier.option.ModifierOption;

import io.realm.RealmQuery;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.u1;
import io.realm.Realm;

import java.util.List;

public class FPMenuMod extends RealmObject implements ModifierGroup, u1 {
    private int modId;
    private String label;
    private String description;
    private int minSelections;
    private int maxSelections;
    private int displayOrder;

    private RealmList<FPMenuModValue> values;

    public FPMenuMod() {
        // Lets the Realm proxy set up its object context
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Finds the modifier with the given id in Realm, creating it if none exists.
     */
    public static FPMenuMod findOrCreate(Realm realm, int id) {
        // Looks the group up by modId; createObject needs an open write transaction.
        RealmQuery<FPMenuMod> query = realm.where(FPMenuMod.class);
        query.equalTo("modId", id);
        FPMenuMod existing = query.findFirst();
        if (existing == null) {
            existing = realm.createObject(FPMenuMod.class);
            existing.y2(id);
        }

        return existing;
    }

    @Override
    public void H3(int maxSelections) {
        this.maxSelections = maxSelections;
    }

    @Override
    public void applyFields(ModifierGroupFields mod) {
        // Options are not touched here; they change only through setOptions.
        a (mod.name.getOrDefault(b()));
        i (mod.description.getOrDefault(j()));
        H3 (mod.maxSelections.getOrDefault(Z6()));
        u6 (mod.minSelections.getOrDefault(R1()));
        h (mod.displayOrder.getOrDefault(k()));
    }

    @Override
    public int R1() {
        return minSelections;
    }

    @Override
    public void setOptions(List<ModifierOption> values) {
        // Clears first, so an empty list leaves the group with no options; each entry must be an
        // FPMenuModValue or the cast throws.
        z6().clear();
        for (ModifierOption v: values) {
            z6().add((FPMenuModValue) v);
        }
    }

    @Override
    public int Z6() {
        return maxSelections;
    }

    @Override
    public void a(String label) {
        this.label = label;
    }

    @Override
    public void a5(RealmList<FPMenuModValue> values) {
        this.values = values;
    }

    @Override
    public String b() {
        return label;
    }

    @Override
    public int b4() {
        return modId;
    }

    public String getName() {
        return b();
    }

    @Override
    public void h(int sortOrder) {
        this.displayOrder = sortOrder;
    }

    @Override
    public void i(String description) {
        this.description = description;
    }

    public int getMaxCount() {
        return Z6();
    }

    @Override
    public String j() {
        return description;
    }

    public int getMinCount() {
        return R1();
    }

    @Override
    public int k() {
        return displayOrder;
    }

    public List<FPMenuModValue> getSortedValues() {
        // Realm sorts on the field named "displayOrder", which FPMenuModValue fills from each
        // option's name in setName.
        return z6().sort("displayOrder");
    }

    /**
     * Each label notes the min-max selection counts, with * for any number.
     */
    public enum SelectionType {
        SelectOnlyOne, // 1-1
        SelectUpToOne, // 0-1
        SelectAtLeastOne, // 1-*
        SelectMulti, // 0-*
        SelectSpecial, // X-Y
    }

    /**
     * The checks run in order, so min 1 and max 1 match SelectOnlyOne before the min >= 1 test.
     * Min 2 and max 3 give SelectSpecial, min 1 and max 4 give SelectAtLeastOne, min 0 and max 1
     * give SelectUpToOne, and min 0 with any other max gives SelectMulti.
     */
    public SelectionType getSelectionType() {
        if (R1() == Z6() && R1() == 1) {
            return SelectionType.SelectOnlyOne;
        }

        if (R1() >= 1) {
            if (R1() > 1) {
                return SelectionType.SelectSpecial;
            } else {
                return SelectionType.SelectAtLeastOne;
            }
        }

        if (Z6() == 1) {
            return SelectionType.SelectUpToOne;
        }

        return SelectionType.SelectMulti;
    }

    @Override
    public int getId() {
        return b4();
    }

    @Override
    public void u6(int minSelections) {
        this.minSelections = minSelections;
    }

    @Override
    public void y2(int modId) {
        this.modId = modId;
    }

    @Override
    public RealmList<FPMenuModValue> z6() {
        return values;
    }
}
