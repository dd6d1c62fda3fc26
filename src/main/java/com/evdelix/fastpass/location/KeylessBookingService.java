package com.evdelix.fastpass.location;

import com.evdelix.fastpass.api.LocalResponse;
import com.evdelix.fastpass.api.RequestBuilder;
import com.evdelix.fastpass.api.RequestFactory;
import com.evdelix.fastpass.api.Response;
import com.evdelix.fastpass.api.TokenManager;
import com.evdelix.fastpass.api.TokenType;
import com.evdelix.fastpass.model.dao.BookingDAO;
import com.evdelix.fastpass.model.dao.DeviceDAO;
import com.evdelix.fastpass.model.keyless.Booking;
import com.evdelix.fastpass.model.keyless.Device;

import app.api.json.JsonObjectWrapper;
import app.api.json.RequestParams;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/**
 * Wraps the keyless booking endpoints. Every call reports through its callback on failure as well
 * as success, but local stores are written only when the response succeeds.
 */
public class KeylessBookingService {
    private final RequestFactory apiClient;
    private final BookingDAO bookingDAO;
    private final DeviceDAO deviceDAO;
    private final TokenManager tokenManager;

    /**
     * Constructor.
     * <p>
     * @param client The API client for making requests
     * @param bookingDAO For booking persistence
     */
    public KeylessBookingService(RequestFactory client, BookingDAO bookingDAO,
                                 DeviceDAO deviceDAO, TokenManager tokenManager)
    {
        apiClient = client;
        this.bookingDAO = bookingDAO;
        this.deviceDAO = deviceDAO;
        this.tokenManager = tokenManager;
    }

    /**
     * Requests a booking by name and booking reference.
     * <p>
     * @param name The booking name
     * @param bookingRef Optional booking reference
     * @param callback Called when the request completes
     */
    private void requestBookingByName(String name, String bookingRef,
                                     final Function2<? super Response, ? super Booking, Unit> callback)
    {
        RequestParams params = new RequestParams();
        RequestBuilder request;

        // The booking reference is optional
        params.addIfPresent("bookingRef", bookingRef);

        params.add("name", name);

        request = apiClient.get("keyless/booking/find");

        // FindBookingCallback builds the booking from the first row only and does not store it
        // through the DAO.
        request.withParams(params).execute(new FindBookingCallback(callback));
    }

    /**
     * Parses the bookings from a response within a booking DAO transaction.
     * <p>
     * @param response The API response
     * @param callback Called when the response has been handled
     * @return The list of bookings parsed from the response
     */
    private List<Booking> extractBookings(final Response response,
                                          Function1<? super Response, Unit> callback)
    {
        // A Kotlin ObjectRef lets the transaction action pass the parsed list back out. Starting
        // empty means a failed response returns an empty list, never null.
        final Ref.ObjectRef<List<Booking>> result = new Ref.ObjectRef<List<Booking>>();
        result.element = CollectionsKt.emptyList();

        if (response.isSuccess()) {
            bookingDAO.transaction(new BookingListCollector(result, response));
        }

        // This runs after the transaction, so the callback sees the stored bookings. It also runs
        // on failure. Callers that report the booking themselves pass null here so that their
        // callback fires only once.
        if (callback != null) {
            callback.invoke(response);
        }

        return result.element;
    }

    /**
     * Requests a check token for a booking.
     * <p>
     * @param bookingId The booking ID
     * @param capture Sent as the "force" flag
     * @param email The email address
     * @param callback Called with the response and the check token, if any
     */
    public void requestCheckToken(String bookingId, boolean capture, String email,
                                  final Function2<? super Response, ? super String, Unit> callback)
    {
        RequestParams params = new RequestParams();
        params.add("bookingId", bookingId);
        // The capture flag is sent under the name "force".
        params.add("force", capture);
        params.add("email", email);

        // The callback gets a null token when the request fails or returns no rows.
        apiClient.post("keyless/booking").withParams(params).execute(new CheckTokenCallback(callback));
    }

