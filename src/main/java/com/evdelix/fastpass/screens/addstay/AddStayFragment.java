/*
 * Shows a form for a booking id, a name and an email. Submitting it passes the three values to
 * AddStayPresenter2, which calls back through the AddStayView methods. Those callbacks toggle
 * loading, show field validation flags, raise error dropdowns, or push a verification or terms
 * fragment onto the back stack. Views are looked up through findViewCached, whose cache is emptied
 * in onDestroyView. createPresenter wires the presenter to the repository, the token manager, a
 * subscriber, a registration store and an initializer.
 */
package com.evdelix.fastpass.screens.addstay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;

import d.g.c.dropdown.DropdownCoordinator;
import d.g.c.dropdown.Dropdowns;
import d.g.c.view.ViewKt;
import app.ui.text.TextViewExtensionsKt;
import com.google.android.material.textfield.TextInputEditText;
import com.evdelix.fastpass.ResourceIds;
import com.evdelix.fastpass.api.AppContainer;
import com.evdelix.fastpass.api.SharedPrefsTokenManager;
import com.evdelix.fastpass.base.MvpFragment;
import com.evdelix.fastpass.components.ErrorMessage;
import com.evdelix.fastpass.location.KeylessBookingService;
import com.evdelix.fastpass.location.KeylessInitializer;
import com.evdelix.fastpass.location.PubNubSubscriber;
import com.evdelix.fastpass.location.SharedPrefsRegistration;
import com.evdelix.fastpass.screens.logsign.TCWebFragment;
import com.evdelix.fastpass.util.ViewExtensionsKt;

import kotlin.Unit;
import kotlin.text.StringsKt;

import java.util.HashMap;

public final class AddStayFragment extends MvpFragment<AddStayView, AddStayPresenter2> implements AddStayView {
    /**
     * Maps each view id to its looked-up View. The map is created on first lookup and emptied when
     * the view is destroyed.
     */
    private HashMap viewCache;

    @Override
    public void setLoading(boolean loading) {
        ProgressBar progressBar = (ProgressBar) findViewCached(ResourceIds.addStayLoading);
        ViewKt.setVisible(progressBar, loading);
    }

    @Override
    public void close() {
        // Finishes the whole host activity. Does nothing when the fragment is no longer attached.
        Activity hostActivity = getActivity();
        if (hostActivity != null) {
            hostActivity.finish();
        }
    }

    @Override
    public void showFailureDialog() {
        // The error dropdown appears only when a coordinator is found for this fragment; otherwise
        // the call is silent.
        DropdownCoordinator coordinatorFor = Dropdowns.dropdownCoordinator(this);
        if (coordinatorFor != null) {
            coordinatorFor.addDropdown(new ErrorMessage(nz.co.skycity.R.string.stays_stay_error, nz.co.skycity.R.string.stays_please_check_details));
        }
    }

    @Override
    public void showConflictError() {
    }

    @Override
    public void showInvalidCode() {
        DropdownCoordinator coordinatorFor = Dropdowns.dropdownCoordinator(this);
        if (coordinatorFor != null) {
            // Shows the too-many-attempts title with the temporary-block text.
            coordinatorFor.addDropdown(new ErrorMessage(nz.co.skycity.R.string.share_too_many_attempts, nz.co.skycity.R.string.stays_temp_block));
        }
    }

    @Override
    public void showGenericError() {
        DropdownCoordinator coordinatorFor = Dropdowns.dropdownCoordinator(this);
        if (coordinatorFor != null) {
            // Shows the stay-not-found title with the check-your-details text.
            coordinatorFor.addDropdown(new ErrorMessage(nz.co.skycity.R.string.stays_stay_not_found, nz.co.skycity.R.string.stays_please_check_details));
        }
    }

