/*
 * Realm-backed menu section holding a label, description, code, sort order and location, each
 * behind a plain setter and getter with no logic of its own. FPMenuCategory links to a section
 * through its section field, and the section offers a display order to callers through
 * DisplayOrdered.
 */
package com.evdelix.fastpass.model.menu;

import com.evdelix.fastpass.model.FPLocation;

import app.menu.display.DisplayOrdered;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.y1;

public class FPMenuSection extends RealmObject implements DisplayOrdered, y1 {
    private int sectionId;
    private String label;
    private String description;
    private int sortOrder;
    /**
     * Set through M and read through z, the same pair FPMenuCategory uses for its own code.
     */
    private String code;

    private FPLocation location;

    public FPMenuSection() {
        // Lets the Realm proxy set up its object context
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public void M(String code) {
        this.code = code;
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
    public FPLocation c() {
        return location;
    }

    @Override
    public void d(FPLocation location) {
        this.location = location;
    }

    @Override
    public void e3(int sectionId) {
        this.sectionId = sectionId;
    }

    @Override
    public int getDisplayOrder() {
        return i3();
    }

    @Override
    public void h(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public void i(String description) {
        this.description = description;
    }

    @Override
    public int i3() {
        return sectionId;
    }

    @Override
    public String j() {
        return description;
    }

    @Override
    public int k() {
        return sortOrder;
    }

    @Override
    public String z() {
        return code;
    }
}
