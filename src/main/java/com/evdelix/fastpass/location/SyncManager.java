/*
 * Pulls location lists, location details, menu categories and menu items from the API into the
 * default Realm. Paged syncs call themselves again from inside each response handler while
 * pagination.hasMore() is true. They reuse one Pagination and one cutoff time taken before the
 * first page, so stale-record deletion happens only on the last page. Menu sync flattens a
 * category tree depth-first into a list and works through it one category and page at a time; a
 * fourth consecutive failure on one category ends it with a failure result.
 */
package com.evdelix.fastpass.location;

import com.evdelix.fastpass.model.FPLocation;
import com.evdelix.fastpass.model.menu.FPMenuCategory;
import com.evdelix.fastpass.model.menu.FPMenuItem;
import com.evdelix.fastpass.util.RealmUtils;
import com.evdelix.fastpass.util.ResultHandler;

import app.api.endpoints.LocationApi;
import app.api.endpoints.MenuApi;
import app.api.json.Pagination;
import app.category.CategoryHandler;
import app.category.CategoryLoader;
import app.location.detail.DetailHandlerBase;
import app.location.detail.DetailParser;
import app.menu.item.MenuItemHandler;
import app.menu.item.MenuItemParser;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.List;

public class SyncManager
{

    ///////////////
    /// Location
    ///////////////

    public static void syncLocation(final FPLocation locationOrig, final Pagination pagination, final ResultHandler handler)
    {

        // One timestamp serves the whole paged sync, and each page's cleanup compares lastSynced
        // against it.
        final long time = System.currentTimeMillis();
        syncLocationAt(locationOrig, time, pagination, handler);
    }

    private static void syncLocationAt(final FPLocation locationOrig, final long tagTime,
                                       final Pagination pagination, final ResultHandler handler)
    {

        // The id is read once and captured by the callbacks, which do not use locationOrig
        // themselves.
        final int locationId = locationOrig.getId();

        ((MenuApi) null).getMenuCategories(locationOrig, null, pagination, new CategoryHandler()
        {
            @Override
            public void onRecord(final boolean success, final int code, final String response,
                                 final String error, final CategoryLoader loader)
            {

                if (success)
                {

                    // executeTransactionAsync returns before the write runs, so the next page
                    // request and the handler call below do not wait for this page to be stored.
                    Realm.getDefaultInstance().executeTransactionAsync(new Realm.Transaction()
                    {
                        @Override
                        public void execute(Realm realm)
                        {

                            loader.load(realm);

                            if (!pagination.hasMore())
                            {
                                // delete this location's categories not touched by this sync
                                RealmQuery<FPMenuCategory> categoryQuery = realm.where(FPMenuCategory.class);
                                categoryQuery.equalTo("location.locationId", locationId);
                                categoryQuery.lessThan("lastSynced", tagTime);
                                categoryQuery.findAll().deleteAllFromRealm();
                            }



                        }
                    });


                    if (pagination.hasMore())
                    {
                        // The location is re-read by id from a default Realm instance for the next
                        // page request.
                        FPLocation locationCopy = FPLocation.fetchCopy(Realm.getDefaultInstance(), locationId);

                        // tagTime and the same Pagination carry over, so the last page's cleanup
                        // uses the first page's start time.
                        syncLocationAt(locationCopy, tagTime, pagination, handler);


                        return;
                    }

                }



                // Reached on failure or after the final page; a page with more to follow returns
                // above without notifying.
                if (handler != null)
                    handler.onResult(success, code, response, error);

            }
        });

    }





    ///////////////
    /// Menu
    ///////////////



    public static void syncMenuCategory(final FPMenuCategory categoryOrig, final ResultHandler handler)
    {

        List<FPMenuCategory> categories = new ArrayList<>();

        // Fills the list with the root first, then each child subtree in turn.
        collectCategories(categories, categoryOrig);


        // The root's category id is passed down and applied to items of every collected
        // category.
        syncMenuCategories(categoryOrig.getCategoryId(), categories, 0, new Pagination(), handler);
    }

    /**
     * Syncs the items of each category in turn, removing a category from the list once it is done.
     */
    private static void syncMenuCategories(final int rootCategoryId,
                                          final List<FPMenuCategory> categories,
                                          final int tryCount,
                                          final Pagination pagination,
                                          final ResultHandler handler)
    {

        // Returns without calling the handler once every category has been processed.
        if (categories.size() == 0)
            return;

        // Always works on the head of the list, which is removed only after its last page.
        final FPMenuCategory categoryOrig = categories.get(0);

        // Captured so the async transaction can look the category up by id in its own Realm.
        final int categoryId = categoryOrig.getCategoryId();



        ((MenuApi) null).getMenuItems(categoryOrig.getLocationInfo(), categoryOrig,
                                                 pagination, new MenuItemHandler()
        {
            @Override
            public void handle(final boolean success, final int code, final String response, final String error,
                        final MenuItemParser parser)
            {

                // Stays 0 after a success, so only consecutive failures on a category count toward
                // the limit.
                int nextTryCount = 0;

                if (success)
                {


                    Realm.getDefaultInstance().executeTransactionAsync(new Realm.Transaction()
                    {
                        @Override
                        public void execute(Realm db)
                        {

                            // findOrCreate gives a category belonging to this transaction's Realm,
                            // and the loaded items are linked to it.
                            FPMenuCategory categoryCopy = FPMenuCategory.findOrCreate(db, categoryId);

                            parser.load(db);

                            for (Object item : (List<?>) parser.getItems())
                            {
                                FPMenuItem menuItem = (FPMenuItem) item;
                                menuItem.assignCategory(categoryCopy);
                                menuItem.assignQuantityLimit(rootCategoryId);
                            }
                        }
                    });
                }
                else
                {

                    // stop after too many failed attempts

                    if (tryCount >= 3)
                    {
                        // While pagination reports more pages, failures at tryCount 0, 1 and 2
                        // each repeat the request with the count raised. The next failure, at 3,
                        // lands here, and the remaining categories are not synced.
                        if (handler != null)
                            handler.onResult(false, code, response, error);

                        return;
                    }

                    nextTryCount = tryCount + 1;
                }


                // This branch both fetches the next page and, after a failure, repeats the request
                // with the raised try count.
                if (pagination.hasMore())
                {
                    syncMenuCategories(rootCategoryId, categories, nextTryCount, pagination, handler);
                    return;
                }


                // Reached after the final page, or after a failure when no pages remain; the next
                // category starts with a fresh Pagination and try count 0.
                categories.remove(0);

                // go to next category
                syncMenuCategories(rootCategoryId, categories, 0, new Pagination(), handler);


            }
        });
    }




