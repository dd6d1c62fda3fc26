/*
 * Immutable snapshot of what the key-info screen shows about a booking's key: ownership, check-in
 * and check-out flags, a room text and a start date. The presenter builds one per load and passes
 * it to the activity, which hands it on to the adapter. equals and hashCode cover all five fields,
 * so two snapshots built from the same data are equal.
 */
package com.evdelix.fastpass.screens.keyinfo;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Date;

public final class KeyInfoData {
    private final Date bookingStart;
    private final boolean checkedIn;
    private final boolean checkedOut;
    private final String roomKey;
    private final boolean userOwnsKey;

    public KeyInfoData(boolean userOwnsKey, boolean checkedIn, boolean checkedOut, String roomKey, Date bookingStart) {
        Intrinsics.checkNotNullParameter(roomKey, "roomKey");
        // roomKey and bookingStart must both be non-null. The presenter substitutes the current
        // time when no key date exists.
        Intrinsics.checkNotNullParameter(bookingStart, "bookingStart");
        this.userOwnsKey = userOwnsKey;
        this.checkedIn = checkedIn;
        this.checkedOut = checkedOut;
        this.roomKey = roomKey;
        this.bookingStart = bookingStart;
    }

    // Bit 0x10 of the mask means the booking start defaults to now
    public KeyInfoData(boolean userOwnsKey, boolean checkedIn, boolean checkedOut, String roomKey, Date bookingStart,
            int mask, DefaultConstructorMarker marker) {
        // The marker and the other mask bits are ignored. The substitution happens before the
        // primary constructor's null check, so passing a null date with 0x10 set is accepted.
        this(userOwnsKey, checkedIn, checkedOut, roomKey, (mask & 0x10) != 0 ? new Date() : bookingStart);
    }

    public final Date getBookingStart() {
        return this.bookingStart;
    }

    public final boolean isCheckedIn() {
        return this.checkedIn;
    }

    public final boolean isCheckedOut() {
        return this.checkedOut;
    }

    public final String getRoomKey() {
        return this.roomKey;
    }

    public final boolean isUserOwnsKey() {
        return this.userOwnsKey;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof KeyInfoData) {
                KeyInfoData keyInfoData = (KeyInfoData) obj;
                if (this.userOwnsKey == keyInfoData.userOwnsKey && this.checkedIn == keyInfoData.checkedIn && this.checkedOut == keyInfoData.checkedOut && Intrinsics.areEqual(this.roomKey, keyInfoData.roomKey) && Intrinsics.areEqual(this.bookingStart, keyInfoData.bookingStart)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Fields are folded in with the multiply-by-31 chain. For example, userOwnsKey true with
        // both flags false gives 29791 before roomKey and bookingStart are added.
        int result = (this.userOwnsKey ? 1 : 0) * 31;
        result = (result + (this.checkedIn ? 1 : 0)) * 31;
        result = (result + (this.checkedOut ? 1 : 0)) * 31;
        String str = this.roomKey;
        result = (result + (str != null ? str.hashCode() : 0)) * 31;
        Date date = this.bookingStart;
        return result + (date != null ? date.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "KeyInfoData(userOwnsKey=" + this.userOwnsKey + ", checkedIn=" + this.checkedIn + ", checkedOut=" + this.checkedOut + ", roomKey=" + this.roomKey + ", bookingStart=" + this.bookingStart + ")";
    }
}
