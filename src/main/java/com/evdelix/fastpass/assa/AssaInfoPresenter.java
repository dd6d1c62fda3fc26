/*
 * Collects the values the info dialog shows and hands them to its view in one showInfo call when
 * the view attaches. The endpoint ID and invite code come from the token manager, the key text
 * comes from the list given at construction, and the unlock event and code come from
 * ReaderTapTrigger.
 */
package com.evdelix.fastpass.assa;

import app.mvp.BasePresenter;

import com.evdelix.fastpass.api.TokenManager;
import com.evdelix.fastpass.api.TokenType;
import com.evdelix.fastpass.keyless.MobileKeyInfo;
import com.evdelix.fastpass.keyless.ReaderTapTrigger;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class AssaInfoPresenter extends BasePresenter<AssaInfoView> {

    private final TokenManager tokenManager;
    private final List<MobileKeyInfo> keys;

    public AssaInfoPresenter(TokenManager tokenManager, List<? extends MobileKeyInfo> keys) {
        super();
        this.tokenManager = tokenManager;
        // Unchecked cast, so the caller's list object is kept as given.
        this.keys = (List<MobileKeyInfo>) keys;
    }


    @Override
    public void attach(AssaInfoView view) {
        super.attach(view);
        final String endpointId = this.tokenManager.getToken(TokenType.ENDPOINT_ID);
        final String inviteCode = this.tokenManager.getToken(TokenType.INVITE_CODE);
        // An empty list shows "No Keys". Otherwise all keys are joined, because a limit of -1 sets
        // no cap and "..." is never added, and each key's text comes from KeyNameFormatter.
        final String keyNames = keys.isEmpty() ? "No Keys" :
                CollectionsKt.joinToString(keys, ", ", "", "", -1, "...", KeyNameFormatter.INSTANCE);
        final String unlockEvent = ReaderTapTrigger.Companion.getLastUnlockActivity().getValue();
        final String unlockError = ReaderTapTrigger.Companion.getLastUnlockCode().getValue();
        view.showInfo(endpointId, inviteCode, keyNames, unlockEvent, unlockError);
    }

}
