/*
 * Builds in code a list row for one menu item: an optional divider, an optional sub-category
 * label, the name with the price on its right, and a grey description line. The constructor
 * creates and lays out every child view once; bind fills them and toggles visibility, so one row
 * can be reused for any item and position. getItem hands the bound item back to the adapter's
 * scroll logic.
 */
package com.evdelix.fastpass.i.q.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.core.recycler.ViewHelper;
import app.ui.attr.ViewPadder;
import app.text.StringUtils;
import app.ui.color.ColorView;
import ui.layout.LayoutBuilder;
import ui.layout.params.FrameLayoutBuilder;
import ui.layout.params.LinearLayoutBuilder;
import ui.layout.params.RelativeLayoutBuilder;

import com.evdelix.fastpass.components.FPSectionTextView;
import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.model.menu.FPMenuItem;
import com.evdelix.fastpass.util.ColorPalette;
import com.evdelix.fastpass.util.FontRegistry;
import com.evdelix.fastpass.util.RealmUtils;

import nz.co.skycity.R;

class MenuItemRowView extends RelativeLayout {
	private View divider;
	private FPTextView nameView;
	private FPTextView descriptionView;
	private FPTextView categoryLabel;
	private FPTextView priceView;

	/**
	 * The last item accepted by bind; null until the first valid bind.
	 */
	private FPMenuItem item;
	private LinearLayout content;

	public MenuItemRowView(Context context) {
		super(context);

		this.setBackgroundColor(ColorPalette.backgroundColor);

		// Vertical stack in order: divider, category label, name/price frame, description.
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);

		LayoutBuilder layout = LayoutBuilder.newRelative();
		layout.widthMatchHeightWrap();

		addView(content, ((RelativeLayoutBuilder) layout).getLayoutParams());

		divider = new ColorView(ColorPalette.greyLightColor, context);

		layout = LayoutBuilder.ofLinear();
		layout.setHeight(1);
		((LinearLayoutBuilder) layout).setHorizontalMargin(R.dimen.margin_x);

		content.addView(divider, ((LinearLayoutBuilder) layout).getLayoutParams());

		categoryLabel = new FPSectionTextView(context);

		layout = LayoutBuilder.ofLinear();
		layout.size(-1, 30);

		content.addView(categoryLabel, ((LinearLayoutBuilder) layout).getLayoutParams());

		// The frame overlays the name on the left and the price on the right within the same
		// space.
		FrameLayout itemFrame = new FrameLayout(context);

		nameView = new FPTextView(context);
		nameView.setTypeface(FontRegistry.boldFont);
		nameView.setTextSize(15);
		nameView.setMinimumHeight(ViewHelper.dpToPx(40));
		nameView.setGravity(Gravity.CENTER_VERTICAL);

		ViewPadder.applyPadVertical(12, nameView);

		layout = LayoutBuilder.ofFrame();
		layout.widthMatchHeightWrap();
		((FrameLayoutBuilder) layout).setLeftMargin(R.dimen.margin_x);
		((FrameLayoutBuilder) layout).setRightMargin(100);

		itemFrame.addView(nameView, ((FrameLayoutBuilder) layout).getLayoutParams());

		descriptionView = new FPTextView(context);
		// Despite its name, this view receives the formatted price in bind.
		descriptionView.setGravity(Gravity.CENTER | Gravity.RIGHT);
		descriptionView.setTextSize(15);

		layout = LayoutBuilder.ofFrame();
		layout.setHeight(40);
		((FrameLayoutBuilder) layout).setRightMargin(R.dimen.margin_x);

		itemFrame.addView(descriptionView, ((FrameLayoutBuilder) layout).getLayoutParams());

		layout = LayoutBuilder.ofLinear();
		layout.widthMatchHeightWrap();

		content.addView(itemFrame, ((LinearLayoutBuilder) layout).getLayoutParams());

		// Despite its name, this view receives the item's description text in bind.
		priceView = new FPTextView(context);
		priceView.setTextSize(13);
		priceView.setTextColor(ColorPalette.greyColor);

		ViewPadder.applyPadBottom(R.dimen.margin_x, priceView);

		layout = LayoutBuilder.ofLinear();
		layout.widthMatchHeightWrap();
		((LinearLayoutBuilder) layout).setLeftMargin(R.dimen.margin_x);
		((LinearLayoutBuilder) layout).setRightMargin(100);

		content.addView(priceView, ((LinearLayoutBuilder) layout).getLayoutParams());
	}

	public FPMenuItem getItem() {
		return item;
	}

	public void bind(FPMenuItem item, boolean showCategoryHeader, int itemPosition) {
		// An item that fails the validity check is skipped entirely, so the row keeps whatever it
		// showed before.
		if (RealmUtils.isValid(item)) {
			this.item = item;

			// When the header is shown it replaces the divider; a header request with no category
			// name falls to the plain-row branch.
			if (showCategoryHeader && item.getCategoryName() != null) {
				categoryLabel.setText(item.getCategoryName().toUpperCase());
				categoryLabel.setVisibility(View.VISIBLE);

				divider.setVisibility(View.GONE);
			} else {
				categoryLabel.setVisibility(View.GONE);
				// The first row has no divider, so the list does not begin with a line.
				divider.setVisibility(itemPosition == 0 ? View.GONE : View.VISIBLE);
			}

			nameView.setText(item.getName());
			descriptionView.setText(item.getFormattedPrice());

			// An empty description collapses its line, so the row ends at the name/price frame.
			if (StringUtils.isEmpty(item.getDescriptionValue())) {
				priceView.setVisibility(View.GONE);
			} else {
				priceView.setVisibility(View.VISIBLE);
				priceView.setText(item.getDescriptionValue());
			}
		}
	}
}
