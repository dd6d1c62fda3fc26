/*
 * Renders a string as a JSON fragment.
 */
package app.api.json;

public class JsonStringValue {

	private final String value;

	public JsonStringValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		if(value == null){
			return "null";
		}
		// Any value containing a brace or bracket is emitted unquoted, as raw JSON. Any other
		// value is quoted with backslashes and quotes escaped, so a"b becomes "a\"b".
		if ((value.contains("{") || value.contains("["))) {
			return value;
		}
		return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
