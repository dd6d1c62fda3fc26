/*
 * Lets the user choose whether a cart is paid by room charge or by card, and optionally remember
 * that choice. Two fields carry the state: selectedMethod is the card shown in the card row, and
 * currentMethod is the option the radios show and that confirm writes to the cart. setCart may run
 * before the view exists, so updateSelection only stores currentMethod then, and onCreateContent
 * applies it later. The change link opens PaymentMethodActivity, whose result replaces the card;
 * confirm saves the choice in a Realm transaction, may update and submit the default, then
 * dismisses.
 */
package com.evdelix.fastpass.screens.paymethod.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.gallery.drawable.RoundRectDrawable;
import app.text.StringUtils;

import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.dialog.BaseDialog;
import com.evdelix.fastpass.location.SyncActions;
import com.evdelix.fastpass.model.FPPaymentMethod;
import com.evdelix.fastpass.model.cart.FPCart;
import com.evdelix.fastpass.screens.paymethod.PaymentMethodActivity;
import com.evdelix.fastpass.util.RealmUtils;
import com.evdelix.fastpass.util.ResultHandler;

import io.realm.Realm;

import nz.co.skycity.R;

public class PaymentMethodFragment2 extends BaseDialog {

    /**
     * Cart whose payment method confirm overwrites; setCart must have run before confirm.
     */
    private FPCart cart;
    /**
     * Card method shown in the card row and reapplied by selectCard; it comes from the cart, the
     * stored default or a returned result.
     */
    private FPPaymentMethod selectedMethod;
    /**
     * Method the radios reflect and that confirm writes; it can be set while no view exists.
     */
    private FPPaymentMethod currentMethod;

    private FPTextView cardInfo;
    private AppCompatRadioButton roomRadio;
    private AppCompatRadioButton cardRadio;
    private AppCompatCheckBox rememberCheckBox;

    /**
     * Source of truth for the remember box; toggleRemember flips it and pushes it to the checkbox.
     */
    private boolean rememberChecked = true;

    /**
     * The transaction replaces whatever is in containerViewId and goes on the back stack under
     * "frag_pay", so Back removes the dialog. commit only schedules the change, so the returned
     * fragment has no view yet, and a setCart call right after only stores its selection.
     */
    public static PaymentMethodFragment2 newInstance(FragmentActivity activity, int containerViewId) {
        PaymentMethodFragment2 fragment = new PaymentMethodFragment2();
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(containerViewId, fragment , "frag_pay");
        transaction.addToBackStack("frag_pay");
        transaction.commit();

        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a non-null intent with result code 99 is used; any other result leaves the
        // selection unchanged.
        if (intent == null || resultCode != 99) {
            return;
        }
        FPPaymentMethod method = FPPaymentMethod.fromBundle(intent.getExtras());
        if (!RealmUtils.isValid(method)) {
            return;
        }
        // The returned method becomes both the card shown and the checked option.
        selectedMethod = method;
        updateSelection(method);
    }

    /**
     * A cart already on a non-room (card) method keeps that card as selectedMethod. Otherwise
     * the stored default fills the card slot. The cart's own method, which may be null, decides
     * which radio is checked.
     */
    public void setCart(FPCart cart) {
        this.cart = cart;
        Realm realm = Realm.getDefaultInstance();
        FPPaymentMethod method = cart.getPaymentMethod();
        if (method != null && !method.isRoomCharge()) {
            selectedMethod = method;
        } else {
            selectedMethod = FPPaymentMethod.findDefault(realm);
        }
        updateSelection(method);
    }

    /**
     * A null method falls back to the stored default. currentMethod is stored even before the view
     * exists, so onCreateContent can apply it later. When selectedMethod is null, the card text is
     * left as it is.
     */
    public void updateSelection(FPPaymentMethod method) {
        if (method == null) {
            method = FPPaymentMethod.findDefault(Realm.getDefaultInstance());
        }
        currentMethod = method;
        if (getView() == null || method == null) {
            return;
        }
        if (selectedMethod != null) {
            cardInfo.setText(StringUtils.format("\u2022 \u2022\u00a0\u2022\u00a0\u2022 %s", selectedMethod
                .getReferenceText()));
        }
        // A room-charge method checks the room radio and any other checks the card radio, so
        // exactly one radio is checked.
        if (method.isRoomCharge()) {
            cardRadio.setChecked(false);
            roomRadio.setChecked(true);
        } else {
            cardRadio.setChecked(true);
            roomRadio.setChecked(false);
        }
    }
    @Override public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentLayout(R.layout.fragment_payment);

