/*
 * Form screen where the user types a guest's name and email to share a booking key.
 * onCreateContent inflates the form, builds the warning note with a bold span, and makes the share
 * button read both fields and pass them to ShareKeyEmailPresenter.submitShare. It also links the
 * email field's action to that button and hides each floating label when its field loses focus
 * while blank. The presenter, built from the booking that withBooking put in the arguments,
 * answers through setLoading, showInvalid and notifyShared. notifyShared passes the address on to
 * a host activity that implements ShareEmailListener. Views are cached by id, and the cache is
 * emptied in onDestroyView.
 */
package com.evdelix.fastpass.screens.sharekey;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.evdelix.fastpass.ResourceIds;
import com.evdelix.fastpass.api.AppContainer;
import com.evdelix.fastpass.base.MvpFragment;
import com.evdelix.fastpass.model.dao.RealmBookingDAO;
import com.evdelix.fastpass.model.keyless.Booking;
import com.evdelix.fastpass.util.ViewExtensionsKt;

import app.util.SpannableKt;
import d.g.c.view.ViewKt;
import app.ui.text.TextViewExtensionsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

import nz.co.skycity.R;

public final class ShareKeyEmailFragment extends MvpFragment<ShareEmailView, ShareKeyEmailPresenter> implements ShareEmailView {

    /**
     * Static accessor that the anonymous click listener in onCreateContent uses to reach the
     * presenter.
     */
    public static final ShareKeyEmailPresenter presenterOf(ShareKeyEmailFragment fragment) {
        return fragment.getPresenter2();
    }

