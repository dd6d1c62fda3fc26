/*
 * Form view that stacks inputs for the card number, the holder name, expiry and CVV side by side,
 * and a nickname. Each input is paired with a FormInputValidator. A footer holds a logo and a
 * privacy link. isValid clears all errors, then checks the fields in display order and stops at
 * the first failure, so only that field shows its message. Number, holder and CVV values
 * containing a bullet skip their validator. getExpiryValue reads the expiry parts parsed by the
 * expiry validator.
 */
package com.evdelix.fastpass.screens.paymethod.components;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdelix.fastpass.components.FPFormInput;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.util.FormInputValidator;

import app.core.input.ActionBlocker;
import app.intent.IntentHelper;
import app.keyboard2.ImeActionHandler;
import app.text.watcher.CardNumberWatcher;
import app.text.watcher.ExpiryDateWatcher;
import app.ui.attr.ViewPadder;
import ui.layout.LayoutBuilder;
import ui.scale.ScaleTypes;

import nz.co.skycity.R;

public class CreditCardFormView extends LinearLayout {

    /**
     * Inputs are public so the host can fill or read them directly; the validators stay private
     * and are reached only through isValid and getExpiryValue.
     */
    public final FPFormInput numberInput;
    private FormInputValidator numberValidator;
    public final FPFormInput holderInput;
    private FormInputValidator holderValidator;
    public final FPFormInput expiryInput;
    private FormInputValidator expiryValidator;
    public final FPFormInput cvvInput;
    private FormInputValidator cvvValidator;
    public final FPFormInput nicknameInput;
    private FormInputValidator nicknameValidator;

    public CreditCardFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        // input for card number
        numberInput = new FPFormInput(context) {
            @Override
            public void setTickShowing(boolean showTick) {
                super.setTickShowing(showTick);
                if (!showTick) setRightIcon(R.string.icon_camera);
            }
        };

        EditText et = numberInput.getEditText();

        // Constructed only for its effect on et; no reference to the watcher is kept.
        new CardNumberWatcher(et, false);
        numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        numberInput.setHintText(R.string.setup_card_number_hint);
        numberValidator = new FormInputValidator(numberInput, FormInputValidator.ValidationType.CardNumber);

        addView(numberInput, LayoutBuilder.ofLinear()
                .widthMatchHeightWrap()
                .getLayoutParams());

        // input for card holder's name
        holderInput = new FPFormInput(context);
        holderInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        holderInput.setHintText(R.string.setup_card_holder_hint);
        holderValidator = new FormInputValidator(holderInput, FormInputValidator.ValidationType.NameOrInitial);

        addView(holderInput, LayoutBuilder.ofLinear()
                .widthMatchHeightWrap()
                .getLayoutParams());

        // linear layout for expiry date and CVV
        LinearLayout expiryCvvLayout = new LinearLayout(context);
        expiryCvvLayout.setOrientation(HORIZONTAL);
        // A weight sum of 2, with weight 1 and width 0 on each child, splits the row evenly
        // between expiry and CVV.
        expiryCvvLayout.setWeightSum(2f);
        addView(expiryCvvLayout, LayoutBuilder.ofLinear()
                .widthMatchHeightWrap()
                .getLayoutParams());

        // input for expiry date
        expiryInput = new FPFormInput(context);
        expiryInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        EditText et1 = expiryInput.getEditText();

        new ExpiryDateWatcher(et1);

        expiryInput.setHintText(R.string.setup_card_month_year_hint);
        expiryValidator = new FormInputValidator(expiryInput, FormInputValidator.ValidationType.Expiry);
        // The half margins on the two inner sides add up to one full margin of gap between expiry
        // and CVV.
        expiryCvvLayout.addView(expiryInput, LayoutBuilder.ofLinear()
                .size(0, LayoutParams.MATCH_PARENT)
                .setWeight(1f)
                .setRightMargin(R.dimen.half_margin_x)
                .getLayoutParams());

        // input for cvv
        cvvInput = new FPFormInput(context);
        cvvInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        cvvInput.setHintText(R.string.setup_card_cvv_hint);
        cvvValidator = new FormInputValidator(cvvInput, FormInputValidator.ValidationType.CVV);
        expiryCvvLayout.addView(cvvInput, LayoutBuilder.ofLinear()
                .size(0, LayoutParams.MATCH_PARENT)
                .setWeight(1f)
                .setLeftMargin(R.dimen.half_margin_x)
                .getLayoutParams());

