/*
 * Static helpers for the API layer: date formatting and lenient date parsing, a Gson adapter that
 * writes JsonStringValue as raw JSON, a Base64 encoder used for Basic auth headers, HMAC-SHA256
 * hex signing, query strings built from a map, and bitmap downscaling and PNG export. The methods
 * do not depend on each other's results. The only shared state is the static date formatter, the
 * DateParser configured once at class load, and secretKey, which must be assigned before hmacSign
 * produces a signature.
 */
package app.api.json;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import app.net.Logger;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.squareup.okhttp.MediaType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HttpUtils {

    public static final JsonObjectWrapper primaryHelper = new JsonObjectWrapper(null);

    public static final JsonArrayWrapper fallbackHelper = new JsonArrayWrapper(null);

    @SuppressWarnings("all")
    public static final class MediaTypes {
        public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
        public static final MediaType pngMediaType;

        static {
            MediaType.parse("image/jpeg");
            pngMediaType = MediaType.parse("image/png");
            MediaType.parse("application/x-www-form-urlencoded");
        }
    }

    /**
     * Key read by hmacSign on every call; while it is null or empty, hmacSign returns its input
     * unchanged.
     */
    public static String secretKey;

    private static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");

    public static String formatDate(Date date) {
        if (date == null) {
            return null;
        }
        return isoDateFormat.format(date);
    }

    private static DateParser dateParser = new DateParser();
    static {
        // Configured once at class load with a GMT zone, a primary pattern and five added patterns
        // covering offset, millisecond-precision and literal-Z forms.
        dateParser.setTimeZone("GMT");
        dateParser.setPrimaryPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateParser.addPattern("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        dateParser.addPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        dateParser.addPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
        dateParser.addPattern("yyyy-MM-dd'T'HH:mm:ss.SS'Z'");
        dateParser.addPattern("yyyy-MM-dd'T'HH:mm:ss.S'Z'");
    }

    /**
     * Tries Gson's ISO 8601 parser first; any exception from it is logged and the same string is
     * handed to dateParser, whose result is returned.
     */
    public static Date parseDate(String dateStr) {
        Date parsedDate;
        try {
            parsedDate = com.google.gson.internal.bind.util.ISO8601Utils.parse(dateStr, new ParsePosition(0));
        } catch (Exception e) {
            Logger.error("Gson could not parse date", dateStr);
            parsedDate = dateParser.parse(dateStr);
        }

        return parsedDate;
    }

    /**
     * write inserts the wrapper's toString verbatim as raw JSON through jsonValue, with no quoting
     * or escaping; read expects a string token (Gson's nextString also accepts a number) and wraps
     * its text.
     */
    public static final TypeAdapter<JsonStringValue> wrapperAdapter = new TypeAdapter<JsonStringValue>() {
        @Override
        public void write(JsonWriter out, JsonStringValue value) throws IOException {
            out.jsonValue(value.toString());
        }

        @Override
        public JsonStringValue read(JsonReader in) throws IOException {
            return new JsonStringValue(in.nextString());
        }
    };


    /**
     * Turns each group of three input chars into four alphabet chars, each char contributing only
     * its low eight bits. Missing chars in the last group count as zero, and their output
     * positions become '='. For example, "Ma" packs to 0x4D6100, which gives indices 19, 22 and 4
     * and the result "TWE=".
     */
    public static String base64Encode(String encodeUsing) {
        String code="";
        String chars= "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz" + "0123456789+/";
        int x,y;
        for (x=0;x<encodeUsing.length();x+=3) {
            y=0;
            for (int I=x;I<(x+3);I++) {
                y<<=8;
                if (I<encodeUsing.length()) y|=(encodeUsing.charAt(I) & 0xFF);
            }
            code+= chars.charAt((y>>18) & 63);
            code+= chars.charAt((y>>12) & 63);
            code+=(x+1<encodeUsing.length())?chars.charAt((y>>6) & 63):'=';
            code+=(x+2<encodeUsing.length()) ? chars.charAt(y & 63): '=';
        }
        return code;
    }

    /**
     * Returns a one-entry map whose Authorization value is "Basic " plus the Base64 of
     * username:password; a null argument becomes the text null through concatenation.
     */
    public static Map<String, String> basicAuthHeaders(String username, String password) {
        String rawAuthString = username + ":" + password;
        Map<String,String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Basic " + base64Encode(rawAuthString));
        return headers;
    }

    /**
     * Fits the bitmap inside the requested box with its aspect ratio kept, using the smaller of
     * the two axis factors. A 400x200 bitmap asked for 100x100 gets factors 0.25 and 0.5, uses
     * 0.25 and yields 100x50.
     */
    public static Bitmap scaleBitmap(Bitmap originalBitmap, int requestedWidth, int requestedHeight, boolean recycle) {
        float hScaleFactor = (float) requestedWidth / (float) originalBitmap.getWidth();
        float vScaleFactor = (float) requestedHeight / (float) originalBitmap.getHeight();
        float scaleFactor = Math.min(hScaleFactor, vScaleFactor);

        // In this case the original is returned and is never recycled, even when recycle is true.
        if (scaleFactor >= 1f) {
            //requested dimensions are greater than the original image
            //won't scale
            return originalBitmap;
        }

        // The casts truncate, so sizes round down; a factor small enough to truncate a side to
        // zero makes createBitmap throw.
        int newWidth = (int)(originalBitmap.getWidth() * scaleFactor);
        int newHeight = (int)(originalBitmap.getHeight() * scaleFactor);

        Rect sourceRect = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());

        RectF scalingRect = new RectF(0, 0, newWidth, newHeight);

        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, originalBitmap.getConfig());

        Canvas canvas = new Canvas(scaledBitmap);

        canvas.drawBitmap(originalBitmap, sourceRect, scalingRect, null);

        if (recycle) {
            originalBitmap.recycle();
        }

        return scaledBitmap;
    }

    public static String hmacSign(String valueToSign) {
        return hmacSha256Hex(valueToSign, secretKey);
    }

    /**
     * Returns the MAC as lowercase hex with two digits per byte, so the 32-byte result becomes 64
     * characters. A null or empty key or value, or any exception while signing, returns
     * valueToSign unchanged, so the output is not always a signature. Both strings are converted
     * with the platform default charset.
     */
    public static String hmacSha256Hex(String valueToSign, String key) {
        String algorithm = "HmacSHA256";
        if (key == null || key.length() == 0 || valueToSign == null || valueToSign.length() == 0) {
            return valueToSign;
        }

        try {
            Mac hmacInstance = Mac.getInstance(algorithm);
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), algorithm);
            hmacInstance.init(keySpec);
            byte[] valueBytes = valueToSign.getBytes();
            byte[] rawHmac = hmacInstance.doFinal(valueBytes);

            String signedString = "";

            for (byte b : rawHmac) {
                // Masking with 0xff turns a negative byte such as -1 into 255, so it prints as ff
                // and not as a sign-extended value.
                signedString += String.format("%02x", b & 0xff);
            }

            return signedString;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return valueToSign;
    }


    public static String toQueryString(Map params) {
        return buildQueryString(params, true);
    }

    /**
     * Appends key=value for one entry; the key is appended as is. A List becomes a bracketed,
     * comma-separated list: Strings and Dates (formatted first) are quoted and URI-encoded, other
     * items are encoded from toString, and nulls print as null. Key ids with [1, "a b"] gives
     * ids=[1,"a%20b"].
     */
    private static void appendQueryParam(Object key, Object value, StringBuilder sB) {
        if (key == null) {
            //do nothing for key-less parameters
            return;
        }
        sB.append(key).append('=');
        if (value instanceof List) {
            sB.append('[');
            boolean isFirst = true;
            for (Object listItem : (List) value) {
                if (!isFirst) {
                    sB.append(',');
                } else {
                    isFirst = false;
                }
                if (listItem instanceof Date) {
                    listItem = formatDate((Date) listItem);
                }
                if (listItem instanceof String) {
                    sB.append('"').append(Uri.encode((String) listItem)).append('"');
                } else if (listItem != null) {
                    sB.append(Uri.encode(listItem.toString()));
                } else {
                    sB.append("null");
                }
            }
            sB.append(']');
        } else if (value != null) {
            sB.append(Uri.encode(value.toString()));
        } else {
            sB.append("null");
        }
    }

    @SuppressWarnings("unchecked")
    public static String buildQueryString(Map params, boolean includePrecedingQuestionMark) {
        if (params == null) {
            return "";
        }
        StringBuilder queryStringBuilder = new StringBuilder();
        if (includePrecedingQuestionMark) {
            queryStringBuilder.append('?');
        }
        for (Object mapEntryObj : params.keySet()) {
            if (queryStringBuilder.length() > 2) {
                queryStringBuilder.append('&');
            }
            appendQueryParam(mapEntryObj, params.get(mapEntryObj), queryStringBuilder);
        }
        return queryStringBuilder.toString();
    }

    @SuppressWarnings("deprecation")
    public static byte[] bitmapToPng(Bitmap bitmap, int quality) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, bytes);
        return bytes.toByteArray();
    }
}
