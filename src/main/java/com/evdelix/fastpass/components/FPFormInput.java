/*
 * Builds a labelled form field: a Material TextInputLayout holding a TextInputEditText and a
 * spacer, plus an empty clickable view at the right edge that forwards taps to a
 * FormActionListener. XML attributes pick a start icon, a hint and a formType; the formType
 * selects the input type, password masking or card mode. Compound drawables on the edit text hold
 * the start icon and a right-hand icon, which is the tick, the card icon or a custom icon. The
 * tickShowing flag, set through setTickShowing, both swaps that icon and blocks the action
 * callback.
 */
package com.evdelix.fastpass.components;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.FontRegistry;
import com.evdelix.fastpass.util.IconTextDrawable;

import app.animation.AnimatorWrapper;
import app.text.StringUtils;
import app.core.recycler.ViewHelper;
import app.ui.attr.Attributes;
import app.ui.attr.ViewPadder;
import ui.layout.LayoutBuilder;
import ui.layout.params.LinearLayoutBuilder;
import ui.layout.params.RelativeLayoutBuilder;

import nz.co.skycity.R;

public class FPFormInput extends RelativeLayout {
    /**
     * Static, so it is computed once when the class loads; it is the offset used by showError.
     */
    private static final int errorShakeDistance = ViewHelper.dpToPx(10);

    /**
     * Bounds for the icon drawables; setCompoundDrawablesRelative draws each drawable with its own
     * bounds.
     */
    private final int iconWidth = ViewHelper.dpToPx(24);
    private final int iconHeight = ViewHelper.dpToPx(24);
    private TextInputEditText editText;
    private FormActionListener formActionListener;
    private View actionView;
    /**
     * While true, taps on the action view are ignored and the tick fills the right slot.
     */
    private boolean tickShowing = false;
    /**
     * Null until setCardMode runs, so setTickShowing(false) before card mode leaves the right slot
     * empty.
     */
    private Drawable cardIcon;
    /**
     * Set by setPasswordMode and never cleared; only clearValue reads it.
     */
    private boolean passwordMode = false;
    private TextInputLayout inputLayout;

    /**
     * Swaps the floating label between bold, when the field has text, and regular, when it is
     * empty; the typed text keeps the thin font.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int j, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence s, int i, int j, int i2) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            Typeface typeface = s.length() > 0 ? FontRegistry.boldFont : FontRegistry.regularFont;
            inputLayout.setTypeface(typeface);
        }
    };

    /**
     * Field initializers run after super(), so getContext() is already usable here.
     */
    private final Drawable tickDrawable = new IconTextDrawable(ColorPalette.charcoalColor, getContext().getResources().getString(R.string.icon_tick));

    public FPFormInput(Context context) {
        this(context, null);
    }

    public FPFormInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickDrawable.setBounds(0, 0, iconWidth, iconHeight);

        // Defaults for attributes missing from the XML: no icons, formType "regular" and no hint.
        Attributes.Builder attributesBuilder = Attributes.builder(attrs, context);
        attributesBuilder.putValue(Attributes.AttrType.STRING, R.attr.leftIcon, null);
        attributesBuilder.putValue(Attributes.AttrType.STRING, R.attr.rightIcon, null);
        attributesBuilder.putValue(Attributes.AttrType.STRING, R.attr.formType, "regular");
        attributesBuilder.putHint(null);
        Attributes attributes = attributesBuilder.build();

        inputLayout = new TextInputLayout(context);
        inputLayout.setTypeface(FontRegistry.regularFont);
        inputLayout.setErrorTextAppearance(R.style.LoginErrorAppearance);
        inputLayout.setHintTextAppearance(R.style.LoginHintAppearance);

        LayoutBuilder builder = LayoutBuilder.newRelative();
        builder.size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(inputLayout, ((RelativeLayoutBuilder) builder).getLayoutParams());

