/*
 * Error banner with the fixed generic error title and text.
 */
package com.evdelix.fastpass.components;

import nz.co.skycity.R;

public final class GenericErrorMessage extends ErrorMessage {
    public GenericErrorMessage() {
        super(R.string.error, R.string.generic_error);
    }
}