    @Override
    public void showValidationErrors(boolean nameInvalid, boolean idInvalid, boolean emailInvalid) {
        // Each flag sets its own message, and false hides it, so every call also clears errors
        // left from an earlier submit.
        AppCompatTextView appCompatTextView = (AppCompatTextView) findViewCached(ResourceIds.addStayNameInvalid);
        ViewKt.setVisible(appCompatTextView, nameInvalid);
        AppCompatTextView appCompatTextView2 = (AppCompatTextView) findViewCached(ResourceIds.addStayIdInvalid);
        ViewKt.setVisible(appCompatTextView2, idInvalid);
        AppCompatTextView appCompatTextView3 = (AppCompatTextView) findViewCached(ResourceIds.addStayEmailInvalid);
        ViewKt.setVisible(appCompatTextView3, emailInvalid);
    }

    @Override
    public void showNoBookingFound() {
        performTransaction((transaction, it) -> {
            // Stacks the terms web fragment over the form and adds it to the back stack, so Back
            // returns to the form.
            transaction.add(it.getId(), new TCWebFragment()).addToBackStack(null);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void openStayDetails(String checkToken, String bookingId, boolean force, String email) {
        FragmentManager fragmentManager = getFragmentManager();
        // Skipped once the manager has saved its state, because a plain fragment commit at that
        // point throws. A null manager still proceeds.
        if (fragmentManager == null || !fragmentManager.isStateSaved()) {
            VerifyBookingFragment verifyBookingFragment = new VerifyBookingFragment();
            Bundle bundle = new Bundle();
            bundle.putString("checkToken", checkToken);
            bundle.putString("bookingId", bookingId);
            bundle.putBoolean("force", force);
            bundle.putString("email", email);
            verifyBookingFragment.setArguments(bundle);
            // The verification fragment is added on top of the form, not in place of it, and goes
            // on the back stack.
            performTransaction((transaction, it) -> {
                transaction.add(it.getId(), verifyBookingFragment).addToBackStack(null);
                return Unit.INSTANCE;
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptied so a recreated view hierarchy is not served views from the destroyed one.
        clearCachedViews();
    }

    @Override
    public void clearCachedViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onCreateContent(Bundle bundle) {
        super.onCreateContent(bundle);
        // The layout must be set before any findViewCached call below. Otherwise the lookups find
        // nothing and the casts and listener calls fail.
        setContentLayout(nz.co.skycity.R.layout.fragment_find_booking);
        ((AppCompatTextView) findViewCached(ResourceIds.addStayClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Both the close and the submit button hide content progress first.
                AddStayFragment.this.hideContentProgress();
                AddStayFragment.this.getPresenter2().closeView();
            }
        });
        ((AppCompatTextView) findViewCached(ResourceIds.addStayButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AddStayFragment.this.hideContentProgress();
                AddStayPresenter2 presenter2 = AddStayFragment.this.getPresenter2();
                TextInputEditText textInputEditText = (TextInputEditText) AddStayFragment.this.findViewCached(ResourceIds.addStayName);
                // The values are read at click time. Note the order passed: name, then booking id,
                // then email.
                String value = ViewExtensionsKt.getValue(textInputEditText);
                TextInputEditText textInputEditText2 = (TextInputEditText) AddStayFragment.this.findViewCached(ResourceIds.addStayId);
                String value2 = ViewExtensionsKt.getValue(textInputEditText2);
                TextInputEditText textInputEditText3 = (TextInputEditText) AddStayFragment.this.findViewCached(ResourceIds.addStayEmail);
                presenter2.submitAddStay(value, value2, ViewExtensionsKt.getValue(textInputEditText3));
            }
        });
        // Each field label stays visible while its field has focus or holds text
        final TextInputEditText textInputEditText = (TextInputEditText) findViewCached(ResourceIds.addStayId);
        ViewExtensionsKt.onFocusChange(textInputEditText, hasFocus -> {
            AppCompatTextView label = (AppCompatTextView) findViewCached(ResourceIds.addStayIdLabel);
            // The label hides only when focus leaves a field whose text is blank. Whitespace-only
            // counts as blank, per Kotlin isBlank.
            boolean visible = true;
            if (!hasFocus) {
                TextInputEditText input = (TextInputEditText) findViewCached(ResourceIds.addStayId);
                if (StringsKt.isBlank(ViewExtensionsKt.getValue(input))) {
                    visible = false;
                }
            }
            ViewKt.setVisible(label, visible);
            return Unit.INSTANCE;
        });
        final TextInputEditText textInputEditText2 = (TextInputEditText) findViewCached(ResourceIds.addStayName);
        // Focus moves from booking id to name to email, unlike the name, id, email order passed on
        // submit.
        TextViewExtensionsKt.setNextFocus(textInputEditText, textInputEditText2);
        ViewExtensionsKt.onFocusChange(textInputEditText2, hasFocus -> {
            AppCompatTextView label = (AppCompatTextView) findViewCached(ResourceIds.addStayNameLabel);
            boolean visible = true;
            if (!hasFocus) {
                TextInputEditText input = (TextInputEditText) findViewCached(ResourceIds.addStayName);
                if (StringsKt.isBlank(ViewExtensionsKt.getValue(input))) {
                    visible = false;
                }
            }
            ViewKt.setVisible(label, visible);
            return Unit.INSTANCE;
        });
        final TextInputEditText textInputEditText3 = (TextInputEditText) findViewCached(ResourceIds.addStayEmail);
        TextViewExtensionsKt.setNextFocus(textInputEditText2, textInputEditText3);
        ViewExtensionsKt.onFocusChange(textInputEditText3, hasFocus -> {
            AppCompatTextView label = (AppCompatTextView) findViewCached(ResourceIds.addStayEmailLabel);
            boolean visible = true;
            if (!hasFocus) {
                TextInputEditText input = (TextInputEditText) findViewCached(ResourceIds.addStayEmail);
                if (StringsKt.isBlank(ViewExtensionsKt.getValue(input))) {
                    visible = false;
                }
            }
            ViewKt.setVisible(label, visible);
            return Unit.INSTANCE;
        });
        AppCompatTextView appCompatTextView = (AppCompatTextView) findViewCached(ResourceIds.addStayButton);
        // Pairs the email field, the last in the chain, with the add button.
        TextViewExtensionsKt.onAction(textInputEditText3, appCompatTextView);
        final String tncText = getString(nz.co.skycity.R.string.stays_name_association_tnc);
        TextView textView = (AppCompatTextView) findViewCached(ResourceIds.nameAssociation);
        // LinkMovementMethod is what lets the clickable span below receive taps.
        textView.setMovementMethod(new LinkMovementMethod());
        TextView textView2 = (AppCompatTextView) findViewCached(ResourceIds.nameAssociation);
        // The terms text is substituted into the sentence, and clickSpan then makes that same
        // substring call showRetryOptions when tapped.
        SpannableString spannableString = new SpannableString(getString(nz.co.skycity.R.string.stays_name_association, tncText));
        Context context = requireContext();
        ViewExtensionsKt.clickSpan(spannableString, context, tncText, () -> {
            AddStayFragment.this.getPresenter2().showRetryOptions();
            return Unit.INSTANCE;
        });
        textView2.setText(spannableString);
    }

    /**
     * Returns a cached view when one exists. With no root view it returns null without caching. A
     * cached null is treated as a miss, so a missing id is searched again on each call.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        View rootView = getView();
        if (rootView == null) {
            return null;
        }
        View findViewById = rootView.findViewById(id);
        // Keys are boxed ids, which matches the autoboxed get above.
        this.viewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    @Override
    protected AddStayPresenter2 createPresenter() {
        // Each presenter gets a new subscriber, registration store and initializer. requireContext
        // throws if the fragment is not attached.
        AppContainer appContainer = AppContainer.INSTANCE;
        KeylessBookingService repository = appContainer.repository();
        SharedPrefsTokenManager tokenManager = appContainer.tokenManager();
        PubNubSubscriber pubNubSubscriber = new PubNubSubscriber();
        Context context = requireContext();
        SharedPrefsRegistration sharedPrefsRegistration = new SharedPrefsRegistration(context);
        Context context1 = requireContext();
        return new AddStayPresenter2(repository, tokenManager, pubNubSubscriber, sharedPrefsRegistration, new KeylessInitializer(context1));
    }

    /**
     * AddStayActivity implements this to receive a booking id, which it then returns as its
     * result.
     */
    public interface StayAddedListener {
        void onBookingIdReceived(String bookingId);
    }
}
