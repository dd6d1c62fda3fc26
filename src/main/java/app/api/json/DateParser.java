/*
 * Parses date strings against a configurable list of SimpleDateFormat patterns and returns the
 * first successful result, or null. Configuration is order-sensitive: setTimeZone must be called
 * before addPattern or setPrimaryPattern for the zone to apply, because each format takes the zone
 * current at the moment it is created. Formats are tried in insertion order.
 */
package app.api.json;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateParser {

	private TimeZone timeZone;
	private boolean usePrimaryFormat = false;
	private SimpleDateFormat primaryFormat;
	private final ArrayList<SimpleDateFormat> formats = new ArrayList<SimpleDateFormat>();

	public DateParser addPattern(String pattern) {
		// Uses the zone set by setTimeZone at this moment; if none was set, the format keeps
		// SimpleDateFormat's default zone.
		addPatternWithZone(pattern, timeZone);
		return this;
	}

	public DateParser addPatternWithZone(String pattern, TimeZone zone) {
		addFormat(new SimpleDateFormat(pattern, Locale.getDefault()), zone);
		return this;
	}

	public DateParser addFormat(SimpleDateFormat format, TimeZone zone) {
		if (zone != null) {
			format.setTimeZone(zone);
		}
		formats.add(format);
		return this;
	}

	public Date parse(String input) {
		// The literal text "null" is treated like a missing value, so JSON nulls rendered as
		// strings give null instead of a parse failure.
		if (input == null || input.length() == 0 || input.equals("null")) {
			return null;
		}

		// When the primary format is in use, no fallback to the list happens; a mismatch returns
		// null straight away.
		if (primaryFormat != null && usePrimaryFormat) {
			try {
				return primaryFormat.parse(input);
			} catch (ParseException e) {}
			return null;
		}
		// The first format that parses wins. SimpleDateFormat.parse may succeed on a prefix of the
		// input, so more specific patterns should be added first.
		for (SimpleDateFormat format : formats) {
			try {
				return format.parse(input);
			} catch (ParseException e) {}
		}
		return null;
	}

	public DateParser setTimeZone(String zoneId) {
		this.timeZone = TimeZone.getTimeZone(zoneId);
		return this;
	}

	public DateParser setPrimaryPattern(String pattern) {
		SimpleDateFormat primaryFormat = new SimpleDateFormat(pattern, Locale.getDefault());
		if (timeZone != null) {
			primaryFormat.setTimeZone(timeZone);
		}
		if (this.primaryFormat != null) {
			formats.add(0, primaryFormat);
		}
		this.primaryFormat = primaryFormat;
		return this;
	}
}
