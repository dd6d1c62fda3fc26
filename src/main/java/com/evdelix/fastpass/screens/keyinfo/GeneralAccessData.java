/*
 * Value for one general-access row in the key-info list: a non-null name, which the presenter
 * fills with a key's room number, and an active flag. Two entries are equal only when both name
 * and flag match.
 */
package com.evdelix.fastpass.screens.keyinfo;

import kotlin.jvm.internal.Intrinsics;

public final class GeneralAccessData {
    private final boolean active;
    private final String name;

    public GeneralAccessData(String name, boolean active) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.active = active;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof GeneralAccessData) {
                GeneralAccessData generalAccessData = (GeneralAccessData) obj;
                if (Intrinsics.areEqual(this.name, generalAccessData.name)) {
                    if (this.active == generalAccessData.active) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.name;
        // The hash is 31 times the name's hash plus 1 when active, so a name hashing to 2 gives 63
        // if active and 62 if not.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        boolean active = this.active;
        return hashCode + (active ? 1 : 0);
    }

    @Override
    public String toString() {
        return "GeneralAccessData(name=" + this.name + ", active=" + this.active + ")";
    }
}
