/*
 * Resolves location-side records (beacons, location features, zones, floors, paths, visits, nodes
 * and locations) by integer id for the LocationSource interface. Every lookup returns null for id
 * 0. Otherwise it casts the Object argument to Realm and delegates to the matching model's
 * find-or-create method. The class is abstract; MenuDataController and FPDataController extend it
 * with menu, order and user lookups.
 */
package com.evdelix.fastpass.model.controller;

import android.content.Context;

import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.FPVisit;
import com.evdelix.fastpass.model.feature.FPLocationFeature;
import com.evdelix.fastpass.model.wayfinding.FPBeacon;
import com.evdelix.fastpass.model.wayfinding.FPFloor;
import com.evdelix.fastpass.model.wayfinding.FPNode;
import com.evdelix.fastpass.model.wayfinding.FPPath;
import com.evdelix.fastpass.model.wayfinding.FPWayfindingConfig;
import com.evdelix.fastpass.model.wayfinding.FPZone;

import app.location.api.LocationSource;
import app.location.banner.BannerTarget;
import app.location.detail.LocationDetail;
import app.beacon2.Beacon;
import app.floor.Floor;
import app.node.Node;
import app.edge.Edge;
import app.zone.Zone;
import app.location.LocationCallback;
import app.location.visit.WayfindingConfigLoader;

import io.realm.Realm;

public abstract class LocationDataController implements LocationSource {
    @Override
    public Beacon getBannerLinkSource(Object realm, int beaconId)
    {
        return beaconId == 0 ? null : FPBeacon.findOrCreateBeacon((Realm)realm, beaconId);
    }

    @Override
    public BannerTarget getBannerSourceAlt(Object realm, int featureId)
    {
        // featureId 0 returns null before realm is cast, as in the other lookups.
        return featureId == 0 ? null : FPLocationFeature.findOrCreate((Realm)realm, featureId);
    }

    @Override
    public Zone getHoursSource(Object realm, int zoneId) {
        return zoneId == 0 ? null : FPZone.findOrCreateZone((Realm)realm, zoneId);
    }

    @Override
    public Floor getAreaSource(Object realm, int floorId) {
        return floorId == 0 ? null : FPFloor.findOrCreateFloor((Realm)realm, floorId);
    }

    @Override
    public Edge getRegionSource(Object realm, int pathId) {
        return pathId == 0 ? null : FPPath.findOrCreatePath((Realm)realm, pathId);
    }

    @Override
    public LocationCallback getAccountSource(Object realm, int visitId) {
        return visitId == 0 ? null : FPVisit.findOrCreateById((Realm)realm, visitId);
    }

    /**
     * This is the only method here that takes no Realm and no id: each call wraps the given
     * location and Android context in a new FPWayfindingConfig, with no caching.
     */
    @Override
    public WayfindingConfigLoader createLocationLoader(LocationDetail location, Context context) {
        return new FPWayfindingConfig(location, context);
    }

    /**
     * Follows the same id-0 rule as the other lookups; the LocationDetail it returns is the kind
     * of value createLocationLoader takes as input.
     */
    @Override
    public LocationDetail getLocationDetail(Object realm, int locationId) {
        return locationId == 0 ? null : FPLocation.findOrCreate((Realm)realm, locationId);
    }

    @Override
    public Node getContactSource(Object realm, int nodeId) {
        return nodeId == 0 ? null : FPNode.findOrCreateNode((Realm)realm, nodeId);
    }
}
