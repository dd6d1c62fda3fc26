/*
 * Persists one path node as a Realm object behind the Node interface, holding a position and the
 * index of its floor. FPPath links to these nodes, and path queries filter on their floorIndex.
 */
package com.evdelix.fastpass.model.wayfinding;

import app.floor.Floor;
import app.node.Node;
import app.node.NodeSchema;

import io.realm.Realm;
import io.realm.RealmObject;

public class FPNode extends RealmObject implements Node
{
	private int nodeId;
	protected int locationId;

	private float xPosition;
	private float yPosition;
	private int floorIndex;

	/**
	 * Reuses the row with this nodeId or creates it inside the caller's write transaction.
	 */
	public static FPNode findOrCreateNode(Realm realm, int nodeId)
	{
		FPNode node = realm.where(FPNode.class).equalTo("nodeId", nodeId).findFirst();
		if (node == null)
		{
			node = realm.createObject(FPNode.class);
			node.nodeId = nodeId;
		}
		return node;
	}

	@Override public float getX() { return xPosition; }
	@Override public float getY() { return yPosition; }
	@Override public void setIndex(int index) { locationId = index; }

	@Override
	public void applyNodeFields(NodeSchema schema)
	{
		xPosition = schema.positionX.getOrDefault(xPosition);
		yPosition = schema.positionY.getOrDefault(yPosition);
		// floorIndex is the linked floor's kind, or 0 when the schema gives no floor;
		// FPWayfindingConfig.readPaths filters on this value through startNode.
		floorIndex = schema.floor.getValue() == null ? 0 : ((Floor) schema.floor.getValue()).getKind();
	}

}
