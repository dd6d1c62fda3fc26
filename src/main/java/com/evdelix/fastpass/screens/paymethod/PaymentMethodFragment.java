/*
 * Profile screen that lists payment methods from the default Realm and swaps in an empty-state
 * message when there are none. onCreateContent builds the live query and the adapter. onResume
 * subscribes to Realm changes and asks SyncActions to refresh payment methods, showing errors in a
 * dialog. onPause unsubscribes again. Each change notification triggers a full adapter refresh
 * plus an empty-state update. Tapping a row pushes a CardDetailFragment for that method, and the
 * add button opens the add-card flow.
 */
package com.evdelix.fastpass.screens.paymethod;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.location.SyncActions;
import com.evdelix.fastpass.model.FPPaymentMethod;
import com.evdelix.fastpass.required.RequiredNavigation;
import com.evdelix.fastpass.screens.profile.BaseProfileFragment;
import com.evdelix.fastpass.screens.profile.ProfileView;
import com.evdelix.fastpass.util.ResultHandler;

import app.core.input.ActionBlocker;
import app.util2.SafeCast;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import nz.co.skycity.R;

public class PaymentMethodFragment extends BaseProfileFragment implements PaymentMethodItemView.PaymentMethodItemListener, RealmChangeListener {

    /**
     * Live results shared with the adapter; assigned in onCreateContent, and onResume, onPause and
     * updateEmptyState all assume it is already set.
     */
    private RealmResults<FPPaymentMethod> paymentMethods;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * Shows exactly one of the empty text and the list, based on the current results. Called after
     * the first query and after each change.
     */
    private void updateEmptyState() {
        FPTextView emptyView = (FPTextView) findContentView(R.id.paymethod_empty_text);

        if (paymentMethods.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the addChangeListener in onResume, so change notifications arrive only
        // between resume and pause.
        paymentMethods.removeChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Guarded because profileView comes from a SafeCast of the activity in onCreateContent and
        // may be null.
        if (profileView != null) {
            profileView.setBackButtonVisible(false);
        }

        paymentMethods.addChangeListener(this);
        SyncActions.refreshPaymentMethods(new ResultHandler.DialogResultHandler(R.string.generic_error, getActivity()));
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);

        FPPaymentMethod defaultPayMethod = FPPaymentMethod.findDefault(Realm.getDefaultInstance());
        setContentLayout(R.layout.screen_paymethod);
        ButterKnife.bind(this, getContentView());
        recyclerView = (RecyclerView) findContentView(R.id.paymethod_content);
        profileView = SafeCast.cast(getActivity(), ProfileView.class);

        RealmQuery<FPPaymentMethod> paymentMethodsQuery = Realm.getDefaultInstance().where(FPPaymentMethod.class);
        // Only entries with isRoom false and active true are listed.
        paymentMethodsQuery.equalTo("isRoom", false);
        paymentMethodsQuery.equalTo("active", true);
        // isDefault descending puts true before false, so the default card comes first whatever
        // its expiry. The remaining cards follow with the latest expiry first.
        paymentMethodsQuery.sort("isDefault", Sort.DESCENDING, "expiryDate", Sort.DESCENDING);
        paymentMethods = paymentMethodsQuery.findAll();

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new PaymentMethodAdapter(defaultPayMethod, paymentMethods, this));

        updateEmptyState();
    }

    @Override
    public void onChange(Object o) {
        // Cast is made because this fragment registers itself only on paymentMethods.
        refreshList((RealmResults<FPPaymentMethod>) o);
    }

    // PaymentMethodItemView.PaymentMethodItemListener

    @Override
    public void onMethodSelected(FPPaymentMethod method) {
        // The tapped method is handed to the detail fragment before it is pushed.
        CardDetailFragment cardFragment = new CardDetailFragment();
        cardFragment.withPaymentMethod(method);
        pushFragment(cardFragment);
    }

    @SuppressWarnings("unused")
    @OnClick()
    void onAddMethodPressed() {
        RequiredNavigation.openAddCard(false, true, getBaseActivity());
    }

    @SuppressWarnings("unused")
    @OnClick
    void onBackPressed() {
        // Presses that arrive while ActionBlocker is blocked are dropped.
        if (ActionBlocker.isBlocked()) return;
        getActivity().onBackPressed();
    }

    public void refreshList(RealmResults<FPPaymentMethod> paymentMethods) {
        // The adapter holds the same live results, so notifying it is enough for rows and count to
        // be re-read.
        recyclerView.getAdapter().notifyDataSetChanged();
        updateEmptyState();
    }
}
