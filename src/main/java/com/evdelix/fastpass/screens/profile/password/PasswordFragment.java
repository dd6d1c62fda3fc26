/*
 * Lets the signed-in user change their password. onCreateContent inflates the layout, lets
 * ButterKnife attach the back and save click handlers, and finds the inputs, save button and
 * progress view by id. onSavePressed checks for a session and validates the inputs. It then holds
 * the global ActionBlocker while it calls PasswordApi.changePassword with the user's email. The
 * callback unblocks, restores the save button and either shows a success message and goes back or
 * shows the returned error.
 */
package com.evdelix.fastpass.screens.profile.password;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.components.FPFormInput;
import com.evdelix.fastpass.components.status.StatusMessage;
import com.evdelix.fastpass.location.AnalyticsTracker;
import com.evdelix.fastpass.model.user.FPUser;
import com.evdelix.fastpass.screens.profile.BaseProfileFragment;
import com.evdelix.fastpass.screens.profile.ProfileView;
import com.evdelix.fastpass.util.FadeOnScrollHelper;
import com.evdelix.toolkit.view.scroll.RoamScrollView;

import app.profile.PasswordApi;
import app.api.ResponseCallback;
import app.api.json.JsonObjectWrapper;
import app.core.input.ActionBlocker;
import app.keyboard2.ImeActionHandler;
import app.text.StringUtils;
import app.util2.SafeCast;

import nz.co.skycity.R;

public class PasswordFragment extends BaseProfileFragment
{
    private View saveButton;

    private View progressView;

    private FPFormInput oldPasswordInput;

    private FPFormInput confirmPasswordInput;

    private FPFormInput newPasswordInput;

    @OnClick(R.id.password_back)
    void onBackPressed()
    {
        if ( ActionBlocker.isBlocked() )
        {
            return;
        }

        this.getHostActivity().onBackPressed();
    }

    @OnClick(R.id.password_save)
    void onSavePressed()
    {
        if ( ActionBlocker.isBlocked() )
        {
            return;
        }

        FPUser user = FPUser.getCurrentUser();

        // With no current user there is no session to change: a message is shown and nothing is
        // sent.
        if ( user == null )
        {
            final StatusMessage message = new StatusMessage();
            message.useErrorDefaults();
            message.setMessageResId( R.string.no_session );
            message.show( this.getHostActivity() );

            return;
        }

        final String oldPassword = oldPasswordInput.getValue();

        final String newPassword = newPasswordInput.getValue();

        final String confirmPassword = confirmPasswordInput.getValue();

        newPasswordInput.clearError();

        confirmPasswordInput.clearError();

        oldPasswordInput.clearError();

        // Errors are collected instead of returning at the first one, so empty old and new
        // passwords are both flagged on a single tap.
        boolean success = true;

        if ( StringUtils.isEmpty( oldPassword ) )
        {
            success = false;

            this.oldPasswordInput.showErrorRes( R.string.password_error_empty );
        }

        if ( StringUtils.isEmpty( newPassword ) )
        {
            success = false;

            this.newPasswordInput.showErrorRes( R.string.password_error_empty );
        }
        else
        {
            // Needs at least eight characters drawn only from letters, digits and the listed
            // symbols, with at least one uppercase letter and at least one digit or symbol.
            // "Abcdefg1" passes, while "abcdefg1" (no uppercase), "Abcdefgh" (no digit or symbol)
            // and "Abc defg1" (a space) fail. The confirm field is checked only once the new
            // password is valid.
            if ( !newPassword.matches( "(?=.*[A-Z])(?=.*[\\d$@$!%*#?&])[A-Za-z\\d$@$!%*#?&]{8,}" ) )
            {
                success = false;

                this.newPasswordInput.showErrorRes( R.string.signup_password_invalid );
            }
            else if ( StringUtils.isEmpty( confirmPassword ) )
            {
                success = false;

                this.confirmPasswordInput.showErrorRes( R.string.password_error_empty );
            }
            else if ( !confirmPassword.equals( newPassword ) )
            {
                success = false;

                this.confirmPasswordInput.showErrorRes( R.string.password_error_match );
            }
        }

        if ( !success )
        {
            return;
        }

        ActionBlocker.block();

        saveButton.setVisibility( View.GONE );

        progressView.setVisibility( View.VISIBLE );

        // The session's email identifies the account, and the old password goes with it for the
        // server to verify.
        PasswordApi.changePassword( user.getEmail(), oldPassword, newPassword, new ResponseCallback()
        {
            @Override
            public void onResult( boolean success, int responseCode, String responseBody, String errorMessage,
                    JsonObjectWrapper responseJson )
            {
                // Unblocked first so later taps work whatever the result.
                ActionBlocker.unblock();

                saveButton.setVisibility( View.VISIBLE );

                progressView.setVisibility( View.GONE );

                // The success message is shown on the host activity before leaving this screen.
                if ( success )
                {
                    FPApplication.getAnalyticsManagerFrom( getHostActivity() )
                            .logEvent( AnalyticsTracker.AnalyticsEvent.PROFILE_PASSWORD );

                    final StatusMessage message = new StatusMessage();
                    message.useSuccessDefaults();
                    message.setMessageResId( R.string.password_success );
                    message.show( PasswordFragment.this.getHostActivity() );

                    getHostActivity().onBackPressed();
                }
                else
                {
                    final StatusMessage message = new StatusMessage();
                    message.useErrorDefaults();
                    message.setMessage( errorMessage );
                    message.show( PasswordFragment.this.getHostActivity() );
                }
            }
        } );
    }

    @Override
    public void onCreateContent( Bundle state )
    {
        super.onCreateContent( state );

        this.setContentLayout( R.layout.fragment_password );

        ButterKnife.bind( this, this.getContentView() );

        // profileView is declared in BaseProfileFragment; onResume null-checks it.
        profileView = SafeCast.cast( this.getHostActivity(), ProfileView.class );

        // These views are found by id rather than @BindView, so ButterKnife.bind above only
        // attaches the click handlers.
        oldPasswordInput = ( FPFormInput ) findContentView( R.id.password_old );

        newPasswordInput = ( FPFormInput ) findContentView( R.id.password_new );

        confirmPasswordInput = ( FPFormInput ) findContentView( R.id.password_confirm );

        ( ( RoamScrollView ) findContentView( R.id.password_content ) ).setOnScrollListener( new FadeOnScrollHelper(
                findContentView( R.id.password_shadow ) ).getGroupScrollListener() );

        saveButton = findContentView( R.id.password_save );

        progressView = findContentView( R.id.password_progress );

        // Enter on the confirm field acts as a tap on save.
        ImeActionHandler.bindEnterClick( confirmPasswordInput.getEditText(), this.saveButton );
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if ( this.profileView != null )
        {
            this.profileView.setBackButtonVisible( false );
        }
    }
}
