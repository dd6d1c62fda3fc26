/*
 * Holds the ids that screens pass as enter and exit animations. Three are anim resources, while
 * the attribute-based values act as markers that ActivityPresenter reads. INSTANT and SYMMETRIC
 * hold the same attribute id, so code comparing ids cannot tell them apart.
 */
package app.core;

import app.util.AttrIds;

import nz.co.skycity.R;

/**
 * Animation resource ids used for activity and fragment transitions.
 */
public final class TransitionAnimations {

    /** No animation; used as its own exit (ActivityPresenter turns it into a (0, 0) override). */
    public static final int SYMMETRIC = AttrIds.attrPrimary;

    /** The exit paired with any other entry animation (ActivityPresenter's exit fallback). */
    public static final int DEFAULT_EXIT = AttrIds.attrSecondary;

    /** Forward: the new view comes in from the right, the old one leaves to the left. */
    public static final int SLIDE_LEFT = R.anim.activity_left;

    /** Back: the new view comes in from the left, the old one leaves to the right. */
    public static final int SLIDE_RIGHT = R.anim.activity_right;

    /** Vertical slide. */
    public static final int SLIDE_DOWN = R.anim.activity_up;

    /** Stays in place for the length of the transition. */
    public static final int HOLD = R.anim.activity_none;

    /** No animation. */
    public static final int INSTANT = AttrIds.attrPrimary;

    private TransitionAnimations() {
    }
}
