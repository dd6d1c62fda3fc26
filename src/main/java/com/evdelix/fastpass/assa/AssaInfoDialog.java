/*
 * Shows a dialog of mobile-key details: the stored endpoint ID and invitation code, the labels of
 * the keys on the device, and the last unlock event and code. The fragment builds an
 * AssaInfoPresenter from the token manager and the key list, and the presenter sends the five
 * strings back through showInfo when it attaches. Views are looked up by id through a map cache
 * that is filled on demand and emptied when the view is destroyed. Tapping the endpoint ID copies
 * it to the clipboard, and the dismiss text closes the dialog.
 */
package com.evdelix.fastpass.assa;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.evdelix.fastpass.ResourceIds;
import com.evdelix.fastpass.api.AppContainer;
import com.evdelix.fastpass.api.SharedPrefsTokenManager;
import com.evdelix.fastpass.keyless.MobileKeyInfo;
import com.evdelix.fastpass.keyless.MobileKeyWrapper;

import app.util.ClipboardKt;
import app.ui.host.CenteredDialogFragment;
import app.mvp.BaseMvpFragment;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nz.co.skycity.R;

public final class AssaInfoDialog extends BaseMvpFragment<AssaInfoView, AssaInfoPresenter>
        implements AssaInfoView {

    @Override
    protected AssaInfoPresenter createPresenter() {
        final SharedPrefsTokenManager tokenManager = AppContainer.INSTANCE.tokenManager();
        List<MobileKeyInfo> keys;
        // Keys are read once, when the presenter is made. Any exception during the key lookup
        // falls back to an empty list, which the presenter shows as "No Keys".
        try {
            final MobileKeysApi lorvoTorApi = MobileKeysApi.getInstance();
            final List<MobileKey> mobileKeyList = lorvoTorApi.getLorvoTor().listLorvoTor();
            keys = new ArrayList<>();
            // Each key is wrapped as a MobileKeyWrapper so the presenter can handle it as
            // MobileKeyInfo.
            for (MobileKey key: mobileKeyList) {
                keys.add(new MobileKeyWrapper(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
            keys = CollectionsKt.emptyList();
        }
        return new AssaInfoPresenter(tokenManager, keys);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy, so the map is emptied and a later view
        // gets fresh lookups.
        clearCachedViews();
    }

    @Override
    public int getTheme() {
        return R.style.AppDialog;
    }

    /**
     * findCachedView returns null when there is no root view, so this must run while the dialog's
     * view exists.
     */
    @Override public void showInfo(String endpointId, String invitationCode, String keyName, String event, String code) {
        final AppCompatTextView assaCode = (AppCompatTextView) findCachedView(ResourceIds.assaCode);
        assaCode.setText(invitationCode);
        final AppCompatTextView assaEndpointID = (AppCompatTextView) findCachedView(ResourceIds.assaEndpointID);
        assaEndpointID.setText(endpointId);
        final AppCompatTextView assaKey = (AppCompatTextView) findCachedView(ResourceIds.assaKey);
        assaKey.setText(keyName);
        final AppCompatTextView assaUnlockMessage = (AppCompatTextView) findCachedView(ResourceIds.assaUnlockMessage);
        assaUnlockMessage.setText(event);
        final AppCompatTextView assaUnlockError = (AppCompatTextView) findCachedView(ResourceIds.assaUnlockError);

        assaUnlockError.setText(code);
    }

    @Override
    public Drawable createBackground(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.white_round_rect);
    }


    @Override
    public void applyLayoutParams(Bundle savedInstanceState, CenteredDialogFragment.LayoutParams layoutParams) {
        super.applyLayoutParams(savedInstanceState, layoutParams);
        // The content layout is set before any lookup so that the ids below can be found.
        setContentLayout(R.layout.dialog_assa_info);
        final AppCompatTextView assaEndpointID = (AppCompatTextView) findCachedView(ResourceIds.assaEndpointID);
        assaEndpointID.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                // getContext() is null once the fragment is detached, and the copy is then
                // skipped.
                final Context context = getContext();
                if(null != context) {
                    // The text is read at click time, so the copy matches whatever showInfo last
                    // set.
                    final AppCompatTextView assaEndpointID = (AppCompatTextView) findCachedView(ResourceIds.assaEndpointID);
                    ClipboardKt.copyToClipboard(assaEndpointID.getText().toString(), context);
                }
            }
        });

        final AppCompatTextView dismiss = (AppCompatTextView) findCachedView(ResourceIds.dismiss);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Maps a view id to the View found for it. The map is created on the first lookup.
     */
    private HashMap _$_findViewCache;

    public View findCachedView(int id) {
        if(_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        // A stored null reads the same as a missing entry, so an id with no matching view is
        // searched again on every call.
        View result = (View) _$_findViewCache.get(id);
        if(result == null) {
            final View view = getView();
            // With no root view nothing is cached, so a later call retries the lookup.
            if (view == null) {
                return null;
            }
            result = view.findViewById(id);
            _$_findViewCache.put(id, result);
        }
        return result;
    }

    @Override public void clearCachedViews() {
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }


}
