/*
 * Keeps reward locations in RewardsDAO in step with the reward endpoint and remembers the chosen
 * one in an int preference. On a successful fetch, every returned row is parsed and entries seen
 * before the fetch began are deleted, all within one DAO transaction. The choice is stored as the
 * location's sort order value, with -1 meaning none.
 */
package com.evdelix.fastpass.location;

import com.evdelix.fastpass.api.RequestFactory;
import com.evdelix.fastpass.api.Response;
import com.evdelix.fastpass.model.RewardLocation;
import com.evdelix.fastpass.model.dao.RewardsDAO;

import app.api.json.JsonObjectWrapper;
import app.prefs.Prefs;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class RewardLocationManager {
    private final RequestFactory client;
    private final RewardsDAO rewardsDao;
    private final Prefs.IntPref rewardLocationPref;

    public RewardLocationManager(RequestFactory client, RewardsDAO rewardsDao) {
        this.client = client;
        this.rewardsDao = rewardsDao;
        // The default -1 means no reward location is chosen.
        rewardLocationPref = new Prefs.IntPref("reward_location", -1);
    }

    public static final RewardsDAO getRewards(RewardLocationManager manager) {
        return manager.rewardsDao;
    }

    public final void fetchRewardLocations() {
        // The cutoff is fixed before the request, and deleteSeenBefore later removes entries older
        // than it.
        final long fetchTime = System.currentTimeMillis();

        final class RewardsResponseHandler implements Function1<Response, Unit> {
            @Override
            public Unit invoke(final Response response) {
                // A failed response leaves the stored rewards untouched.
                if (response.isSuccess()) {
                    // store every returned reward location, then finish the sync with the fetch time
                    final class RewardsSaver implements Function1<RewardsDAO, Unit> {
                        @Override
                        public Unit invoke(RewardsDAO it) {
                            for (JsonObjectWrapper json : response.getRows()) {
                                RewardLocation.companion.parse(getRewards(RewardLocationManager.this), json);
                            }
                            getRewards(RewardLocationManager.this).deleteSeenBefore(fetchTime);
                            return Unit.INSTANCE;
                        }
                    }
                    getRewards(RewardLocationManager.this).transaction(new RewardsSaver());
                }
                return Unit.INSTANCE;
            }
        }

        client.get("reward").execute(new RewardsResponseHandler());
    }

    public final RewardLocation getRewardLocation() {
        Number value = rewardLocationPref.getValue();
        // Negative values mean no choice: a stored 3 is looked up in the DAO, while the default -1
        // yields null.
        value = value.intValue() >= 0 ? value : null;
        if (value != null) {
            int n = value.intValue();
            return rewardsDao.get(n);
        }
        return null;
    }

    public final void setRewardLocation(final RewardLocation rewardLocation) {
        // The sort order value is the key getRewardLocation later passes to rewardsDao.get; null
        // stores -1.
        rewardLocationPref.setValue((rewardLocation == null) ? -1 : rewardLocation.getSortOrderValue());
    }

}
