/*
 * Base for list results. The constructor takes the count and the rows array from a response, and
 * load or loadFirst turn them into items through the subclass's createItem, using the SauceAPI
 * user handler as the factory. Each load call clears the items and rebuilds them.
 */
package app.model;

import app.api.SauceAPI;
import app.api.json.HttpUtils;
import app.api.json.JsonArrayWrapper;
import app.api.json.JsonObjectWrapper;

import java.util.ArrayList;
import java.util.List;

public abstract class ModelList<T, P extends ModelFactory> {
    protected List<T> items = new ArrayList<T>();
    protected final JsonObjectWrapper response;
    protected final int count;
    protected final JsonArrayWrapper rows;

    protected ModelList(JsonObjectWrapper response) {
        this.response = response;
        // A null response yields count 0 and the HttpUtils fallback array, so load can still run.
        if (response != null) {
            count = response.getInt("count");
            rows = response.getArray("rows");
        } else {
            count = 0;
            rows = HttpUtils.fallbackHelper;
        }
    }

    protected abstract T createItem(P factory, Object parent, JsonObjectWrapper data);

    public List<T> getItems() {
        return items;
    }

    public int getCount() {
        return count;
    }

    public JsonObjectWrapper getResponse() {
        return response;
    }

    public <F extends T> F first() {
        // Returns null when nothing has been loaded.
        return (F) (items.size() == 0 ? null : items.get(0));
    }

    public ModelList<T, P> load(Object parent) {
        ModelFactory factory = SauceAPI.getInstance().getUserHandler();
        items.clear();
        for (int i = 0; i < rows.size(); i++) {
            items.add(createItem((P) factory, parent, rows.getJsonObject(i)));
        }
        return this;
    }

    public ModelList<T, P> loadFirst(Object parent) {
        ModelFactory factory = SauceAPI.getInstance().getUserHandler();
        items.clear();
        // Treats the whole response as a single item instead of reading its rows.
        items.add(createItem((P) factory, parent, response));
        return this;
    }

}
