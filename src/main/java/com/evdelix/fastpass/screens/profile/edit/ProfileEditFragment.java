/*
 * Lets the signed-in user edit their full name and mobile number, with the email shown read-only,
 * and sends the change through AccountActions.updateUser. onCreateContent binds the views, caps
 * field lengths and starts a FormFieldTracker over the three fields. onResume fills the fields
 * from FPUser.getCurrentUser and resets the tracker, which then calls onFormDirtyChanged to show
 * or hide the save button. Saving validates the fields locally, then holds the global
 * ActionBlocker until the result callback releases it, so back and save taps are ignored while a
 * request is in flight.
 */
package com.evdelix.fastpass.screens.profile.edit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.base.BaseHeaderFragment;
import com.evdelix.fastpass.components.CirclePhotoView;
import com.evdelix.fastpass.components.FPFormInput;
import com.evdelix.fastpass.components.status.StatusMessage;
import com.evdelix.fastpass.location.AccountActions;
import com.evdelix.fastpass.location.AnalyticsTracker;
import com.evdelix.fastpass.model.user.FPUser;
import com.evdelix.fastpass.screens.profile.ProfileView;
import com.evdelix.fastpass.util.FadeOnScrollHelper;
import com.evdelix.fastpass.util.FormFieldTracker;
import com.evdelix.fastpass.util.MaxLengthWatcher;
import com.evdelix.fastpass.util.ResultHandler;
import com.evdelix.toolkit.view.scroll.RoamScrollView;
import com.squareup.picasso.Picasso;

import app.core.input.ActionBlocker;
import app.keyboard2.ImeActionHandler;
import app.text.StringUtils;
import app.util2.SafeCast;

import nz.co.skycity.R;

public final class ProfileEditFragment extends BaseHeaderFragment implements FormFieldTracker.FormChangeListener
{
    @BindView(R.id.profile_edit_image)
    CirclePhotoView circlePhotoView;

    @BindView(R.id.profile_edit_name)
    FPFormInput nameInput;

    @BindView(R.id.profile_edit_email)
    FPFormInput emailInput;

    @BindView(R.id.profile_edit_phone)
    FPFormInput phoneInput;

    private View saveButton;

    private View progressView;

    /**
     * Set from the host activity in onCreateContent and null-checked before use in onResume.
     */
    private ProfileView profileListener = null;

    private FormFieldTracker formValidator;

    /**
     * Called by the FormFieldTracker created at the end of onCreateContent. saveButton is assigned
     * before that tracker exists, so it is set whenever this runs.
     */
    @Override
    public void onFormDirtyChanged( boolean isDirty )
    {
        saveButton.setVisibility( isDirty ? View.VISIBLE : View.GONE );
    }

    @OnClick(R.id.profile_edit_back)
    public void onBackPressed()
    {
        // Ignored while a save request holds the blocker, so the user cannot leave the screen
        // mid-request.
        if ( ActionBlocker.isBlocked() )
        {
            return;
        }

        getHostActivity().onBackPressed();
    }