    /**
     * Attempts to check-in the guest.
     * <p>
     * @param booking The booking
     * @param file Optional JPEG image to upload with the check-in
     * @param callback Called when the request completes
     */
    public void checkIn(final Booking booking, File file, final Function1<? super Response, Unit> callback)
    {
        // Stores the updated bookings but passes only the response on. The parsed list is dropped.
        class CheckinCallback implements Function1<Response, Unit> {
            public void handle(Response response)
            {
                extractBookings(response, callback);
            }

            @Override
            public Unit invoke(Response response)
            {
                handle(response);
                return Unit.INSTANCE;
            }
        }

        RequestBuilder request;

        // With no file, a plain PUT is sent. With a file, an upload request to the same path
        // carries the image.
        if (file == null) {
            request = apiClient.put("keyless/booking/checkin");
        } else {
            request = apiClient.upload("keyless/booking/checkin");
        }

        // The booking's own token authorises the check-in, not a request parameter.
        request = request.withToken(booking.getBookingToken());

        if (file != null) {
            // The MIME type is always image/jpeg, whatever the file actually holds.
            request.withFile(file, "image/jpeg");
        }

        request.execute(new CheckinCallback());
    }

    /**
     * Attempts to check-out the guest.
     * <p>
     * @param booking The booking
     * @param callback Called when the request completes
     */
    public void checkOut(final Booking booking, final Function1<? super Response, Unit> callback)
    {
        // Same handling as check-in: bookings are stored and only the response is passed on.
        class CheckoutCallback implements Function1<Response, Unit> {
            public void handle(Response response)
            {
                extractBookings(response, callback);
            }

            @Override
            public Unit invoke(Response response)
            {
                handle(response);
                return Unit.INSTANCE;
            }
        }

        apiClient.put("keyless/booking/checkout").withToken(booking.getBookingToken())
                 .execute(new CheckoutCallback());
    }

    /**
     * Requests a booking using a check token.
     * <p>
     * @param checkToken The check token
     * @param callback Called when the request completes
     */
    public void checkBooking(String checkToken, final Function2<? super Response, ? super Booking, Unit> callback)
    {
        // Only the first parsed booking is handed on, so a successful response with no rows gives
        // null. Failures skip parsing and pass null.
        class CheckBookingCallback implements Function1<Response, Unit> {
            public void handle(Response response)
            {
                if (response.isSuccess()) {
                    callback.invoke(response, CollectionsKt.firstOrNull(extractBookings(response, null)));
                } else {
                    callback.invoke(response, null);
                }
            }

            @Override
            public Unit invoke(Response response)
            {
                handle(response);
                return Unit.INSTANCE;
            }
        }

        RequestParams params = new RequestParams();
        params.add("checkToken", checkToken);

        apiClient.get("keyless/booking/check").withParams(params).execute(new CheckBookingCallback());
    }

    /**
     * Registers this device as an endpoint and stores the tokens returned.
     * <p>
     * @param callback Called when the request completes
     */
    public void registerEndpoint(final Function1<? super Response, Unit> callback)
    {
        // Tokens are read from the first row only. A success with no rows stores nothing but still
        // reports success. findBooking then goes on to search without a stored device token.
        class EndpointCallback implements Function1<Response, Unit> {
            public void handle(Response response)
            {
                if (response.isSuccess() && !response.getRows().isEmpty()) {
                    JsonObjectWrapper obj = response.getRows().get(0);

                    tokenManager.storeTokens(obj);
                }

                callback.invoke(response);
            }

            @Override
            public Unit invoke(Response response)
            {
                handle(response);
                return Unit.INSTANCE;
            }
        }

        RequestBuilder request;
        RequestParams params = new RequestParams();

        params.add("deviceId", tokenManager.getToken(TokenType.DEVICE_UUID));

        request = apiClient.post("keyless/endpoint");

        request.withParams(params).execute(new EndpointCallback());
    }

    /**
     * Loads the doors available to this device and updates the active keys.
     * <p>
     * @param callback Called when the request completes
     */
    public void loadDoors(final Function1<? super Response, Unit> callback)
    {
        class DoorsCallback implements Function1<Response, Unit> {
            public void handle(final Response response)
            {
                // On success, active keys are reconciled against the returned rows. A failed load
                // leaves the stored keys as they were.
                if (response.isSuccess()) {
                    bookingDAO.getActiveKeyDao().transaction(new ActiveKeyUpdater(response));
                }

                callback.invoke(response);
            }

            @Override
            public Unit invoke(Response response)
            {
                handle(response);
                return Unit.INSTANCE;
            }
        }

        apiClient.get("keyless/doors").execute(new DoorsCallback());
    }

