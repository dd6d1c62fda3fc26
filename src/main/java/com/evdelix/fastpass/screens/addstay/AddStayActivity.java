/*
 * Hosts the add-stay fragment. When a booking id is reported, it returns the id to the caller as
 * result code 703 under the STAY_ID extra.
 */
package com.evdelix.fastpass.screens.addstay;

import android.content.Intent;
import android.os.Bundle;

import app.mvp.MvpView;
import com.evdelix.fastpass.base.BaseMvpActivity;

public final class AddStayActivity extends BaseMvpActivity<MvpView, AddStayPresenter> implements MvpView,
        AddStayFragment.StayAddedListener {
    @Override
    public void onBookingIdReceived(String bookingId) {
        Intent intent = new Intent();
        intent.putExtra("STAY_ID", bookingId);
        // The caller must check for the literal code 703 to find the STAY_ID extra.
        setResult(703, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(nz.co.skycity.R.layout.activity_add_stay);
        // FragmentInitializer adds a new AddStayFragment into the container view inside this
        // transaction.
        inTransaction(FragmentInitializer.INSTANCE);
    }

    @Override
    protected AddStayPresenter createPresenter() {
        return new AddStayPresenter();
    }
}
