/*
 * Collects card details in a form, optionally prefilled from a card scan, and submits them as a
 * card-add task, moving on to the next required setup step once the save succeeds. onCreate
 * inflates and binds the views, then adjusts the header depending on whether the screen is a
 * required step or an optional one. The number input's form action launches the scanner, whose
 * result returns through onActivityResult and fills the number, CVV and expiry fields.
 * onSaveClicked validates the form and builds the task; the shared ActionBlocker stays set, and
 * the button shows loading, until the result handler runs.
 */
package com.evdelix.fastpass.screens.setup.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.components.FPFormInput;
import com.evdelix.fastpass.components.button.FPButton;
import com.evdelix.fastpass.components.status.StatusMessage;
import com.evdelix.fastpass.location.AnalyticsTracker.AnalyticsEvent;
import com.evdelix.fastpass.location.SyncActions;
import com.evdelix.fastpass.required.RequiredAccountActivity;
import com.evdelix.fastpass.required.RequiredNavigation;
import com.evdelix.fastpass.screens.paymethod.components.CreditCardFormView;
import com.evdelix.fastpass.util.FadeOnScrollHelper;
import com.evdelix.fastpass.util.ResultHandler;

import app.core.input.ActionBlocker;
import app.keyboard2.ImeActionHandler;
import app.text.StringUtils;
import ui.layout.LayoutBuilder;
import ui.layout.params.MarginLayoutBuilder;
import ui.layout.params.RelativeLayoutBuilder;
import app.session.card.CardAddTask;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import nz.co.skycity.R;

public class AddCardActivity extends RequiredAccountActivity implements FPFormInput.FormActionListener
{
	@BindView(R.id.card_add_form)
	CreditCardFormView creditCardFormView;

	//VIEWS
	@BindView(R.id.card_add_button)
	FPButton saveButton;

	@Override
	public void onFormAction(FPFormInput formInput)
	{
		//REQUEST CARD IO
		Intent intent = new Intent(this, CardIOActivity.class);
		// The request code is what onActivityResult matches on, so results from any other launched
		// activity are left alone.
		startActivityForResult(intent, CARDIO_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		//CHECK CARD
		if(requestCode == CARDIO_CODE && data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT))
		{
			//GET CARD
			CreditCard card = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);

			//PREFILL FIELDS
			if(StringUtils.isNotEmpty(card.cardNumber))
				creditCardFormView.numberInput.setValue(card.cardNumber);

			// Each field is filled only when the scan actually produced a value, so a partial scan
			// never clears text the user has already typed.
			if(StringUtils.isNotEmpty(card.cvv))
				creditCardFormView.cvvInput.setValue(card.cvv);

			// Zero means the scan found no expiry; otherwise the value becomes MMYY, e.g. month 3,
			// year 2027 gives "0327", with % 100 keeping just the last two digits of the year.
			if(card.expiryMonth != 0 && card.expiryYear != 0)
				creditCardFormView.expiryInput.setValue(String.format("%02d%02d", card.expiryMonth, card.expiryYear % 100));

			//LOG ANALYTICS EVENT
			FPApplication.getAnalyticsManagerFrom(this).logEvent(AnalyticsEvent.CARD_SCANNED);
		}
	}

	/**
	 * Bound to the close button as well as the system back key, so both leave the screen the same
	 * way.
	 */
	@Override @OnClick(R.id.card_add_close)
	public void onBackPressed()
	{
		//CALL
		super.onBackPressed();
	}

	//LIFECYCLE
	@Override
	protected void onCreate(Bundle bundle)
	{
		//CALL
		super.onCreate(bundle);

		//INFLATE
		setContentView(R.layout.activity_signup_add_card);
		// Binding has to come before everything below, because creditCardFormView and saveButton
		// stay null until it runs.
		ButterKnife.bind(this, getContentView());

		//SET
		if(isRequired())
		{
			//FIND
			TextView title = (TextView) findView(R.id.card_add_title);

			//HIDE CLOSE
			findViewById(R.id.card_add_close).setVisibility(View.GONE);

			//REPOSITION
			MarginLayoutBuilder builder = LayoutBuilder.ofRelative(title);
			// In required mode the close button is hidden and the title gets a left margin
			// instead; the cast assumes ofRelative returns a RelativeLayoutBuilder.
			builder.setLeftMargin(R.dimen.margin_x);
			((RelativeLayoutBuilder) builder).apply(title);
		}
		else
		{
			//HIDE LOGOUT
			findViewById(R.id.card_add_logout).setVisibility(View.GONE);
		}

		//LISTEN
		creditCardFormView.numberInput.setOnFormActionListener(this);

		//KEYBOARD
		ImeActionHandler.bindEnterClick(creditCardFormView.nicknameInput.getEditText(), findViewById(R.id.card_add_button));

		//SHADOW
		NestedScrollView scroll = (NestedScrollView) findView(R.id.card_add_content);
		// Fades the shadow view in and out as the form content scrolls.
		scroll.setOnScrollChangeListener(new FadeOnScrollHelper(findViewById(R.id.card_add_shadow)).getNestedScrollListener());
	}

	@Override @OnClick(R.id.card_add_logout)
	protected void onLogoutPressed()
	{
		//CALL
		super.onLogoutPressed();
	}

	/**
	 * The shared ActionBlocker check drops taps while a save is already running; it is set just
	 * before the request and cleared in the result handler.
	 */
	@OnClick(R.id.card_add_button)
	void onSaveClicked()
	{
		//CHECK
		if(ActionBlocker.isBlocked())
			return;

		//HIDE
		hideSystemUi();

		//CHECK
		if(!creditCardFormView.isValid())
			return;

		//GET
		int[] expiry = creditCardFormView.getExpiryValue();

		//CREATE
		CardAddTask task = new CardAddTask(System.getProperty("payment.host", "https://sec.paymentexpress.com/") + "pxmi3/pxfusionauth");
		// The task posts to the payment.host system property, or the default host if unset,
		// followed by the pxfusionauth path.
		task.setCardNumber(creditCardFormView.numberInput.getValue());
		task.setCardHolderName(creditCardFormView.holderInput.getValue());
		task.setCvc2(creditCardFormView.cvvInput.getValue());
		// Passed through in the order getExpiryValue returns its two values.
		task.setExpiry(expiry[0], expiry[1]);
		task.setName(creditCardFormView.nicknameInput.getValue());

		//SAVE
		ActionBlocker.block();
		// The spinner and the block both stay on until the handler below runs.
		saveButton.setLoading(true);
		SyncActions.fetchPaymentMethods(task, new ResultHandler()
		{
			@Override
			public void onResult(boolean success, int code, String title, String message)
			{
				//UNBLOCK
				ActionBlocker.unblock();
				// Unblocking comes before either branch, so after a failure the user can correct
				// the form and tap save again.
				saveButton.setLoading(false);

				//CHECK
				if(success)
				{
					//REQUIRED
					FPApplication.getAnalyticsManagerFrom(getApplicationContext()).logEvent(AnalyticsEvent.CARD_ADDED);
					// Only a successful save logs the analytics event and moves on to the next
					// required screen.
					RequiredNavigation.navigateRequired(AddCardActivity.this, false, true);
				}
				else
				{
					//SHOW ERROR
					StatusMessage status = new StatusMessage();
					// Error styling is applied first, then the message text returned by the
					// handler.
					status.useErrorDefaults();
					status.setMessage(message);
					status.show(AddCardActivity.this);
				}
			}
		});
	}

	//STATIC
	private static final int CARDIO_CODE = 99;
}
