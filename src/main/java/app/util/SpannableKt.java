package app.util;

import android.graphics.Typeface;
import android.text.Spannable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.text.FontSpan;
import app.ui.text.UnderlineClickSpan;
import g.e0.f_2;
import g.e0.h_2;
import g.s;
import g.z.c.a;
import g.z.d.l;

public final class SpannableKt {

    /**
     * Follows addSpan's matching rules; underline and block are passed to the span.
     */
    public static final <T extends Spannable> void addClickSpan(@NonNull T addClickSpan, @NonNull CharSequence substring, boolean underline, @NonNull a<s> block) {
        l.e(addClickSpan, "$this$addClickSpan");
        l.e(substring, "substring");
        l.e(block, "block");
        addSpan((Spannable)addClickSpan, substring, (Object)(new UnderlineClickSpan(underline, (a) block)));
    }

    public static final <T extends Spannable> void addSpan(@NonNull T addSpan, @NonNull CharSequence substring, @NonNull Object span) {
        l.e(addSpan, "$this$addSpan");
        l.e(substring, "substring");
        l.e(span, "span");
        int start = h_2.B((CharSequence)addSpan, substring.toString(), 0, false, 6, (Object)null);
        int end = substring.length() + start;
        // A start of -1 leaves the text unchanged.
        if (start == -1) {
            return;
        }
        // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge is not covered by the
        // span.
        addSpan.setSpan(span, start, end, 33);
    }

    public static final boolean isValidEmail(@Nullable String isValidEmail) {
        boolean isEmpty;
        if (isValidEmail != null && isValidEmail.length() != 0) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }

        return !isEmpty ? (new f_2("^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+$")).a((CharSequence)isValidEmail) : false;
    }

    public static final <T extends Spannable> void setTypeface(@NonNull T setTypeface, @NonNull CharSequence substring, @NonNull Typeface typeface) {
        l.e(setTypeface, "$this$setTypeface");
        l.e(substring, "substring");
        l.e(typeface, "typeface");
        addSpan((Spannable)setTypeface, substring, (Object)(new FontSpan(typeface)));
    }

    /**
     * Only null and "" become null; whitespace-only strings pass through unchanged.
     */
    @Nullable
    public static final String nullIfEmpty(@Nullable String nullIfEmpty) {
        String result;
        if (nullIfEmpty != null && nullIfEmpty.length() > 0) {
            result = nullIfEmpty;
        } else {
            result = null;
        }

        return result;
    }
}
