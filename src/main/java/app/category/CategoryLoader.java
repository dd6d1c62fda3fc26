/*
 * Builds Category objects from JSON items by resolving each id through getSettingsSource and
 * refilling the shared schema. It attaches the resolved location and the parent and sub category
 * lists, then hands the schema to applyCategoryFields.
 */
package app.category;

import app.api.json.JsonArrayWrapper;
import app.api.json.JsonObjectWrapper;
import app.location.api.LocationSource;
import app.model.ModelList;

import java.util.ArrayList;
import java.util.List;

public class CategoryLoader extends ModelList<Category, LocationSource> {

    /**
     * One schema is shared by all items and refilled on every createItem call.
     */
    private CategorySchema schema = new CategorySchema();

    /**
     * The constructor is protected, so only this package, such as CategoryHandler, or a subclass
     * can create one.
     */
    protected CategoryLoader(JsonObjectWrapper source) {
        super(source);
    }

    @Override
    protected Category createItem(LocationSource locationSource, Object owner, JsonObjectWrapper
            jsonObject) {

        Category category = locationSource.getSettingsSource(owner, jsonObject.getInt("id"));
        if (category == null) return null;
        schema.update(jsonObject);
        schema.location.load("DILocationId", jsonObject, locationSource.getLocationDetail(owner,
                jsonObject.getInt
                        ("DILocationId")));

        //PARENT CATEGORIES
        List<Category> parentCategories = new ArrayList<>();

        // A missing key leaves the list empty, not null, and ids the source cannot resolve are
        // dropped. For example, parentCategories [3, 7] with no category 7 gives a one-element
        // list.
        if (jsonObject.hasKey("parentCategories")) {
            JsonArrayWrapper parentCategoriesArray = jsonObject.getArray("parentCategories");

            for (int i = 0; i < parentCategoriesArray.size(); i++) {
                Category c = locationSource.getSettingsSource(owner, parentCategoriesArray.getInt
                        (i));
                if (c != null)
                    parentCategories.add(c);
            }
        }
        schema.parentCategories.load("parentCategories", jsonObject, parentCategories);

        //SUB CATEGORIES
        List<Category> subCategories = new ArrayList<>();

        // Same rules as the parent list: a missing key gives an empty list, and unresolved ids are
        // skipped.
        if (jsonObject.hasKey("subCategories")) {
            JsonArrayWrapper subCategoriesArray = jsonObject.getArray("subCategories");

            for (int j = 0; j < subCategoriesArray.size(); j++) {
                Category c = locationSource.getSettingsSource(owner, subCategoriesArray.getInt(j));
                if (c != null)
                    subCategories.add(c);
            }
        }
        schema.subCategories.load("subCategories", jsonObject, subCategories);
        category.applyCategoryFields(schema);
        return category;
    }
}
