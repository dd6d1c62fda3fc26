/*
 * Loads wayfinding configuration from Realm and writes fresh configuration back into it for the
 * location given by configType. The read methods each query one model type between openSource,
 * which opens a Realm, and afterLoad, which closes it. The write stages each run one loader inside
 * their own transaction and then tag every loaded item with configType. That tag is the locationId
 * the read queries filter on. onLoadComplete marks the FPLocation visited, and the entry and exit
 * checks count zones.
 */
package com.evdelix.fastpass.model.wayfinding;

import android.content.Context;

import app.geofence.spec.Reading;
import app.geofence.spec.TransitionSpec;
import app.geofence.spec.ZoneInfo;
import app.geofence.spec.ZoneShape;
import app.geofence.spec.ZoneSpec;
import app.location.visit.WayfindingConfigLoader;
import app.location.detail.LocationDetail;
import app.beacon2.Beacon;
import app.beacon2.BeaconLoader;
import app.edge.Edge;
import app.edge.EdgeLoader;
import app.floor.Floor;
import app.floor.FloorLoader;
import app.node.Node;
import app.node.NodeLoader;
import app.zone.Zone;
import app.zone.ZoneLoader;

import com.evdelix.fastpass.model.FPLocation;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.List;

public class FPWayfindingConfig extends WayfindingConfigLoader
{
	/**
	 * Captured once from the location detail at construction; isConfigUpToDate returns it
	 * unchanged.
	 */
	private boolean serviceEnabled;

	public FPWayfindingConfig(LocationDetail locationDetail, Context context)
	{
		super(locationDetail, context);
		serviceEnabled = locationDetail.isServiceEnabled();
	}

	@Override
	protected Object openSource()
	{
		// The returned Realm is the source passed to every read method and must stay open until
		// afterLoad closes it.
		return Realm.getDefaultInstance();
	}

	@Override
	protected void afterLoad(Object source)
	{
		((Realm) source).close();
	}

	@Override
	protected List<Reading> readBeacons(Object source)
	{
		List<Reading> beacons = new ArrayList<>();
		RealmQuery<FPBeacon> beaconQuery = ((Realm) source).where(FPBeacon.class);
		// Only rows whose locationId equals configType are returned, which is the value the apply
		// stages write through setIndex.
		beaconQuery.equalTo("locationId", configType);
		beacons.addAll(beaconQuery.findAll());
		return beacons;
	}

	@Override
	protected List<ZoneInfo> readFloors(Object source)
	{
		List<ZoneInfo> floors = new ArrayList<>();
		RealmQuery<FPFloor> floorQuery = ((Realm) source).where(FPFloor.class);
		floorQuery.equalTo("locationId", configType);
		floors.addAll(floorQuery.findAll());
		return floors;
	}

	@Override
	protected List<TransitionSpec> readPaths(Object source, int floorId)
	{
		List<TransitionSpec> paths = new ArrayList<>();
		RealmQuery<FPPath> pathQuery = ((Realm) source).where(FPPath.class);
		pathQuery.equalTo("locationId", configType);
		// Paths are matched by the floor of their start node only, so a path whose end node has
		// another floorIndex is still included for the start floor.
		pathQuery.equalTo("startNode.floorIndex", floorId);
		paths.addAll(pathQuery.findAll());
		return paths;
	}

	@Override
	protected List<ZoneSpec> readTransitions(Object source)
	{
		// No transitions are read from Realm; the result is always an empty list.
		return new ArrayList<>();
	}

	@Override
	protected List<ZoneShape> readZones(Object source, int floorId)
	{
		List<ZoneShape> zones = new ArrayList<>();
		RealmQuery<FPZone> zoneQuery = ((Realm) source).where(FPZone.class);
		zoneQuery.equalTo("locationId", configType);
		// Zones are matched by the floorIndex of their linked FPFloor.
		zoneQuery.equalTo("floor.floorIndex", floorId);
		zones.addAll(zoneQuery.findAll());
		return zones;
	}

