/*
 * Sends keyless key requests through the injected DefaultRequestFactory. Each method fills
 * RequestParams, opens a PUT or POST builder for its keyless/key path, attaches a booking token
 * where the endpoint takes one, and executes with the caller's callback. requestKey is the only
 * call without a booking token, sending a share code instead. It is also the only one that wraps
 * its callback in ResponseCallbackAdapter.
 */
package com.evdelix.fastpass.location;

import com.evdelix.fastpass.api.DefaultRequestFactory;
import com.evdelix.fastpass.api.RequestBuilderImpl;
import com.evdelix.fastpass.api.Response;
import com.evdelix.fastpass.model.keyless.Booking;

import app.api.json.RequestParams;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class KeylessService {
    private final DefaultRequestFactory client;

    public KeylessService(DefaultRequestFactory client) {
        this.client = client;
    }

    public final void respondToInvite(boolean accepted, String bookingToken, String deviceUUID, Function1<? super Response, Unit> callback) {
        RequestParams params = new RequestParams();
        // When accepted is true the action is ACCEPT, and when it is false the action is DENY; the
        // device UUID is sent with either.
        params.add("action", accepted ? "ACCEPT" : "DENY");
        params.add("deviceUUID", deviceUUID);
        RequestBuilderImpl request = this.client.put("keyless/key/device");
        request.setBookingToken(bookingToken);
        request.setParams(params);
        request.execute(callback);
    }

    public final void requestKey(String shareCode, String name, String phone,
                                 Function1<? super Response, Unit> callback) {
        RequestParams params = new RequestParams();
        params.add("name", name);
        params.add("mobileNumber", phone);
        params.add("shareCode", shareCode);
        RequestBuilderImpl requestBuilder = this.client.post("keyless/key/request");
        requestBuilder.setParams(params);
        requestBuilder.execute(new ResponseCallbackAdapter(callback));
    }

    public final void revokeKey(String bookingToken, String deviceUUID, Function1<? super Response, Unit> callback) {
        RequestParams params = new RequestParams();
        params.add("deviceUUID", deviceUUID);
        RequestBuilderImpl requestBuilder = this.client.put("keyless/key/revoke");
        requestBuilder.setBookingToken(bookingToken);
        requestBuilder.setParams(params);
        requestBuilder.execute(callback);
    }

    public final void inviteGuest(Booking booking, String name, String email, Function1<? super Response, Unit> callback) {
        RequestParams params = new RequestParams();
        params.add("name", name);
        params.add("email", email);
        RequestBuilderImpl requestBuilder = this.client.post("keyless/key/invite");
        requestBuilder.setParams(params);
        // The token is read from the Booking, so booking must be non-null.
        requestBuilder.setBookingToken(booking.getBookingToken());
        requestBuilder.execute(callback);
    }
}
