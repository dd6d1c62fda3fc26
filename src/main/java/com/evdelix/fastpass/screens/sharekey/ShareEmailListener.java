/*
 * Host callbacks for showing the email-waiting dialog and for tracking which dialog is currently
 * open, with null meaning none.
 */
package com.evdelix.fastpass.screens.sharekey;

import androidx.fragment.app.DialogFragment;

public interface ShareEmailListener {
    void showEmailDialog(String str);

    void setCurrentDialog(DialogFragment dialogFragment);
}