        editText = new TextInputEditText(context);
        editText.setTypeface(FontRegistry.thinFont);
        editText.setTextColor(ColorPalette.charcoalColor);
        // The XML hint goes on the edit text, while setHintText later sets it on the layout.
        editText.setHint(attributes.getHint());
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        editText.setSingleLine();
        ViewPadder.applyPadBottom(R.dimen.margin_x, editText);
        LayoutBuilder layoutBuilder = LayoutBuilder.ofLinear();
        layoutBuilder.size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        inputLayout.addView(editText, -1, ((LinearLayoutBuilder) layoutBuilder).getLayoutParams());
        editText.addTextChangedListener(textWatcher);

        // Draws nothing itself; it is a 40 by 20 tap target aligned right under a top margin, over
        // the right icon area.
        actionView = new View(context);
        actionView.setOnClickListener(this::onActionClicked);

        LayoutBuilder actionLayout = LayoutBuilder.newRelative();
        actionLayout.size(40, 20);
        RelativeLayoutBuilder actionBuilder = (RelativeLayoutBuilder) actionLayout;
        actionBuilder.alignParentRight();
        actionBuilder.setTopMargin(R.dimen.margin_x);

        addView(actionView, actionBuilder.getLayoutParams());

        // Spacer half a margin tall, added after the edit text so it follows it inside the layout.
        View margin = new View(context);
        LayoutBuilder layoutBuilder1 = LayoutBuilder.ofLinear();
        layoutBuilder1.size(ViewGroup.LayoutParams.MATCH_PARENT, R.dimen.half_margin_x);

        inputLayout.addView(margin, ((LinearLayoutBuilder) layoutBuilder1).getLayoutParams());

        // A non-empty leftIcon string is drawn as icon text in the start slot.
        String leftIcon = (String) attributes.get(R.attr.leftIcon);
        if (StringUtils.isNotEmpty(leftIcon)) {
            Drawable drawable = new IconTextDrawable(ColorPalette.charcoalColor, leftIcon);
            drawable.setBounds(0, 0, iconWidth, iconHeight);
            editText.setCompoundDrawablesRelative(drawable, null, null, null);
        }