    /**
     * Fetches one location's details, writes them synchronously on success, then notifies the
     * optional handler either way.
     */
    public static void syncLocationDetails(final FPLocation location, final ResultHandler handler)
    {

        LocationApi.getLocation(location.getId(), new DetailHandlerBase()
        {
            @Override
            public void onDetail(final boolean success, final int code, final String response,
                                 final String error, final DetailParser parser)
            {


                if (success)
                {

                    Realm.getDefaultInstance().executeTransaction(new Realm.Transaction()
                    {
                        @Override
                        public void execute(Realm realm)
                        {
                            parser.load(realm);
                        }
                    });
                }



                // Called after the synchronous write on success, and on failure with Realm
                // untouched.
                if (handler != null)
                    handler.onResult(success, code, response, error);
            }
        });
    }



    /**
     * Pages through all locations with a fixed sinceTime, so the final page deletes every
     * FPLocation whose lastSeen is older than the start of the whole sync.
     */
    private static void syncLocationsSeen(final long sinceTime, final Pagination pagination,
                                         final ResultHandler handler)
    {

        ((LocationApi) null).getLocations(pagination, new DetailHandlerBase()
        {
            @Override
            public void onDetail(final boolean success, final int code, final String response,
                                 final String error, final DetailParser parser)
            {


                if (!success)
                {
                    // handler is used here without a null check, so callers must pass one.
                    handler.onResult(false, code, response, error);
                    return;
                }

                // The write is synchronous, so each page is stored before the next page is
                // requested.
                Realm.getDefaultInstance().executeTransaction(new Realm.Transaction()
                {
                    @Override
                    public void execute(Realm realm)
                    {
                        parser.load(realm);

                        if (!pagination.hasMore())
                        {
                            // delete locations not seen by this sync
                            RealmQuery<FPLocation> locationQuery = realm.where(FPLocation.class);
                            locationQuery.lessThan("lastSeen", sinceTime);
                            locationQuery.findAll().deleteAllFromRealm();
                        }

                    }
                });

                // The next page is requested from inside this callback, so pages run strictly one
                // after another.
                if (pagination.hasMore())
                {
                    syncLocationsSeen(sinceTime, pagination, handler);
                }
                else
                {
                    // finished...
                    handler.onResult(true, code, response, error);
                }


            }
        });
    }




    public static void syncAllLocations(final ResultHandler handler)
    {

        final long sinceTime = System.currentTimeMillis();

        // sinceTime is taken before the first request and shared by every page.
        syncLocationsSeen(sinceTime, new Pagination(), handler);
    }



    /**
     * Depth-first pre-order walk: A with children B (which has child C) and D yields A, B, C, D.
     */
    private static void collectCategories(final List<FPMenuCategory> categories, final FPMenuCategory orig)
    {

        // A new FPMenuCategory built from orig is added, not orig itself.
        categories.add(new FPMenuCategory(orig));

        for (final FPMenuCategory child : orig.getChildList())
        {
            collectCategories(categories, child);
        }
    }



    /**
     * Refreshes one menu item. On success, the write's callback calls handleSuccess whatever
     * outcome it reports; on failure, the handler gets onResult(false, ...).
     */
    public static void syncMenuItem(final FPMenuItem menuItem, final ResultHandler handler)
    {

        MenuApi.getMenuItem(menuItem.getLocationRef(), menuItem, new MenuItemHandler()
        {
            @Override
            public void handle(final boolean success, final int code, final String response,
                               final String error, final MenuItemParser parser)
            {


                if (success)
                {


                    RealmUtils.execute(Realm.getDefaultInstance(),
                            new Realm.Transaction()
                            {
                                @Override
                                public void execute(Realm r)
                                {

                                    parser.load(r);
                                }
                            },
                            new RealmUtils.RealmCallback()
                            {
                                @Override
                                protected void onResult(final boolean success, Throwable error)
                                {
                                    if (handler != null)
                                        handler.handleSuccess();
                                }
                            });
                }
                else
                {
                    if (handler != null)
                        handler.onResult(false, code, response, error);
                }
            }
        });
    }


}
