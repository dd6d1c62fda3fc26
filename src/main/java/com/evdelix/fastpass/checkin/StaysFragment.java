/*
 * Shows the user's bookings in a ViewPager2 and acts as the view for StaysPresenter, which decides
 * what list and position to show. Bookings reach the screen by two routes: the presenter pushes
 * them on attach and resume, and a live Realm query of all bookings, listened to only between
 * onResume and onPause, asks the presenter to redraw on each change. The fragment also turns
 * presenter requests into dialogs, banners and activity launches, and routes dialog and activity
 * results back to the presenter. Views are looked up once per id and cached until the view is
 * destroyed.
 */
package com.evdelix.fastpass.checkin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evdelix.fastpass.ResourceIds;
import com.evdelix.fastpass.api.AppContainer;
import com.evdelix.fastpass.base.MvpFragment;
import com.evdelix.fastpass.components.ConfirmDialog;
import com.evdelix.fastpass.components.DialogCallback;
import com.evdelix.fastpass.components.ErrorMessage;
import com.evdelix.fastpass.components.MessageBanner;
import com.evdelix.fastpass.components.ViewPagerIndicator;
import com.evdelix.fastpass.model.dao.RealmBookingDAO;
import com.evdelix.fastpass.model.keyless.Booking;
import com.evdelix.fastpass.notifications.BookingNotifier;
import com.evdelix.fastpass.screens.addkey.AddSharedKeyActivity;
import com.evdelix.fastpass.screens.addstay.AddStayActivity;
import com.evdelix.fastpass.screens.main.MainView;
import com.evdelix.fastpass.util.PagerFadeTransformer;
import com.evdelix.fastpass.util.ViewExtensionsKt;

