/*
 * Static tables, indexed by enum ordinal, that give CheckInPresenter the case number for each
 * switch. $EnumSwitchMapping$0 and $2 cover CheckInState, and $1 and $3 cover ShareState. Each
 * array is sized from values().length, so every ordinal is a valid index.
 */
package com.evdelix.fastpass.checkin;

import com.evdelix.fastpass.model.keyless.CheckInState;
import com.evdelix.fastpass.model.keyless.ShareState;

public final class StateSwitchMaps {
    /**
     * Entries not set below stay 0, which matches no case and reaches each switch's default
     * branch.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[CheckInState.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$3;

    static {
        $EnumSwitchMapping$0[CheckInState.NOT_SUPPORTED.ordinal()] = 1;
        $EnumSwitchMapping$0[CheckInState.UNAVAILABLE.ordinal()] = 2;
        $EnumSwitchMapping$0[CheckInState.PENDING.ordinal()] = 3;
        $EnumSwitchMapping$0[CheckInState.CHECKED_IN.ordinal()] = 4;
        $EnumSwitchMapping$0[CheckInState.CHECKED_OUT.ordinal()] = 5;
        $EnumSwitchMapping$1 = new int[ShareState.values().length];
        $EnumSwitchMapping$1[ShareState.NOT_SUPPORTED.ordinal()] = 1;
        $EnumSwitchMapping$1[ShareState.UNAVAILABLE.ordinal()] = 2;
        $EnumSwitchMapping$1[ShareState.AVAILABLE.ordinal()] = 3;
        $EnumSwitchMapping$2 = new int[CheckInState.values().length];
        $EnumSwitchMapping$2[CheckInState.CHECKED_IN.ordinal()] = 1;
        $EnumSwitchMapping$2[CheckInState.UNAVAILABLE.ordinal()] = 2;
        $EnumSwitchMapping$2[CheckInState.PENDING.ordinal()] = 3;
        $EnumSwitchMapping$3 = new int[ShareState.values().length];
        $EnumSwitchMapping$3[ShareState.UNAVAILABLE.ordinal()] = 1;
        $EnumSwitchMapping$3[ShareState.AVAILABLE.ordinal()] = 2;
    }
}
