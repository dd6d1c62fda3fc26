/*
 * Builds LocationDetail objects from location JSON. Each object is looked up in the LocationSource
 * by its id and the shared DetailFields are refreshed from the JSON. The parent, sub-locations,
 * enter and exit messages and hours are then resolved through the same source and request key, and
 * the filled fields go to the location through applyDetail. One DetailFields, InfoLoader and
 * OrderNoticeParser serve every item of a response, so each call overwrites what the previous one
 * loaded.
 */
package app.location.detail;

import app.location.api.LocationSource;
import app.info.Info;
import app.info.InfoLoader;
import app.order.notice.OrderNoticeParser;
import app.order.notice.OrderNoticeTarget;
import app.api.json.JsonArrayWrapper;
import app.api.json.JsonObjectWrapper;
import app.model.ModelList;

import java.util.ArrayList;
import java.util.List;

public class DetailParser extends ModelList<LocationDetail, LocationSource> {
    private final DetailFields fields;
    private final InfoLoader hoursParser;
    private final OrderNoticeParser messageParser;

    public DetailParser(JsonObjectWrapper response) {
        super(response);
        this.fields = new DetailFields();
        this.hoursParser = new InfoLoader();
        this.messageParser = new OrderNoticeParser(null);
    }

    @Override
    public LocationDetail createItem(LocationSource source, Object requestKey, JsonObjectWrapper json) {
        // A null lookup skips all parsing and is returned as the item.
        LocationDetail location = source.getLocationDetail(requestKey, json.getInt("id"));
        if (location != null) {
            this.fields.update(json);
            JsonObjectWrapper wayfindingConfig = json.getObject("wayfindingConfig");
            // The tracking timestamp and the wayfinding type are read from the nested
            // wayfindingConfig object, not the top level.
            this.fields.lastUpdatedField.load("trackingLastUpdated", wayfindingConfig);
            this.fields.idField.load("type", wayfindingConfig);
            this.fields.parentLocationField.load("parentLocationId", json, source.getLocationDetail(requestKey, json.getInt("parentLocationId")));
            List<LocationDetail> subLocations = new ArrayList<>();
            int index = 0;
            if (json.hasKey("subLocations")) {
                JsonArrayWrapper subLocArray = json.getArray("subLocations");
                for (int subIndex = 0; subIndex < subLocArray.size(); subIndex++) {
                    // Each sub-location id is added as the source returns it, with no null check.
                    // When the key is absent the list stays empty.
                    subLocations.add(source.getLocationDetail(requestKey, subLocArray.getInt(subIndex)));
                }
            }
            this.fields.subLocationsField.load("subLocations", json, subLocations);
            if (json.hasKey("enterMessage")) {
                OrderNoticeTarget enterMessage = this.messageParser.createItem(source, requestKey, json.getObject("enterMessage"));
                if (enterMessage != null) {
                    // Each message receives the location being parsed through setLocation before
                    // it is stored in its holder.
                    enterMessage.setLocation(location);
                }
                this.fields.enterMessageField.load("enterMessage", json, enterMessage);
            }
            if (json.hasKey("exitMessage")) {
                OrderNoticeTarget exitMessage = this.messageParser.createItem(source, requestKey, json.getObject("exitMessage"));
                if (exitMessage != null) {
                    exitMessage.setLocation(location);
                }
                this.fields.exitMessageField.load("exitMessage", json, exitMessage);
            }
            List<Info> hours = new ArrayList<>();
            if (json.hasKey("hours")) {
                JsonArrayWrapper hoursArray = json.getArray("hours");
                // index is still 0 here because nothing earlier changes it. Hours entries that the
                // InfoLoader returns null for are dropped.
                while (index < hoursArray.size()) {
                    Info hour = this.hoursParser.createItem(source, requestKey, hoursArray.getJsonObject(index));
                    if (hour != null) {
                        hours.add(hour);
                    }
                    index++;
                }
            }
            this.fields.hoursField.load("hours", json, hours);
            // applyDetail runs last, after every holder for this object has been loaded.
            location.applyDetail(this.fields);
        }
        return location;
    }
}
