/*
 * A static helper with a private constructor, so it is never instantiated. push runs one replace
 * transaction with a slide-in animation and a back stack entry.
 */
package shared.navigation.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import nz.co.skycity.R;

/**
 * Pushes fragments from any fragment, the way BaseFragment.pushFragment does for its subclasses.
 */
public final class FragmentNavigator {

    private FragmentNavigator() {
    }

    /**
     * Replaces {@code from} inside its own container with {@code to}, on the back stack. Nothing
     * happens when {@code from} has no fragment manager.
     */
    public static void push(Fragment from, Fragment to) {
        // Null when from is not attached to a fragment manager, in which case push does nothing.
        FragmentManager fragmentManager = from.getFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Set before replace so the animations apply to this operation: activity_left for the
            // entering fragment, activity_none for the leaving one.
            fragmentTransaction.setCustomAnimations(R.anim.activity_left, R.anim.activity_none);
            // from.getId() is the id of the container that from was added to, so every fragment in
            // that container is replaced, not only from.
            fragmentTransaction.replace(from.getId(), to);
            // Entries are named by the count before this push, frag_0 first and then frag_1, so
            // popBackStack with a name can return to a given depth.
            fragmentTransaction.addToBackStack("frag_" + fragmentManager.getBackStackEntryCount());
            // commit runs later on the main thread, and throws IllegalStateException if the
            // activity has already saved its state.
            fragmentTransaction.commit();
        }
    }
}
