/*
 * Base fragment for profile screens that, when attached, keeps a ProfileView reference to the host
 * activity so subclasses can show or hide its back button.
 */
package com.evdelix.fastpass.screens.profile;

import android.content.Context;

import com.evdelix.fastpass.base.BaseFragment;

import app.util2.SafeCast;

public class BaseProfileFragment extends BaseFragment {

    protected ProfileView profileView = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        profileView = SafeCast.cast(getHostActivity(), ProfileView.class);
    }
}
