// Stand-in for the ASSA ABLOY mobile keys SDK class com.assaabloy.mobilekeys.api.MobileKey: one key held by the endpoint.
package com.assaabloy.mobilekeys.api;

import java.util.Calendar;

public final class MobileKey {
    private final String label;
    private final Calendar beginDate;
    private final Calendar endDate;
    private final boolean activated;

    MobileKey(String label, Calendar beginDate, Calendar endDate, boolean activated) {
        this.label = label;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.activated = activated;
    }

    public String getLabel() {
        return label;
    }

    public Calendar getBeginDate() {
        return (Calendar) beginDate.clone();
    }

    public Calendar getEndDate() {
        return (Calendar) endDate.clone();
    }

    public boolean isActivated() {
        return activated;
    }
}
