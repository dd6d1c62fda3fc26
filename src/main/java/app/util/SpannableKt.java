/*
 * Span and string helpers: addSpan attaches a span to the first occurrence of a substring, the
 * click and typeface variants build on it, and two more helpers check email syntax and turn empty
 * strings into null.
 */
package app.util;

import android.graphics.Typeface;
import android.text.Spannable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.text.FontSpan;
import app.ui.text.UnderlineClickSpan;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SpannableKt {

    public static final <T extends Spannable> void addClickSpan(@NonNull T addClickSpan, @NonNull CharSequence substring, boolean underline, @NonNull Function0<Unit> block) {
        Intrinsics.checkNotNullParameter(addClickSpan, "$this$addClickSpan");
        Intrinsics.checkNotNullParameter(substring, "substring");
        Intrinsics.checkNotNullParameter(block, "block");
        // Wraps the block in an UnderlineClickSpan with the underline flag, then places it like
        // any other span.
        addSpan((Spannable)addClickSpan, substring, (Object)(new UnderlineClickSpan(underline, (Function0) block)));
    }

    public static final <T extends Spannable> void addSpan(@NonNull T addSpan, @NonNull CharSequence substring, @NonNull Object span) {
        Intrinsics.checkNotNullParameter(addSpan, "$this$addSpan");
        Intrinsics.checkNotNullParameter(substring, "substring");
        Intrinsics.checkNotNullParameter(span, "span");
        // A case-sensitive search from index 0 finds only the first occurrence; in "tap here,
        // here" with "here", start is 4 and end is 8.
        int start = StringsKt.indexOf((CharSequence)addSpan, substring.toString(), 0, false);
        int end = substring.length() + start;
        // A missing substring leaves the text unchanged.
        if (start == -1) {
            return;
        }
        addSpan.setSpan(span, start, end, 33);
    }

    public static final boolean isValidEmail(@Nullable String isValidEmail) {
        boolean isEmpty;
        if (isValidEmail != null && isValidEmail.length() != 0) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }

        return !isEmpty ? (new Regex("^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+$")).matches((CharSequence)isValidEmail) : false;
    }

    public static final <T extends Spannable> void setTypeface(@NonNull T setTypeface, @NonNull CharSequence substring, @NonNull Typeface typeface) {
        Intrinsics.checkNotNullParameter(setTypeface, "$this$setTypeface");
        Intrinsics.checkNotNullParameter(substring, "substring");
        Intrinsics.checkNotNullParameter(typeface, "typeface");
        addSpan((Spannable)setTypeface, substring, (Object)(new FontSpan(typeface)));
    }

    @Nullable
    public static final String nullIfEmpty(@Nullable String nullIfEmpty) {
        String result;
        // Both null and "" become null, so callers need one null check; " " is returned unchanged.
        if (nullIfEmpty != null && nullIfEmpty.length() > 0) {
            result = nullIfEmpty;
        } else {
            result = null;
        }

        return result;
    }
}
