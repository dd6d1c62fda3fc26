/*
 * First check-in page, offering two actions: adding a booking and adding a shared key. Each click
 * goes to StaysHomePresenter, which calls back openAddBooking or openAddSharedKey on this view.
 * Those forward to the page host as onCheckInChanged or onKeysUpdated; with StaysFragment as host,
 * these open the add-stay and add-shared-key activities. Nothing happens when no page host is set.
 * Views are cached by id and the cache is emptied when the view is destroyed.
 */
package com.evdelix.fastpass.checkin;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.evdelix.fastpass.ResourceIds;

import d.g.c.view.ViewKt;

import java.util.HashMap;

public final class StaysHomeFragment extends CheckInPageFragment<StaysHomeView, StaysHomePresenter> implements StaysHomeView {

  @Override protected StaysHomePresenter createPresenter() {
    return new StaysHomePresenter();
  }

  @Override public void onCreateContent(Bundle savedInstanceState) {
    super.onCreateContent(savedInstanceState);
    setContentLayout(nz.co.skycity.R.layout.fragment_stays_home);

    final LinearLayout addBooking = (LinearLayout) findCachedView(ResourceIds.addBooking);
    ViewKt.setOnClick(addBooking, new AddBookingAction(getPresenter2()));

    final LinearLayout addSharedKey = (LinearLayout) findCachedView(ResourceIds.addSharedKey);
    ViewKt.setOnClick(addSharedKey, new AddSharedKeyAction(getPresenter2()));
  }

  @Override public void openAddBooking() {
    PageHost parent = getPageHost();
    if (parent != null)
      parent.onCheckInChanged();
  }

  @Override public void openAddSharedKey() {
    PageHost parent = getPageHost();
    if (parent != null)
      parent.onKeysUpdated();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    clearCachedViews();
  }

  @Override
  public void clearCachedViews() {
    HashMap map = this.viewCache;
    if(map != null) {
      map.clear();
    }

  }

  private HashMap viewCache;

  /**
   * Returns null before a root view exists, caching nothing in that case.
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
