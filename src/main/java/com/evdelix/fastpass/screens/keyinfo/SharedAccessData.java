/*
 * An immutable value holding a shared key's display name and device id, with Kotlin data-class
 * style equality, hash code and string form; either field may be null.
 */
package com.evdelix.fastpass.screens.keyinfo;

import kotlin.jvm.internal.Intrinsics;

public final class SharedAccessData {

    private final String name;
    private final String deviceId;

    public SharedAccessData(final String name, final String deviceId) {
        this.name = name;
        this.deviceId = deviceId;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final String getName() {
        return name;
    }

    @Override
    public boolean equals(final Object object) {
        if (this != object) {
            if (object instanceof SharedAccessData) {
                SharedAccessData sharedAccessData = (SharedAccessData) object;
                // Intrinsics.areEqual treats two nulls as equal, so instances with a null name and
                // the same device id compare equal.
                if (Intrinsics.areEqual(name, sharedAccessData.name) && Intrinsics.areEqual(deviceId, sharedAccessData.deviceId)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.name;
        // A null field contributes 0. For example, a name "A" (hash 65) with a null deviceId
        // hashes to 65 * 31 = 2015.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.deviceId;
        return hashCode + (str2 != null ? str2.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "SharedAccessData(name=" + name + ", deviceId=" + deviceId + ")";
    }
}
