/*
 * Implemented by objects that BannerParser fills from refreshed BannerFields.
 */
package app.location.banner;

public interface BannerTarget {
    void applyBanner(BannerFields fields);
}
