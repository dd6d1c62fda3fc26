/*
 * Lists the reasons a user can pick for a low rating. Each has a string resource that labels its
 * option row and is also the reason text submitted.
 */
package com.evdelix.fastpass.screens.feedback;

import nz.co.skycity.R;

public enum FeedbackReason {
    Cold(R.string.order_feedback_cold),
    TooLong(R.string.order_feedback_time),
    Undercooked(R.string.order_feedback_undercooked),
    Missing(R.string.order_feedback_missing),
    Other(R.string.order_feedback_other),
    ;

    final int labelRes;

    FeedbackReason(int labelRes) {
        this.labelRes = labelRes;
    }
}
