/*
 * Defines storage for RewardLocation records: lookup by id, creation, pruning by last-seen time,
 * and a transaction wrapper.
 */
package com.evdelix.fastpass.model.dao;

import com.evdelix.fastpass.model.RewardLocation;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface RewardsDAO {
    void deleteSeenBefore(long value);

    RewardLocation create();

    void transaction( Function1<? super RewardsDAO, Unit> block);

    RewardLocation get(int rewardId);
}
