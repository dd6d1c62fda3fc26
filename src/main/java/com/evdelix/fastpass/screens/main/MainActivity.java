/*
 * Hosts the main screens: each bottom tab replaces the main content with a new fragment, while
 * cart, drinks and feedback fragments are added above it in the overlay container. onCreate
 * handles a deeplink by returning early; otherwise it sets up the tab bar and opens the first tab.
 * onResume binds the CartWatcher, starts user, visit and cart syncs when a session is cached, and
 * starts a 60 s refresh loop. onPause undoes the watcher, the keyboard callback and the loop. The
 * cart banner is updated from CartWatcher callbacks, the cart sync result and fullscreen changes.
 */
package com.evdelix.fastpass.screens.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.evdelix.fastpass.ResourceIds;
import com.evdelix.fastpass.api.AppContainer;
import com.evdelix.fastpass.components.MessageBanner;
import com.evdelix.fastpass.components.status.StatusMessage;
import com.evdelix.fastpass.keyless.KeylessStateManager;
import com.evdelix.fastpass.location.AccountActions;
import com.evdelix.fastpass.location.NearbyLocationChecker;
import com.evdelix.fastpass.location.RewardLocationManager;
import com.evdelix.fastpass.location.SyncActions;
import com.evdelix.fastpass.location.VisitSync;
import com.evdelix.fastpass.manager.snm.SnmOrderManager;
import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.FPVisit;
import com.evdelix.fastpass.model.cart.FPCart;
import com.evdelix.fastpass.model.dao.RealmRewardsDAO;
import com.evdelix.fastpass.model.menu.FPMenuCategory;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.model.user.FPUser;
import com.evdelix.fastpass.screens.feedback.FeedbackFragment;
import com.evdelix.fastpass.screens.onboarding.OnboardingActivity;
import com.evdelix.fastpass.screens.permissions.PermissionsActivity;
import com.evdelix.fastpass.screens.profile.ProfileFragment;
import com.evdelix.fastpass.screens.settings.SettingsFragment;
import com.evdelix.fastpass.base.BaseActivity;
import com.evdelix.fastpass.checkin.StaysFragment;
import com.evdelix.fastpass.home.HomeFragment;
import com.evdelix.fastpass.cart.fragment.CartFragment;
import com.evdelix.fastpass.i.q.menu.CategoryFragment;
import com.evdelix.fastpass.required.RequiredNavigation;
import com.evdelix.fastpass.rewards.RewardsFragment;
import com.evdelix.fastpass.util.CallbackResultHandler;
import com.evdelix.fastpass.util.RealmUtils;
import com.evdelix.fastpass.util.ResultHandler;
import com.evdelix.fastpass.util.deeplink.DeeplinkHandler;

import app.session.SessionHelper;
import app.log.Logger;
import app.permission2.PermissionManager;
import app.prefs.Prefs;
import dropin.sdk.DropinFactory;
import app.util.IntentExtrasKt;
import app.util.MainThreadUtil;
import d.g.c.dropdown.DropdownCoordinator;
import d.g.c.dropdown.Dropdowns;
import app.ui.host.ActivityPresenter;
import app.ui.host.StatusBarKt;
import app.keyboard.KeyboardObserver;
import d.g.c.view.ViewKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import nz.co.skycity.R;

import java.util.HashMap;
import java.util.List;

