/*
 * Persists one floor as a Realm object behind the Floor interface, filled from a FloorSchema and
 * found or made by floorId. Its floorIndex doubles as the kind that beacons and nodes read from
 * it.
 */
package com.evdelix.fastpass.model.wayfinding;

import app.floor.Floor;
import app.floor.FloorSchema;

import io.realm.Realm;
import io.realm.RealmObject;

public class FPFloor extends RealmObject implements Floor
{
	private int floorId;
	protected int locationId;

	private String name;
	private String mapUrl;
	private int floorWidth;
	private int floorHeight;
	private int floorIndex;

	/**
	 * Reuses the row with this floorId or creates it; creating requires an open write transaction.
	 */
	public static FPFloor findOrCreateFloor(Realm realm, int floorId)
	{
		FPFloor floor = realm.where(FPFloor.class).equalTo("floorId", floorId).findFirst();
		if (floor == null)
		{
			floor = realm.createObject(FPFloor.class);
			floor.floorId = floorId;
		}
		return floor;
	}

	@Override public void setIndex(int index) { locationId = index; }

	/**
	 * Returns floorIndex, which FPBeacon.getKind reports and FPNode copies into its own
	 * floorIndex.
	 */
	@Override
	public int getKind()
	{
		return floorIndex;
	}

	@Override
	public String getTitle()
	{
		return name;
	}

	@Override
	public void applyFloorFields(FloorSchema schema)
	{
		name = schema.name.getOrDefault(name);
		floorIndex = schema.floorIndex.getOrDefault(floorIndex);
		floorWidth = schema.floorWidth.getOrDefault(floorWidth);
		floorHeight = schema.floorHeight.getOrDefault(floorHeight);
		mapUrl = schema.imageUrl.getOrDefault(mapUrl);
	}

}
