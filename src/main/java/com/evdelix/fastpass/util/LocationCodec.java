/*
 * encode and decode forward to private format and parse. These fix the field order as provider,
 * accuracy, latitude, longitude, with "___" between fields.
 */
package com.evdelix.fastpass.util;

import android.location.Location;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Static helpers to convert an android location to and from a delimited string
 */
public final class LocationCodec
{
    public static final String encode(Location location)
    {
        return format(location);
    }

    public static final Location decode(String input)
    {
        return parse(input);
    }

    private static final String format(Location source)
    {
        // A gps fix with accuracy 5 at -36.8, 174.7 becomes "gps___5.0___-36.8___174.7".
        return source.getProvider() + "___" + source.getAccuracy() + "___" + source.getLatitude() + "___" + source.getLongitude();
    }

    private static final Location parse(String input)
    {
        // Null, blank or delimiter-free input yields null rather than a Location.
        if (input == null || StringsKt.isBlank(input))
            return null;

        if (input == null || !StringsKt.contains(input, "___", false))
            return null;

        final String delimiter = "___";

        // Limit 0 puts no cap on the number of pieces; any piece after the fourth is ignored.
        final List<String> parts = StringsKt.split(input, new String[]{delimiter}, false, 0);
        // Missing pieces default to provider "unknown" and to 0 values, and unparsable numbers
        // also become 0. So "gps___x" gives accuracy 0, latitude 0 and longitude 0.
        Location location = new Location(CollectionsKt.getOrNull(parts, 0) != null ? CollectionsKt.getOrNull(parts, 0) : "unknown");
        final String accuracy = CollectionsKt.getOrNull(parts, 1);
        location.setAccuracy(accuracy != null && StringsKt.toFloatOrNull(accuracy) != null ? StringsKt.toFloatOrNull(accuracy) : 0.0F);
        final String latitude = CollectionsKt.getOrNull(parts, 2);
        location.setLatitude(latitude != null && StringsKt.toDoubleOrNull(latitude) != null ? StringsKt.toDoubleOrNull(latitude) : 0.0D);
        final String longitude = CollectionsKt.getOrNull(parts, 3);
        location.setLongitude(longitude != null && StringsKt.toDoubleOrNull(longitude) != null ? StringsKt.toDoubleOrNull(longitude) : 0.0D);

        return location;
    }
}
