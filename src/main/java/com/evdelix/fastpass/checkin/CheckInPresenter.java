/*
 * Presents one booking's check-in page to a CheckInView. attach fetches the booking details and
 * calls loadMap on success. resume subscribes to the endpoint channel with this presenter as
 * callback, reloads the map and refreshes the location warning, and pause disconnects that
 * channel. updateState turns the booking's check-in state, share state and stored keys into view
 * flags, and it reruns after doors load, keys update, check-in and check-out. Check-in and
 * check-out each hold the shared SessionHold from request to result, and a check-in whose device
 * is not yet registered waits for a DEVICE_REGISTERED event in onLoaded.
 */
package com.evdelix.fastpass.checkin;

import app.util.DateFormatCache;
import app.util.SessionHold;
import app.mvp.BasePresenter;
import app.permission.PermissionRequester;
import app.api.json.JsonObjectWrapper;

import com.evdelix.fastpass.api.TokenManager;
import com.evdelix.fastpass.api.TokenType;
import com.evdelix.fastpass.OrderNotifier.KeylessEvent;
import com.evdelix.fastpass.location.ChannelSubscriber;
import com.evdelix.fastpass.location.CompletionListener;
import com.evdelix.fastpass.location.KeylessBookingService;
import com.evdelix.fastpass.location.MessageListener;
import com.evdelix.fastpass.location.ResultCallback;
import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.dao.ActiveKeyDao;
import com.evdelix.fastpass.model.dao.DeviceDAO;
import com.evdelix.fastpass.model.keyless.Booking;
import com.evdelix.fastpass.model.keyless.CheckInState;
import com.evdelix.fastpass.model.keyless.ShareState;
import com.evdelix.fastpass.notifications.NotificationScheduler;
import com.evdelix.fastpass.util.Condition;
import com.evdelix.fastpass.util.StringResolver;
import com.evdelix.fastpass.util.ToggleChangeListener;

