/*
 * Static checks on text that accept null: emptiness, blankness, e-mail and phone shape, and
 * whether an HTML entity appears, plus a format passthrough.
 */
package app.text;

import android.util.Patterns;

import java.util.regex.Pattern;

import app.util.SpannableKt;

/**
 * Null-safe string checks and formatting.
 */
public final class StringUtils {

    /** An HTML character entity such as &amp;amp;, &amp;#39; or &amp;#x27;. */
    private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z][a-zA-Z0-9]*);");

    private StringUtils() {
    }

    /** True for null or "". */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /** True for null, "" and whitespace only. */
    public static boolean isBlank(CharSequence text) {
        if (text == null) return true;
        for (int i = 0; i < text.length(); i++) {
            // Whitespace is judged by Character.isWhitespace, so a non-breaking space counts as
            // text.
            if (!Character.isWhitespace(text.charAt(i))) return false;
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence text) {
        return !isBlank(text);
    }

    /** True when the text holds at least one character that is not whitespace. */
    public static boolean hasText(CharSequence text) {
        // Gives the same result as isNotBlank.
        return !isBlank(text);
    }

    public static boolean isValidEmail(String email) {
        return SpannableKt.isValidEmail(email);
    }

    /** A phone number: digits with an optional leading +, spaces, dashes, dots or brackets. */
    public static boolean isValidPhone(CharSequence phone) {
        // Blank input is rejected before the pattern runs; matches requires the whole text, not
        // just a part of it, to fit Patterns.PHONE.
        return isNotBlank(phone) && Patterns.PHONE.matcher(phone).matches();
    }

    public static String format(String format, Object... args) {
        // Formats with the default locale, so digits and separators can differ between devices.
        return String.format(format, args);
    }

    public static boolean containsEntity(String text) {
        // find succeeds on an entity anywhere in the text; null gives false.
        return text != null && ENTITY.matcher(text).find();
    }
}
