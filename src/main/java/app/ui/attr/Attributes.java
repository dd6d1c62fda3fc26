/*
 * Collects typed attribute values from an AttributeSet in one pass. A Builder registers each
 * attribute id with an AttrType and a default value. build then requests all registered ids in one
 * TypedArray, overwrites the defaults with any values present, and returns the Attributes object,
 * whose getters cast the stored values back out. Defaults and parsed values share one SparseArray
 * keyed by attribute id.
 */
package app.ui.attr;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;

import app.core.recycler.ViewHelper;

public class Attributes
{
    private SparseArray<Object> values = new SparseArray<>();

    private Attributes()
    {

    }

    public static Builder builder(AttributeSet attrs, Context context)
    {
        return new Builder(attrs, context);
    }

    /**
     * Unchecked cast: the caller picks T, and a wrong type fails with ClassCastException where the
     * value is used.
     */
    public <T> T get(int attr)
    {
        return (T) this.values.get(attr);
    }

    public String getHint()
    {
        return getString(android.R.attr.hint);
    }

    /**
     * Unboxes the stored value, so an id with neither a default nor a parsed value throws
     * NullPointerException.
     */
    public int getInt(int attr)
    {
        return (int) this.values.get(attr);
    }

    public String getString(int attr)
    {
        return (String) this.values.get(attr);
    }

    /**
     * Get the textSize attribute in pixels
     * @return textSize attribute in pixels
     */
    public int getTextSize()
    {
        // The value is already in pixels, since putTextSize stores dpToPx of its argument and
        // build parses it as PIXEL.
        return getInt(android.R.attr.textSize);
    }

    /**
     * Wraps calls to TypedArray retrieval methods
     */
    public static class Builder
    {
        private final Attributes attributes = new Attributes();
        /**
         * Maps each attribute id to the type used to parse it; its keys are the ids requested in
         * build.
         */
        private final SparseArray<AttrType> types = new SparseArray<>();
        private final AttributeSet attributeSet;
        private final Context context;

        private Builder(AttributeSet attrs, Context context)
        {
            this.attributeSet = attrs;
            this.context = context;
        }

        /**
         * Read the registered values from the given attributeSet and create an Attributes object
         * @return Attributes, a wrapper for parsed attributes from the attributeSet
         */
        public Attributes build()
        {
            // With no set or no context, the registered defaults are returned unchanged.
            if(this.attributeSet != null && this.context != null)
            {
                int length = this.types.size();
                // SparseArray keeps its keys in ascending order, so indices is sorted and position
                // i in the TypedArray matches indices[i].
                int[] indices = new int[length];
                for(int i = 0; i < indices.length; i++)
                {
                    indices[i] = this.types.keyAt(i);
                }

                TypedArray ta = this.context.obtainStyledAttributes(this.attributeSet, indices);
                if(ta != null)
                {
                    if(ta.length() != indices.length)
                    {
                        throw new RuntimeException("Error Parsing Attributes, incorrect length");
                    }

                    for(int i = 0; i < indices.length; i++)
                    {
                        int id = indices[i];
                        // Absent attributes keep the default stored by putValue.
                        if(!ta.hasValue(i))
                        {
                            continue;
                        }
                        switch(this.types.get(id))
                        {
                            case STRING:
                                this.attributes.values.put(id, ta.getString(i));
                                break;
                            case INT:
                                // INT, PIXEL, BOOL, COLOR and FLOAT cast the stored default, so
                                // those types need a non-null default of the matching boxed type.
                                // STRING and DRAWABLE ignore the default.
                                int defVal = (int) this.attributes.values.get(id);
                                this.attributes.values.put(id, ta.getInt(i, defVal));
                                break;
                            case PIXEL:
                                this.attributes.values.put(id, ta.getDimensionPixelSize(i, (int) this.attributes.values.get(id)));
                                break;
                            case BOOL:
                                this.attributes.values.put(id, ta.getBoolean(i, (boolean) this.attributes.values.get(id)));
                                break;
                            case DRAWABLE:
                                this.attributes.values.put(id, ta.getDrawable(i));
                                break;
                            case COLOR:
                                this.attributes.values.put(id, ta.getColor(i, (int) this.attributes.values.get(id)));
                                break;
                            case FLOAT:
                                this.attributes.values.put(id, ta.getFloat(i, (float) this.attributes.values.get(id)));
                        }
                    }
                    ta.recycle();
                }
            }
            return this.attributes;
        }

        /**
         * Registering the same id twice replaces both its type and its default.
         */
        public Builder putValue(AttrType type, int attr, Object object)
        {
            this.types.put(attr, type);
            this.attributes.values.put(attr, object);
            return this;
        }

        public Builder putDimension(int attr, float dp)
        {
            // dp is converted here, so the stored default is already in pixels, like the parsed
            // PIXEL value.
            return putValue(AttrType.PIXEL, attr, ViewHelper.dpToPx(dp));
        }

        public Builder putHint(String hint)
        {
            return putValue(AttrType.STRING, android.R.attr.hint, hint);
        }

        public Builder putTextSize(int dp)
        {
            return putValue(AttrType.PIXEL, android.R.attr.textSize, ViewHelper.dpToPx(dp));
        }
    }

    /**
     * Enum to identify supported attributes for retrieval from AttributeSet
     */
    public enum AttrType
    {
        STRING,
        INT,
        PIXEL,
        BOOL,
        DRAWABLE,
        COLOR,
        FLOAT
    }
}
