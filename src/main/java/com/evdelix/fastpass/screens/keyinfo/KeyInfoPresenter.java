/*
 * Drives the key-info screen for one booking. It reads the booking's guest keys, non-guest keys
 * and shared devices from the DAOs and condenses them into a KeyInfoData plus two row lists, which
 * it pushes to the attached KeyInfoView. Every resume reloads. For a booking the user owns, it
 * first registers the device with the booking service and loads only once that call answers,
 * showing a spinner in the meantime. Button presses decide between closing, opening the share
 * screen, showing the share limit, or opening a shared device's revoke dialog. The view may be
 * detached at any time, so each view call is preceded by a fresh getView check.
 */
package com.evdelix.fastpass.screens.keyinfo;

import com.evdelix.fastpass.api.Response;
import com.evdelix.fastpass.location.KeylessBookingService;
import com.evdelix.fastpass.model.dao.ActiveKeyDao;
import com.evdelix.fastpass.model.dao.DeviceDAO;
import com.evdelix.fastpass.model.keyless.ActiveKey;
import com.evdelix.fastpass.model.keyless.Booking;
import com.evdelix.fastpass.model.keyless.Device;
import com.evdelix.fastpass.util.StringResolver;

import app.mvp.BasePresenter;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public final class KeyInfoPresenter extends BasePresenter<KeyInfoView> {
    private final Booking booking;
    private final KeylessBookingService bookingManager;
    private final DeviceDAO deviceDAO;
    private final ActiveKeyDao keyDao;
    private final StringResolver stringProvider;

    public KeyInfoPresenter(Booking booking, KeylessBookingService keylessBookingService, StringResolver stringResolver, DeviceDAO deviceDAO, ActiveKeyDao activeKeyDao) {
        Intrinsics.checkNotNullParameter(booking, "booking");
        Intrinsics.checkNotNullParameter(keylessBookingService, "bookingManager");
        Intrinsics.checkNotNullParameter(stringResolver, "stringProvider");
        Intrinsics.checkNotNullParameter(deviceDAO, "deviceDAO");
        Intrinsics.checkNotNullParameter(activeKeyDao, "keyDao");
        this.booking = booking;
        this.bookingManager = keylessBookingService;
        this.stringProvider = stringResolver;
        this.deviceDAO = deviceDAO;
        this.keyDao = activeKeyDao;
    }

    private final void loadKeyInfo() {
        // Nothing is read from the DAOs when no view is attached; the share-button update below
        // runs its own check.
        KeyInfoView keyInfoView = (KeyInfoView) getView();
        if (keyInfoView != null) {
            // Ownership is the inverse of isShared, the checkedIn flag is taken from isShareable,
            // and checkedOut comes from isPastEnd.
            boolean userOwnsKey = !this.booking.isShared();
            boolean checkedIn = this.booking.isShareable();
            boolean checkedOut = this.booking.isPastEnd();
            // Room numbers of all guest keys, comma separated
            StringBuilder builder = new StringBuilder();
            int index = 0;
            // Guest keys for rooms 101 and 102 give the text 101, 102; with no guest keys the room
            // text is blank.
            for (ActiveKey key : this.keyDao.getGuestKeys(this.booking)) {
                if (index != 0) {
                    builder.append(", ");
                }
                builder.append(key.getRoomNumber());
                index++;
            }
            String roomKey = builder.toString();
            // Guest key with the earliest start date
            ActiveKey earliestKey = null;
            Iterator<ActiveKey> iterator = this.keyDao.getGuestKeys(this.booking).iterator();
            if (iterator.hasNext()) {
                earliestKey = iterator.next();
                Date earliestStart = earliestKey.getIssuedDate();
                while (iterator.hasNext()) {
                    ActiveKey next = iterator.next();
                    Date start = next.getIssuedDate();
                    // Only a strictly earlier date replaces the current pick, so among keys issued
                    // at the same time the first in DAO order wins.
                    if (earliestStart.compareTo(start) > 0) {
                        earliestKey = next;
                        earliestStart = start;
                    }
                }
            }
            Date bookingStart;
            // If there are no guest keys, or the earliest one has no issued date, the start falls
            // back to the current time.
            if (earliestKey == null || (bookingStart = earliestKey.getIssuedDate()) == null) {
                bookingStart = new Date();
            }
            KeyInfoData keyInfoData = new KeyInfoData(userOwnsKey, checkedIn, checkedOut, roomKey, bookingStart);
            Iterable<ActiveKey> nonGuestKeys = this.keyDao.getNonGuestKeys(this.booking);
            // collectionSizeOrDefault presizes the list to the collection's size, or to 10 when
            // the iterable is not a Collection.
            ArrayList<GeneralAccessData> generalAccess = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(nonGuestKeys, 10));
            for (ActiveKey activeKey : nonGuestKeys) {
                // Every non-guest key becomes an entry named by its room number and is always
                // marked active.
                generalAccess.add(new GeneralAccessData(activeKey.getRoomNumber(), true));
            }
            Iterable<Device> sharedForBooking = this.deviceDAO.getSharedForBooking(this.booking.getBookingId());
            ArrayList<SharedAccessData> sharedPeople = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sharedForBooking, 10));
            // Each device shared on this booking id becomes a row with its name and device id;
            // onSharedKeySelected later uses that id to find the device again.
            for (Device device : sharedForBooking) {
                sharedPeople.add(new SharedAccessData(device.getName(), device.getDeviceId()));
            }
            keyInfoView.showKeyInfo(keyInfoData, generalAccess, sharedPeople);
        }
        KeyInfoView keyInfoView2 = (KeyInfoView) getView();
        if (keyInfoView2 != null) {
            // The share button shows only for a booking the user owns that has a guest key.
            keyInfoView2.setShareVisible(!this.booking.isShared() && this.keyDao.hasGuestKey(this.booking));
        }
    }

    public final void onClosePressed() {
        KeyInfoView keyInfoView = (KeyInfoView) getView();
        if (keyInfoView != null) {
            keyInfoView.close();
        }
    }

    @Override
    public void resume() {
        super.resume();
        // Shared bookings skip device registration and load straight away.
        if (!this.booking.isShared()) {
            KeyInfoView keyInfoView = (KeyInfoView) getView();
            if (keyInfoView != null) {
                keyInfoView.setLoading(true);
            }
            // The callback calls getView again when it fires, since the view may have detached
            // while registration was running.
            this.bookingManager.registerDevice(this.booking, new Function1<Response, Unit>() {
                @Override
                public Unit invoke(Response response) {
                    Intrinsics.checkNotNullParameter(response, "response");
                    KeyInfoView view = (KeyInfoView) getView();
                    if (view != null) {
                        view.setLoading(false);
                    }
                    // The key info loads after registration whatever the response holds; the
                    // response is only null-checked.
                    loadKeyInfo();
                    return Unit.INSTANCE;
                }
            });
            return;
        }
        loadKeyInfo();
    }

    public final void onRetry() {
        // KeyInfoActivity calls this when the share flow is cancelled; it redraws from current DAO
        // data without registering the device again.
        loadKeyInfo();
    }

    public final void onSharedKeySelected(SharedAccessData sharedAccessData) {
        Intrinsics.checkNotNullParameter(sharedAccessData, "sharedKey");
        // If the device id is no longer in the DAO, the tap does nothing.
        Device findById = this.deviceDAO.findById(sharedAccessData.getDeviceId());
        if (findById != null) {
            KeyInfoView keyInfoView = (KeyInfoView) getView();
            if (keyInfoView != null) {
                keyInfoView.openShareKey(this.booking, findById);
            }
        }
    }

    public final void onSharePressed() {
        // With 0 or 1 shared devices the share screen opens. With 2 or more, the limit dialog
        // shows instead.
        if (this.deviceDAO.getSharedForBooking(this.booking.getBookingId()).size() >= 2) {
            KeyInfoView keyInfoView = (KeyInfoView) getView();
            if (keyInfoView != null) {
                keyInfoView.showShareLimitDialog();
            }
        } else {
            KeyInfoView keyInfoView2 = (KeyInfoView) getView();
            if (keyInfoView2 != null) {
                keyInfoView2.openShareScreen(this.booking);
            }
        }
    }
}
