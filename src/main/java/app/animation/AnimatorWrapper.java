/*
 * Wraps an ObjectAnimator for a float property and starts it automatically through a runnable
 * posted with MainThread. Chained setters called before that post runs take effect before the
 * animation begins. Calling start or getAnimator cancels the posted start, so the animator is
 * started at most once by the wrapper itself. The wrapper is its own Animator listener: it
 * forwards each event to a listener if one is set and runs any start, repeat or end action. After
 * cancel or end, every action and listener is cleared.
 */
package app.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.animation.Interpolator;

import app.core.task.MainThread;

import java.util.HashMap;

public class AnimatorWrapper
        implements Animator.AnimatorListener, Runnable
{
    static
    {
        new HashMap<>();
    }

    private final ObjectAnimator animator;
    private Runnable deferredStart;
    private Runnable endAction;
    private Runnable startAction;
    private Animator.AnimatorListener listener;
    private Runnable repeatAction;

    /**
     * With a null target, no listener is attached and nothing is posted, so the animator runs only
     * if start is called explicitly and no actions fire.
     */
    private AnimatorWrapper(
            Object object,
            ObjectAnimator animator)
    {
        this.animator = animator;
        if (object == null)
        {
            return;
        }
        animator.addListener(this);
        this.deferredStart = new Runnable()
        {
            @Override
            public void run()
            {
                start();
            }
        };
        // Deferring the start lets calls such as setDuration or setEndAction, made in the same
        // main-thread turn, apply before the animator starts.
        MainThread.post(this.deferredStart);
    }

    public static <T> AnimatorWrapper create(
            T object,
            Property<T, Float> property,
            float... values)
    {
        ObjectAnimator animator =
                ObjectAnimator.ofFloat(object, property, values);
        return new AnimatorWrapper(object, animator);
    }

    private void clearActions()
    {
        this.endAction = null;
        this.startAction = null;
        this.listener = null;
        this.repeatAction = null;
        // This also detaches the wrapper itself, so restarting the same ObjectAnimator later fires
        // none of these actions.
        this.animator.removeAllListeners();
    }

    public ObjectAnimator getAnimator()
    {
        // Handing out the raw animator cancels the automatic start, so the caller decides when it
        // runs.
        MainThread.cancel(this.deferredStart);
        return this.animator;
    }

    public AnimatorWrapper setDuration(long duration)
    {
        this.animator.setDuration(duration);
        return this;
    }

    public AnimatorWrapper setInterpolator(Interpolator interpolator)
    {
        this.animator.setInterpolator(interpolator);
        return this;
    }

    public AnimatorWrapper start()
    {
        // Cancelling first keeps the posted runnable from starting the animator a second time.
        MainThread.cancel(this.deferredStart);
        this.animator.start();
        return this;
    }

    public AnimatorWrapper setEndAction(Runnable runnable)
    {
        this.endAction = runnable;
        return this;
    }

    @Override
    public void onAnimationCancel(Animator animation)
    {
        if (this.listener != null)
        {
            this.listener.onAnimationCancel(animation);
        }
        // The end action is nulled here, so a cancelled animation never runs it from a later end
        // callback.
        clearActions();
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        if (this.listener != null)
        {
            this.listener.onAnimationEnd(animation);
        }
        if (this.endAction != null)
        {
            this.endAction.run();
        }
        // Clearing after the end action runs means it fires once per wrapper.
        clearActions();
    }

    @Override
    public void onAnimationRepeat(Animator animation)
    {
        if (this.listener != null)
        {
            this.listener.onAnimationRepeat(animation);
        }
        if (this.repeatAction != null)
        {
            this.repeatAction.run();
        }
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
        if (this.listener != null)
        {
            this.listener.onAnimationStart(animation);
        }
        if (this.startAction != null)
        {
            this.startAction.run();
        }
    }

    /**
     * Lets the wrapper itself be posted or scheduled as a Runnable that starts the animation.
     */
    @Override
    public void run()
    {
        start();
    }

    /**
     * Its getter always returns 0 and its setter does nothing, so animating it changes no object
     * and leaves only the duration and listener callbacks, for example an end action after a
     * delay.
     */
    public static final Property<Object, Float> NOOP_PROPERTY =
            new Property<Object, Float>(Float.class, "none")
            {
                @Override
                public final Float get(Object object)
                {
                    return 0f;
                }

                @Override
                public final void set(Object object, Float value)
                {
                    // Noop
                }
            };

}
