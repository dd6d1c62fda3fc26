/*
 * Tracks whether any field in a set of EditTexts differs from its last saved text, and reports the
 * form's dirty state to a listener. Each field gets an inner watcher that snapshots its text. On
 * every change, the watcher compares the text with that snapshot. When its own flag flips, it
 * adjusts the shared dirtyCount and notifies the listener with dirtyCount != 0. reset takes new
 * snapshots of all fields and reports the form as clean.
 */
package com.evdelix.fastpass.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class FormFieldTracker
{
    public interface FormChangeListener
    {
        void onFormDirtyChanged(boolean dirty);
    }

    private final FieldWatcher[] watchers;
    /**
     * Counts fields whose flag is currently dirty. Only a watcher's flag flip or reset changes it.
     */
    private int dirtyCount = 0;
    private final FormChangeListener listener;

    public FormFieldTracker(FormChangeListener listener, EditText... editors)
    {
        this.listener = listener;
        watchers = new FieldWatcher[editors.length];
        for (int i = 0; i < editors.length; i++)
            watchers[i] = new FieldWatcher(editors[i]);
    }

    public void reset()
    {
        for (FieldWatcher watcher : watchers)
            watcher.snapshot();

        dirtyCount = 0;
        if (listener != null)
            listener.onFormDirtyChanged(false);
    }

    private class FieldWatcher implements TextWatcher
    {
        private String originalText;
        private final EditText editText;
        private boolean dirty = false;

        private FieldWatcher(EditText editText)
        {
            this.editText = editText;
            editText.addTextChangedListener(this);
            snapshot();
        }

        private boolean isChanged()
        {
            // The comparison is exact, so typing a field back to its saved text makes it clean
            // again.
            return !originalText.equals(editText.getText().toString());
        }

        private void snapshot()
        {
            originalText = editText.getText().toString();
            dirty = false;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after){}

        @Override
        public void afterTextChanged(Editable s){}

        // detect when a field changes. Counts how many fields are changed/not changed and calls back when the change state
        // of the form (changed/not changed) changes.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            final boolean changed = isChanged();
            // Example with two fields. Editing A gives count 1 and notifies true. Editing B gives
            // 2 and notifies true again. Reverting A gives 1 and notifies true. Reverting B gives
            // 0 and notifies false. A second edit to a field that is already dirty notifies
            // nothing.
            if (changed != dirty)
            {
                dirty = changed;
                if (!changed)
                    dirtyCount--;
                else
                    dirtyCount++;

                if (listener != null)
                    listener.onFormDirtyChanged(dirtyCount != 0);
            }
        }
    }
}
