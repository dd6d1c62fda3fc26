/*
 * Hosts the key-sharing flow and acts as listener for both the email-waiting dialog and the
 * key-request dialog. On first creation it adds a ShareKeyEmailFragment for the booking built from
 * the intent extras. It keeps the dialog that registered itself in shareDialog. When a new intent
 * arrives, the presenter restores state from its extras and can call showShareKey, which swaps
 * that dialog for a KeyRequestDialog. Presenter state goes into the instance bundle and is
 * restored in onCreate. A completed or declined share posts a banner and finishes the activity,
 * while a failure only posts an error.
 */
package com.evdelix.fastpass.screens.sharekey;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import com.evdelix.fastpass.ResourceIds;
import com.evdelix.fastpass.base.BaseMvpActivity;
import com.evdelix.fastpass.components.ErrorMessage;
import com.evdelix.fastpass.components.MessageBanner;
import com.evdelix.fastpass.location.PubNubSubscriber;
import com.evdelix.fastpass.model.dao.RealmBookingDAO;
import com.evdelix.fastpass.model.keyless.Booking;
import com.evdelix.fastpass.notifications.BookingNotifier;
import com.evdelix.fastpass.api.AppContainer;
import com.evdelix.fastpass.util.ResourceStringResolver;

import java.util.HashMap;

import kotlin.Unit;
import d.g.c.dropdown.DropdownCoordinator;
import d.g.c.dropdown.DropdownListener;
import d.g.c.dropdown.Dropdowns;
import d.g.c.view.ViewKt;
import nz.co.skycity.R;

public final class ShareKeyActivity
    extends BaseMvpActivity<ShareKeyView, ShareKeyRequestPresenter>
    implements ShareKeyView, ShareEmailListener, ShareResultListener
{
    /**
     * Set through setCurrentDialog by ShareEmailDialog, and null once that dialog dismisses
     * itself.
     */
    private DialogFragment shareDialog;
    private HashMap viewCache;

    public static final Booking getBooking(ShareKeyActivity receiver) {
        return receiver.createBooking();
    }

    private final Booking createBooking() {
        // Rebuilt from the intent extras on every call, not cached.
        return Booking.factory.fromBundle(getIntentExtras(), new RealmBookingDAO());
    }

    public DialogFragment getShareDialog() {
        return shareDialog;
    }

    @Override
    protected ShareKeyRequestPresenter createPresenter() {
        return new ShareKeyRequestPresenter(createBooking(), new RealmBookingDAO(), AppContainer.INSTANCE.tokenManager(), new PubNubSubscriber(), new BookingNotifier(this, null, 2, null), new ResourceStringResolver(this));
    }

    @Override
    public void showEmailDialog(String str) {
        final ShareEmailDialog createFragment = new ShareEmailDialog();
        createFragment.setEmail(str);
        // The dialog registers itself as shareDialog when it lays out.
        createFragment.showFromActivity(this);
    }

    @Override
    public void onShareCompleted(boolean z, String str) {
        final DropdownListener coordinatorFor = Dropdowns.dropdownCoordinator(this);
        if (coordinatorFor != null) {
            // With z true, a "shared with" banner naming the requester appears. With z false,
            // which means declined, it shows the same cancellation error that the email dialog's
            // cancel uses.
            coordinatorFor.attachTo(z ? new MessageBanner(R.string.share_shared_key, getString(R.string.share_shared_with, str)) : new ErrorMessage(R.string.share_email_cancelled, R.string.share_email_cancelled_message));
        }
        finish();
    }

    @Override
    public void setCurrentDialog(DialogFragment dialogFragment) {
        this.shareDialog = dialogFragment;
    }

    @Override
    public void onShareFailed() {
        // Unlike a completed share, a failure does not finish the activity.
        final DropdownCoordinator coordinatorFor = Dropdowns.dropdownCoordinator(this);
        if (coordinatorFor != null) {
            coordinatorFor.addDropdown(new ErrorMessage(R.string.share_key_error_title, R.string.share_key_error_message));
        }
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void showShareKey(String str, String str2, Booking booking) {
        final DialogFragment shareDialog = getShareDialog();
        // Dismissing the waiting dialog also resets shareDialog to null through its dismiss
        // override.
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        final KeyRequestDialog createFragment = new KeyRequestDialog();
        createFragment.setRequestData(str, str2, booking);
        createFragment.showFromActivity(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_share_key);
        // On a fresh start the bundle is null. restoreState receives it either way.
        getPresenter().restoreState(bundle);
        AppCompatImageView appCompatImageView = (AppCompatImageView) findCachedViewById(ResourceIds.shareKeyClose);
        final ShareKeyRequestPresenter presenter = getPresenter();
        ViewKt.setOnClick(appCompatImageView, () -> {
            presenter.closeView();
            return Unit.INSTANCE;
        });
        // Added only on a fresh start. After recreation the fragment manager restores the existing
        // fragment, and adding another would stack a duplicate.
        if (bundle == null) {
            inTransaction(transaction -> {
                ShareKeyEmailFragment fragment = new ShareKeyEmailFragment();
                fragment.withBooking(getBooking(ShareKeyActivity.this));
                transaction.add(R.id.shareKeyContent, fragment);
                return transaction;
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Extras from the new intent replace the presenter's state before the share dialog
                // is requested.
                getPresenter().restoreState(extras);
                getPresenter().showShareDialog();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Merged into the instance state and read back by restoreState in onCreate.
        bundle.putAll(getPresenter().saveState());
    }

    /**
     * Looks ids up on the activity itself, so unlike the fragment versions there is no case where
     * the view does not exist yet.
     */
    public View findCachedViewById(int resId) {
        if (this.viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(resId);
        if (view == null) {
            view = findViewById(resId);
            viewCache.put(resId, view);
        }
        return view;
    }
}