        // add next focus for layout elements
        ImeActionHandler.linkNextFocus(holderInput.getEditText(), expiryInput.getEditText());
        // The keyboard's next action moves from holder to expiry and then to CVV; the number and
        // nickname inputs are not linked here.
        ImeActionHandler.linkNextFocus(expiryInput.getEditText(), cvvInput.getEditText());

        // input for nick name
        nicknameInput = new FPFormInput(context);
        nicknameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        nicknameInput.setHintText(R.string.setup_card_nickname_hint);
        nicknameValidator = new FormInputValidator(nicknameInput, FormInputValidator.ValidationType.Text);

        addView(nicknameInput, LayoutBuilder.ofLinear()
                .widthMatchHeightWrap()
                .getLayoutParams());

        // Sets the card and camera icons on the number input; the overridden setTickShowing puts
        // the camera icon back each time the tick is hidden.
        numberInput.setIcons(R.string.icon_card, R.string.icon_camera);

        // dps holder image and text
        RelativeLayout dpsLayout = new RelativeLayout(context);
        // The row is 20 high, and the logo inside it is 15 high and centered vertically.
        addView(dpsLayout, LayoutBuilder.ofLinear()
                .size(LayoutParams.MATCH_PARENT, 20)
                .setTopMargin(R.dimen.margin_x)
                .getLayoutParams());

        // dps img
        ImageView dpsImage = new ImageView(context);
        dpsImage.setScaleType(ScaleTypes.fitCenter);
        dpsLayout.addView(dpsImage, LayoutBuilder.newRelative()
                .size(LayoutParams.WRAP_CONTENT, 15)
                .centerVertical()
                .getLayoutParams());

        com.bumptech.glide.Glide.with(context)
                .load(R.drawable.dps_logo)
                .into(dpsImage);

        // dps privacy link text
        FPTextView dpsPrivacyText = new FPTextView(context);
        dpsPrivacyText.setTextSize(12);
        dpsPrivacyText.setText(R.string.setup_card_dps_privacy);
        dpsPrivacyText.setTextColor(Color.GRAY);
        dpsPrivacyText.setGravity(Gravity.CENTER_VERTICAL);
        // Left padding of 20 keeps the right-aligned text clear of the logo, which sits at the
        // layout's left edge.
        ViewPadder.applyPadLeft(20, dpsPrivacyText);
        dpsLayout.addView(dpsPrivacyText, LayoutBuilder.newRelative()
                .wrapWidthMatchHeight()
                .alignParentRight()
                .getLayoutParams());

        // set listener for dps text
        dpsPrivacyText.setOnClickListener(view -> {
            // Taps that arrive while ActionBlocker is blocked are dropped, so the link does not
            // open then.
            if (ActionBlocker.isBlocked()) return;
            IntentHelper.openUrl("https://www.paymentexpress.com/privacy-policy", getContext());
        });
    }

    public boolean isValid() {
        // Errors from an earlier attempt are cleared first, so a field fixed since then no longer
        // shows its message.
        numberInput.clearError();
        holderInput.clearError();
        expiryInput.clearError();
        cvvInput.clearError();
        nicknameInput.clearError();

        // A bullet in the value means it is shown masked rather than typed, so the validator is
        // skipped. For example, a value with bullets before 4242 passes, while a plain typed
        // number must satisfy the CardNumber rule.
        if (!numberInput.getValue().contains("•")
                && !numberValidator.validate(R.string.setup_invalid_card)) {
            return false;
        }

        if (!holderInput.getValue().contains("•")
                && !holderValidator.validate(R.string.setup_invalid_holder)) {
            return false;
        }

        // Expiry has no masked case and is always validated.
        if (!expiryValidator.validate(R.string.setup_invalid_expiry)) {
            return false;
        }

        if (!cvvInput.getValue().contains("•")
                && !cvvValidator.validate(R.string.setup_invalid_cvv)) {
            return false;
        }

        // Nickname is always checked with the generic Text rule and its own error string.
        if (!nicknameValidator.validate(R.string.setup_invalid_name)) {
            return false;
        }

        return true;
    }

    /**
     * Delegates to the expiry validator; the layout of the returned array is set by
     * FormInputValidator.
     */
    public int[] getExpiryValue() {
        return expiryValidator.getExpiryParts();
    }
}
