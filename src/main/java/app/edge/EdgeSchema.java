/*
 * Holds an edge's two resolved end nodes, which EdgeLoader sets.
 */
package app.edge;

import app.model.FlagStore;
import app.node.Node;

public class EdgeSchema extends FlagStore {

    public final ValueHolder<Node> startNode = new ValueHolder<>();
    public final ValueHolder<Node> endNode = new ValueHolder<>();

}
