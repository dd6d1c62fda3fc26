/*
 * Reads one styled attribute at a time from an AttributeSet. Each getter requests a single-entry
 * TypedArray and falls back to the caller's default when the set is null or the array is empty.
 * getHint, getText and getTextSize delegate to the general getters with platform attribute ids.
 */
package app.ui.attr;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.core.recycler.ViewHelper;

@Deprecated
public class AttributeReader
{
    /**
     * ta.getBoolean also returns def when the set simply omits the attribute, so def covers that
     * case as well as a null set.
     */
    public static boolean getBoolean(int attr, Context context, AttributeSet attrs, boolean def)
    {
        boolean result = def;
        if(attrs != null)
        {
            final TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{attr});
            // The array is recycled only inside this branch, after its value is read.
            if(ta != null && ta.length() != 0)
            {
                result = ta.getBoolean(0, result);
                ta.recycle();
            }
        }
        return result;
    }

    public static int getColor(int attr, Context context, AttributeSet attrs, int def)
    {
        int result = def;
        if(attrs != null)
        {
            final TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{attr});
            if(ta != null && ta.length() != 0)
            {
                result = ta.getColor(0, result);
                ta.recycle();
            }
        }
        return result;
    }

    public static int getDimensionPixelSize(int attr, Context context, AttributeSet attrs, int defDp)
    {
        // The default is given in dp and converted up front, so with attrs null the result is
        // dpToPx(defDp) rather than defDp itself.
        int result = ViewHelper.dpToPx(defDp);
        if(attrs != null)
        {
            final TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{attr});
            if(ta != null && ta.length() != 0)
            {
                result = ta.getDimensionPixelSize(0, result);
                ta.recycle();
            }
        }
        return result;
    }

    /**
     * Get the 'hint' attribute from the AttributeSet, null if not set
     * @param context context that the attribute is defined for
     * @param attrs attribute set
     * @return hint attribute value
     */
    public static String getHint(Context context, AttributeSet attrs)
    {
        return getString(android.R.attr.hint, context, attrs);
    }

    public static int getInt(int attr, Context context, AttributeSet attrs, int def)
    {
        int result = def;
        if(attrs != null)
        {
            final TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{attr});
            if(ta != null && ta.length() != 0)
            {
                result = ta.getInt(0, result);
                ta.recycle();
            }
        }
        return result;
    }

    /**
     * Get the 'text' attribute from the AttributeSet, null if not set
     * @param context context that the attribute is defined for
     * @param attrs attribute set
     * @return text attribute value
     */
    public static String getText(Context context, AttributeSet attrs)
    {
        return getString(android.R.attr.text, context, attrs);
    }

    /**
     * Returns null, not an empty string, when attrs is null or the attribute has no text. Styled
     * text is flattened with toString.
     */
    public static String getString(int attr, Context context, AttributeSet attrs)
    {
        String result = null;

        if(attrs != null)
        {
            final TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{attr});
            if(ta != null && ta.length() != 0)
            {
                CharSequence text = ta.getText(0);
                if(text != null)
                {
                    result = text.toString();
                }
                ta.recycle();
            }
        }
        return result;
    }

    /**
     * def is in dp, because it passes straight to getDimensionPixelSize.
     */
    public static int getTextSize(Context context, AttributeSet attrs, int def)
    {
        return getDimensionPixelSize(android.R.attr.textSize, context, attrs, def);
    }
}
