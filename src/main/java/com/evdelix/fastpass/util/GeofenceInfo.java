/*
 * Immutable value describing a circular region: an id, a centre latitude and longitude, and a
 * radius. equals, hashCode and toString are all based on these four fields.
 */
package com.evdelix.fastpass.util;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GeofenceInfo
{
    private final String id;
    private final double latitude;
    private final double longitude;
    private final float radius;

    public GeofenceInfo(String id, double latitude, double longitude, float radius)
    {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;

    }

    /**
     * Mask bit 8 replaces the given radius with 500. For example, mask 8 with radius 200 builds a
     * radius of 500, while mask 0 keeps 200.
     */
    public GeofenceInfo(final String id, final double lat, final double lon, final float radius, int mask, DefaultConstructorMarker marker)
    {
        this(id, lat, lon, (mask & 8) != 0 ? (float) 500 : radius);
    }

    public final String getId()
    {
        return this.id;
    }

    public final double getLatitude()
    {
        return this.latitude;
    }

    public final double getLongitude()
    {
        return this.longitude;
    }

    public final float getRadius()
    {
        return this.radius;
    }

    @Override
    public boolean equals(Object other)
    {
        if (this != other)
        {
            if (other instanceof GeofenceInfo)
            {
                GeofenceInfo info = (GeofenceInfo)other;
                // Double.compare and Float.compare treat NaN as equal to itself and 0.0 as
                // different from -0.0. This keeps equals consistent with the bit-based hashing in
                // hashCode.
                if (Intrinsics.areEqual(this.id, info.id) && Double.compare(this.latitude, info.latitude) == 0 && Double.compare(this.longitude, info.longitude) == 0 && Float.compare(this.radius, info.radius) == 0)
                {
                    return true;
                }
            }

            return false;
        }
        else
        {
            return true;
        }
    }

    @Override
    public int hashCode()
    {
        String id = this.id;
        // Combines id, latitude, longitude and radius with multiplier 31. Each double is folded
        // from 64 bits to 32, the way Double.hashCode does, and a null id contributes 0.
        int hash = (id != null ? id.hashCode() : 0) * 31;
        long bits = Double.doubleToLongBits(this.latitude);
        int latitudeHash = (int)(bits ^ bits >>> 32);
        bits = Double.doubleToLongBits(this.longitude);
        return (((hash + latitudeHash) * 31 + (int)(bits ^ bits >>> 32)) * 31 + Float.floatToIntBits(this.radius));
    }

    @Override
    public String toString()
    {
        return "GeofenceInfo(id=" + this.id + ", latitude=" + this.latitude + ", longitude=" + this.longitude + ", radius=" + this.radius + ")";
    }
}
