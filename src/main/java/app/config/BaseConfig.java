/*
 * Holds a loaded configuration: beacons and floors in SparseArrays keyed by integer, plus a shared
 * list of lift transitions. Subclasses fill these and report their state, and logSummary writes
 * the counts.
 */
package app.config;

import android.content.Context;
import android.util.SparseArray;

import app.core.indoor.Logger;
import app.geofence.state.ReadingState;
import app.geofence.state.Transition;
import app.geofence.state.ZoneGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseConfig
{
	/**
	 * Keyed by ReadingState.key; get returns null for an absent key.
	 */
	protected final SparseArray<ReadingState> beacons = new SparseArray<>();
	protected final SparseArray<ZoneGroup> floors = new SparseArray<>();
	/**
	 * Only lift transitions land here; other transitions are kept on their floors.
	 */
	protected final List<Transition> transitions = new ArrayList<>();

	BaseConfig(Context context)
	{
		context.getApplicationContext();
	}

	public abstract Boolean isEnabled();

	public ReadingState getBeacon(int key)
	{
		return beacons.get(key);
	}

	public ZoneGroup getFloor(int key)
	{
		return floors.get(key);
	}

	public List<Transition> getTransitions()
	{
		return transitions;
	}

	public abstract boolean isLoaded();

	public abstract boolean isReady();

	protected abstract void postTask(Runnable task);

	public void logSummary()
	{
		Logger.info("Config Summary:");
		Logger.info(this);
		Logger.info("Beacon Count:", beacons.size());
		Logger.info("Floor Count:", floors.size());
		// SparseArray keeps keys sorted, so floors are logged in ascending key order.
		for (int i = 0; i < floors.size(); i++)
		{
			ZoneGroup zoneGroup = floors.valueAt(i);
			Logger.info("Floor", zoneGroup.title);
			Logger.info("Zone Count", zoneGroup.getZones().size());
			Logger.info("Path Count", zoneGroup.segmentsById.size());
		}
	}
}
