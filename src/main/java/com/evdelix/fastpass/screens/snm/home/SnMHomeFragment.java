/*
 * Runs the ordering home screen: it shows the adapter's list under a compressing header and keeps
 * it in step with the selected location. It sends taps on orders, categories, the location icon
 * and the history button to other screens. The constructor opens a Realm and watches for selected
 * locations. Each change, and each `onResume`, calls `applyLocation`, which acts only when the
 * valid selected location's id differs from the last one applied. `onResume` clears that id first,
 * so resuming with a valid location repeats the syncs. A fee notice dialog appears on resume until
 * its button has been pressed once.
 */
package com.evdelix.fastpass.screens.snm.home;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evdelix.fastpass.Feature;
import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.base.BaseHeaderFragment;
import com.evdelix.fastpass.location.picker.LocationPickerFragment;
import com.evdelix.fastpass.i.q.menu.CategoryFragment;
import com.evdelix.fastpass.i.q.orders.FutureOrdersFragment;
import com.evdelix.fastpass.pastorders.PastOrdersFragment;
import com.evdelix.fastpass.components.header.CompressingHeader;
import com.evdelix.fastpass.components.header.TitleHeaderView;
import com.evdelix.fastpass.location.AnalyticsTracker;
import com.evdelix.fastpass.location.FavouriteSync;
import com.evdelix.fastpass.location.SyncActions;
import com.evdelix.fastpass.location.SyncManager;
import com.evdelix.fastpass.manager.snm.SnmOrderManager;
import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.cart.FPCart;
import com.evdelix.fastpass.model.menu.FPMenuCategory;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.screens.order.OrderActivity;
import com.evdelix.fastpass.util.RealmUtils;
import com.evdelix.fastpass.util.ResultHandler;

import app.prefs.Prefs;
import app.ui.attr.ViewPadder;
import app.api.json.Pagination;
import app.session.SessionHelper;
import app.order.Order;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import nz.co.skycity.R;

