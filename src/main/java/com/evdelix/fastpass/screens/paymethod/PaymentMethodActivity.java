/*
 * Lists the user's active, non-room payment methods, default first and then by latest expiry, and
 * hands the tapped one back to the caller. The query results are live. While the activity is
 * resumed, a change listener rebinds the list and toggles the empty text. Each resume also starts
 * a refresh of the methods through SyncActions.
 */
package com.evdelix.fastpass.screens.paymethod;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import app.core.input.ActionBlocker;

import com.evdelix.fastpass.base.BaseActivity;
import com.evdelix.fastpass.required.RequiredNavigation;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.location.SyncActions;
import com.evdelix.fastpass.model.FPPaymentMethod;
import com.evdelix.fastpass.util.ResultHandler;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import nz.co.skycity.R;

public class PaymentMethodActivity extends BaseActivity implements PaymentMethodItemView.PaymentMethodItemListener, RealmChangeListener<RealmResults<FPPaymentMethod>> {

    private RecyclerView recyclerView;
    private RealmResults<FPPaymentMethod> payMethods;
    private LinearLayoutManager layoutManager;

    /**
     * Exactly one of the empty text and the list is visible at a time.
     */
    private void updateEmptyState() {

        final FPTextView emptyView = findView(R.id.paymethod_empty_text);
        if (payMethods.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public static void start(BaseActivity base, FPPaymentMethod method) {

        // Does nothing when either argument is null; the method's id is passed as the launch
        // extras.
        if(method != null && base != null)
            base.launchActivityWithAnimation( PaymentMethodActivity.class, method.addMethodIdToBundle( null ), R.anim.activity_up );
    }

    @Override
    public void onChange(RealmResults<FPPaymentMethod> methods) {
        // Any change redraws every row, then the empty state is checked again.
        recyclerView.getAdapter().notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public void onMethodSelected(FPPaymentMethod method) {
        final Intent data = new Intent();
        data.putExtras( method.addMethodIdToBundle( null ) );

        // The caller receives result code 99 with the method id in the extras, and the screen
        // closes right after.
        setResult( 99, data );
        finish();
    }

    @OnClick(R.id.paymethod_add)
    void onAddPaymentMethod() {
        RequiredNavigation.openAddCard( false, true, this );
    }

    @OnClick(R.id.paymethod_back)
    @Override
    public void onBackPressed() {

        // Back, from the key or the close button, is ignored while an action is blocked.
        if(ActionBlocker.isBlocked())
            return;

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default method is looked up first and given to the adapter along with the list.
        final FPPaymentMethod savedMethod = FPPaymentMethod.findDefault( Realm.getDefaultInstance() );

        setContentView(R.layout.screen_paymethod);
        ButterKnife.bind(this, getContentView());

        recyclerView = findView(R.id.paymethod_content);
        final RealmQuery<FPPaymentMethod> payMethodQuery = Realm.getDefaultInstance().where( FPPaymentMethod.class);
		payMethodQuery.equalTo("isRoom", false );
		payMethodQuery.equalTo("active", true );
        // Sorting isDefault descending puts the default first, and ties fall back to expiryDate
        // descending, latest expiry first.
        payMethodQuery.sort( "isDefault", Sort.DESCENDING, "expiryDate", Sort.DESCENDING );
        payMethods = payMethodQuery.findAll();

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter( new PaymentMethodAdapter( savedMethod, payMethods, this ) );

        final FPTextView closeButton = findView(R.id.paymethod_back);
        closeButton.setText( R.string.icon_cross );

        // Checked once here because the change listener is attached only in onResume.
        updateEmptyState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume, so changes are delivered only while the activity is in the
        // foreground.
        payMethods.removeChangeListener( this );
    }

    @Override
    protected void onResume() {
        super.onResume();
        payMethods.addChangeListener( this );

        // A failed refresh shows the generic error through the dialog handler.
        SyncActions.refreshPaymentMethods( new ResultHandler.DialogResultHandler( R.string.generic_error, this ) );
    }
}
