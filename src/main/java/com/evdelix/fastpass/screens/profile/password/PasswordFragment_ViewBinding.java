/*
 * Attaches PasswordFragment's back and save click handlers to their views; no fields are bound
 * here because the fragment finds its inputs itself. Each listener debounces, so a quick double
 * tap calls onBackPressed or onSavePressed once.
 */
package com.evdelix.fastpass.screens.profile.password;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nz.co.skycity.R;

public class PasswordFragment_ViewBinding implements Unbinder
{
    public PasswordFragment_ViewBinding( final PasswordFragment target, View view )
    {
        // Throws if the id is not in the view tree; the quoted text names the method in that
        // error.
        Utils.findRequiredView( view, R.id.password_back, "method 'onBackPressed'" )
                .setOnClickListener( new DebouncingOnClickListener()
        {
            @Override
            public void doClick( View v )
            {
                target.onBackPressed();
            }
        } );

        Utils.findRequiredView( view, R.id.password_save, "method 'onSavePressed'" )
                .setOnClickListener( new DebouncingOnClickListener()
        {
            @Override
            public void doClick( View v )
            {
                target.onSavePressed();
            }
        } );
    }

    @Override
    public void unbind()
    {
    }
}