public class SnMHomeFragment extends BaseHeaderFragment
    implements SnMHomeAdapter.SnMHomeAdapterListener, RealmChangeListener, TitleHeaderView.OnIconClickListener {

  /**
   * Opened in the constructor and closed in `onDestroy`; the locations query below depends on it.
   */
  private final Realm realm;
  private final RealmResults<FPLocation> locations;
  private View historyButton;
  private SnMHomeAdapter adapter;
  private RecyclerView contentRecycler;
  private LinearLayoutManager layoutManager;
  /**
   * Id of the location last applied; 0 means none, and `onResume` resets it to force a new apply.
   */
  private int locationId = 0;
  /**
   * Stays false until the dialog's positive button is pressed, so the notice shows on every resume
   * until then.
   */
  private Prefs.BooleanPref roomServiceFeeSeen = new Prefs.BooleanPref("roomServiceSeen", false);

  public SnMHomeFragment() {
    realm = Realm.getDefaultInstance();
    locations =
        realm.where(FPLocation.class).equalTo("selectedLocation", Boolean.TRUE).findAll();
    // Removed in `onDestroy` before the Realm closes.
    locations.addChangeListener(this);
  }

  private void handleBackPressed(View view) {
    getActivity().onBackPressed();
  }

  private void applyLocation(FPLocation location) {
    // Does nothing for an invalid location or one already applied.
    if (RealmUtils.isValid(location) && location.getId() != locationId) {
      locationId = RealmUtils.isValid(location) ? location.getId() : 0;

      // Favourites and cart are synced only when a cached session exists.
      if (SessionHelper.hasCachedSession()) {
        FavouriteSync.syncFavourite(location);

        SnmOrderManager.syncCart(
            new ResultHandler.DialogResultHandler(R.string.snm_error_cart, getActivity()));
      }

      // Null before `onCreateContent`; the adapter's constructor runs its own reload when it is
      // created.
      if (adapter != null) {
        adapter.reload();
      }

      // Syncs the location's menu; any error is shown in a dialog.
      SyncManager.syncLocation(
          location,
          new Pagination(),
          new ResultHandler.DialogResultHandler(R.string.snm_error_menu, getActivity()));
    }
  }

  @Override
  public void onAction(Feature feature, Object o) {
    // An `FPOrder` payload opens that order; any other payload opens the future orders list.
    if (feature == Feature.Order) {
      if (o instanceof FPOrder) {
        FPApplication.getAnalyticsManagerFrom(getActivity())
            .logEvent(AnalyticsTracker.AnalyticsEvent.ORDER_CURRENT);
        OrderActivity.launch((FPOrder) o, getActivity());
      } else {
        FPApplication.getAnalyticsManagerFrom(getActivity())
            .logEvent(AnalyticsTracker.AnalyticsEvent.ORDER_FUTURE);
        pushFragment(new FutureOrdersFragment());
      }
    }
  }

  /**
   * Wired to the history button by `SnMHomeFragment_ViewBinding`.
   */
  @OnClick
  protected void onPastOrdersPressed() {
    pushFragment(new PastOrdersFragment());
  }

  @Override
  public void onCategoryClicked(FPMenuCategory category) {
    CategoryFragment fragment = new CategoryFragment();
    fragment.withCategory(category);

    pushFragment(fragment);
  }

  @Override
  public void onLocationIconClick() {
    FPApplication.getAnalyticsManagerFrom(getActivity())
        .logEvent(AnalyticsTracker.AnalyticsEvent.ORDER_LOCATION);
    LocationPickerFragment.show(getActivity(), R.id.mainOverlay);
  }

  @Override
  public boolean usesMainHelper() {
    return true;
  }

  @Override
  public void onResume() {
    super.onResume();

    // reset the location ID and make sure we load everything we need
    locationId = 0;
    // Because `locationId` was just cleared, a valid selected location always passes the id check
    // here.
    applyLocation(FPLocation.findSelectedLocation());

    if (SessionHelper.hasCachedSession()) {
      if (historyButton != null) {
        historyButton.setVisibility(View.VISIBLE);
      }

      SnmOrderManager.syncCart(
          new ResultHandler.DialogResultHandler(R.string.snm_error_cart, getActivity()));
      // Fetches open delivery orders; errors are shown in a dialog.
      SyncActions.fetchLocationOrdersFiltered(
          null,
          Order.OrderType.DELIVERY,
          Order.OrderStatus.OPEN,
          true,
          new Pagination(),
          new ResultHandler.DialogResultHandler(R.string.snm_error_order, getActivity()));
    } else {
      if (historyButton != null) {
        historyButton.setVisibility(View.GONE);
      }
    }

    // Not cancelable, so only the positive button closes it, and that button also records the
    // notice as seen.
    if (!roomServiceFeeSeen.getValue()) {
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setMessage(R.string.snm_fee_popup_message);
      builder.setCancelable(false);
      builder.setPositiveButton(
          R.string.snm_fee_popup_okay,
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              roomServiceFeeSeen.setValue(true);
            }
          });
      builder.show();
    }
  }

  @Override
  public void onCartChanged(boolean anyCartItems, FPCart cart) {
    super.onCartChanged(anyCartItems, cart);

    // Uses the larger padding resource while the cart has items, and the half margin otherwise.
    ViewPadder.applyPadBottom(
        anyCartItems ? R.dimen.cart_banner_padding : R.dimen.half_margin_x, contentRecycler);
  }

  @Override
  public void onCreateContent(Bundle savedInstanceState) {
    super.onCreateContent(savedInstanceState);

    setContentLayout(R.layout.fragment_snm_home);

    // Creates `SnMHomeFragment_ViewBinding`, which hooks the history button to
    // `onPastOrdersPressed`.
    ButterKnife.bind(this, getContentView());

    historyButton = findContentView(R.id.snm_home_history);
    historyButton.setVisibility(SessionHelper.hasCachedSession() ? View.VISIBLE : View.GONE);

    layoutManager = new LinearLayoutManager(getActivity());
    contentRecycler = (RecyclerView) findContentView(R.id.snm_home_content);
    contentRecycler.setLayoutManager(layoutManager);

    // Made after the recycler is found; until this runs, `applyLocation` skips its reload.
    adapter = new SnMHomeAdapter(findContentView(R.id.snm_home_empty_text), this);

    contentRecycler.setAdapter(adapter);

    findContentView(R.id.snm_home_back).setOnClickListener(this::handleBackPressed);

    CompressingHeader header = getHeader();
    header.addHeader(new TitleHeaderView(Feature.Order, getActivity(), this));
    // Ties the header's compression to the recycler's scrolling.
    header.attachRecyclerView(contentRecycler);
  }

  @Override
  public void onDestroy() {
    // Detaches the listener before closing the Realm that its results belong to.
    locations.removeChangeListener(this);
    realm.close();
    super.onDestroy();
  }

  @Override
  public void onChange(Object element) {
    // Changes can arrive while the fragment is detached; the syncs need the activity for their
    // error dialogs.
    if (getActivity() != null) {
      applyLocation(FPLocation.findSelectedLocation());
    }
  }
}
