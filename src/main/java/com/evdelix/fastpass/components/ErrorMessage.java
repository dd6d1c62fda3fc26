/*
 * Message banner that shows a label and a message in soft red, with the message given as a string
 * resource or as text.
 */
package com.evdelix.fastpass.components;

import androidx.annotation.StringRes;

import nz.co.skycity.R;

public class ErrorMessage extends MessageBanner {
    public ErrorMessage(@StringRes int label, @StringRes int message) {
        super(label, message, R.color.sc_soft_red);
    }

    public ErrorMessage(@StringRes int label, String message) {
        super(label, message, R.color.sc_soft_red);
    }
}