    /**
     * Returns null when there is no activity or it does not implement ShareEmailListener, in which
     * case notifyShared does nothing.
     */
    private ShareEmailListener getListener() {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        return (ShareEmailListener)(!(activity instanceof ShareEmailListener) ? null : activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops views from the destroyed hierarchy, so the next findCachedView looks them up again
        // in the new view.
        clearCachedViews();
    }

    @Override
    public void setLoading(boolean loading) {
        // Only the spinner is toggled. The form fields stay visible and editable while a request
        // runs.
        ProgressBar progressBar = (ProgressBar)findCachedView(ResourceIds.shareKeyLoading);
        Intrinsics.checkNotNullExpressionValue(progressBar, "shareKeyLoading");
        ViewKt.setVisible(progressBar, loading);
    }

    @Override
    public void clearCachedViews() {
        HashMap map = viewCache22;
        if (map != null) {
            map.clear();
        }
    }

    @Override
    public void onCreateContent(Bundle bundle) {
        super.onCreateContent(bundle);
        // The layout must be set before any findCachedView below. Every id used in this method
        // belongs to fragment_share_email, and the not-null checks throw otherwise.
        setContentLayout(R.layout.fragment_share_email);
        TextView noteView = (AppCompatTextView)findCachedView(ResourceIds.shareKeyNote);
        Intrinsics.checkNotNullExpressionValue(noteView, "shareKeyNote");
        // The note is the full warning string, with the bold-warning string passed to
        // SpannableKt.setTypeface together with the bold font.
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.share_email_warning));
        String boldWarning = getString(R.string.share_email_warning_bold);
        Intrinsics.checkNotNullExpressionValue(boldWarning, "getString(R.string.share_email_warning_bold)");
        Typeface typeface = ResourcesCompat.getFont(requireContext(), R.font.montserrat_bold);
        // getFont can return null. The check turns a missing font resource into an immediate
        // exception instead of an unstyled note.
        Intrinsics.checkNotNull(typeface);
        Intrinsics.checkNotNullExpressionValue(typeface, "ResourcesCompat.getFont(\u2026R.font.montserrat_bold)!!");
        SpannableKt.setTypeface(builder, boldWarning, typeface);
        Unit unit = Unit.INSTANCE;
        noteView.setText(builder);
        // Kept in a local so the same id serves both the click binding and the onAction target
        // below.
        final int shareKeyId = ResourceIds.shareKey;
        ((FrameLayout)findCachedView(shareKeyId)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Both fields are read at click time, so whatever text they hold when the button
                // is tapped is submitted. All validation happens in the presenter.
                ShareKeyEmailFragment.this.hideContentProgress();
                ShareKeyEmailPresenter presenter = ShareKeyEmailFragment.presenterOf(ShareKeyEmailFragment.this);
                TextInputEditText nameField = (TextInputEditText)ShareKeyEmailFragment.this.findCachedView(ResourceIds.shareEmailName);
                Intrinsics.checkNotNullExpressionValue(nameField, "shareEmailName");
                String name = ViewExtensionsKt.value(nameField);
                TextInputEditText emailField = (TextInputEditText)ShareKeyEmailFragment.this.findCachedView(ResourceIds.shareEmail);
                Intrinsics.checkNotNullExpressionValue(emailField, "shareEmail");
                presenter.submitShare(name, ViewExtensionsKt.value(emailField));
            }
        });
        // Not null-checked here. It is handed straight to onFocusChange and onAction.
        TextInputEditText emailField = (TextInputEditText)findCachedView(ResourceIds.shareEmail);
        // The label stays shown while the field has focus or holds text.
        class EmailValidationListener extends Lambda<Unit> implements Function1<Boolean, Unit> {
            EmailValidationListener() {
                super(1);
            }

            public final void updateEmailLabel(boolean hasFocus) {
                AppCompatTextView emailLabel = (AppCompatTextView)findCachedView(ResourceIds.shareEmailLabel);
                Intrinsics.checkNotNullExpressionValue(emailLabel, "shareEmailLabel");
                boolean visible = true;
                if (!hasFocus) {
                    TextInputEditText emailField = (TextInputEditText)findCachedView(ResourceIds.shareEmail);
                    Intrinsics.checkNotNullExpressionValue(emailField, "shareEmail");
                    // Spaces alone count as blank, so a field holding only whitespace hides its
                    // label once it loses focus.
                    if (kotlin.text.StringsKt.isBlank(ViewExtensionsKt.value(emailField))) {
                        visible = false;
                    }
                }
                ViewKt.setVisible(emailLabel, visible);
            }

            @Override
            public Unit invoke(Boolean o) {
                updateEmailLabel(((Boolean)o).booleanValue());
                return Unit.INSTANCE;
            }
        }

        // The listener runs on each focus change of the email field and recalculates label
        // visibility from scratch.
        ViewExtensionsKt.onFocusChange(emailField, new EmailValidationListener());
        FrameLayout shareKey = (FrameLayout)findCachedView(shareKeyId);
        Intrinsics.checkNotNullExpressionValue(shareKey, "shareKey");
        // The email field's action is tied to the same shareKey view that carries the submit click
        // listener.
        TextViewExtensionsKt.onAction(emailField, shareKey);
        TextInputEditText nameField = (TextInputEditText)findCachedView(ResourceIds.shareEmailName);
        Intrinsics.checkNotNullExpressionValue(nameField, "shareEmailName");
        // Same rule as the email label, applied to the name field: keep it visible while focused,
        // otherwise hide it when the text is blank.
        class NameValidationListener extends Lambda<Unit> implements Function1<Boolean, Unit> {
            NameValidationListener() {
                super(1);
            }

            public final void updateNameLabel(boolean hasFocus) {
                AppCompatTextView nameLabel = (AppCompatTextView)findCachedView(ResourceIds.shareEmailNameLabel);
                Intrinsics.checkNotNullExpressionValue(nameLabel, "shareEmailNameLabel");
                boolean visible = true;
                if (!hasFocus) {
                    TextInputEditText nameField = (TextInputEditText)findCachedView(ResourceIds.shareEmailName);
                    Intrinsics.checkNotNullExpressionValue(nameField, "shareEmailName");
                    if (kotlin.text.StringsKt.isBlank(ViewExtensionsKt.value(nameField))) {
                        visible = false;
                    }
                }
                ViewKt.setVisible(nameLabel, visible);
            }

            @Override
            public Unit invoke(Boolean o) {
                updateNameLabel(((Boolean)o).booleanValue());
                return Unit.INSTANCE;
            }
        }
        ViewExtensionsKt.onFocusChange(nameField, new NameValidationListener());
    }

    @Override
    public void showInvalid(boolean nameInvalid, boolean emailInvalid) {
        // Both error labels are set on every call, so a field that has become valid has its
        // earlier error hidden.
        AppCompatTextView nameInvalidView = (AppCompatTextView)findCachedView(ResourceIds.shareEmailNameInvalid);
        Intrinsics.checkNotNullExpressionValue(nameInvalidView, "shareEmailNameInvalid");
        ViewKt.setVisible(nameInvalidView, nameInvalid);
        AppCompatTextView emailInvalidView = (AppCompatTextView)findCachedView(ResourceIds.shareEmailInvalid);
        Intrinsics.checkNotNullExpressionValue(emailInvalidView, "shareEmailInvalid");
        ViewKt.setVisible(emailInvalidView, emailInvalid);
    }

    // Looks views up once and keeps them until the cache is cleared.
    public View findCachedView(int id) {
        if (viewCache22 == null) {
            viewCache22 = new HashMap<>();
        }
        View view = (View)viewCache22.get(id);
        // The findViewById result is stored even when it is null, and a stored null counts as
        // missing, so that id is looked up again on the next call.
        if (view == null) {
            View view1 = getView();
            if (view1 == null) {
                return null;
            }
            view = view1.findViewById(id);
            viewCache22.put(id, view);
        }
        return view;
    }

    @Override
    protected ShareKeyEmailPresenter createPresenter() {
        // A new RealmBookingDAO is created for each presenter. The booking is read from the
        // arguments that withBooking filled in.
        return new ShareKeyEmailPresenter(Booking.factory.fromBundle(getArguments(), new RealmBookingDAO()),
                AppContainer.INSTANCE.profileRepository());
    }

    @Override
    public void notifyShared(String email) {
        Intrinsics.checkNotNullParameter(email, "email");
        ShareEmailListener listener = getListener();
        if (listener != null) {
            listener.showEmailDialog(email);
        }
    }

    public final ShareKeyEmailFragment withBooking(Booking booking) {
        Intrinsics.checkNotNullParameter(booking, "booking");
        // Reuses any existing arguments bundle and only adds the booking's entries. It returns
        // this for chaining.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        booking.toBundle(bundle);
        Unit unit = Unit.INSTANCE;
        setArguments(bundle);
        return this;
    }

    /**
     * Map from view id to the found view, created lazily by findCachedView and emptied by
     * clearCachedViews.
     */
    private HashMap viewCache22;
}
