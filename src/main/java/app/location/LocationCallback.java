package app.location;

/**
 * Container for location info
 */
public interface LocationCallback {


    /**
     * Get the id of the visit (used as the path segment in "visit/" + id)
     */
    int getId();


    /**
     * Consume the state of a location
     *
     * @param state State of the location
     */
    void fillLocation(LocationState state);

}
