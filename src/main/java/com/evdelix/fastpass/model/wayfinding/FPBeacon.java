/*
 * Persists one wayfinding beacon as a Realm object and exposes it through the Beacon interface.
 * findOrCreateBeacon returns the stored row for an id or makes a new one, applyBeaconFields copies
 * a BeaconSchema into the fields, and the getters read them back. The floor link supplies the
 * kind, and the uuid field holds the JSON text that getValues parses.
 */
package com.evdelix.fastpass.model.wayfinding;

import app.api.json.HttpUtils;
import app.api.json.JsonArrayWrapper;
import app.beacon2.Beacon;
import app.beacon2.BeaconSchema;

import io.realm.Realm;
import io.realm.RealmObject;

public class FPBeacon extends RealmObject implements Beacon
{
	private int beaconId;
	protected int locationId;

	private float xPosition;
	private float yPosition;
	private String address;
	private String name;
	private boolean enabled;
	private String uuid;
	private int txPower;
	private int floorIndex;
	private FPFloor floor;

	/**
	 * Looks the beacon up by beaconId and creates it only when none exists, so loading the same id
	 * twice updates one row. createObject writes to Realm, so the caller must be inside a write
	 * transaction.
	 */
	public static FPBeacon findOrCreateBeacon(Realm realm, int beaconId)
	{
		FPBeacon b = realm.where(FPBeacon.class).equalTo("beaconId", beaconId).findFirst();
		if (b == null)
		{
			b = realm.createObject(FPBeacon.class);
			b.beaconId = beaconId;
		}
		return b;
	}

	@Override
	public int getKind()
	{
		// The kind comes from the linked FPFloor, whose getKind returns its floorIndex; a beacon
		// with no floor reports -1.
		return floor == null ? -1 : floor.getKind();
	}

	@Override public float getX() { return xPosition; }
	@Override public float getY() { return yPosition; }
	@Override public String getLabel() { return name; }
	@Override public boolean isActive() { return enabled; }
	@Override public void setIndex(int index) { locationId = index; }

	/**
	 * The minor id is served from txPower and the major id from floorIndex, matching how
	 * applyBeaconFields fills them from schema.minor and schema.major.
	 */
	@Override public int getMinorId() { return txPower; }
	@Override public int getMajorId() { return floorIndex; }

	@Override
	public int[] getValues()
	{
		// uuid holds the text form of a JSON array written by applyBeaconFields; a stored [3,7]
		// gives {3, 7}.
		JsonArrayWrapper pathIds = JsonArrayWrapper.parse(uuid);
		int size = pathIds.size();
		int[] values = new int[size];
		for (int i = 0; i < size; i++)
		{
			values[i] = pathIds.getInt(i);
		}
		return values;
	}

	@Override
	public void applyBeaconFields(BeaconSchema schema)
	{
		// Each schema field is given the current value as its fallback, which is kept when
		// getOrDefault returns that fallback.
		name = schema.uuid.getOrDefault(name);
		address = schema.tag.getOrDefault(address);

		floorIndex = schema.major.getOrDefault(floorIndex);
		txPower = schema.minor.getOrDefault(txPower);

		floor = (FPFloor) schema.floor.getOrDefault(floor);
		xPosition = schema.positionX.getOrDefault(xPosition);
		yPosition = schema.positionY.getOrDefault(yPosition);
		enabled = schema.enablesTransition.getOrDefault(enabled);

		// pathIds must yield a JsonArrayWrapper or the cast fails; its string form is what
		// getValues later parses.
		uuid = ((JsonArrayWrapper) schema.pathIds.getOrDefault(HttpUtils.fallbackHelper)).toString();
	}

}
