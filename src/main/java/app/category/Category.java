/*
 * Category with a numeric id that takes its fields from a CategorySchema.
 */
package app.category;

public interface Category {

    int getCategoryId();

    void applyCategoryFields(CategorySchema schema);
}
