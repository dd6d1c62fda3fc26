/*
 * Keeps one fragment at a time in the layout's container. showForm puts the form there on first
 * creation, and again after every status change, replacing whatever is shown. The base class
 * builds the presenter through createPresenter. The launch extras go to the form as its arguments
 * and, once, to the presenter. A failed or declined request brings the form back, with a dropdown
 * when there was an answer, while setEnabled ends the activity with result 244.
 */
package com.evdelix.fastpass.screens.addkey;

import android.content.Intent;
import android.os.Bundle;

import com.evdelix.fastpass.base.BaseMvpActivity;
import com.evdelix.fastpass.components.ErrorMessage;

import d.g.c.dropdown.DropdownCoordinator;
import d.g.c.dropdown.Dropdowns;


/**
 * Hosts the request for a shared key: the name and share code form (AddKeyFragment2), then the
 * waiting screen (AddKeyWaitingFragment), which reports back through AddKeyCallback. Opened from a
 * share notification, the KEY_SHARE_* extras go to AddKeyResultPresenter instead. Opened from an
 * accept_share link, the form's code field gets the link's share code (the "token" extra).
 * An accepted request returns result code 244 to the stays screen, which then reloads its pages.
 */
public final class AddSharedKeyActivity extends BaseMvpActivity<AddKeyResultView, AddKeyResultPresenter>
        implements AddKeyResultView, AddKeyCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same single-container layout as AddStayActivity.
        setContentView(nz.co.skycity.R.layout.activity_add_stay);
        // Runs only on first creation. After a restore, the fragment manager brings back the
        // fragment that was shown and the extras were already handled, so running this again would
        // replace that fragment and hand the extras over twice.
        if (savedInstanceState == null) {
            showForm();
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                getPresenter().handleResultExtras(extras);
            }
        }
    }

    @Override
    protected AddKeyResultPresenter createPresenter() {
        return new AddKeyResultPresenter();
    }

    private void showForm() {
        AddKeyFragment2 form = new AddKeyFragment2();
        // The form gets the launch extras unchanged, which is how a share code from a link reaches
        // its field; with no extras the form's arguments are null.
        form.setArguments(getIntent().getExtras());
        inTransaction(transaction -> transaction.replace(nz.co.skycity.R.id.container, form));
    }

    /**
     * result is true when the owner answered (declined, or the wait timed out when timedOut is
     * true), false when the request failed or was cancelled. Either way the form comes back.
     */
    @Override
    public void onStatusChanged(boolean result, boolean timedOut) {
        // A replace, not an add, so the waiting screen is removed and the container again holds
        // only the form.
        showForm();
        if (result) {
            DropdownCoordinator coordinator = Dropdowns.dropdownCoordinator(this);
            // With no coordinator the form still comes back, only without the message.
            if (coordinator != null) {
                coordinator.addDropdown(new ErrorMessage(nz.co.skycity.R.string.share_shared_key,
                        timedOut ? nz.co.skycity.R.string.share_key_request_timeout : nz.co.skycity.R.string.share_key_request_declined));
            }
        }
    }

    /**
     * The request was accepted: the shared booking is loaded, so the stays screen is told to
     * reload.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // The enabled argument is not read: any call sets 244 with an empty intent and finishes.
        setResult(244, new Intent());
        finish();
    }

    @Override
    public void showRejection() {
        // Goes through the answered path with timedOut false, so the message uses
        // share_key_request_declined.
        onStatusChanged(true, false);
    }

    @Override
    public void close() {
        finish();
    }
}