	@Override
	protected void applyStage1(final BeaconLoader loader)
	{
		// Each stage opens its own Realm instead of using openSource, and closes it once the
		// transaction has finished.
		Realm realm = Realm.getDefaultInstance();
		realm.executeTransaction(new Realm.Transaction()
		{
			@Override
			public void execute(Realm realm)
			{
				// Loading and tagging share one transaction, which Realm needs for createObject
				// and field writes, so new rows and their locationId commit together.
				loader.load(realm);
				List<Beacon> modelItems = loader.getItems();
				for (Beacon beacon : modelItems)
				{
					beacon.setIndex(configType);
				}
			}
		});
		realm.close();
	}

	@Override
	protected void applyStage2(final FloorLoader loader)
	{
		Realm realm = Realm.getDefaultInstance();
		realm.executeTransaction(new Realm.Transaction()
		{
			@Override
			public void execute(Realm realm)
			{
				loader.load(realm);
				List<Floor> modelItems = loader.getItems();
				for (Floor floor : modelItems)
				{
					floor.setIndex(configType);
				}
			}
		});
		realm.close();
	}

	@Override
	protected void applyStage3(final NodeLoader loader)
	{
		Realm realm = Realm.getDefaultInstance();
		realm.executeTransaction(new Realm.Transaction()
		{
			@Override
			public void execute(Realm realm)
			{
				loader.load(realm);
				List<Node> modelItems = loader.getItems();
				for (Node node : modelItems)
				{
					node.setIndex(configType);
				}
			}
		});
		realm.close();
	}

	@Override
	protected void applyStage4(final EdgeLoader loader)
	{
		Realm realm = Realm.getDefaultInstance();
		realm.executeTransaction(new Realm.Transaction()
		{
			@Override
			public void execute(Realm realm)
			{
				loader.load(realm);
				List<Edge> modelItems = loader.getItems();
				for (Edge edge : modelItems)
				{
					edge.setIndex(configType);
				}
			}
		});
		realm.close();
	}

	@Override
	protected void applyStage5(final ZoneLoader loader)
	{
		Realm realm = Realm.getDefaultInstance();
		realm.executeTransaction(new Realm.Transaction()
		{
			@Override
			public void execute(Realm realm)
			{
				loader.load(realm);
				List<Zone> modelItems = loader.getItems();
				for (Zone zone : modelItems)
				{
					zone.setIndex(configType);
				}
			}
		});
		realm.close();
	}

	/**
	 * Reports enabled for every location, independent of serviceEnabled.
	 */
	@Override
	public Boolean isEnabled()
	{
		return true;
	}

	@Override
	protected void onLoadComplete()
	{
		Realm realm = Realm.getDefaultInstance();
		realm.executeTransaction(new Realm.Transaction()
		{
			@Override
			public void execute(Realm realm)
			{
				// Finds or creates the location row for configType inside a transaction, because
				// it may be created there.
				FPLocation location = FPLocation.findOrCreate(realm, configType);
				location.markVisited(realm);
			}
		});
		realm.close();
	}

	@Override
	public boolean isConfigUpToDate()
	{
		// Returns the service flag read in the constructor, not any check against stored data.
		return serviceEnabled;
	}

	@Override
	public boolean hasEntryZones()
	{
		Realm realm = Realm.getDefaultInstance();
		RealmQuery<FPZone> nodeQuery = realm.where(FPZone.class);
		// Counts matching zones across all locations, since this query has no locationId filter;
		// any count above zero gives true.
		nodeQuery.equalTo("canEnterThroughZone", true);
		long count = nodeQuery.count();
		realm.close();
		// The count is read into a local before the Realm is closed.
		return count != 0;
	}

	@Override
	public boolean hasExitZones()
	{
		Realm realm = Realm.getDefaultInstance();
		RealmQuery<FPZone> nodeQuery = realm.where(FPZone.class);
		nodeQuery.equalTo("canExitThroughZone", true);
		long count = nodeQuery.count();
		realm.close();
		return count != 0;
	}
}
