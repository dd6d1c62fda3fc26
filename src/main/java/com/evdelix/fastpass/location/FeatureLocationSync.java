/*
 * Fetches the features of one location and mirrors them into the default Realm. On success, the
 * parsed response is loaded and stale FPLocationFeature rows are deleted inside one synchronous
 * transaction. The handler then gets the raw outcome whether or not the request succeeded.
 */
package com.evdelix.fastpass.location;

import com.evdelix.fastpass.model.feature.FPLocationFeature;
import com.evdelix.fastpass.util.ResultHandler;

import app.api.endpoints.LocationApi;
import app.location.banner.BannerHandlerBase;
import app.location.banner.BannerParser;

import io.realm.Realm;
import io.realm.RealmQuery;

public class FeatureLocationSync
{


    public static void syncFeatureLocations(final int locationId, final ResultHandler handler)
    {


        LocationApi.getLocationFeatures(locationId, new BannerHandlerBase()
        {
            @Override
            public void onBanner(final boolean success, final int code, final String response,
                                 final String error, final BannerParser parser)
            {


                if (success)
                {

                    Realm.getDefaultInstance().executeTransaction(new Realm.Transaction()
                    {
                        @Override
                        public void execute(Realm realm)
                        {

                            // The cutoff is captured before parser.load, so it comes before
                            // anything written in this transaction.
                            long sinceTime = System.currentTimeMillis();

                            parser.load(realm);


                            RealmQuery<FPLocationFeature> query = realm.where(FPLocationFeature.class);
                            query.lessThan("lastSeen", sinceTime);
                            // The query has no locationId filter, so it spans the features of
                            // every location.
                            query.findAll().deleteAllFromRealm();
                        }
                    });
                }





                // executeTransaction is synchronous, so on success the data is committed before
                // the handler runs.
                handler.onResult(success, code, response, error);
            }
        });
    }
}
