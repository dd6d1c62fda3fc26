/*
 * Listens for key-share requests on the channel named by the endpoint token and prompts the user
 * to share the booking. attach subscribes with this presenter as the ResultCallback, and detach
 * disconnects. A SHARE_REQUESTED event stores the booking id, uuid and requester name. It then
 * shows the share dialog if the app is in the foreground, or posts a notification whose intent
 * carries saveState() extras. restoreState reads those same keys back, and resume shows the dialog
 * whenever a booking id is held. The three strings start empty and are the only mutable state.
 */
package com.evdelix.fastpass.screens.sharekey;

import android.content.Intent;
import android.os.Bundle;

import com.evdelix.fastpass.api.TokenManager;
import com.evdelix.fastpass.api.TokenType;
import com.evdelix.fastpass.OrderNotifier.KeylessEvent;
import com.evdelix.fastpass.location.ChannelSubscriber;
import com.evdelix.fastpass.location.ResultCallback;
import com.evdelix.fastpass.model.dao.BookingDAO;
import com.evdelix.fastpass.model.keyless.Booking;
import com.evdelix.fastpass.notifications.NotificationScheduler;
import com.evdelix.fastpass.util.StringResolver;

import app.util.AppInitializer;
import app.mvp.BasePresenter;
import app.api.json.JsonObjectWrapper;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import nz.co.skycity.R;

public final class ShareKeyRequestPresenter extends BasePresenter<ShareKeyView> implements ResultCallback {

    @Override
    public void resume() {
        super.resume();
        // A booking id set by restoreState or onLoaded re-shows the dialog on every resume, not
        // just the first.
        if (bookingId.length() > 0) {
            showShareDialog();
        }
    }

    @Override
    public void onLoaded(KeylessEvent event, JsonObjectWrapper payload) {
        Intrinsics.checkNotNullParameter(event, "event");
        Intrinsics.checkNotNullParameter(payload, "payload");
        // Every other event type is ignored and leaves the stored request unchanged.
        if (event == KeylessEvent.SHARE_REQUESTED) {
            String bookingIdValue = payload.getString("bookingId");
            Intrinsics.checkNotNullExpressionValue(bookingIdValue, "payload.optString(\"bookingId\")");
            this.bookingId = bookingIdValue;
            String uuidValue = payload.getString("uuid");
            Intrinsics.checkNotNullExpressionValue(uuidValue, "payload.optString(\"uuid\")");
            this.uuid = uuidValue;
            String nameValue = payload.getString("name");
            Intrinsics.checkNotNullExpressionValue(nameValue, "payload.optString(\"name\")");
            this.requesterName = nameValue;
            // In the foreground the dialog opens immediately. Otherwise the request is saved into
            // the notification's intent.
            if (AppInitializer.INSTANCE.isForeground()) {
                showShareDialog();
            } else {
                NotificationScheduler helper = this.notificationHelper;
                Intent intent = helper.createIntent(Reflection.getOrCreateKotlinClass(ShareKeyActivity.class));
                // saveState writes the same keys that restoreState reads, so these extras can be
                // fed back into restoreState to rebuild the request.
                intent.putExtras(saveState());
                String message = this.stringProvider.getFormattedString(R.string.share_request_message, this.requesterName);
                this.notificationHelper.showNotification(R.string.share_request_title, message, intent);
            }
        }
    }

    @Override
    public void attach(ShareKeyView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.attach(view);
        // An empty token is treated as no endpoint. For example, "" becomes null and no
        // subscription is made.
        String endpointId = this.tokenManager.getToken(TokenType.ENDPOINT_ID);
        if (endpointId.length() == 0) {
            endpointId = null;
        }
        if (endpointId != null) {
            this.pubNubManager.subscribe(endpointId, this);
        }
    }

    @Override
    public void detach() {
        super.detach();
        // Ends the subscription made in attach, so a closed screen's presenter stops listening.
        this.pubNubManager.disconnect();
    }

    public final void closeView() {
        ShareKeyView view = getView();
        if (view != null) {
            view.close();
        }
    }

    public final void showShareDialog() {
        // If the stored id matches no booking, nothing is shown. An unknown or empty id is
        // therefore a silent no-op.
        Booking booking = this.bookingDao.findById(bookingId);
        if (booking != null) {
            ShareKeyView view = getView();
            if (view != null) {
                view.showShareKey(this.uuid, this.requesterName, booking);
            }
        }
    }

    public final void restoreState(Bundle bundle) {
        if (bundle != null) {
            // A bundle without BOOKING_ID leaves all three fields as they were. When it is
            // present, a missing UUID or NAME becomes "".
            if (!bundle.containsKey("BOOKING_ID")) {
                bundle = null;
            }
            if (bundle != null) {
                String savedBookingId = bundle.getString("BOOKING_ID", "");
                Intrinsics.checkNotNullExpressionValue(savedBookingId, "extras.getString(KEY_BOOKING_ID, \"\")");
                this.bookingId = savedBookingId;
                String savedUuid = bundle.getString("UUID", "");
                Intrinsics.checkNotNullExpressionValue(savedUuid, "extras.getString(KEY_UUID, \"\")");
                this.uuid = savedUuid;
                String savedName = bundle.getString("NAME", "");
                Intrinsics.checkNotNullExpressionValue(savedName, "extras.getString(KEY_NAME, \"\")");
                this.requesterName = savedName;
            }
        }
    }

    public final Bundle saveState() {
        Bundle bundle = new Bundle();
        // The uuid decides whether anything is saved. With uuid "", the bundle stays empty, and
        // restoreState ignores it because BOOKING_ID is absent.
        if (this.uuid.length() > 0) {
            bundle.putString("BOOKING_ID", this.bookingId);
            bundle.putString("UUID", this.uuid);
            bundle.putString("NAME", this.requesterName);
        }
        return bundle;
    }

    public ShareKeyRequestPresenter(Booking booking, BookingDAO bookingDao, TokenManager tokenManager, ChannelSubscriber pubNubManager, NotificationScheduler notificationHelper, StringResolver stringProvider) {
        Intrinsics.checkNotNullParameter(booking, "booking");
        Intrinsics.checkNotNullParameter(bookingDao, "bookingDAO");
        Intrinsics.checkNotNullParameter(tokenManager, "tokenManager");
        Intrinsics.checkNotNullParameter(pubNubManager, "pubNubManager");
        Intrinsics.checkNotNullParameter(notificationHelper, "notificationHelper");
        Intrinsics.checkNotNullParameter(stringProvider, "stringProvider");
        this.bookingDao = bookingDao;
        this.tokenManager = tokenManager;
        this.pubNubManager = pubNubManager;
        this.notificationHelper = notificationHelper;
        this.stringProvider = stringProvider;
        // Starting from empty strings means resume shows nothing and saveState writes nothing
        // until a request arrives.
        this.bookingId = "";
        this.uuid = "";
        this.requesterName = "";
    }

    private final BookingDAO bookingDao;
    private final TokenManager tokenManager;
    private final ChannelSubscriber pubNubManager;
    private final NotificationScheduler notificationHelper;
    private final StringResolver stringProvider;
    private String bookingId;
    private String uuid;
    private String requesterName;
}