/** The main activity that hosts all of the content and handles bottom navigation. */
public final class MainActivity extends BaseActivity
		implements KeyboardObserver.KeyboardStateCallback, CartWatcher.CartListener, CartFragment.DrinksSelector,
		ProfileFragment.LogoutListener, MainView, BottomNavigationView.OnNavigationItemSelectedListener,
		RewardsFragment.NavigationHost {

	/**
	 * Created with the activity, bound in onResume and unbound in onPause, so cart callbacks only
	 * arrive while the activity is resumed.
	 */
	private final CartWatcher cartWatcher = new CartWatcher();
	private final RewardLocationManager dataLoader =
			new RewardLocationManager(AppContainer.INSTANCE.requestFactory(), new RealmRewardsDAO());
	/**
	 * Runs 60 s after scheduleRefresh and reposts itself each time, forming a repeating sync loop
	 * that onPause stops by removing it.
	 */
	private final Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			// Without a cached session it syncs nothing but still reschedules, so the loop keeps
			// running.
			if (SessionHelper.hasCachedSession()) {
				FPVisit visit = VisitSync.getCurrentVisit();
				if (visit != null) {
					// An active visit with an order has its order items synced, with errors shown
					// in a dialog; otherwise active visits are synced silently.
					FPOrder order = visit.getOrder();
					if (order != null)
						SyncActions.syncOrderItems(order, new ResultHandler.DialogResultHandler(R.string.home_error, MainActivity.this));
					else
						VisitSync.syncActiveVisitsSilently();
				} else
					VisitSync.syncActiveVisitsSilently();
			}
			postRefresh(MainActivity.this);
		}
	};
	/**
	 * Persisted flag for whether the permissions screen has been presented; it stays false until
	 * onCreate first presents that screen.
	 */
	private final Prefs.BooleanPref permissionsPrompt =
			new Prefs.BooleanPref("permissions_prompt_shown", false);
	private final int overlayId = R.id.mainOverlay;
	private boolean openedFromDeeplink;
	private boolean fullscreen;
	/**
	 * Time in ms when a user fetch last finished; 0 means none has finished yet.
	 */
	private long lastCheckTime;
	/**
	 * Time in ms of the last keyless refresh started from onResume.
	 */
	private long lastResumeTime;

	/**
	 * Replaces the main content with a new fragment for the tab id and styles the stays tab
	 * differently: its background shows, the content stops fitting system windows and the status
	 * bar turns clear, while other tabs get a white status bar. When select is true it also moves
	 * the tab bar highlight; tab-bar callers pass false because the bar already shows the choice.
	 */
	private void navigateTo(final int navId, final String stayId, final String verifyToken, boolean select) {
		AppCompatImageView stysBackground = (AppCompatImageView) findCachedView(ResourceIds.mainStaysBackground);
		ViewKt.setVisible(stysBackground, navId == R.id.nav_stays);
		FrameLayout mainContent = (FrameLayout) findCachedView(ResourceIds.mainContent);
		mainContent.setFitsSystemWindows(navId != R.id.nav_stays);
		if (navId == R.id.nav_stays) StatusBarKt.styleClearStatusBar(this, false, 0.2F);
		else StatusBarKt.styleWhiteStatusBar(this);
		inTransaction(new Function1<FragmentTransaction, FragmentTransaction>() {
			@Override
			public FragmentTransaction invoke(FragmentTransaction $receiver) {
				Fragment fragment;
				switch (navId) {
				case R.id.nav_myPremier:
					fragment = new RewardsFragment();
					break;
				case R.id.nav_stays:
					StaysFragment stays = new StaysFragment();
					// A verify token wins over a stay id; every call in this activity passes null,
					// so the stay id is the one used.
					if (verifyToken != null) stays.withVerifyToken(verifyToken);
					else stays.withStayId(stayId);
					fragment = stays;
					break;
				case R.id.nav_home:
					fragment = new HomeFragment();
					break;
				case R.id.nav_settings:
					fragment = new SettingsFragment();
					break;
				// Ids without a case get an empty Fragment.
				default:
					fragment = new Fragment();
					break;
				}
				$receiver.replace(R.id.mainContent, fragment);
				return $receiver;
			}
		});
		if (select) {
			BottomNavigationView mainNav = (BottomNavigationView) findCachedView(ResourceIds.mainNav);
			mainNav.setSelectedItemId(navId);
		}
	}

	private void scheduleRefresh() {
		MainThreadUtil.postDelayedRunnable(60000L, refreshTask);
	}

	private void updateCartBanner(FPCart cart) {
		CartBannerView mainCart = (CartBannerView) findCachedView(ResourceIds.mainCart);
		// The banner gets the cart only in fullscreen mode and null otherwise; onFullscreenChanged
		// re-runs this when the mode flips.
		mainCart.setCurrentCart(this.fullscreen ? cart : null);
	}

	/**
	 * Moves the tab highlight with the listener detached, so the change does not call
	 * onNavigationItemSelected and replace the fragment the caller just installed.
	 */
	private void selectTabSilently(int navId) {
		BottomNavigationView mainNav = (BottomNavigationView) findCachedView(ResourceIds.mainNav);
		mainNav.setOnNavigationItemSelectedListener(null);
		mainNav = (BottomNavigationView) findCachedView(ResourceIds.mainNav);
		mainNav.setSelectedItemId(navId);
		mainNav = (BottomNavigationView) findCachedView(ResourceIds.mainNav);
		mainNav.setOnNavigationItemSelectedListener(this);
	}

	private void showCartOverlay() { CartFragment.addCartFragment(this, R.id.mainOverlay); }

	/**
	 * Shows feedback only for the first order found with feedback requested but not yet sent, and
	 * this runs on each resume.
	 */
	private void showPendingFeedback() {
		Realm realm = Realm.getDefaultInstance();
		RealmQuery<FPOrder> finishedOrders = realm.where(FPOrder.class);
		finishedOrders.equalTo("feedbackSent", Boolean.FALSE);
		finishedOrders.equalTo("feedbackRequested", Boolean.TRUE);
		FPOrder pendingFeedback = finishedOrders.findFirst();
		if (pendingFeedback != null) {
			FeedbackFragment.submitAndShow(1000L, pendingFeedback, this, R.id.mainOverlay);
		}
	}

	/**
	 * Looks at the selected location's top-level menu categories (those with no parent categories)
	 * in ascending display order. The first one whose name passes the beverage-word check is
	 * opened in the overlay under the tag "drinks". Returns true when a category was opened, and
	 * false when there is no selected location or no category matches.
	 */
	@Override
	public boolean drinksAdded() {
		Realm realm = Realm.getDefaultInstance();
		FPLocation selectedLocation = FPLocation.querySelectedLocation(realm);
		if (selectedLocation != null) {
			int locationId = selectedLocation.getId();
			RealmQuery<FPMenuCategory> all = realm.where(FPMenuCategory.class);
			all.equalTo("location.locationId", locationId);
			all.isEmpty("parentCategories");
			all.sort("displayOrder", Sort.ASCENDING);
			RealmResults<FPMenuCategory> categories = all.findAll();
			for (FPMenuCategory category : categories) {
				if (FPCart.containsBeverageWord(category.getName())) {
					inTransaction(new Function1<FragmentTransaction, FragmentTransaction>() {
						@Override
						public FragmentTransaction invoke(FragmentTransaction $receiver) {
							$receiver.setCustomAnimations(
									R.anim.activity_left, R.anim.activity_none);
							CategoryFragment fragment = new CategoryFragment();
							fragment.withCategory(category);
							$receiver.add(R.id.mainOverlay, fragment, "drinks");
							return $receiver;
						}
					});
					// Stops at the first match, so each call adds at most one drinks overlay.
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Every tab tap navigates without reselecting and returns true so the bar shows the tapped
	 * item; the stays tab opens with an empty stay id.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		navigateTo(item.getItemId(), "", null, false);
		return true;
	}

	private HashMap viewCache;

	/**
	 * Looks each id up once and reuses the view; a null result is stored, but a null lookup
	 * triggers a fresh findViewById on the next call.
	 */
	public View findCachedView(int i) {
		if (viewCache == null) viewCache = new HashMap();
		View view = (View) viewCache.get(Integer.valueOf(i));
		if (view == null) {
			view = findViewById(i);
			viewCache.put(Integer.valueOf(i), view);
		}
		return view;
	}

	public final int getOverlayId() {
		return overlayId;
	}

	@Override
	public void setStaysOverlayAlpha(float alpha) {
		View stysOverlay = findCachedView(ResourceIds.mainStaysOverlay);
		stysOverlay.setAlpha(alpha);
	}

	@Override
	public void showSettings() {
		BottomNavigationView mainNav = (BottomNavigationView) findCachedView(ResourceIds.mainNav);
		mainNav.setSelectedItemId(R.id.nav_settings);
	}

	@Override
	public void onCartChanged(boolean valid, FPCart cart) {
		updateCartBanner(cart);
	}

	@Override
	public void onNavigateRequested() {
		BottomNavigationView mainNav = (BottomNavigationView) findCachedView(ResourceIds.mainNav);
		mainNav.setSelectedItemId(R.id.nav_home);
	}

	@Override
	public void onLoggedOut() {
		navigateTo(R.id.nav_home, "", null, false);
	}


	/* Result code 703: a stay was added, so show a confirming banner */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other result codes are ignored, and the request code is never checked; the banner is
		// queued only when a dropdown coordinator exists.
		if (resultCode == 703) {
			DropdownCoordinator coordinator = Dropdowns.dropdownCoordinator(this);
			if (coordinator != null)
				coordinator.addDropdown(new MessageBanner(R.string.stays_stay_added, R.string.stays_stay_swipe));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A handled deeplink ends onCreate before any layout is set, and openedFromDeeplink makes
		// onResume skip everything after its keyless refresh.
		if (DeeplinkHandler.Companion.handleDeeplink(this, getIntent())) {
			Logger.debug("MainActivity created from deeplink, popping to splash");
			openedFromDeeplink = true;
			return;
		}
		setContentView(R.layout.activity_main);
		PermissionManager.getInstance().requestPermissions(this, new PermissionManager.PermissionCallback() {
			// Proximity is checked whatever the permission result is.
			@Override public final void onResult(boolean granted, List<String> permissions) { NearbyLocationChecker.getInstance().checkProximity(MainActivity.this, null); }
		}, PermissionManager.BLUETOOTH_PERMISSIONS);
		BottomNavigationView navigation = (BottomNavigationView) findCachedView(ResourceIds.mainNav);
		Menu menu = navigation.getMenu();
		// Clears the menu before inflating so the nav_items entries are not added on top of
		// existing items.
		menu.clear();
		navigation.inflateMenu(R.menu.nav_items);

		Window window = getWindow();
		if (window != null) {
			View decorView = window.getDecorView();
			if (decorView != null) {
				// Lets content lay out behind the status bar; navigateTo then chooses per tab
				// whether the content fits system windows.
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			}
		}

		final CartBannerView cartBanner = (CartBannerView) findCachedView(ResourceIds.mainCart);
		ViewKt.setOnClick(cartBanner, new Function0<Unit>() {
			@Override public Unit invoke() {
				openCart(MainActivity.this);
				return Unit.INSTANCE;
			}
		});
		String stayId;
		int navId;
		if (getIntentExtras().containsKey("STAYS_DEEPLINK")) {
			navId = R.id.nav_stays;
		} else {
			navId = R.id.nav_home;
		}
		// STAY_ID defaults to empty and is passed even for the home tab, where navigateTo does not
		// use it.
		stayId = getIntentExtras().getString("STAY_ID", "");
		navigateTo(navId, stayId != null ? stayId : "", null, true);
		// The pref is set before presenting, so later launches read true and skip the permissions
		// screen.
		if (!permissionsPrompt.getValue()) {
			permissionsPrompt.setValue(true);
			ActivityPresenter.ActivityPresentationKt.presentClassDefault(this, Reflection.getOrCreateKotlinClass(PermissionsActivity.class), null, 0, 6, null);
		}
		dataLoader.fetchRewardLocations();
		BottomNavigationView bottomNav = (BottomNavigationView) findCachedView(ResourceIds.mainNav);
		// The tab listener is attached after navigateTo has already selected the first tab, so
		// that selection does not trigger a second navigation.
		bottomNav.setOnNavigationItemSelectedListener(this);
		Intent intent = getIntent();
		handleUnlockIntent(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			String stayId;
			// STAY_ID takes precedence over STAYS_DEEPLINK; both open the stays tab and select it
			// silently.
			if (intent.hasExtra("STAY_ID")) {
				stayId = IntentExtrasKt.getStringExtraOrDefault(intent, "STAY_ID", null, 2, null);
				navigateTo(R.id.nav_stays, stayId, null, false);
				selectTabSilently(R.id.nav_stays);
			} else if (intent.hasExtra("STAYS_DEEPLINK")) {
				navigateTo(R.id.nav_stays, "", null, false);
				selectTabSilently(R.id.nav_stays);
			} else {
				// Other intents are marked as having shown the splash before deeplink handling.
				intent.putExtra("hasShownSplash", true);
				if (DeeplinkHandler.Companion.handleDeeplink(this, intent)) {
					openedFromDeeplink = true;
				}
			}
			// Runs for every non-null intent, whichever branch was taken.
			handleUnlockIntent(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		KeyboardObserver overlay = getOrCreateOverlay();
		if (overlay != null) overlay.removeCallback(this);
		// Mirrors onResume: the keyboard callback, cart watcher and refresh loop are all detached
		// while paused.
		cartWatcher.unbind();
		MainThreadUtil.removeRunnable(refreshTask);
	}

	@Override
	protected void onResume() {
		super.onResume();

		/* Refresh keyless state at most every 30 seconds */
		long now = System.currentTimeMillis();
		// lastResumeTime starts at 0, so the first resume refreshes; after that, a resume 20 s
		// later skips, and one 30 s or more later refreshes and restarts the window.
		if (now - lastResumeTime >= 30000L) {
			lastResumeTime = now;
			KeylessStateManager.Companion.startRefresh(this);
		}

		// Resumes after a deeplink launch stop here, so no watcher, sync or refresh loop is
		// started.
		if (openedFromDeeplink) return;
		KeyboardObserver overlay;
		if ((overlay = getOrCreateOverlay()) != null) overlay.addCallback(this);
		showPendingFeedback();
		class StartupCheck extends Lambda<Unit> implements Function0<Unit> {
			StartupCheck() {
				super(0);
			}

			public void checkStartup() {
				if (!Prefs.getBoolean("onboarding")) {
					ActivityPresenter.ActivityPresentationKt.presentClassWithOptionsDefault(
							MainActivity.this, Reflection.getOrCreateKotlinClass(OnboardingActivity.class), null, 0,
							R.anim.activity_none, null, null, null, 118, null);
				} else {
					Logger.debug("Checking User has valid details");
					RequiredNavigation.openRequiredProfile(MainActivity.this);
				}
			}

			@Override
			public Unit invoke() {
				checkStartup();
				return Unit.INSTANCE;
			}
		}
		// Posted rather than run inline, so the check runs after onResume returns; onboarding is
		// presented while its pref is false, and the required profile is opened otherwise.
		MainThreadUtil.postBlock(new StartupCheck());
		FPUser me = FPUser.getCurrentUser();
		DropinFactory.sendCommand(me, this.getApplicationContext());
		if (SessionHelper.hasCachedSession()) {
			// The user is fetched when the cached user is invalid or has no profile image URL. It is
			// also fetched when over 30 s have passed since the last fetch finished. lastCheckTime
			// starts at 0, so the first resume always fetches.
			if (!RealmUtils.isValid(me)
					|| me.getImageUrlValue() == null
					|| me.getImageUrlValue().length() == 0
					|| System.currentTimeMillis() - lastCheckTime > 30000L) {
				class SyncResultCallback extends
						Lambda<Unit> implements Function4<Boolean, Integer, String, String, Unit> {

					SyncResultCallback() { super(4); }

					@Override
					public Unit invoke(Boolean o1, Integer o2, String o3, String o4) {
						handleResult(
								(Boolean) o1, ((Number) o2).intValue(), (String) o3, (String) o4);
						return Unit.INSTANCE;
					}

					public void handleResult(
							boolean success, int statusCode, String sauceCode, String message) {
						// Recorded on both success and failure, so a failed fetch also delays the
						// next time-based fetch by 30 s.
						lastCheckTime = System.currentTimeMillis();
					}
				}
				AccountActions.fetchUser(new CallbackResultHandler(new SyncResultCallback()));
			}
			VisitSync.syncActiveVisitsSilently();
			class CartSyncCallback extends Lambda<Unit> implements Function4<Boolean, Integer, String, String, Unit> {
				CartSyncCallback() { super(4); }

				@Override
				public Unit invoke(Boolean o1, Integer o2, String o3, String o4) {
					handleResult(
							(Boolean) o1, ((Number) o2).intValue(), (String) o3, (String) o4);
					return Unit.INSTANCE;
				}

				public void handleResult(
						boolean success, int statusCode, String sauceCode, String message) {
					// A failed cart sync shows an error message; in both cases the banner is
					// refreshed from the cart now stored in Realm.
					if (!success) {
						StatusMessage statusMessage = new StatusMessage();
						statusMessage.setTitleResId(R.string.home_error);
						statusMessage.setMessage(message);
						statusMessage.show(MainActivity.this);
					}
					FPCart cart = FPCart.findCart(Realm.getDefaultInstance());
					refreshCartBanner(MainActivity.this, cart);
				}
			}

			CartSyncCallback handler = new CartSyncCallback();
			SnmOrderManager.syncCart(new CallbackResultHandler(handler));
		}
		// bind notifies at once, so the banner is set on every resume; scheduleRefresh then starts
		// the 60 s loop.
		cartWatcher.bind(this);
		scheduleRefresh();
		BottomNavigationView mainNav = (BottomNavigationView) findCachedView(ResourceIds.mainNav);
		// Restores the clear status bar when returning to the stays tab, matching the style
		// navigateTo applies.
		if (mainNav.getSelectedItemId() == R.id.nav_stays) {
			StatusBarKt.styleClearStatusBar(this, false, 0.2F);
		}
	}

	/* Hides navigation while the keyboard is visible */
	@Override public void onKeyboardStateChanged(boolean visible) {
		BottomNavigationView bottomNav = (BottomNavigationView) findCachedView(ResourceIds.mainNav);
		ViewKt.setVisible(bottomNav, !visible);
		View spacing = findCachedView(ResourceIds.mainSpacing);
		ViewKt.setVisible(spacing, !visible);
		View shadow = findCachedView(ResourceIds.mainShadow);
		ViewKt.setVisible(shadow, !visible);
	}

	@Override
	public void onFullscreenChanged(boolean fullscreen) {
		// Stored before the cart is re-read, because updateCartBanner decides from this flag
		// whether to pass the cart.
		this.fullscreen = fullscreen;
		updateCartBanner(FPCart.findCart(Realm.getDefaultInstance()));
	}

	/* Shows the unlock toast once and clears the flag on the intent */
	private void handleUnlockIntent(Intent intent) {
		// The flag is reset in the extras and the intent stored back, so a later read of this
		// intent does not show the toast again.
		Boolean showDialog = intent.getBooleanExtra("showUnlockDialog", false);
		if (showDialog) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				bundle.putBoolean(
						"showUnlockDialog", false);
				intent.replaceExtras(bundle);
			}
			setIntent(intent);
			Toast.makeText(this, "Unlock Dialog", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * These static helpers let the anonymous and local classes reach private members: the refresh
	 * loop, cart banner updates, lastCheckTime and the cart overlay.
	 */
	public static final void postRefresh(MainActivity this_) { this_.scheduleRefresh(); }

	public static final void refreshCartBanner(MainActivity this_, FPCart cart) {
		this_.updateCartBanner(cart);
	}

	public static final void setLastCheckTime(MainActivity $this, long value) {
		$this.lastCheckTime = value;
	}

	public static final void openCart(MainActivity $this) { $this.showCartOverlay(); }
}
