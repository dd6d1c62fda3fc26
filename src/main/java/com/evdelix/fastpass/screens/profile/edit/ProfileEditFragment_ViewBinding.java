/*
 * Connects ProfileEditFragment to its inflated layout. The constructor looks up the four annotated
 * views and assigns them to the fragment's fields. It then sets click listeners on the back and
 * save views that call onBackPressed and onSaveProfileClicked.
 */
package com.evdelix.fastpass.screens.profile.edit;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdelix.fastpass.components.CirclePhotoView;
import com.evdelix.fastpass.components.FPFormInput;

import nz.co.skycity.R;

public final class ProfileEditFragment_ViewBinding implements Unbinder
{
    public ProfileEditFragment_ViewBinding( final ProfileEditFragment target, View source )
    {
        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.circlePhotoView = Utils.findRequiredViewAsType( source, R.id.profile_edit_image, "field 'circlePhotoView'",
                CirclePhotoView.class );

        target.nameInput = Utils.findRequiredViewAsType( source, R.id.profile_edit_name, "field 'nameInput'",
                FPFormInput.class );

        target.emailInput = Utils.findRequiredViewAsType( source, R.id.profile_edit_email, "field 'emailInput'",
                FPFormInput.class );

        target.phoneInput = Utils.findRequiredViewAsType( source, R.id.profile_edit_phone, "field 'phoneInput'",
                FPFormInput.class );

        // DebouncingOnClickListener drops a click that arrives right after another one, so a
        // double tap reaches the fragment once.
        Utils.findRequiredView( source, R.id.profile_edit_back, "method 'onBackPressed'" )
                .setOnClickListener( new DebouncingOnClickListener()
        {
            @Override
            public void doClick( View v )
            {
                target.onBackPressed();
            }
        } );

        Utils.findRequiredView( source, R.id.profile_edit_save, "method 'onSaveProfileClicked'" )
                .setOnClickListener( new DebouncingOnClickListener()
        {
            @Override
            public void doClick( View v )
            {
                target.onSaveProfileClicked();
            }
        } );
    }

    @Override
    public void unbind()
    {
    }
}
