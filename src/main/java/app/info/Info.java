/*
 * Record that takes its title, value and order from an InfoSchema.
 */
package app.info;

public interface Info {

    void applySchema(InfoSchema schema);
}
