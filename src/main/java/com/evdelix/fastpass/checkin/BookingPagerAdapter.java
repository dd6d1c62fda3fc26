/*
 * Pages a ViewPager2 through a home page and then one stay page per booking. createFragment builds
 * position 0 as a StaysHomeFragment and each later position as a StayFragment for
 * bookings[position - 1], both targeting the parent fragment. It records each stay page weakly in
 * pages so that refreshPages can refresh those still alive.
 */
package com.evdelix.fastpass.checkin;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.mvp.BasePresenter;
import app.mvp.MvpView;

import com.evdelix.fastpass.model.keyless.Booking;

import java.lang.ref.WeakReference;
import java.util.List;

public final class BookingPagerAdapter extends FragmentStateAdapter {
    private final Fragment parentFragment;
    private final List<Booking> bookings;
    /**
     * Holds one slot per booking, filled by createFragment at index position - 1. Weak references
     * do not keep a page reachable after the pager releases it, and the home page has no slot.
     */
    private final WeakReference<StayFragment>[] pages;

    public BookingPagerAdapter(Fragment fragmentParent, List<? extends Booking> bookings, FragmentActivity activity) {
        super(activity);
        this.parentFragment = fragmentParent;
        this.bookings = (List<Booking>) bookings;
        this.pages = new WeakReference[bookings.size()];
    }

    @Override
    public CheckInPageFragment<? extends MvpView, ? extends BasePresenter<? extends MvpView>> createFragment(int i) {
        // Position 0 is always the home page, so booking positions shift by one. With three
        // bookings getItemCount is 4, and position 2 shows bookings.get(1) and fills pages[1].
        if (i == 0) {
            StaysHomeFragment staysHomeFragment = new StaysHomeFragment();
            staysHomeFragment.setTargetFragment(this.parentFragment, 0);
            return staysHomeFragment;
        }
        StayFragment stayFragment = new StayFragment();
        stayFragment.setBooking(this.bookings.get(i - 1));
        stayFragment.setTargetFragment(this.parentFragment, 0);
        this.pages[i - 1] = new WeakReference<>(stayFragment);
        return stayFragment;
    }

    @Override
    public int getItemCount() {
        return this.bookings.size() + 1;
    }

    /**
     * Skips slots that are still null because their page was never created, and skips references
     * whose page has been collected.
     */
    public final void refreshPages() {
        WeakReference<StayFragment>[] weakReferenceArr = this.pages;
        int length = weakReferenceArr.length;
        for (int i = 0; i < length; i++) {
            WeakReference<StayFragment> weakReference = weakReferenceArr[i];
            if (weakReference != null) {
                StayFragment stayFragment = weakReference.get();
                if (stayFragment != null) {
                    stayFragment.refresh();
                }
            }
        }
    }
}
