/*
 * Formats Android string resources with arguments through the held Context, whose getString fills
 * the resource's format placeholders from args.
 */
package com.evdelix.fastpass.util;

import android.content.Context;

import java.util.Arrays;

public final class ResourceStringResolver implements StringResolver {
    private final Context context;

    public ResourceStringResolver(final Context context) {
        this.context = context;
    }

    @Override
    public String getFormattedString(final int resId, final Object... args) {
        final String string = this.context.getString(resId, Arrays.copyOf(args, args.length));
        return string;
    }
}
