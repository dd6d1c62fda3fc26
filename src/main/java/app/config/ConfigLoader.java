/*
 * Loads the configuration once from a source the subclass opens. load() starts a thread that hands
 * a task to postTask. That task reads beacons, then floors with their zones and paths, then
 * transitions, and only after that do afterLoad and the loaded flag follow. Floors are stored
 * before transitions because each non-lift transition looks up its floors by id.
 */
package app.config;

import android.content.Context;

import app.core.indoor.Logger;
import app.geofence.spec.Reading;
import app.geofence.spec.TransitionSpec;
import app.geofence.spec.ZoneInfo;
import app.geofence.spec.ZoneShape;
import app.geofence.spec.ZoneSpec;
import app.geofence.state.ReadingState;
import app.geofence.state.Transition;
import app.geofence.state.ZoneGroup;

import java.util.List;

public abstract class ConfigLoader extends BaseConfig
{
	private boolean loading = false;
	private boolean loaded = false;

	protected ConfigLoader(Context context)
	{
		super(context);
	}

	@Override
	public boolean isLoaded()
	{
		return loaded;
	}

	/**
	 * Loads the configuration once, from a new thread that hands the load task to postTask().
	 */
	public final void load()
	{
		// A second call made while a load is running or after it has finished returns at once.
		if (loading || loaded)
		{
			Logger.debug("Already Loading or Loaded!");
			return;
		}
		loading = true;

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Where the task runs is up to the subclass's postTask; loaded turns true only
				// once that task ends.
				postTask(loadTask);
			}
		}).start();
	}

	protected abstract void afterLoad(Object source);

	protected abstract List<Reading> readBeacons(Object source);

	protected abstract List<ZoneInfo> readFloors(Object source);

	protected abstract List<TransitionSpec> readPaths(Object source, int floor);

	protected abstract List<ZoneSpec> readTransitions(Object source);

	protected abstract List<ZoneShape> readZones(Object source, int floor);

	protected abstract Object openSource();

	private final Runnable loadTask = new Runnable()
	{
		@Override
		public void run()
		{
			Object source = openSource();

			List<Reading> beaconList = readBeacons(source);

			for (Reading reading : beaconList)
			{
				ReadingState state = new ReadingState(reading);
				// A repeated key replaces the earlier beacon.
				beacons.put(state.key, state);
			}

			for (ZoneInfo zone : readFloors(source))
			{
				ZoneGroup group = new ZoneGroup(zone);
				// Zones and paths are read per floor by the group's kind, which also keys the
				// floors array.
				group.loadZones(readZones(source, group.kind));
				group.indexTransitions(readPaths(source, group.kind));
				floors.put(group.kind, group);
			}

			for (ZoneSpec spec : readTransitions(source))
			{
				Transition transition = new Transition(spec);
				List<Transition> list;
				// 4 marks a lift transition
				if (transition.flags == 4)
				{
					// Lift Floors Should have a known beacon
					if (transition.readingKey == 0)
					{
						Logger.error("Lift transition should NOT have no known trigger beacon, this data is invalid");
						continue;
					}
					list = ConfigLoader.this.transitions;
				}
				else
				{
					// Other transitions are registered on both the floor they start and end on
					ZoneGroup fromFloor = getFloor(spec.getFromId());
					ZoneGroup toFloor = getFloor(spec.getToId());
					if (fromFloor == null || toFloor == null)
					{
						Logger.error("Transition references a floor that was not loaded, this data is invalid");
						continue;
					}
					// Because a transition is added to both floors, one whose two ends name the
					// same floor is added to that floor's list twice.
					fromFloor.transitions.add(transition);
					list = toFloor.transitions;
				}
				list.add(transition);
			}

			// afterLoad gets the same source, after every collection has been filled.
			afterLoad(source);

			loaded = true;
			loading = false;
		}
	};
}
