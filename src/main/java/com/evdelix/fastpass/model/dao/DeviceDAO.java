/*
 * Defines storage for Device records: lookup by device id, creation, age-based deletion, a
 * transaction wrapper, and listing a booking's non-pending devices.
 */
package com.evdelix.fastpass.model.dao;

import com.evdelix.fastpass.model.keyless.Device;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

public interface DeviceDAO  {
    Device findById(String deviceId);

    Device create();

    void transaction(Function1<? super DeviceDAO, Unit> block);

    void deleteUpdatedBefore(long value);

    List<Device> getSharedForBooking(String bookingId);
}
