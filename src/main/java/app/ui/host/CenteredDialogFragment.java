/*
 * Shows a dialog fragment whose window is placed by gravity and inset by margins, with an optional
 * pre-inflated content view. Subclasses adjust the layout parameters in applyLayoutParams and may
 * call setContentLayout before onCreateView. onCreateView then styles the dialog window and
 * returns that view instead of the default one. The content view is dropped in onDestroyView, so
 * each new view creation needs it set again, and getView falls back to it while the fragment has
 * no view of its own.
 */
package app.ui.host;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.util.DrawableRes;
import app.util.StringRes;

import java.util.HashMap;
import java.util.Objects;

public class CenteredDialogFragment extends DialogFragment implements ActivityHost {

    private final LayoutParams layoutParams = new LayoutParams();

    private View contentView;

    private HashMap cachedViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is built, to take effect; it uses the
        // theme returned by getTheme.
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @Override
    public int getTheme() {
        return StringRes.titleString;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs before the window is styled, so any margins a subclass sets are applied below.
        applyLayoutParams(savedInstanceState, layoutParams);

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(layoutParams.getGravity());
                Context context = window.getContext();
                Drawable background = createBackground(context);
                int left = layoutParams.leftMargin,
                        top = layoutParams.topMargin,
                        right = layoutParams.rightMargin,
                        bottom = layoutParams.bottomMargin;
                // The margins become insets around the background drawable; for example, left and
                // right of 16 draw the background 16 pixels in from each side.
                window.setBackgroundDrawable(new InsetDrawable(background, left, top, right, bottom));
            }
        }

        return contentView == null ? super.onCreateView(inflater, container, savedInstanceState) : contentView;
    }

    public Drawable createBackground(Context context) {
        return ContextCompat.getDrawable(context, DrawableRes.icon);
    }

    /**
     * Empty hook; overrides may change the margins, which start at zero.
     */
    public void applyLayoutParams(Bundle savedInstanceState, LayoutParams layoutParams) {
    }

    @Override
    public View getContentView() {
        return getView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        clearCachedViews();
    }

    @Override
    public View getView() {
        View view = super.getView();
        // Returns the inflated content view while the fragment has no view yet, as between
        // setContentLayout and onCreateView.
        return view == null ? contentView : view;
    }

    public void clearCachedViews() {
        if (cachedViews != null) {
            cachedViews.clear();
        }
    }

    public final void setContentLayout(int layoutRes) {
        LayoutInflater inflater = getLayoutInflater();
        Context context = getContext();
        // Throws NullPointerException when the fragment is not attached to a context.
        Objects.requireNonNull(context);
        // The FrameLayout only supplies layout parameters for inflation; attachToRoot false keeps
        // the view without a parent so onCreateView can return it.
        contentView = inflater.inflate(layoutRes, new FrameLayout(context), false);
    }

    public final void showFromFragment(Fragment fragment) {
        FragmentManager supportFragmentManager = fragment.getFragmentManager();
        // Without a fragment manager the dialog is not shown and no error is raised; the simple
        // class name serves as the tag.
        if (supportFragmentManager != null) {
            show(supportFragmentManager, getClass().getSimpleName());
        }
    }

    public final void showFromActivity(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }

    public static final class LayoutParams extends ViewGroup.MarginLayoutParams {

        private int gravity;

        public LayoutParams() {
            super(MATCH_PARENT, MATCH_PARENT);
            // Only the constructor sets gravity, so it stays centered; width and height match the
            // parent.
            gravity = Gravity.CENTER;
        }

        public int getGravity() {
            return gravity;
        }

    }

}
