/*
 * Base activity that launches other activities with optional transition animations, refuses a
 * second launch before the screen changes, and forwards permission results to a shared
 * PermissionManager. A presenting flag is set when a launch starts and cleared in onPause and
 * onResume, so a present call in between is refused. Request codes come from a counter that wraps
 * back to zero at 10000. setContentView retries once after an OutOfMemoryError.
 */
package app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import app.core.AppInitializer;
import app.core.TransitionAnimations;
import app.memory.MemoryManager;
import app.permission2.PermissionManager;

public class PresentActivity extends Activity
        implements ActivityCompat.OnRequestPermissionsResultCallback
{
    private static String TAG = "RoamActivity";

    private int requestCode = 0;
    // -1 means no exit animation
    private int exitAnimation = -1;
    /**
     * Set after the first OutOfMemoryError in setContentView, so the retry takes the branch that
     * has no catch.
     */
    private boolean memoryRecovered = false;

    /**
     * True from the start of present until the next onPause or onResume, which blocks a second
     * launch such as one from a double tap.
     */
    private boolean presenting = false;

    /**
     * Adds the simple class name of the calling activity under "paClass". It writes into the
     * caller's bundle, or into a new one when that is null.
     */
    private Bundle withPresentArgs(Bundle bundle)
    {
        if(bundle == null)
        {
            bundle = new Bundle();
        }
        bundle.putString("paClass", this.getClass().getSimpleName());
        return bundle;
    }

    /**
     * Returns the current code and, when increment is true, advances the counter afterwards; with
     * the counter at 9999 it returns 9999 and the counter wraps to 0.
     */
    private int nextRequestCode(boolean increment)
    {
        int result = this.requestCode;

        if(increment)
        {
            this.requestCode++;
            if(this.requestCode >= 10000)
            {
                this.requestCode = 0;
            }
        }

        return result;
    }

    /**
     * Returns the request code used when forResult is true, otherwise -1; it also returns -1 when
     * a launch is already in progress.
     */
    private int present(final Class<?> clazz, final Bundle data, final int animation, boolean forResult, int... flags)
    {
        if(this.presenting)
        {
            Log.e(TAG, "Already Presenting activity, cannot present " + clazz.getSimpleName());
            return -1;
        }
        this.presenting = true;

        Intent intent = new Intent(this.getApplicationContext(), clazz);
        intent.putExtras(withPresentArgs(data));
        if(flags != null && flags.length != 0)
        {
            for (int i = 0; i < flags.length; i++)
            {
                intent.addFlags(flags[i]);
            }
        }
        // -2 disables the transition entirely, -1 keeps the system default
        if(animation == -2)
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }

        if (forResult)
        {
            // Reads the code without advancing it, so the value passed here matches the one
            // returned below once the counter moves on.
            startActivityForResult(intent, nextRequestCode(false));
        }
        else
        {
            startActivity(intent);
        }

        // Transitions are overridden right after starting, as the platform requires. Any other id
        // becomes the enter animation, and the exit is SYMMETRIC only when the enter is SYMMETRIC,
        // otherwise DEFAULT_EXIT.
        if(animation == -2)
        {
            overridePendingTransition(0, 0);
        }
        else if(animation != -1)
        {
            int exit = TransitionAnimations.SYMMETRIC;
            if(animation != exit)
            {
                exit = TransitionAnimations.DEFAULT_EXIT;
            }
            overridePendingTransition(animation, exit);
        }
        int requestCode = -1;
        if(forResult)
        {
            requestCode = nextRequestCode(true);
        }
        return requestCode;
    }

    /**
     * Start an activity for a result and handle activity transition
     * @param clazz Activity class to launch
     * @param data data to pass to the Activity
     * @param animation activity transition animation
     */
    public int presentForResult(final Class<?> clazz, final Bundle data, final int animation)
    {
        return present(clazz, data, animation, true);
    }

    /**
     * Finish this Activity and handle any transition animations
     */
    @Override
    public void finish()
    {
        super.finish();
        // Runs after super.finish so the closing transition uses exitAnimation as its exit, with
        // no enter animation.
        if(this.exitAnimation != -1)
        {
            overridePendingTransition(0, this.exitAnimation);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppInitializer.initFromActivity(this, savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        this.presenting = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        PermissionManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        this.presenting = false;
    }

    @Override
    public void setContentView(int layoutResID)
    {
        if(this.memoryRecovered)
        {
            Log.d(TAG, "setContentView called after memory recovery");
            super.setContentView(layoutResID);
            return;
        }
        try
        {
            super.setContentView(layoutResID);
        }
        catch (OutOfMemoryError e)
        {
            // Clears any partial view tree, marks recovery, calls MemoryManager.collectGarbage and
            // inflates again. That second call has no catch, so a further OutOfMemoryError
            // propagates.
            Log.e(TAG, "Exception while creating content! attempting to recover!");
            e.printStackTrace();
            ((ViewGroup) findViewById(android.R.id.content)).removeAllViews();

            this.memoryRecovered = true;

            MemoryManager.collectGarbage();

            // try again
            setContentView(layoutResID);
        }
    }
}
