/*
 * A help dialog about split tabs: a large title, a message and a green button that dismisses it,
 * and tapping the background also dismisses it. show adds it as a fragment over the activity's
 * content view. The transaction goes on the back stack, so Back removes the dialog as well.
 */
package com.evdelix.fastpass.screens.dnd.active;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.evdelix.fastpass.components.FPTextView;
import com.evdelix.fastpass.components.button.FPButton;
import com.evdelix.fastpass.components.dialog.ContentDialog;
import com.evdelix.fastpass.util.FontRegistry;

import ui.layout.LayoutBuilder;

import nz.co.skycity.R;

public class SplitTabHelpDialog extends ContentDialog
{

    @Override
    protected boolean shouldDismissOnBackgroundClick()
    {
        return true;
    }

    @Override
    protected void addContent(LinearLayout content, Context context)
    {
        // The title, message and button stack in the dialog's linear content in this order.
        final FPTextView title = new FPTextView(context);
        title.setTextSize(30);
        title.setTypeface(FontRegistry.titleFont);
        title.setText(R.string.dnd_your_tab_split_tab_title);
        content.addView(title, LayoutBuilder.ofLinear().widthMatchHeightWrap().setTopMargin(R.dimen.margin_x).setHorizontalMargin(R.dimen.margin_x).getLayoutParams());

        final TextView msg = new FPTextView(context);
        msg.setText(R.string.dnd_your_tab_split_tab_msg);
        content.addView(msg, LayoutBuilder.ofLinear().widthMatchHeightWrap().setMargin(R.dimen.margin_x).getLayoutParams());

        final FPButton button = new FPButton(context);
        button.setText(R.string.dnd_your_tab_split_tab_got_it);
        button.setGreenStyle();
        // The button is 48 high with half margins, tighter spacing than the text above it.
        content.addView(button, LayoutBuilder.ofLinear().setHeight(48).setMargin(R.dimen.half_margin_x).getLayoutParams());
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismissDialog();
            }
        });
    }

    /**
     * Each call adds a new dialog instance with the tag and back-stack name "split".
     */
    public static void show(FragmentActivity activity)
    {
        final FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(android.R.id.content,new SplitTabHelpDialog(), "split");
        fragmentTransaction.addToBackStack("split");
        // commit runs asynchronously on the main thread and must be called before the activity
        // saves its state.
        fragmentTransaction.commit();
    }
}
