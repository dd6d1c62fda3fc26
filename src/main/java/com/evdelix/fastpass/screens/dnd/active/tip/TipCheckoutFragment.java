/*
 * Shows a tipping dialog for an order and submits the chosen tip. The order travels in as fragment
 * arguments and is reloaded in addContent, which stacks a title, a message, a TipSliderView and a
 * TipView. Slider moves come back through onTipPercentChanged and are pushed into the TipView,
 * which works out the amount. Tapping the TipView calls onTipSelected, which blocks input, shows
 * the spinner and submits through VisitSync. The result leads to a success message with a feedback
 * screen, a pending-sync mark or an error message.
 */
package com.evdelix.fastpass.screens.dnd.active.tip;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.dialog.ContentDialog;
import com.evdelix.fastpass.components.status.StatusMessage;
import com.evdelix.fastpass.location.VisitSync;
import com.evdelix.fastpass.model.order.FPOrder;
import com.evdelix.fastpass.screens.feedback.FeedbackFragment;
import com.evdelix.fastpass.screens.main.MainActivity;
import com.evdelix.fastpass.util.FontRegistry;
import com.evdelix.fastpass.util.ResultHandler;

import app.core.input.ActionBlocker;
import app.core.task.MainThread;
import ui.layout.LayoutBuilder;
import ui.layout.params.LinearLayoutBuilder;
import com.evdelix.fastpass.base.BaseActivity;
import io.realm.Realm;

import nz.co.skycity.R;

public class TipCheckoutFragment extends ContentDialog implements
	TipSliderView.TipPercentListener,
	TipView.TipSelectionListener {

	private FPOrder order;
	private TipView tipView;

	@SuppressWarnings("WeakerAccess")
	public static void show( FragmentActivity activity, FPOrder order) {
		// The activity's root content view is the container, so the dialog covers the whole
		// screen.
		showInContainer( activity, order, android.R.id.content );
	}

	public static void showInContainer( FragmentActivity activity, FPOrder order, int containerId) {
		Fragment fragment = new TipCheckoutFragment();
		// Only the order's bundle is passed; addContent rebuilds the order from it, and Android
		// keeps arguments when it recreates the fragment.
		fragment.setArguments( order.toBundle(null));

		FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add( containerId, fragment, "checkout");
		// Because the fragment is on the back stack, a back press removes it again.
		fragmentTransaction.addToBackStack("checkout");
		fragmentTransaction.commit();
	}

	public static void showDelayed(long delay, FPOrder order, BaseActivity activity, int containerId) {
		MainThread.postDelayed(delay, () -> showInContainer( activity, order, containerId));
	}

	@Override
	protected void addContent(LinearLayout layout, Context context) {
		// The tip callbacks use this field, so they depend on this content having been built
		// first.
		order = FPOrder.findByBundle( getArguments() );

		//Draw Title
		FPTextView titleText = new FPTextView(context);
		titleText.setTextSize(30);
		titleText.setTypeface( FontRegistry.titleFont );
		titleText.setLineSpacing(0, 1f);
		titleText.setText(R.string.dnd_your_tab_add_tip_title);

		LinearLayoutBuilder builder = (LinearLayoutBuilder) LayoutBuilder.ofLinear();
		builder.widthMatchHeightWrap();
		builder.setTopMargin(R.dimen.margin_x);
		builder.setHorizontalMargin(R.dimen.margin_x);
		layout.addView(titleText, builder.getLayoutParams());

		// Draw Message Text
		TextView messageText = new FPTextView(context);
		messageText.setText(R.string.dnd_your_tab_add_tip_msg);

		builder = (LinearLayoutBuilder) LayoutBuilder.ofLinear();
		builder.widthMatchHeightWrap();
		builder.setMargin(R.dimen.margin_x);
		builder.setBottomMargin(R.dimen.half_margin_x);
		layout.addView(messageText, builder.getLayoutParams());

		// Draw Tip Slider
		TipSliderView tipSlideView = new TipSliderView(context, this);
		builder = (LinearLayoutBuilder) LayoutBuilder.ofLinear();
		builder.widthMatchHeightWrap();
		builder.setHorizontalMargin(R.dimen.margin_x);
		layout.addView(tipSlideView, builder.getLayoutParams());

		// Draw Tip View
		tipView = new TipView(context, this.order, this);
		builder = (LinearLayoutBuilder) LayoutBuilder.ofLinear();
		builder.setHeight(48);
		builder.setMargin(R.dimen.half_margin_x);
		layout.addView(tipView, builder.getLayoutParams());
	}

	@Override
    public void onTipSelected(int tipAmount) {
        // ActionBlocker is shared: while a submission is in flight, further taps return here, and
        // the result callback unblocks it.
        if (ActionBlocker.isBlocked()) {
			return;
		}

		ActionBlocker.block();
		tipView.setLoading(true);

		VisitSync.submitOrder(order, tipAmount, new ResultHandler() {
			@Override
			public void onResult(boolean success, int code, String error, String errorId) {
                // Unblocking and hiding the spinner happen for every result; setLoading(false)
                // redraws the labels from the last percent.
                ActionBlocker.unblock();
                tipView.setLoading(false);
				if (success) {
					// Refreshing visits and opening feedback need a MainActivity, because feedback
					// goes into its mainOverlay container. Any other host, or none, takes the else
					// branch.
					if ( getActivity() != null && getActivity() instanceof MainActivity ) {
						VisitSync.syncActiveVisitsSilently();

						/* Show Success Status bar message */
						StatusMessage successMsg = new StatusMessage();
						successMsg.useSuccessDefaults();
						successMsg.setMessageResId(R.string.dnd_your_tab_success);
						successMsg.show(getActivity());

						FeedbackFragment.show( order, getActivity(), R.id.mainOverlay);
					} else {
						// Flag this order as PENDING SYNC
						Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                order.markPendingSync(realm);
                            }
                        });

						/* Show Success Status bar message */
						StatusMessage successMsg = new StatusMessage();
						successMsg.useSuccessDefaults();
						successMsg.setMessageResId(R.string.dnd_your_tab_success);
						successMsg.dismiss();
					}
				} else {
					StatusMessage errorMsg = new StatusMessage();
					errorMsg.useErrorDefaults();
					// The status shows the errorId value from the result, not the error text.
					errorMsg.setMessage(errorId);
					errorMsg.show(getActivity());
				}
			}
		});
	}

	@Override
    protected boolean shouldDismissOnBackgroundClick() {
		return true;
	}

	@Override
    public void onTipPercentChanged(int tipPercent) {
		// Passes the percent through unchanged; TipView turns it into an amount.
		tipView.setTipPercent(tipPercent);
	}
}