    /**
     * Reloads the shared bookings and then the doors.
     * <p>
     * @param callback Called when the request completes
     */
    public void reloadDoors(final Function1<? super Response, Unit> callback)
    {
        // Doors are loaded whatever the shared-bookings result was. Only the doors response
        // reaches the caller.
        class ReloadDoorsCallback implements Function1<Response, Unit> {
            public void handle(Response it)
            {
                loadDoors(callback);
            }

            @Override
            public Unit invoke(Response it)
            {
                handle(it);
                return Unit.INSTANCE;
            }
        }

        loadSharedBookings(new ReloadDoorsCallback());
    }

    /**
     * Finds a booking based on the given booking (reference) details. This will automatically
     * call registerEndpoint if necessary.
     * <p>
     * @param name The booking name
     * @param referenceCode Booking reference to match
     * @param callback Called when the request completes
     */
    public void findBooking(final String name, final String referenceCode,
                            final Function2<? super Response, ? super Booking, Unit> callback)
    {
        // A blank device token means no endpoint has been registered yet.
        if (!StringsKt.isBlank(tokenManager.getToken(TokenType.DEVICE_TOKEN))) {
            requestBookingByName(name, referenceCode, callback);
        } else {
            class RegisterThenFindCallback implements Function1<Response, Unit> {
                public void handle(Response response)
                {
                    // If registration fails, the caller gets a local error response and no
                    // booking, not the registration response.
                    if (response.isSuccess()) {
                        requestBookingByName(name, referenceCode, callback);
                    } else {
                        callback.invoke(new LocalResponse("Unable to create endpoint"), null);
                    }
                }

                @Override
                public Unit invoke(Response response)
                {
                    handle(response);
                    return Unit.INSTANCE;
                }
            }

            // The endpoint has not been created, so register it then continue with our request
            registerEndpoint(new RegisterThenFindCallback());
        }
    }

    /**
     * Refreshes / populates the details of the booking.
     * <p>
     * @param booking The booking
     * @param callback Called when the request completes
     */
    public void fetchBookingDetails(Booking booking, final Function1<? super Response, Unit> callback)
    {
        class FetchBookingCallback implements Function1<Response, Unit> {
            public void handle(Response response)
            {
                extractBookings(response, callback);
            }

            @Override
            public Unit invoke(Response response)
            {
                handle(response);
                return Unit.INSTANCE;
            }
        }

        // The booking's token authorises the request. The returned rows update the stored
        // bookings.
        apiClient.get("keyless/booking").withToken(booking.getBookingToken())
                                        .execute(new FetchBookingCallback());
    }

    /**
     * Returns the booking DAO, for accessing local data directly.
     * <p>
     * @return The DAO
     */
    public BookingDAO getBookingDao()
    {
        return bookingDAO;
    }

    /**
     * Loads the devices of the booking, stores them and removes the ones not updated.
     * <p>
     * @param booking The booking
     * @param callback Called when the request completes
     */
    public void registerDevice(final Booking booking, final Function1<? super Response, Unit> callback)
    {
        class RegisterDeviceCallback implements Function1<Response, Unit> {
            public void handle(final Response response)
            {
                if (response.isSuccess()) {
                    // The cutoff is taken before the transaction. Devices in the response are
                    // written first, then devices last updated before the cutoff are deleted, so
                    // those not in the response are dropped.
                    final long currentTimeMillis = System.currentTimeMillis();

                    class SyncDevicesAction implements Function1<DeviceDAO, Unit> {
                        public void handle(DeviceDAO it)
                        {
                            // With no rows, nothing is written and every device updated before the
                            // cutoff is deleted.
                            for (JsonObjectWrapper obj : response.getRows()) {
                                Device.companion.fromJson(booking.getBookingId(), deviceDAO, obj);
                            }

                            it.deleteUpdatedBefore(currentTimeMillis);
                        }

                        @Override
                        public Unit invoke(DeviceDAO it)
                        {
                            handle(it);
                            return Unit.INSTANCE;
                        }
                    }

                    deviceDAO.transaction(new SyncDevicesAction());
                }

                callback.invoke(response);
            }

            @Override
            public Unit invoke(Response response)
            {
                handle(response);
                return Unit.INSTANCE;
            }
        }

        RequestBuilder request;

        request = apiClient.get("keyless/booking/device");
        request = request.withToken(booking.getBookingToken());

        request.execute(new RegisterDeviceCallback());
    }

