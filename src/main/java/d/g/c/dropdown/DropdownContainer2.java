/*
 * Wraps one Dropdown in a frame that slides in, times out and fades away. The constructor puts the
 * dropdown's views into an inner RelativeLayout, starts the frame at zero alpha, arms the
 * auto-dismiss timer and hands the dropdown a reference to triggerDismiss. On the first changed
 * layout with a nonzero height, the frame drops in from one height above its place. The timer, a
 * click or the dropdown itself runs the same dismiss action, which fades the view and then asks
 * the coordinator to update its anchor.
 */
package d.g.c.dropdown;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Lambda;

import app.util.MainThreadUtil;
import d.g.c.view.layout.DimensionResolver;
import d.g.c.view.layout.LayoutParamsKt;

@SuppressLint({"ViewConstructor"})
public final class DropdownContainer2 extends FrameLayout {
    private final RelativeLayout contentContainer;
    private final Function0<Unit> dismissAction;
    private boolean pendingLayout;
    private final Dropdown dropdown;
    private final AnchoredDropdownCoordinator coordinator;

    public final boolean getAlwaysRenderBehindStatusBar() {
      return this.dropdown.getAlwaysRenderBehindStatusBar();
    }

    public final Dropdown getDropdown() {
        return this.dropdown;
    }

    public final boolean getRenderBehindStatusBar() {
      return this.dropdown.getRenderBehindStatusBar();
    }

    public final long getSingularId() {
      return this.dropdown.getCreatedAtNanos();
    }

    // Acts only while the view is attached and the coordinator reports it as its anchor. A single
    // dismissal can reach this twice, from the fade's end action and from the 140 ms posted block,
    // so these checks decide whether a later call does anything.
    private final void hideFromCoordinator() {
        if (this.getParent() != null) {
            if (this.coordinator.isAnchoredTo(this)) {
                this.coordinator.updateAnchor(this, true);
            }

        }
    }

    // Removes the pending dismiss block before posting it again, so each call restarts the delay
    // from the dropdown's duration (2000 ms by default) instead of adding a second timer.
    public final void scheduleDismiss() {
        MainThreadUtil.removeBlock(this.dismissAction);
        MainThreadUtil.postDelayedBlock(this.dropdown.getDurationMillis(), this.dismissAction);
    }

    public final void cancelDismiss() {
        MainThreadUtil.removeBlock(this.dismissAction);
    }

    // Cancels the timer first so the action does not fire again later, then runs the dismiss right
    // away on the calling thread.
    public final void triggerDismiss() {
        MainThreadUtil.removeBlock(this.dismissAction);
        this.dismissAction.invoke();
    }

    public final void applyStatusBarInset(int topInset) {
        // When the dropdown draws behind the status bar, the top inset pads only the inner
        // content, so the frame reaches the top edge while the content is pushed below the bar;
        // otherwise the whole frame is padded. With Dropdown's default of true, the inner
        // container is the one padded.
        ViewGroup target = this.getRenderBehindStatusBar() || this.getAlwaysRenderBehindStatusBar() ? (ViewGroup)this.contentContainer : (ViewGroup)this;
        target.setPadding(target.getPaddingLeft(), topInset, target.getPaddingRight(), target.getPaddingBottom());
    }

    public DropdownContainer2(Dropdown dropdown, Context context, AnchoredDropdownCoordinator coordinator) {
      super(context);
      this.dropdown = dropdown;
      this.coordinator = coordinator;
      // Arms the one-time slide-in that onLayout performs.
      this.pendingLayout = true;
      this.contentContainer = new RelativeLayout(context);

      // Fades the view out and then detaches it from the coordinator
      final class DismissAction extends Lambda<Unit> implements Function0<Unit> {
        DismissAction() {
          super(0);
        }

        public final void perform() {
          // Disabling the frame stops further taps from reaching the click listener and calling
          // triggerDismiss while the fade runs.
          DropdownContainer2.this.setFocusableInTouchMode(false);
          DropdownContainer2.this.setEnabled(false);
          DropdownContainer2.this.animate().alpha(0.0F).setDuration(130L).withEndAction(new Runnable() {
            @Override
            public final void run() {
              DropdownContainer2.this.hideFromCoordinator();
            }
          }).start();

          final class HideAction extends Lambda<Unit> implements Function0<Unit> {
            HideAction() {
              super(0);
            }

            public final void perform() {
              DropdownContainer2.this.hideFromCoordinator();
            }

            @Override
            public Unit invoke() {
              perform();
              return Unit.INSTANCE;
            }
          }
          // Posts the same hide 140 ms after the fade starts, 10 ms past its 130 ms duration, so
          // the coordinator is still updated if the end action never runs, for example when the
          // animation is cancelled.
          MainThreadUtil.postDelayedBlock(140L, new HideAction());
        }

        @Override
        public Unit invoke() {
          perform();
          return Unit.INSTANCE;
        }
      }
      this.dismissAction = new DismissAction();
      FrameLayout.LayoutParams contentParams = DimensionResolver.INSTANCE.frameParams();
      LayoutParamsKt.wrapContent(contentParams);
      // The inner container wraps its content inside the frame; the dropdown adds its views to it
      // on the next line.
      this.addView(this.contentContainer, contentParams);
        Context ctx = contentContainer.getContext();
        dropdown.attachContent(ctx, contentContainer);
        // Starts invisible; onLayout fades it in once a height is known.
        this.setAlpha(0.0F);
        // The countdown starts at construction, not when the slide-in begins, so any delay before
        // layout uses up part of the duration.
        this.scheduleDismiss();
        // A tap anywhere on the frame dismisses it at once.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                DropdownContainer2.this.triggerDismiss();
            }
        });

        // Reference to triggerDismiss handed to the dropdown
        final class TriggerDismissReference extends FunctionReferenceImpl implements Function0 {
            TriggerDismissReference(DropdownContainer2 container) {
                super(0, container, DropdownContainer2.class, "triggerDismiss", "triggerDismiss()V", 0);
            }

            public final void perform() {
                ((DropdownContainer2) receiver).triggerDismiss();
            }

            @Override
            public Unit invoke() {
                perform();
                return Unit.INSTANCE;
            }
        }
        // Lets the dropdown's own content close its container through the same path as a click.
        this.dropdown.setDismissAction(new TriggerDismissReference(this));
    }

    @Override
    protected void onLayout(boolean isChanging, int leftX, int topY, int rightX, int bottomY) {
      super.onLayout(isChanging, leftX, topY, rightX, bottomY);
        // The slide-in runs once: only on a layout that changed the bounds while pendingLayout is
        // set, and only with a nonzero height, so a zero-height first pass keeps the flag for the
        // next one. Example: a height of 120 px starts at translationY -120 and animates to 0
        // while alpha goes from 0 to 1.
        if(isChanging && pendingLayout) {
          int viewHeight = this.getHeight();
          if (viewHeight != 0) {
              pendingLayout = false;
              this.setTranslationY(-(float)viewHeight);
              this.animate().alpha(1.0F).translationY(0.0F).start();
          }
        }

    }
}
