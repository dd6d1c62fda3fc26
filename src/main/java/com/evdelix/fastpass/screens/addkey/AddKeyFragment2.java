/*
 * Shows the add-key form of a name and a share code, sends both to an AddKeyPresenter on tap, and
 * shows what the presenter reports back. The presenter is built from services in the app container
 * plus a registration store on this fragment's context. It calls back through the AddKeyView
 * methods here: field error labels, a progress bar, dropdown error messages from the fragment's
 * coordinator, or a replace transaction to the waiting screen on success. Views are found through
 * a per-fragment id cache that is emptied when the view is destroyed.
 */
package com.evdelix.fastpass.screens.addkey;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import d.g.c.dropdown.DropdownCoordinator;
import d.g.c.dropdown.Dropdowns;
import d.g.c.view.ViewKt;
import com.google.android.material.textfield.TextInputEditText;
import com.evdelix.fastpass.ResourceIds;
import com.evdelix.fastpass.api.AppContainer;
import com.evdelix.fastpass.api.SharedPrefsTokenManager;
import com.evdelix.fastpass.base.MvpFragment;
import com.evdelix.fastpass.components.ErrorMessage;
import com.evdelix.fastpass.components.GenericErrorMessage;
import com.evdelix.fastpass.location.KeylessBookingService;
import com.evdelix.fastpass.location.KeylessService;
import com.evdelix.fastpass.location.SharedPrefsRegistration;
import com.evdelix.fastpass.util.ViewExtensionsKt;

import kotlin.Unit;
import nz.co.skycity.R;

import java.util.HashMap;

public final class AddKeyFragment2 extends MvpFragment<AddKeyView, AddKeyPresenter> implements AddKeyView {
    /**
     * Returns the view with this id under the fragment's root, looking it up once and reusing it
     * after that. Returns null when the fragment has no root view. An id that findViewById does
     * not find is stored as null, so it is looked up again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache12 == null) {
            this.viewCache12 = new HashMap<>();
        }

        View view = (View) this.viewCache12.get(Integer.valueOf(id));
        if (view == null) {
            View mainView = this.getView();
            if (mainView == null) {
                return null;
            }
            view = mainView.findViewById(id);
            this.viewCache12.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    protected AddKeyPresenter createPresenter() {
        // The key, booking and token services come from the app container. Only the registration
        // store is created here, on this fragment's context, so requireContext throws if the
        // fragment is not attached.
        AppContainer container = AppContainer.INSTANCE;
        KeylessService keyManager = container.profileRepository();
        KeylessBookingService bookingService = container.repository();
        SharedPrefsTokenManager tokenManager = container.tokenManager();
        Context context = this.requireContext();
        return new AddKeyPresenter(keyManager, bookingService, tokenManager, new SharedPrefsRegistration(context));
    }

    @Override
    public void navigateToSuccess() {
        // Swaps this fragment out of its own container (getId is the container id) for the waiting
        // screen. The four animations are enter, exit, pop-enter and pop-exit, in that order.
        performTransaction((FragmentTransaction transaction, Fragment it) -> {
            transaction.setCustomAnimations(R.anim.fragment_from_right, R.anim.fragment_exit, R.anim.fragment_from_left, R.anim.fragment_to_right);
            transaction.replace(this.getId(), new AddKeyWaitingFragment());
            return Unit.INSTANCE;
        });
    }

    @Override
    public void setLoading(boolean loading) {
        // The progress bar is visible only while loading is true.
        ProgressBar loadingIndicator = (ProgressBar) this.findCachedView(ResourceIds.addKeyLoading);
        ViewKt.setVisible(loadingIndicator, loading);
    }

    @Override
    public void showUnknownError() {
        // If no dropdown coordinator is found for this fragment, the error is dropped without a
        // message. The other dropdown messages below behave the same way.
        DropdownCoordinator coordinator = Dropdowns.dropdownCoordinator(this);
        if (coordinator != null) {
            coordinator.addDropdown(new GenericErrorMessage());
        }
    }

    @Override
    public void onCreateContent(Bundle bundle) {
        super.onCreateContent(bundle);
        this.setContentLayout(R.layout.fragment_add_key);
        ((ShareCodeInputView) this.findCachedView(ResourceIds.addKeyCode)).setLabelView((AppCompatTextView) this.findCachedView(ResourceIds.addKeyRequest));
        // When the fragment has a "token" argument, it pre-fills the share code field. The request
        // text view linked just above is also the submit button.
        if (getArguments() != null) {
            ((ShareCodeInputView) this.findCachedView(ResourceIds.addKeyCode)).setText(getArguments().getString("token"));
        }
        ((AppCompatTextView) this.findCachedView(ResourceIds.addKeyRequest)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddKeyFragment2.this.hideContentProgress();
                AddKeyPresenter presenter = AddKeyFragment2.this.getPresenter2();
                TextInputEditText editText = (TextInputEditText) findCachedView(ResourceIds.addKeyName);
                // Name and code go to the presenter without checks here, because the presenter
                // applies the minimum lengths and sets the field errors. The literal "ERROR" fills
                // the presenter's phone parameter, which is passed unchanged to the key request.
                presenter.submitKey(ViewExtensionsKt.getValue(editText), ((ShareCodeInputView) findCachedView(ResourceIds.addKeyCode)).getValue(), "ERROR");
            }
        });
    }

    @Override
    public void showKeyNotFound() {
        DropdownCoordinator coordinator = Dropdowns.dropdownCoordinator(this);
        if (coordinator != null) {
            coordinator.addDropdown(new ErrorMessage(R.string.share_code_does_not_exist_title, R.string.share_code_does_not_exist_message));
        }
    }

    @Override
    public void showTooManyAttempts() {
        DropdownCoordinator coordinator = Dropdowns.dropdownCoordinator(this);
        if (coordinator != null) {
            coordinator.addDropdown(new ErrorMessage(R.string.share_too_many_attempts, R.string.share_temp_block));
        }
    }

    @Override
    public void showInputErrors(boolean errorInName, boolean errorInCode) {
        // Each label follows its own flag, so passing false hides an error left over from an
        // earlier attempt.
        AppCompatTextView nameError = (AppCompatTextView) this.findCachedView(ResourceIds.addKeyNameInvalid);
        ViewKt.setVisible(nameError, errorInName);
        AppCompatTextView codeError = (AppCompatTextView) this.findCachedView(ResourceIds.addKeyCodeInvalid);
        ViewKt.setVisible(codeError, errorInCode);
    }

    @Override
    public void showAlreadyShared() {
        DropdownCoordinator coordinator = Dropdowns.dropdownCoordinator(this);
        if (coordinator != null) {
            coordinator.addDropdown(new ErrorMessage(R.string.share_shared_key, R.string.share_key_already_available));
        }
    }

    @Override
    public void clearCachedViews() {
        if (this.viewCache12 != null) {
            this.viewCache12.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache here stops it from returning views of the destroyed hierarchy once a
        // new view is created for this fragment.
        this.clearCachedViews();
    }

    /**
     * Created on first use by findCachedView. Maps a layout id to the view found for it, or to
     * null.
     */
    private HashMap viewCache12;
}
