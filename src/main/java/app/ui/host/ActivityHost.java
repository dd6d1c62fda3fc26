/*
 * Gives UI helpers an activity and a root view to act on.
 */
package app.ui.host;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

public interface ActivityHost {

    FragmentActivity getActivity();

    View getContentView();

}
