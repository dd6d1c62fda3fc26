/*
 * Adapts the five-argument ResponseCallback result into a four-argument onResult for subclasses,
 * dropping the JSON helper. handleError and handleSuccess build a result and send it through the
 * same path.
 */
package com.evdelix.fastpass.util;

import android.app.Activity;

import app.ui.host.BaseActivity;
import app.ui.activity.PresentActivity;
import app.api.ErrorCode;
import app.api.ResponseCallback;
import app.api.json.HttpUtils;
import app.api.json.JsonObjectWrapper;
import com.evdelix.fastpass.components.status.StatusMessage;

/**
 * A result handler for server requests
 *
 */
public abstract class ResultHandler extends ResponseCallback
{
    public abstract void onResult(boolean result, int code, String message, String details);

    /**
     * Sends the code number, the code's toString as the message, and its getMessage as the
     * details.
     */
    public final void handleError(ErrorCode errorCode)
    {
        onResult(false, errorCode.getCode(), errorCode.toString(), errorCode.getMessage(), HttpUtils.primaryHelper);
    }

    @Override
    public final void onResult(boolean result, int code, String message, String details, JsonObjectWrapper helper)
    {
        onResult(result, code, message, details);
    }

    /**
     * Success carries code 0 with null message and details.
     */
    public final void handleSuccess()
    {
        onResult(true, 0, null, null, HttpUtils.primaryHelper);
    }

    /**
     * A DialogResultHandler shows a status message on failure
     *
     */
    public static final class DialogResultHandler extends ResultHandler
    {
        private Activity activity;
        private String message;

        /**
         * message is a string resource id resolved here. With a null activity, the text stays null
         * and nothing is ever shown.
         */
        public DialogResultHandler(int message, Activity activity)
        {
            this.activity = activity;
            if (activity != null)
                this.message = activity.getResources().getString(message);
        }

        @Override
        public void onResult(boolean result, int value, String errorMessage, String details)
        {
            // Only failures show anything: the title is the constructor's text and the body is
            // details. An activity that is neither listed type shows nothing.
            if (!result && activity != null)
            {
                final StatusMessage statusMessage = new StatusMessage();
                statusMessage.setTitle(message);
                statusMessage.setMessage(details);
                if      (activity instanceof PresentActivity)
                    statusMessage.show((PresentActivity) activity);
                else if (activity instanceof BaseActivity)
                    statusMessage.show((BaseActivity) activity);
            }
            // Dropping the activity makes this handler act once; any later result does nothing.
            activity = null;
        }
    }
}
