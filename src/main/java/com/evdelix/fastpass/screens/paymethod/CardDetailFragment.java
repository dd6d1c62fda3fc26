/*
 * Fills a card form for one saved payment method, with its sensitive fields set to bullet
 * placeholders, and lets the user remove the card or save edits. A field tracker shows the save
 * button once the form differs from how it was filled. Saving re-submits the whole card through a
 * card-add task when number, holder and CVV are all re-entered. It only renames the method when
 * none of them were touched and refuses any partial re-entry. ActionBlocker holds off other
 * presses while a remove or save call runs.
 */
package com.evdelix.fastpass.screens.paymethod;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evdelix.fastpass.FPApplication;
import com.evdelix.fastpass.components.status.StatusMessage;
import com.evdelix.fastpass.location.AnalyticsTracker;
import com.evdelix.fastpass.location.SyncActions;
import com.evdelix.fastpass.model.FPPaymentMethod;
import com.evdelix.fastpass.screens.paymethod.components.CreditCardFormView;
import com.evdelix.fastpass.screens.profile.BaseProfileFragment;
import com.evdelix.fastpass.screens.profile.ProfileView;
import com.evdelix.fastpass.util.FadeOnScrollHelper;
import com.evdelix.fastpass.util.FormFieldTracker;
import com.evdelix.fastpass.util.ResultHandler;

import app.core.input.ActionBlocker;
import app.gallery.date.DateFormatter;
import app.session.card.CardAddTask;
import app.text.StringUtils;
import app.util2.SafeCast;

import nz.co.skycity.R;