import java.io.File;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class CheckInPresenter extends BasePresenter<CheckInView> implements ResultCallback {
    // Set while a check-in waits for the device registration event.
    private boolean pendingCheckIn;
    /**
     * Holds the file chosen in onFileSelected, or null when the check-in starts from
     * onCheckInAction. startCheckIn stores it so that checkIn, which may run later from onLoaded,
     * can send it.
     */
    private File selectedFile;
    private final PermissionRequester permissionHelper;
    private final ToggleChangeListener bluetoothHelper;
    private final Condition locationHelper;
    private final NotificationScheduler notificationHelper;
    private final KeylessBookingService bookingManager;
    private final CompletionListener endpointManager;
    private final MessageListener commManager;
    private final ChannelSubscriber pubNubManager;
    private final TokenManager tokenManager;
    private final ActiveKeyDao keyDao;
    private final StringResolver stringProvider;
    private final Booking booking;
    private final FPLocation location;
    /**
     * When true, updateState always passes the share control to the view as disabled, whatever the
     * share state.
     */
    private final boolean readOnly;
    private final DeviceDAO deviceDAO;

    static {
        // Requests the "h:mma" pattern from DateFormatCache once when the class loads; this class
        // does not keep the returned format.
        DateFormatCache.INSTANCE.getFormat("h:mma");
    }

    public CheckInPresenter(PermissionRequester permissionHelper, ToggleChangeListener bluetoothHelper, Condition locationHelper, NotificationScheduler notificationHelper, KeylessBookingService bookingManager, CompletionListener endpointManager, MessageListener commManager, ChannelSubscriber pubNubManager, TokenManager tokenManager, ActiveKeyDao keyDao, StringResolver stringProvider, Booking booking, FPLocation location, boolean readOnly, DeviceDAO deviceDAO) {
        this.permissionHelper = permissionHelper;
        this.bluetoothHelper = bluetoothHelper;
        this.locationHelper = locationHelper;
        this.notificationHelper = notificationHelper;
        this.bookingManager = bookingManager;
        this.endpointManager = endpointManager;
        this.commManager = commManager;
        this.pubNubManager = pubNubManager;
        this.tokenManager = tokenManager;
        this.keyDao = keyDao;
        this.stringProvider = stringProvider;
        this.booking = booking;
        this.location = location;
        this.readOnly = readOnly;
        this.deviceDAO = deviceDAO;
    }

    /**
     * Derives every visibility flag from the booking and pushes the flags to the view; an invalid
     * booking leaves the view untouched. Key-only bookings skip both switches and get a fixed set
     * in which only share enabled and status visible are true.
     */
    private final void updateState() {
        if (!this.booking.isValid()) {
            return;
        }
        boolean hasKeys = this.keyDao.hasKeys(this.booking);
        boolean checkInVisible;
        boolean pending;
        boolean checkedIn;
        boolean checkedOut;
        boolean shareControlsEnabled;
        boolean shareAvailable;
        boolean shareEnabled;
        boolean statusVisible;
        boolean shareVisible;
        boolean checkOutVisible;
        if (!this.booking.isKeyOnly()) {
            // $EnumSwitchMapping$0 maps UNAVAILABLE to 2, PENDING to 3, CHECKED_IN to 4 and
            // CHECKED_OUT to 5. NOT_SUPPORTED maps to 1 and any unlisted state to 0, so both land
            // in default with the check-in block hidden. For example, PENDING shows the block with
            // pending true, and CHECKED_IN sets both pending and checkedIn.
            switch (StateSwitchMaps.$EnumSwitchMapping$0[this.booking.getCheckInState().ordinal()]) {
                case 2:
                    checkInVisible = true;
                    pending = false;
                    checkedIn = false;
                    checkedOut = false;
                    break;
                case 3:
                    checkInVisible = true;
                    pending = true;
                    checkedIn = false;
                    checkedOut = false;
                    break;
                case 4:
                    checkInVisible = true;
                    pending = true;
                    checkedIn = true;
                    checkedOut = false;
                    break;
                case 5:
                    checkInVisible = true;
                    pending = false;
                    checkedIn = false;
                    checkedOut = true;
                    break;
                default:
                    checkInVisible = false;
                    pending = false;
                    checkedIn = false;
                    checkedOut = false;
                    break;
            }
            // Share flags come from the share state only while the booking is not checked out.
            // $EnumSwitchMapping$1 sends UNAVAILABLE to 2 (controls enabled, not available) and
            // AVAILABLE to 3 (controls enabled and available). NOT_SUPPORTED falls to default with
            // every flag off.
            if (!checkedOut) {
                switch (StateSwitchMaps.$EnumSwitchMapping$1[this.booking.shareState(hasKeys).ordinal()]) {
                    case 2:
                        shareControlsEnabled = true;
                        shareAvailable = false;
                        shareEnabled = true;
                        statusVisible = true;
                        break;
                    case 3:
                        shareControlsEnabled = true;
                        shareAvailable = true;
                        shareEnabled = true;
                        statusVisible = true;
                        break;
                    default:
                        shareControlsEnabled = false;
                        shareAvailable = false;
                        shareEnabled = false;
                        statusVisible = false;
                        break;
                }
            } else if (this.booking.isPastEnd()) {
                shareControlsEnabled = false;
                shareAvailable = false;
                shareEnabled = false;
                statusVisible = true;
            } else {
                shareControlsEnabled = false;
                shareAvailable = false;
                shareEnabled = false;
                statusVisible = false;
            }
            // The share button needs a booking that is shareable, has not ended and is not checked
            // out.
            shareVisible = this.booking.isShareable() && !this.booking.isPastEnd() && this.booking.getCheckInState() != CheckInState.CHECKED_OUT;
            checkOutVisible = true;
        } else {
            checkInVisible = false;
            pending = false;
            checkedIn = false;
            checkedOut = false;
            shareControlsEnabled = false;
            shareAvailable = false;
            shareEnabled = true;
            statusVisible = true;
            shareVisible = false;
            checkOutVisible = false;
        }
        // Counts the actions shown: the check-in block, the share controls and the share button. A
        // shareable PENDING booking whose share state is AVAILABLE counts 3, so setMultipleKeys
        // gets true; a key-only booking counts 0.
        int visibleActions = checkInVisible ? 1 : 0;
        if (shareControlsEnabled) {
            visibleActions++;
        }
        if (shareVisible) {
            visibleActions++;
        }
        CheckInView view = getView();
        if (view != null) {
            view.setMultipleKeys(visibleActions > 1);
            view.setCheckInState(checkInVisible, pending, checkedIn, checkedOut);
            view.setCheckInControls(shareControlsEnabled, shareAvailable);
            view.setShareVisible(shareVisible);
            view.setShareEnabled(shareEnabled && !this.readOnly);
            view.setStatusVisibility(statusVisible, this.booking.isKeyOnly());
            view.setCheckOutVisible(checkOutVisible);
            // Device info is marked priority for primary or key-only bookings that are not
            // suspended. Guest key room numbers are joined with single spaces, and the limit of -1
            // means the list is never cut short with "...".
            view.setDeviceInfo((this.booking.isPrimary() || this.booking.isKeyOnly()) && !this.booking.isSuspended(), this.keyDao.hasGuestKey(this.booking), CollectionsKt.joinToString(this.keyDao.getGuestKeys(this.booking), " ", "", "", -1, "...", key -> key.getRoomNumber()));
            String description = this.location.getDescription();
            view.setLocationName(description == null ? "" : description);
        }
    }

    /**
     * Shows the location and booking times, then the state. The door list is requested for
     * non-key-only bookings even when no view is attached, and a successful load reruns
     * updateState.
     */
    private final void loadMap() {
        if (!this.booking.isValid()) {
            return;
        }
        CheckInView view = getView();
        if (view != null) {
            // Builds a static map image URL with a single marker at the location's latitude and
            // longitude.
            String mapUrl = "https://maps.googleapis.com/maps/api/staticmap?size=600x395&markers=" + this.location.getLatitude() + "," + this.location.getLongitude()
                    + "&key=YOUR_MAPS_API_KEY";
            String name = this.location.getName();
            String nameText = name == null ? "" : name;
            String address = this.location.getAddress();
            String addressText = address == null ? "" : address;
            String contactNumber = this.location.getContactNumber();
            // A null name, address or contact number reaches the view as an empty string.
            view.showMap(nameText, addressText, contactNumber != null ? contactNumber : "", mapUrl);
            view.setBookingTimes(this.booking.getStartDate(), this.booking.getEndDate(), this.booking.getReference());
            updateState();
        }
        if (!this.booking.isKeyOnly()) {
            this.bookingManager.loadDoors(response -> {
                if (response.isSuccess()) {
                    updateState();
                }
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Returns without doing anything while SessionHold is held, so a second tap cannot start an
     * overlapping check-in or check-out. The hold taken here is released below on invitation
     * failure, or in checkIn's callback.
     */
    private final void startCheckIn(File file) {
        if (SessionHold.INSTANCE.isHeld()) {
            return;
        }
        SessionHold.INSTANCE.acquire();
        // An empty endpoint token counts as missing and is not reported.
        String token = this.tokenManager.getToken(TokenType.ENDPOINT_ID);
        if (!(token.length() > 0)) {
            token = null;
        }
        if (token != null) {
            this.commManager.report(token);
        }
        CheckInView view = getView();
        if (view != null) {
            view.setLoading(true);
        }
        // The flag and the file are stored before the invitation request because the callback, or
        // a later DEVICE_REGISTERED event, calls checkIn, which reads both.
        this.pendingCheckIn = true;
        this.selectedFile = file;
        this.bookingManager.requestInvitation((success, invitationCode, deviceRegistered) -> {
            if (success) {
                // A registered device checks in straight away. Otherwise endpointManager is
                // notified and pendingCheckIn stays set, so onLoaded finishes the check-in when
                // the registration event arrives.
                if (deviceRegistered) {
                    checkIn();
                } else {
                    this.endpointManager.onComplete();
                }
            } else {
                SessionHold.INSTANCE.release();
                CheckInView currentView = getView();
                if (currentView != null) {
                    currentView.setLoading(false);
                    // On failure, the callback's deviceRegistered flag is passed to
                    // showCheckInError.
                    currentView.showCheckInError(deviceRegistered);
                }
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Clears pendingCheckIn first so that further DEVICE_REGISTERED events cannot start a second
     * check-in for the same request.
     */
    private final void checkIn() {
        this.pendingCheckIn = false;
        this.bookingManager.checkIn(this.booking, this.selectedFile, response -> {
            // The hold is released before the view check, so it is freed even when the view has
            // detached. A successful check-in also reschedules the booking's alarms.
            SessionHold.INSTANCE.release();
            CheckInView view = getView();
            if (view != null) {
                view.setLoading(false);
                if (response.isSuccess()) {
                    updateState();
                    view.showCheckInSuccess();
                    this.notificationHelper.scheduleBookingAlarms(this.booking);
                } else {
                    view.showCheckInError(false);
                }
            }
            return Unit.INSTANCE;
        });
    }

    public final void onCheckInClick() {
        CheckInView view = getView();
        if (view != null) {
            view.showCheckInDialog();
        }
    }

    /**
     * Removes the booking through the booking service, ignoring the response, and deletes its
     * record by id inside a booking DAO transaction.
     */
    public final void onPause() {
        final String bookingId = this.booking.getBookingId();
        this.bookingManager.removeBooking(this.booking, response -> Unit.INSTANCE);
        this.bookingManager.getBookingDao().transaction(dao -> {
            dao.deleteById(bookingId);
            return Unit.INSTANCE;
        });
    }

    public final void onHelpClicked() {
        CheckInView view = getView();
        if (view != null) {
            view.showHelp();
        }
    }

    public final void onFileSelected(File file) {
        startCheckIn(file);
    }

    public final void onLocationClick() {
        CheckInView view = getView();
        if (view != null) {
            // Checks only the fine location permission here, whereas updateLocationState checks
            // the coarse one.
            if (!this.permissionHelper.hasPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"})) {
                view.requestLocationPermission();
            } else {
                view.showPermissionsGranted();
            }
        }
    }

    public final void onShareClick() {
        // Two or more shared device entries for this booking show the multiple-bookings message
        // instead of any share action.
        if (this.deviceDAO.getSharedForBooking(this.booking.getBookingId()).size() >= 2) {
            CheckInView view = getView();
            if (view != null) {
                view.showMultipleBookings();
            }
        } else {
            CheckInView view = getView();
            if (view != null) {
                Booking booking = this.booking;
                ShareState state = booking.shareState(this.keyDao.hasKeys(booking));
                // $EnumSwitchMapping$3 sends UNAVAILABLE to 1 (share action) and AVAILABLE to 2
                // (share sheet). NOT_SUPPORTED and any other state do nothing.
                switch (StateSwitchMaps.$EnumSwitchMapping$3[state.ordinal()]) {
                    case 1:
                        view.showShareAction();
                        break;
                    case 2:
                        view.showShareSheet(this.booking);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public final void onDetailsClick() {
        CheckInView view = getView();
        if (view != null) {
            view.showBookingDetails(this.booking);
        }
    }

    /**
     * Only the visible case acts, turning sharing off; becoming hidden leaves the view as it is.
     */
    public final void onVisibilityChanged(boolean visible) {
        if (visible) {
            CheckInView view = getView();
            if (view != null) {
                view.setShareEnabled(false);
            }
        }
    }

    @Override
    public void resume() {
        super.resume();
        // Applies the same empty-token rule as startCheckIn: without a token, no channel
        // subscription is made.
        String token = this.tokenManager.getToken(TokenType.ENDPOINT_ID);
        if (!(token.length() > 0)) {
            token = null;
        }
        if (token != null) {
            this.pubNubManager.subscribe(token, this);
        }
        // loadMap also runs from the detail fetch in attach, so the view may be filled twice on
        // first show; both paths end in updateState.
        loadMap();
        updateLocationState();
    }

    @Override
    public void pause() {
        super.pause();
        // Disconnects the channel that resume subscribed to.
        this.pubNubManager.disconnect();
    }

    @Override
    public void onLoaded(KeylessEvent event, JsonObjectWrapper payload) {
        // A registration event matters only while a check-in is waiting. KEYS_UPDATED refreshes
        // the flags, and other events are ignored.
        if (event == KeylessEvent.DEVICE_REGISTERED && this.pendingCheckIn) {
            checkIn();
        } else if (event == KeylessEvent.KEYS_UPDATED) {
            updateState();
        }
    }

    /**
     * Has three outcomes. Without coarse location permission the view gets (true, false). With
     * permission, location ready and Bluetooth enabled it gets (false, false). With permission but
     * either of those missing it gets (true, true).
     */
    public final void updateLocationState() {
        if (!this.permissionHelper.hasPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION"})) {
            CheckInView view = getView();
            if (view != null) {
                view.setLocationWarning(true, false);
            }
        } else if (this.locationHelper.isReady() && this.bluetoothHelper.isEnabled()) {
            CheckInView view = getView();
            if (view != null) {
                view.setLocationWarning(false, false);
            }
        } else {
            CheckInView view = getView();
            if (view != null) {
                view.setLocationWarning(true, true);
            }
        }
    }

    public final void onDirectionsClick() {
        CheckInView view = getView();
        if (view != null) {
            view.showDirections(this.location.getLatitude(), this.location.getLongitude(), this.location.getAddress());
        }
    }

    @Override
    public void attach(CheckInView view) {
        super.attach(view);
        // Fetches the details on every attach, and only a successful fetch fills the map and
        // state.
        this.bookingManager.fetchBookingDetails(this.booking, response -> {
            if (response.isSuccess()) {
                loadMap();
            }
            return Unit.INSTANCE;
        });
    }

    public final void onCheckInAction() {
        CheckInView view = getView();
        if (view != null) {
            // $EnumSwitchMapping$2 sends CHECKED_IN to case 1, UNAVAILABLE to 2 and PENDING to 3.
            // CHECKED_OUT and NOT_SUPPORTED map to 0 and do nothing.
            switch (StateSwitchMaps.$EnumSwitchMapping$2[this.booking.getCheckInState().ordinal()]) {
                case 1:
                    onSetupRequired();
                    break;
                case 2:
                    view.showCheckInPending();
                    break;
                case 3: {
                    // A PENDING booking with no missing info starts the check-in without a file;
                    // otherwise the check-out dialog is shown for the booking.
                    if (this.booking.missingInfo(false).isEmpty()) {
                        startCheckIn(null);
                        break;
                    }
                    CheckInView currentView = getView();
                    if (currentView != null) {
                        currentView.showCheckOutDialog(this.booking);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Follows the same hold pattern as startCheckIn: it is skipped while the hold is held,
     * acquires it before the request and releases it first in the callback whatever the outcome.
     * On success it shows the success message, reschedules the alarms and reruns updateState.
     */
    public final void startCheckOut() {
        if (SessionHold.INSTANCE.isHeld()) {
            return;
        }
        SessionHold.INSTANCE.acquire();
        CheckInView view = getView();
        if (view != null) {
            view.setLoading(true);
        }
        this.bookingManager.checkOut(this.booking, response -> {
            SessionHold.INSTANCE.release();
            CheckInView currentView = getView();
            if (currentView != null) {
                currentView.setLoading(false);
            }
            if (response.isSuccess()) {
                CheckInView resultView = getView();
                if (resultView != null) {
                    resultView.showCheckOutSuccess();
                }
                this.notificationHelper.scheduleBookingAlarms(this.booking);
                updateState();
            } else {
                CheckInView resultView = getView();
                if (resultView != null) {
                    resultView.showCheckOutError();
                }
            }
            return Unit.INSTANCE;
        });
    }

    public final void onSetupRequired() {
        // Shows nothing while a check-in or check-out holds the session.
        if (SessionHold.INSTANCE.isHeld()) {
            return;
        }
        CheckInView view = getView();
        if (view != null) {
            view.showSetupNeeded();
        }
    }

    public final void showCheckInHelp() {
        CheckInView view = getView();
        if (view != null) {
            view.showLocationHelp();
        }
    }

    public final void onExternalInfoClick() {
        CheckInView view = getView();
        if (view != null) {
            view.openExternalInfo(this.location.getExternalInfoUrl());
        }
    }

    public final void onCallClick() {
        CheckInView view = getView();
        if (view != null) {
            view.callContact(this.location.getContactNumber());
        }
    }
}
