/*
 * Persists one zone as a Realm object behind the Zone interface, filled from a ZoneSchema and
 * found or made by zoneId. Some fields hold schema values under other names: left holds centerY,
 * top the entrance radius, and right the circle radius. The getters read them back under the
 * interface names. The outline is stored as JSON text in polygon and turned into points on each
 * getPoints call.
 */
package com.evdelix.fastpass.model.wayfinding;

import android.graphics.PointF;

import app.zone.Zone;
import app.zone.ZoneSchema;

import io.realm.Realm;
import io.realm.RealmObject;

import app.api.json.JsonArrayWrapper;
import app.api.json.JsonObjectWrapper;

import java.util.ArrayList;
import java.util.List;

public class FPZone extends RealmObject implements Zone
{
	private int zoneId;
	protected int locationId;

	private String name;
	private String code;
	/**
	 * JSON array of objects with x and y members, read by getPoints.
	 */
	private String polygon;
	private float labelX;

	private float left;
	private float top;
	private float right;
	private boolean canEnterThroughZone;
	private boolean canExitThroughZone;

	private FPFloor floor;

	/**
	 * Reuses the row with this zoneId or creates it; creating requires the caller's write
	 * transaction.
	 */
	public static FPZone findOrCreateZone(Realm realm, int zoneId)
	{
		FPZone zone = realm.where(FPZone.class).equalTo("zoneId", zoneId).findFirst();
		if (zone == null)
		{
			zone = realm.createObject(FPZone.class);
			zone.zoneId = zoneId;
		}
		return zone;
	}

	@Override public String getName() { return name; }
	@Override public int getId() { return zoneId; }
	/**
	 * isEnterable reports the stored canExitThroughZone flag and isExitable the
	 * canEnterThroughZone flag, while hasEntryZones in FPWayfindingConfig queries
	 * canEnterThroughZone directly.
	 */
	@Override public boolean isEnterable() { return canExitThroughZone; }
	@Override public boolean isExitable() { return canEnterThroughZone; }
	@Override public float getCenterX() { return labelX; }
	/**
	 * The center's y coordinate comes from left, the radius from right and the fade radius from
	 * top, matching the assignments in applyZoneFields.
	 */
	@Override public float getCenterY() { return left; }
	@Override public float getRadius() { return right; }
	@Override public float getFadeRadius() { return top; }
	@Override public void setIndex(int index) { locationId = index; }

	@Override
	public List<PointF> getPoints()
	{
		List<PointF> points = new ArrayList<>();
		// The outline is parsed anew on each call, and each element's x and y doubles are narrowed
		// to float; stored [{"x":1.5,"y":2}] gives one point (1.5, 2.0).
		JsonArrayWrapper coordinates = JsonArrayWrapper.parse(polygon);
		for (int i = 0; i < coordinates.size(); i++)
		{
			JsonObjectWrapper object = coordinates.getJsonObject(i);
			points.add(new PointF(((float) object.getDouble("x")), ((float) object.getDouble("y"))));
		}
		return points;
	}

	@Override
	public void applyZoneFields(ZoneSchema schema)
	{
		name = schema.name.getOrDefault(name);
		code = schema.description.getOrDefault(code);
		labelX = schema.centerX.getOrDefault(labelX);

		left = schema.centerY.getOrDefault(left);
		top = schema.entranceRadius.getOrDefault(top);
		right = schema.circleRadius.getOrDefault(right);
		// shapePoints must resolve to a String or the cast fails.
		polygon = (String) schema.shapePoints.getOrDefault(polygon);
		// The floor must be an FPFloor, since FPWayfindingConfig.readZones filters on
		// floor.floorIndex.
		floor = (FPFloor) schema.floor.getOrDefault(floor);
		canEnterThroughZone = schema.canEnterThroughZone.getOrDefault(canEnterThroughZone);
		canExitThroughZone = schema.canExitThroughZone.getOrDefault(canExitThroughZone);
	}
}