    @OnClick(R.id.profile_edit_save)
    public void onSaveProfileClicked()
    {
        if ( ActionBlocker.isBlocked() )
        {
            return;
        }

        this.hideContentProgress();

        // Errors from the previous attempt are cleared first so only the current failure shows.
        this.nameInput.clearError();
        this.emailInput.clearError();
        this.phoneInput.clearError();

        final String profileName = this.nameInput.getValue();

        // Requires runs of letters, hyphens or spaces joined by a space, so "ab cd" and "ab-c d e"
        // match but a single word such as "abcd" fails. Validation stops at the first failing
        // field.
        if ( !profileName.matches( "([ A-Za-z\\-]+ [A-Za-z\\-]+)+" ) )
        {
            this.nameInput.showErrorRes( R.string.profile_edit_fullname_error );

            return;
        }

        final String profilePhone = this.phoneInput.getValue();

        // Phone is optional: an empty value skips the format check and is sent as is.
        if ( StringUtils.isNotEmpty( profilePhone ) && !StringUtils.isValidPhone( profilePhone ) )
        {
            this.phoneInput.showErrorRes( R.string.profile_edit_phone_error );

            return;
        }

        // Blocked before the request starts; the result callback below unblocks on every path.
        ActionBlocker.block();

        this.saveButton.setVisibility( View.GONE );

        this.progressView.setVisibility( View.VISIBLE );

        AccountActions.updateUser( profileName, profilePhone, new ResultHandler()
        {
            @Override
            public void onResult( boolean success,
                    @SuppressWarnings( "unused" ) int responseCode,
                    @SuppressWarnings( "unused" ) String responseBody,
                    final String errorMessage )
            {
                // Unblocked before the host check, so the blocker is released even when the
                // fragment is no longer attached.
                ActionBlocker.unblock();

                // The response can arrive after the fragment has left its activity, in which case
                // the view updates and navigation are skipped.
                if ( getHostActivity() != null )
                {
                    saveButton.setVisibility( View.VISIBLE );

                    progressView.setVisibility( View.GONE );

                    // On failure the returned error text is shown and the screen stays open; on
                    // success it pops back to the previous screen.
                    if ( !success )
                    {
                        FPApplication.getAnalyticsManagerFrom( getHostActivity() ).logEvent( AnalyticsTracker.AnalyticsEvent.PROFILE_EDITED );

                        final StatusMessage message = new StatusMessage();
                        message.setMessage( errorMessage );
                        message.show( getHostActivity() );
                    }
                    else
                    {
                        getHostActivity().onBackPressed();
                    }
                }
            }
        } );
    }

    @Override
    public void onCreateContent( Bundle savedInstanceState )
    {
        super.onCreateContent( savedInstanceState );

        this.setContentLayout( R.layout.fragment_profile_edit );

        ButterKnife.bind( this, this.getContentView() );

        profileListener = SafeCast.cast( getHostActivity(), ProfileView.class );

        // Caps the phone number at 15 characters and the name at 50.
        MaxLengthWatcher.attachWithoutScroll( phoneInput.getEditText(), 15, null );

        MaxLengthWatcher.attachWithoutScroll( nameInput.getEditText(), 50, null );

        progressView = findContentView( R.id.profile_edit_progress );

        saveButton = findContentView( R.id.profile_edit_save );

        // Email is displayed but not editable; updateUser takes only name and phone.
        emailInput.getEditText().setEnabled( false );

        // Enter on the phone field triggers save, and the next action on the email field moves
        // focus to phone.
        ImeActionHandler.bindEnterClick( phoneInput.getEditText(), saveButton );

        ImeActionHandler.linkNextFocus( emailInput.getEditText(), phoneInput.getEditText() );

        ( ( RoamScrollView ) findContentView( R.id.profile_edit_content ) ).setOnScrollListener( new FadeOnScrollHelper(
                this.findContentView( R.id.profile_edit_shadow ) ).getGroupScrollListener() );

        // Created last, after saveButton is found, because its listener calls onFormDirtyChanged,
        // which uses saveButton.
        formValidator = new FormFieldTracker( this, nameInput.getEditText(), emailInput.getEditText(), phoneInput.getEditText() );
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if ( this.profileListener != null )
        {
            this.profileListener.setBackButtonVisible( false );
        }

        final FPUser user = FPUser.getCurrentUser();

        if ( StringUtils.isNotEmpty( user.getImageUrlValue() ) )
        {
            // RGB_565 stores two bytes per pixel instead of four, halving the avatar bitmap's
            // memory. The load is skipped when there is no image URL.
            Picasso.with(getContext()).load( user.getImageUrlValue() ).config( Bitmap.Config.RGB_565 ).into( this.circlePhotoView );
        }

        this.nameInput.setValue( user.getDisplayFullName() );
        this.emailInput.setValue( user.getEmail() );
        this.phoneInput.setValue( user.getMobileNumber() );
        // Reset after the fields are filled so the loaded values are the starting point rather
        // than counted as edits.
        this.formValidator.reset();
    }
}
