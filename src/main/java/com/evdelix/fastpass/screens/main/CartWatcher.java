/*
 * Keeps one listener informed about the current cart by watching Realm results for the selected
 * location and the cart. bind attaches change listeners and checks at once. Realm change callbacks
 * collapse into a single main-thread run of the same check, and unbind detaches them. The listener
 * is called only when bind forces a refresh, the selected location id changes, or the cart's
 * validity flips.
 */
package com.evdelix.fastpass.screens.main;

import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.cart.FPCart;
import com.evdelix.fastpass.util.RealmUtils;

import app.core.task.MainThread;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;

public class CartWatcher implements RealmChangeListener, Runnable
{
	public interface CartListener
	{
		void onCartChanged(boolean cartValid, FPCart currentCart);
	}

	/**
	 * Forces the next check to notify even if nothing changed; bind sets it and every check clears
	 * it.
	 */
	private boolean needsRefresh = true;
	private boolean cartValid = false;
	/**
	 * -1 stands for no selected location.
	 */
	private int lastLocationId = -1;
	private CartListener listener;
	private RealmResults<FPLocation> locationResults;
	private RealmResults<FPCart> cartResults;

	public CartWatcher()
	{
		Realm realm = Realm.getDefaultInstance();
		FPLocation selectedLocation = FPLocation.querySelectedLocation(realm);
		lastLocationId = RealmUtils.isValid(selectedLocation) ? selectedLocation.getId() : -1;
		RealmQuery<FPLocation> selectedQuery = realm.where(FPLocation.class);
		selectedQuery.equalTo("selectedLocation", Boolean.TRUE);
		locationResults = selectedQuery.findAll();
		cartResults = FPCart.cartQuery(realm).findAll();
	}

	public void unbind()
	{
		this.listener = null;
		locationResults.removeAllChangeListeners();
		cartResults.removeAllChangeListeners();
	}

	public void bind(CartListener listener)
	{
		this.listener = listener;
		locationResults.addChangeListener(this);
		cartResults.addChangeListener(this);
		this.needsRefresh = true;
		notifyIfChanged(Realm.getDefaultInstance());
	}

	/* Coalesces change notifications into a single refresh on the main thread */
	@Override public void onChange(Object o)
	{
		MainThread.cancel(this);
		MainThread.post(this);
	}

	@Override public void run() { notifyIfChanged(Realm.getDefaultInstance()); }

	private void notifyIfChanged(Realm realm)
	{
		boolean needUpdate = needsRefresh;
		FPLocation selectedLocation = FPLocation.querySelectedLocation(realm);
		int selectedLocationId = (selectedLocation == null ? -1 : selectedLocation.getId());
		if (selectedLocationId != lastLocationId)
		{
			// The old results lose their listener before they are replaced, so only the new cart
			// results call back.
			cartResults.removeAllChangeListeners();
			cartResults = FPCart.cartQuery(realm).findAll();
			cartResults.addChangeListener(this);
			lastLocationId = selectedLocationId;
			needUpdate = true;
		}
		FPCart currentCart = FPCart.findCart(realm);
		boolean isValid = RealmUtils.isValid(currentCart);
		// For example, a cart that becomes invalid while cartValid is true sets cartValid to false
		// and notifies.
		if (isValid != cartValid)
		{
			cartValid = isValid;
			needUpdate = true;
		}
		if (needUpdate && listener != null)
		{
			listener.onCartChanged(cartValid, currentCart);
		}
		needsRefresh = false;
	}
}