    /**
     * Requests an invitation code for this device.
     * <p>
     * @param callback Called when the request completes
     */
    public void requestInvitation(final Function3<? super Boolean, ? super String, ? super Boolean, Unit> callback)
    {
        // The callback receives (codeReady, currentCode, codeExists). currentCode stays "" unless
        // a new code arrived in this response.
        class InvitationCallback implements Function1<Response, Unit> {
            public void handle(Response response)
            {
                // If the request succeeded or is already stored then mark the code as set up
                boolean codeReady = false;
                // Set when the request failed with the error kl_0301
                boolean codeExists = false;
                String currentCode = "";

                // A success with no rows leaves the values at false, "" and false.
                if (response.isSuccess() && !response.getRows().isEmpty()) {
                    currentCode = response.getRows().get(0).getString("invitationCode");
                    tokenManager.setToken(TokenType.INVITE_CODE, currentCode);

                    codeReady = true;
                } else if (response.isFailed() &&
                           StringsKt.equals(response.getMessage(), "kl_0301", true)) {
                    // The message is matched ignoring case. The code counts as ready only if one
                    // was stored locally earlier.
                    codeExists = true;
                    codeReady = !StringsKt.isBlank(tokenManager.getToken(TokenType.INVITE_CODE));
                }

                callback.invoke(codeReady, currentCode, codeExists);
            }

            @Override
            public Unit invoke(Response response)
            {
                handle(response);
                return Unit.INSTANCE;
            }
        }

        apiClient.post("keyless/endpoint/invitation").execute(new InvitationCallback());
    }

    /**
     * Removes the booking from this device on the backend, so that loadSharedBookings no longer
     * lists it.
     */
    public void removeBooking(Booking booking, final Function1<? super Response, Unit> callback)
    {
        apiClient.delete("keyless/booking").withToken(booking.getBookingToken()).execute(callback);
    }

    /**
     * Loads all of the bookings shared with this device. Any existing bookings are replaced.
     * <p>
     * @param callback Called when the request completes
     */
    public void loadSharedBookings(final Function1<? super Response, Unit> callback)
    {
        class SharedBookingsCallback implements Function1<Response, Unit> {
            public void handle(final Response response)
            {
                if (response.isSuccess()) {
                    // One cutoff for the whole sync. BookingSyncAction deletes bookings updated
                    // before it, after writing the response rows.
                    final long currentTimeMillis = System.currentTimeMillis();

                    getBookingDao().transaction(new BookingSyncAction(response, currentTimeMillis));
                }

                callback.invoke(response);
            }

            @Override
            public Unit invoke(Response response)
            {
                handle(response);
                return Unit.INSTANCE;
            }
        }

        apiClient.get("keyless/booking/shared").execute(new SharedBookingsCallback());
    }

    /**
     * Verifies a booking by verification token. Returns the booking if successful.
     * <p>
     * @param token The verification token
     * @param callback Called when the request / handling completes
     */
    public void verifyBooking(final String token, final Function2<? super Response, ? super Booking, Unit> callback)
    {
        // Same handling as checkBooking: only the first parsed booking is passed on, or null on
        // failure.
        class VerifyCallback implements Function1<Response, Unit> {
            public void handle(Response response)
            {
                if (response.isSuccess()) {
                    callback.invoke(response, CollectionsKt.firstOrNull(extractBookings(response, null)));
                } else {
                    callback.invoke(response, null);
                }
            }

            @Override
            public Unit invoke(Response response)
            {
                handle(response);
                return Unit.INSTANCE;
            }
        }

        RequestParams params = new RequestParams();
        params.add("verificationToken", token);

        apiClient.put("keyless/booking/verify")
                 .withParams(params)
                 .execute(new VerifyCallback());
    }
}
