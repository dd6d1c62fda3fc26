/*
 * Persists one path between two FPNode rows as a Realm object behind the Edge interface. The start
 * and end nodes are returned as Coordinates, and paths are found per floor through their start
 * node.
 */
package com.evdelix.fastpass.model.wayfinding;

import app.geofence.spec.Coordinates;
import app.edge.Edge;
import app.edge.EdgeSchema;

import io.realm.Realm;
import io.realm.RealmObject;

public class FPPath extends RealmObject implements Edge
{
	private int pathId;
	protected int locationId;

	private FPNode startNode;
	private FPNode endNode;

	public static FPPath findOrCreatePath(Realm realm, int pathId)
	{
		FPPath path = realm.where(FPPath.class).equalTo("pathId", pathId).findFirst();
		if (path == null)
		{
			path = realm.createObject(FPPath.class);
			path.pathId = pathId;
		}
		return path;
	}

	/**
	 * The FPNode links are returned directly as Coordinates, so their positions come from
	 * FPNode.getX and getY.
	 */
	@Override public Coordinates getEnd() { return endNode; }
	@Override public Coordinates getStart() { return startNode; }
	@Override public void setIndex(int index) { locationId = index; }
	@Override public int getId() { return pathId; }

	@Override
	public void applyEdgeFields(EdgeSchema schema)
	{
		// The schema's nodes must be FPNode instances or the casts fail; a node that getOrDefault
		// resolves to the fallback keeps the current link.
		startNode = (FPNode) schema.startNode.getOrDefault(startNode);
		endNode = (FPNode) schema.endNode.getOrDefault(endNode);
	}

}
