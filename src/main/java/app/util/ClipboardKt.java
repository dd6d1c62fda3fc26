/*
 * Copies text to the system clipboard as a plain-text clip labelled "Text"; when the clipboard
 * service is unavailable, nothing happens.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

public final class ClipboardKt {

    public static final void copyToClipboard(@NonNull CharSequence copyToClipboard, @NonNull Context context) {
        Intrinsics.checkNotNullParameter(copyToClipboard, "$this$copyToClipboard");
        Intrinsics.checkNotNullParameter(context, "context");
        Object systemService = context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The instanceof check turns a null or unexpected service object into null instead of a
        // ClassCastException.
        ClipboardManager clipboard = (ClipboardManager) (systemService instanceof ClipboardManager
                ? systemService
                : null);
        if (clipboard != null) {
            ClipboardManager clipboard2 = clipboard;
            // toString flattens the CharSequence, so any spans in it are dropped.
            ClipData copyToClipboard2 = ClipData.newPlainText("Text", copyToClipboard.toString());
            clipboard2.setPrimaryClip(copyToClipboard2);
        }
    }
}