import app.util.MainThreadUtil;
import app.util.NotificationSettingsKt;
import d.g.c.dropdown.DropdownCoordinator;
import d.g.c.dropdown.Dropdowns;
import app.ui.host.ActivityPresenter;
import d.g.c.view.ViewKt;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class StaysFragment extends MvpFragment<StaysView, StaysPresenter> implements StaysView, PageHost, DialogCallback, RealmChangeListener<RealmResults<Booking>> {

  /**
   * Request tag given to the notification prompt dialog; the dialog callbacks act only on clicks
   * carrying this tag.
   */
  private static final int ENABLE_NOTIFICATIONS = 7241;

  /**
   * Created on first access by BookingsInitializer, so the Realm query runs when onResume first
   * needs it, not when the fragment is constructed.
   */
  private final Lazy<RealmResults<Booking>> bookingResults = LazyKt.lazy(BookingsInitializer.INSTANCE);
  /**
   * True while a delayed retry of showBookings is scheduled; this keeps a second failure from
   * scheduling another one.
   */
  private boolean retryPending;
  /**
   * True until showBookings has set up the pager; a scheduled retry runs only if it is still true,
   * so a later successful call turns the retry into a no-op.
   */
  private boolean adapterPending = true;

  /**
   * Returns the host activity only when it implements MainView, otherwise null, so callers must
   * check before using it.
   */
  private final MainView mainActivity() {
    FragmentActivity finish = getActivity();
    return finish instanceof MainView ? (MainView) finish : null;
  }

  /**
   * The STAY_ID argument, or an empty string when it is absent, becomes the presenter's default
   * booking to focus.
   */
  @Override protected StaysPresenter createPresenter() {
    return new StaysPresenter(new RealmBookingDAO(), AppContainer.INSTANCE.repository(),
        new BookingNotifier(requireContext(), null, 2, null), ViewExtensionsKt.argStr(this, "STAY_ID", ""));
  }

  @Override public void onCreateContent(Bundle savedInstanceState) {
    super.onCreateContent(savedInstanceState);
    setContentLayout(nz.co.skycity.R.layout.fragment_stays);
    final Bundle extras = getArguments();
    // Arguments may be missing; a VERIFY_TOKEN argument, set by withVerifyToken, starts redemption
    // of that token each time content is created with it.
    if (extras != null) {
      final String verifyToken = extras.getString("VERIFY_TOKEN");
      if (verifyToken != null)  {
        getPresenter2().redeemSharedKey(verifyToken);
      }
    }
    final ViewPager2 pager = (ViewPager2)findCachedView(ResourceIds.staysPager);
    ViewExtensionsKt.removeOverScroll(pager);
    pager.setPageTransformer(new PagerFadeTransformer());
    pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Progress runs from 0 to 1 while moving off the first page and stays 1 on any later page.
        // Example: halfway from page 0 to page 1 gives 0.5, so the overlay alpha is 0.15 and the
        // add-stay button is half visible; resting on page 0 hides the button.
        float progress = position > 0 ? 1F : positionOffset;
        MainView activity = mainActivity();
        if (activity != null)
          activity.setStaysOverlayAlpha(progress * 0.3F);
        AppCompatTextView staysAddStay = (AppCompatTextView) findCachedView(ResourceIds.staysAddStay);
        staysAddStay.setAlpha(progress);
      }
    });
    AppCompatTextView staysAddStay = (AppCompatTextView) findCachedView(ResourceIds.staysAddStay);
    // Clicks go to StaysPresenter.onAddStayPressed, which calls back onCheckInChanged to open the
    // add-stay screen.
    ViewKt.setOnClick(staysAddStay, new AddStayAction(getPresenter2()));
  }

  @Override public void onCheckInChanged() {
    ActivityPresenter.ActivityPresentationKt.presentClassDefault(this, Reflection.getOrCreateKotlinClass(AddStayActivity.class), null, 0, 6, null);
  }

  @Override public void onKeysUpdated() {
    ActivityPresenter.ActivityPresentationKt.presentClassDefault(this, Reflection.getOrCreateKotlinClass(AddSharedKeyActivity.class), null, 0, 6, null);
  }

  /**
   * Reuses any existing arguments bundle, so this and withVerifyToken can be chained without one
   * erasing the other.
   */
  public final StaysFragment withStayId(String bookingId) {
    Bundle arguments = getArguments();
    if (arguments == null) arguments = new Bundle();
    arguments.putString("STAY_ID", bookingId);
    Unit unit = Unit.INSTANCE;
    setArguments(arguments);
    return this;
  }

  public final StaysFragment withVerifyToken(String verifyToken) {
    Bundle arguments = getArguments();
    if (arguments == null) arguments = new Bundle();
    arguments.putString("VERIFY_TOKEN", verifyToken);
    Unit unit = Unit.INSTANCE;
    setArguments(arguments);
    return this;
  }

  /**
   * The positive button leads through the presenter's dismissKeyboard to hideKeyboard, which opens
   * the notification settings screen.
   */
  @Override public void onPositiveClick(int requestTag) {
    if (requestTag == ENABLE_NOTIFICATIONS) getPresenter2().dismissKeyboard();
  }

  /**
   * The negative button goes to enableNotifications, which only calls updateLastDisplayed on the
   * notification scheduler.
   */
  @Override public void onNegativeClick(int requestTag) {
    if (requestTag == ENABLE_NOTIFICATIONS) getPresenter2().enableNotifications();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Switches on the result code, not the request code. For either handled code, the pager is
    // rebuilt focused on the returned STAY_ID extra. With no extra it focuses on an empty id,
    // which matches no booking unless one has an empty id, so position 1 is selected when bookings
    // exist. Other codes are ignored.
    switch (resultCode) {
      case 703:
      case 244:
        StaysPresenter presenter = getPresenter2();
        String bookingId = data == null ? null : data.getStringExtra("STAY_ID");
        if (bookingId == null) bookingId = "";
        presenter.showBookingsFocusedOn(bookingId);
      default:
        // ignored
    }
  }

  /**
   * The dialog reports its clicks to this fragment as its target, tagged with
   * ENABLE_NOTIFICATIONS.
   */
  @Override public void showNotificationPrompt() {
    ConfirmDialog dialog = new ConfirmDialog();
    dialog.setTitleAndMessage(nz.co.skycity.R.string.stays_enable_notifications, nz.co.skycity.R.string.stays_enable_notifications_message);
    dialog.setRequestTag(ENABLE_NOTIFICATIONS);
    dialog.setButtonLabels(nz.co.skycity.R.string.not_now_uc, nz.co.skycity.R.string.enable_uc);
    dialog.setTargetFragment(this, 0);
    dialog.showFromFragment(this);
  }

  @Override public void showStayAdded() {
    // Nothing is shown when no dropdown coordinator is available.
    DropdownCoordinator dropdown = Dropdowns.dropdownCoordinator(this);
    if (dropdown != null) dropdown.addDropdown(new MessageBanner(nz.co.skycity.R.string.stays_stay_added,
        nz.co.skycity.R.string.stays_stay_swipe));
  }

  @Override public void refresh() {
    final ViewPager2 pager =  (ViewPager2) findCachedView(ResourceIds.staysPager);
    // Does nothing until showBookings has installed a BookingPagerAdapter.
    RecyclerView.Adapter pagerAdapter = pager.getAdapter();
    BookingPagerAdapter adapter = (BookingPagerAdapter) (pagerAdapter instanceof BookingPagerAdapter ? pagerAdapter : null);
    if (adapter != null) adapter.refreshPages();
  }

  @Override public void showBookings(final List<? extends Booking> bookings, final int position, final boolean animated) {
    final FragmentActivity finish = getActivity();
    // Skipped entirely when the fragment is not attached to an activity.
    if (finish != null) {
      try {
        final ViewPager2 pager = (ViewPager2) findCachedView(ResourceIds.staysPager);
        // A new adapter is built on every call, so every page is recreated from the given list.
        pager.setAdapter(new BookingPagerAdapter(this, bookings, finish));
        ViewPagerIndicator indicator = (ViewPagerIndicator) findCachedView(
            ResourceIds.staysIndicator);
        ViewPager2 staysPager = (ViewPager2) findCachedView(ResourceIds.staysPager);
        indicator.setupWithViewPager(staysPager);
        // The page indicator is hidden when there are no bookings.
        ViewKt.setVisible(indicator, !bookings.isEmpty());
        ((ViewPager2) findCachedView(ResourceIds.staysPager)).setCurrentItem(position, animated);
        adapterPending = false;
      } catch (IllegalStateException e) {
        e.printStackTrace();
        if (!retryPending) {
          retryPending = true;
          adapterPending = true;
          // retry once after a short delay
          MainThreadUtil.postDelayedBlock(200L, new Function0<Unit>() {
            @Override public Unit invoke() {
              retryPending = false;
              if (adapterPending) showBookings(bookings, position, animated);
              return Unit.INSTANCE;
            }
          });
        }
      }
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Drops cached views so that a recreated view hierarchy is looked up afresh.
    this.clearCachedViews();
  }

  @Override public void showVerifyError() {
    DropdownCoordinator dropdown = Dropdowns.dropdownCoordinator(this);
    if (dropdown != null) dropdown.addDropdown(new ErrorMessage(nz.co.skycity.R.string.stays_verify_error_title, nz.co.skycity.R.string.stays_verify_error_message));
  }

  @Override public void openAddSharedKeyWithToken(String token) {
    KClass target = Reflection.getOrCreateKotlinClass(AddSharedKeyActivity.class);
    Bundle extras = new Bundle();
    extras.putString("token", token);
    Unit unit = Unit.INSTANCE;
    ActivityPresenter.ActivityPresentationKt.presentClassDefault(this, target, extras, 0, 4, null);
  }

  @Override
  public void onChange(RealmResults<Booking> bookings) {
    final StaysPresenter presenter = getPresenter2();
    StaysPresenter.showBookingsDefaults(presenter, null, false, 3, null);
  }

  @Override public void onPause() {
    super.onPause();
    // The Realm listener is registered only while resumed, so changes do not reach this fragment
    // while it is paused.
    getBookingResults().removeChangeListener(this);
  }

  @Override public void onResume() {
    super.onResume();
    getBookingResults().addChangeListener(this);
  }

  @Override public void hideKeyboard() {
    final FragmentActivity finish = getActivity();
    // Opens the notification settings screen through the host activity, only when attached.
    if (finish != null)
      NotificationSettingsKt.showNotificationSettings(finish);
  }

  private final RealmResults<Booking> getBookingResults() {
    return (RealmResults<Booking>) bookingResults.getValue();
  }

  @Override
  public void clearCachedViews() {
    HashMap map = this.viewCache;
    if(map != null) {
      map.clear();
    }

  }

  /**
   * View cache keyed by resource id; it is created on the first lookup and emptied by
   * clearCachedViews.
   */
  private HashMap viewCache;


  /**
   * Returns the cached view for an id, or finds it under the fragment's root view on a miss.
   * Returns null without caching when there is no root view; a null from findViewById is stored
   * but looked up again next time.
   */
  public View findCachedView(int id) {
    if(this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View view = (View) this.viewCache.get(Integer.valueOf(id));
    if(view == null) {
      View root = this.getView();
      if(root == null) {
        return null;
      }

      view = root.findViewById(id);
      this.viewCache.put(Integer.valueOf(id), view);
    }

    return view;
  }

}
