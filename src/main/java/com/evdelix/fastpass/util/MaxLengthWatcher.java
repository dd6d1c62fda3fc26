/*
 * Caps an EditText at maxLength characters and tells a listener when the text moves between within
 * and over the limit. When a scroll target is given, it also scrolls that view after each change.
 * Instances are made only through attach or attachWithoutScroll, which register the watcher on the
 * field.
 */
package com.evdelix.fastpass.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import app.core.recycler.ViewHelper;

public class MaxLengthWatcher implements TextWatcher
{
    private final EditText editText;
    private final int maxLength;
    private final int scrollOffset;
    private final MaxLengthListener listener;
    private final View scrollTarget;

    /**
     * Holds the last state reported to the listener. It starts false, so the first over-length
     * edit triggers a callback.
     */
    private boolean overLimit = false;

    private MaxLengthWatcher(EditText editText, final int maxLength, final View scrollTarget, final MaxLengthListener listener)
    {
        this.maxLength = maxLength;
        this.editText = editText;
        this.scrollTarget = scrollTarget;
        this.listener = listener;
        // 1000 dp in pixels when a scroll target exists, otherwise 0.
        this.scrollOffset = scrollTarget != null ? ViewHelper.dpToPx(1000) : 0;
    }

    public static void attach(final EditText editText, final int maxLength, final View scrollTarget, final MaxLengthListener listener)
    {
        editText.addTextChangedListener(new MaxLengthWatcher(editText, maxLength, scrollTarget, listener));
    }

    public static void attachWithoutScroll(final EditText editText, final int maxLength, final MaxLengthListener listener)
    {
        attach(editText, maxLength, null, listener);
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // The watcher detaches while editing so the setText below does not re-enter this method.
        // It is re-added before the scroll.
        editText.removeTextChangedListener(this);

        final String text = editText.getText().toString();
        final boolean over = text.length() > maxLength;
        // Pasting 12 characters with maxLength 10 keeps the first 10, places the cursor at the end
        // and sets over to true.
        if (over)
        {
            editText.setText(text.substring(0, maxLength));
            editText.setSelection(maxLength);
        }

        // The listener hears only transitions. It gets true on the first truncating edit, then
        // false once an edit leaves the text within the limit.
        if (over != overLimit)
        {
            overLimit = over;
            if (listener != null)
                listener.onLimitChanged(overLimit);
        }

        editText.addTextChangedListener(this);
        // Scrolls by the same fixed offset after every change, whether or not any text was cut.
        if (scrollTarget != null)
            scrollTarget.scrollBy(0, scrollOffset);
    }

    public interface MaxLengthListener
    {
        void onLimitChanged(boolean isOverLimit);
    }
}