        backgroundView = findContentView(R.id.payment_background);
        contentView2 = findContentView(R.id.payment_content);
        {
            RoundRectDrawable drawable = new RoundRectDrawable(0xFFFFFFFF);
            drawable.setCornerRadius(5);
            contentView2.setBackground(drawable);
        }

        cardInfo = (FPTextView) findContentView(R.id.payment_card_info);

        // Each row and its radio share one listener, so tapping anywhere in the row selects the
        // same option.
        View.OnClickListener roomClickListener = (view) -> selectRoom();
        findContentView(R.id.payment_content_room)
            .setOnClickListener(roomClickListener);
        (roomRadio = (AppCompatRadioButton) findContentView(R.id.payment_radio_room))
            .setOnClickListener(roomClickListener);
        View.OnClickListener cardClickListener = (view) -> selectCard();
        findContentView(R.id.payment_content_card)
            .setOnClickListener(cardClickListener);
        (cardRadio = (AppCompatRadioButton) findContentView(R.id.payment_radio_card))
            .setOnClickListener(cardClickListener);
        findContentView(R.id.payment_card_change)
            .setOnClickListener((view) -> openCardChange());
        // The remember row and the checkbox share toggleRemember, so the checkbox's own toggle on
        // click is replaced by the field value set there.
        View.OnClickListener rememberClickListener = (view) -> toggleRemember();
        findContentView(R.id.payment_content_remember)
            .setOnClickListener(rememberClickListener);
        (rememberCheckBox = (AppCompatCheckBox) findContentView(R.id.payment_remember))
            .setOnClickListener(rememberClickListener);
        findContentView(R.id.payment_okay)
            .setOnClickListener((view) -> confirm());
        findContentView(R.id.payment_cancel)
            .setOnClickListener((view) -> cancel());

        // Applies any selection stored by setCart or onActivityResult before the view existed.
        updateSelection(currentMethod);
    }

    private void cancel() {
        dismissDialog();
    }

    private void openCardChange() {
        PaymentMethodActivity.start(getBaseActivity(), selectedMethod);
    }

    private void selectCard() {
        // A null selectedMethod makes updateSelection fall back to the stored default.
        updateSelection(selectedMethod);
    }

    private void selectRoom() {
        // The room-charge method is looked up or created in the default Realm and then goes
        // through updateSelection like any other method.
        updateSelection(FPPaymentMethod
            .getOrCreateRoomMethod(Realm.getDefaultInstance()));
    }

    private void confirm() {
        // executeTransaction finishes these writes before the submit check below runs.
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override public void execute(Realm realm) {
                cart.setPaymentMethod(currentMethod);
                // The checkbox state, not rememberChecked, decides here; when checked, the room
                // method's updateDefault receives whether room charge was chosen.
                if (rememberCheckBox.isChecked()) {
                    FPPaymentMethod.getOrCreateRoomMethod(realm)
                        .updateDefault(
                            currentMethod.isRoomCharge(),
                            realm
                        );
                }
            }
        });
        // Only a remembered card (non-room) method is submitted. A failure shows
        // payment_def_error. The dialog is dismissed whatever the outcome.
        if (rememberCheckBox.isChecked() && !currentMethod.isRoomCharge()) {
            final ResultHandler.DialogResultHandler callback = new ResultHandler.DialogResultHandler(
                R.string.payment_def_error,
                getActivity()
            );
            SyncActions.submitPaymentMethod(currentMethod, callback);
        }
        dismissDialog();
    }

    private void toggleRemember() {
        // Example: starting from true, the first tap stores false and unchecks the box, and the
        // second stores true and checks it.
        rememberChecked = !rememberChecked;
        rememberCheckBox.setChecked(
            rememberChecked
        );
    }
}