        // Any other value, including the default "regular", keeps the default input type.
        String formType = attributes.getString(R.attr.formType);
        switch (formType) {
            case "email":
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;

            // Both password types mask the text; only "password" adds the eye toggle.
            case "password":
                setPasswordMode(true);
                break;

            case "simplepass":
                setPasswordMode(false);
                break;

            case "card":
                setCardMode();
                break;

            case "phone":
                setInputType(InputType.TYPE_CLASS_PHONE);
                break;

            case "name":
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                break;
        }
    }

    /**
     * Acts only when a listener is set and the tick is hidden, so a confirmed field ignores taps.
     */
    private void onActionClicked(View view) {
        if (formActionListener != null) {
            if (!tickShowing) {
                formActionListener.onFormAction(this);
            }
        }
    }

    /**
     * Clearing the message and then disabling the error removes the space the error text took.
     */
    public void clearError() {
        inputLayout.setError(null);
        inputLayout.setErrorEnabled(false);
    }

    /**
     * Left icon in charcoal, right in accent; the top and bottom drawables are kept, and showing
     * the action view makes the right icon tappable.
     */
    public void setIcons(int left, int right) {
        Drawable leftDrawable = new IconTextDrawable(ColorPalette.charcoalColor, getContext().getString(left));
        leftDrawable.setBounds(0, 0, iconWidth, iconHeight);

        Drawable rightDrawable = new IconTextDrawable(ColorPalette.accentColor, getContext().getString(right));
        rightDrawable.setBounds(0, 0, iconWidth, iconHeight);

        Drawable[] original = editText.getCompoundDrawablesRelative();
        actionView.setVisibility(VISIBLE);
        editText.setCompoundDrawablesRelative(leftDrawable, original[1], rightDrawable, original[3]);
    }

    public void showErrorRes(@StringRes int res) {
        showError(getContext().getString(res));
    }

    /**
     * Sets the message on the layout, then configures a 300 ms horizontal movement through 0, +10
     * dp, 0, -10 dp, 0.
     */
    public void showError(String message) {
        inputLayout.setError(message);

        AnimatorWrapper flipAnimator = AnimatorWrapper.create(this, View.TRANSLATION_X,
                0.0f, errorShakeDistance, 0.0f, -errorShakeDistance, 0.0f);
        flipAnimator.setDuration(300);
        flipAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public EditText getEditText() {
        return editText;
    }

    public String getValue() {
        return editText.getText().toString().trim();
    }

    /**
     * Reapplying the current tick state puts the card icon in the right slot unless the tick is
     * showing; it also hides the action view.
     */
    public void setCardMode() {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        cardIcon = new IconTextDrawable(ColorPalette.charcoalColor, getResources().getString(R.string.icon_card));
        setTickShowing(tickShowing);
    }

    /**
     * Always sets password mode; useToggle only controls the eye toggle.
     */
    public void setPasswordMode(boolean useToggle) {
        passwordMode = true;
        inputLayout.setPasswordVisibilityToggleEnabled(useToggle);
        // No suggestions keeps the keyboard from proposing words; masking comes from the
        // transformation set next.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        if (useToggle) {
            Drawable drawable = new IconTextDrawable(ColorPalette.charcoalColor,
                    getContext().getString(R.string.icon_eye),
                    ViewHelper.pxToDp(iconHeight));
            drawable.setBounds(0, 0, iconWidth, iconHeight);
            inputLayout.setPasswordVisibilityToggleDrawable(drawable);
        }
    }

    /**
     * Only password fields are emptied; other values stay.
     */
    public void clearValue() {
        if (passwordMode) {
            editText.setText("");
        }
    }

    public void setHintText(@StringRes int stringId) {
        setHintText(getContext().getString(stringId));
    }

    /**
     * Sets the layout's floating label, not the edit text's hint.
     */
    public void setHintText(String string) {
        inputLayout.setHint(string);
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    /**
     * Replaces only the start drawable and, unlike setRightIcon, leaves the action view as it is.
     */
    public void setLeftIcon(int text) {
        Drawable leftDrawable = new IconTextDrawable(ColorPalette.charcoalColor, getContext().getString(text));
        leftDrawable.setBounds(0, 0, iconWidth, iconHeight);

        Drawable[] original = editText.getCompoundDrawablesRelative();
        editText.setCompoundDrawablesRelative(leftDrawable, original[1], original[2], original[3]);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    public void setOnFormActionListener(FormActionListener formActionListener) {
        this.formActionListener = formActionListener;
    }

    public void setRightIcon(int text) {
        Drawable rightDrawable = new IconTextDrawable(ColorPalette.accentColor, getContext().getString(text));
        rightDrawable.setBounds(0, 0, iconWidth, iconHeight);

        Drawable[] original = editText.getCompoundDrawablesRelative();
        actionView.setVisibility(VISIBLE);
        editText.setCompoundDrawablesRelative(original[0], original[1], rightDrawable, original[3]);
    }

    /**
     * Always hides the action view. True shows the tick and clears any error; false shows
     * cardIcon, which is null outside card mode.
     */
    public void setTickShowing(boolean isShowing) {
        tickShowing = isShowing;
        Drawable[] drawables = editText.getCompoundDrawablesRelative();

        actionView.setVisibility(GONE);
        if (isShowing) {
            clearError();
        }

        editText.setCompoundDrawablesRelative(drawables[0], drawables[1], isShowing ? tickDrawable : cardIcon, drawables[3]);
    }

    /**
     * A null value is ignored; the cursor moves to the end of the new text.
     */
    public void setValue(String value) {
        if (editText != null && value != null) {
            editText.setText(value);
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * Called with the input itself when its action view is tapped.
     */
    public interface FormActionListener {
        void onFormAction(FPFormInput input);
    }
}
