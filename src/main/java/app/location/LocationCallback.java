package app.location;

/**
 * Container for location info
 */
public interface LocationCallback {


    /**
     * Get the status of the call-back
     */
    int getStatus();


    /**
     * Consume the state of a location
     *
     * @param state State of the location
     */
    void fillLocation(LocationState state);

}