public class CardDetailFragment extends BaseProfileFragment implements FormFieldTracker.FormChangeListener  {
	private final static DateFormatter EXPIRY_FORMAT = DateFormatter.getInstance( "MM/yy" );
	/**
	 * Read from the fragment arguments in onCreateContent; withPaymentMethod is what supplies
	 * those arguments.
	 */
	private FPPaymentMethod paymentMethod;
	private FormFieldTracker formValidator;
	@BindView(R.id.card_detail_form) CreditCardFormView creditCardFormView;
	@BindView(R.id.card_detail_save) View saveButton;
	@BindView(R.id.card_detail_progress) View saveProgess;
	@BindView(R.id.card_detail_remove) View removeButton;
	@BindView(R.id.card_detail_remove_progress) View removeProgress;

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// profileView is taken from the host activity in onCreateContent. When the view goes away,
		// the profile screen's back button is hidden again.
		if(profileView != null)
			profileView.setBackButtonVisible(false);
	}

	@Override
	public void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		setContentLayout(R.layout.fragment_card_details);

		profileView = SafeCast.cast( getActivity(), ProfileView.class );
		ButterKnife.bind(this, getContentView() );

		paymentMethod = FPPaymentMethod.fromBundle(getArguments());
		// The title and number field show four spaced bullets, a space, then the card's reference
		// text.
		final String expiry = StringUtils.format("%s %s", "\u2022 \u2022 \u2022 \u2022", paymentMethod.getReferenceText());

		final TextView cardTitleView = findContentView(R.id.card_detail_title);
		cardTitleView.setText(expiry);

		creditCardFormView.numberInput.setValue( expiry );
		creditCardFormView.holderInput.setValue( "\u2022 \u2022 \u2022 \u2022" + " " + "\u2022 \u2022 \u2022 \u2022" );
		creditCardFormView.numberInput.setLeftIcon( paymentMethod.getIconResId() );

		creditCardFormView.cvvInput.setValue( "\u2022 \u2022 \u2022 \u2022" );
		// Only expiry and nickname show real values, with the expiry formatted as two-digit
		// month/two-digit year.
		creditCardFormView.expiryInput.setValue( EXPIRY_FORMAT.format( paymentMethod.getExpiryDateValue() ) );
		creditCardFormView.nicknameInput.setValue( paymentMethod.getName() );

		final NestedScrollView contentScroller = findContentView(R.id.card_detail_content);
		contentScroller.setOnScrollChangeListener( new FadeOnScrollHelper( findContentView(R.id.card_detail_shadow) ).getNestedScrollListener() );

		formValidator = new FormFieldTracker( this,
				creditCardFormView.numberInput.getEditText(),
				creditCardFormView.holderInput.getEditText(),
				creditCardFormView.cvvInput.getEditText(),
				creditCardFormView.expiryInput.getEditText(),
				creditCardFormView.nicknameInput.getEditText());
		// Reset runs after every field is filled, so the tracker starts from the filled values and
		// save stays hidden until an edit.
		formValidator.reset();
	}

	@Override
	public void onFormDirtyChanged(boolean dirty) {

		// Save is visible only while the form differs from its tracked start.
		saveButton.setVisibility(dirty ? View.VISIBLE : View.GONE);
	}

	@OnClick(R.id.card_detail_back)
	void onBackPressed() {

		// Ignored while a remove or save is in flight.
		if(ActionBlocker.isBlocked())
			return;

		getActivity().onBackPressed();
	}

	@OnClick(R.id.card_detail_remove)
	void onRemovePressed() {

		if(ActionBlocker.isBlocked())
			return;

		hideContentProgress();
		// Blocks back, remove and save until the result arrives.
		ActionBlocker.block();

		removeButton.setVisibility(View.GONE);
		removeProgress.setVisibility(View.VISIBLE);

		SyncActions.removePaymentMethod(paymentMethod, new ResultHandler() {
			@Override
			public void onResult(boolean success, int errorCode, String errorMessage, String errorDescription) {
				// Unblocking first matters: onBackPressed below returns early while blocked, so
				// leaving the screen on success depends on this order.
				ActionBlocker.unblock();

				removeButton.setVisibility(View.VISIBLE);
				removeProgress.setVisibility(View.GONE);

				if(success) {
					FPApplication.getAnalyticsManagerFrom( getActivity() ).logEvent(AnalyticsTracker.AnalyticsEvent.CARD_REMOVED);

					StatusMessage status = new StatusMessage();
					status.useSuccessDefaults();
					status.setMessageResId( R.string.payment_remove_success);
					status.show( getActivity() );

					onBackPressed();
				} else {
					StatusMessage status;

					// Error code 1 shows the app's own remove-error text. Any other code shows the
					// description passed with the error.
					if(errorCode == 1) {
						status = new StatusMessage();
						status.useErrorDefaults();
						status.setMessageResId( R.string.payment_remove_error);
					} else {
						status = new StatusMessage();
						status.useErrorDefaults();
						status.setMessage( errorDescription );
					}
					status.show( getActivity() );
				}
			}
		});
	}

	@OnClick(R.id.card_detail_save)
	void onSavePressed() {

		if(ActionBlocker.isBlocked())
			return;

		hideContentProgress();

		// An invalid form stops here before anything is blocked.
		if(!creditCardFormView.isValid())
			return;

		final String number = creditCardFormView.numberInput.getValue();
		final String holder = creditCardFormView.holderInput.getValue();

		// The number must still end with the saved card's reference text. Both the untouched
		// placeholder and a re-entered number ending the same way pass; anything else shows the
		// change error and nothing is sent.
		if(number.endsWith(paymentMethod.getReferenceText()) == false) {
			creditCardFormView.numberInput.showErrorRes(R.string.payment_update_error_change);
			return;
		}

		ActionBlocker.block();
		saveButton.setVisibility(View.GONE);
		saveProgess.setVisibility(View.VISIBLE);

		// Shared by both save paths. It unblocks before the success branch calls onBackPressed,
		// for the same reason as in remove.
		final ResultHandler resultHandler = new ResultHandler() {
			@Override
			public void onResult(boolean success, int errorCode, String errorMessage, String errorDescription) {
				ActionBlocker.unblock();

				saveButton.setVisibility(View.VISIBLE);
				saveProgess.setVisibility(View.GONE);

				if(success) {
					FPApplication.getAnalyticsManagerFrom( getActivity() ).logEvent(AnalyticsTracker.AnalyticsEvent.CARD_EDITED);

					StatusMessage status = new StatusMessage();
					status.useSuccessDefaults();
					status.setMessageResId( R.string.payment_update_success);
					status.show( getActivity() );

					onBackPressed();
				} else {
					final StatusMessage status = new StatusMessage();
					status.useErrorDefaults();
					status.setMessage( errorDescription );
					status.show( getActivity() );
				}
			}
		};

		final String cvv = creditCardFormView.cvvInput.getValue();
		final String nickname = creditCardFormView.nicknameInput.getValue();

		// Untouched fields still hold the bullet placeholder
		final boolean cvvChanged = !cvv.contains( "\u2022" );
		final boolean numberChanged = !number.contains( "\u2022" );
		final boolean holderChanged = !holder.contains( "\u2022" );

		// If all three are changed, the full card is re-submitted; if none are changed, only the
		// nickname is updated; any mix is an error. For example, a new CVV with the bulleted
		// number and holder still in place fails with the missing-changes message.
		if(cvvChanged || holderChanged || numberChanged) {
			if((cvvChanged && holderChanged && numberChanged) == false) {
				final StatusMessage status = new StatusMessage();
				status.useErrorDefaults();
				status.setMessageResId( R.string.payment_update_error_missing_changes );
				status.show( getActivity() );

				// No result handler will run on this early return, so it must undo the block and
				// progress state itself.
				ActionBlocker.unblock();
				saveButton.setVisibility(View.VISIBLE);
				saveProgess.setVisibility(View.GONE);

				return;
			}

			// getExpiryValue gives two parts, passed in order to setExpiry.
			final int[] expiry = creditCardFormView.getExpiryValue();

			// The host comes from the payment.host system property, with a fixed default, and the
			// auth path is appended to it.
			final CardAddTask task = new CardAddTask(System.getProperty("payment.host", "https://sec.paymentexpress.com/") + "pxmi3/pxfusionauth");
			task.setName(nickname);
			task.setMethodId(paymentMethod);
			task.setCardHolderName(holder);
			task.setCardNumber(number);
			task.setCvc2(cvv);
			task.setExpiry(expiry[0], expiry[1]);

			SyncActions.fetchPaymentMethods(task, resultHandler);
		} else {
			SyncActions.updatePaymentMethod(paymentMethod, nickname, resultHandler);
		}
	}

	/**
	 * Stores the method's id as the arguments that onCreateContent reads back, and returns this
	 * for chaining.
	 */
	public CardDetailFragment withPaymentMethod(FPPaymentMethod method) {
		setArguments( method.addMethodIdToBundle( null ) );

		return this;
	}
}
