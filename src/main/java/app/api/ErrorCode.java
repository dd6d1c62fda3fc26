package app.api;

import java.io.UnsupportedEncodingException;

/**
 * A simple enumeration of all error-codes used in the application, both locally and server-side.
 * Errors returned from the server contains the string-value of the error that occurred.
 * This is used to locate which error that occurred on the server.
 */
public enum ErrorCode {

	/**
	 * Constants with one argument are server codes: toString gives their code string and getCode
	 * gives -1. Constants with a message and number are local errors whose toString is the
	 * constant name.
	 */
	OK("SC_0000"),
	NOT_FOUND("SC_0003"),
	INVALID_PARAMETERS("SC_0004"),
	UNAUTHORIZED("SC_0006"),
	INVALID_CREDENTIALS("SC_0007"),
	CORRUPT_AUTHORIZATION_HEADER("SC_0008"),
	INVALID_ROUTE("SC_0010"),
	EMAIL_NOT_VERIFIED("SC_0013"),
	EMAIL_EXISTS("SC_0026"),
	MOBILE_EXISTS("SC_0027"),
	UNABLE_TO_UPLOAD_IMAGE("SC_0029"),
	SESSION_EXPIRED("SC_0036"),
	SESSION_PIN_REQUIRED("SC_0045"),
	A_GENRERIC_UNKNOWN_ERROR("SC_6969"),
	VERSION_OUTDATED("SC_0024"),
	INCORRECT_PIN("SC_0046"),
	MAINTENANCE_MODE("SC_0041"),
	CONNECTION("No Internet", 10),
	TIMEOUT("Timeout", 9),
	CANCELED("Request Canceled", 8),
	MEMORY_ERROR("Not enough memory", 7),
	IO_ERROR("Error reading content", 6),
	NO_SESSION("You do not have a session", 5),
	SSL_EXCEPTION("SSL error", 4),
	REACHABILITY_ERROR("Could not find host", 3),
	JSON_PARSE_ERROR("Could not parse json", 2),
	SC_LOCAL("Unknown error", 1);

	private final String description;
	private final String message;
	private final int code;

	/**
	 * Enum constants are single shared instances, so an override set here is seen by every later
	 * caller until it is set again.
	 */
	private String overrideMessage;

	ErrorCode(String description) {
		this.code = -1;
		this.message = null;
		this.description = description;
	}

	ErrorCode(String message, int code) {
		this.description = null;
		this.message = message;
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		// An empty override counts as none. Without one, server codes fall back to their code
		// string.
		if (overrideMessage != null && overrideMessage.length() != 0) {
			return overrideMessage;
		}
		return message != null ? message : toString();
	}

	/**
	 * Returns whether or not the given serverError String matches the errorcode
	 */
	public boolean matches(String serverError) {
		// Server codes compare against their code string and local errors against the constant
		// name. A null argument gives false.
		return this.toString().equals(serverError);
	}

	public void setOverrideMessage(String overrideMessage) {
		this.overrideMessage = overrideMessage;
	}

	@Override
	public String toString() {
		return description != null ? description : super.toString();
	}

	/**
	 * Converts the constant's name to a UTF-8 byte-array.
	 */
	public byte[] toBytes() {
		try {
			// This uses the constant name, not the code string. UTF-8 is a required charset, so
			// the empty fallback is not expected to run.
			return super.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new byte[0];
		}
	}

	public static boolean isUpgradeOrMaintenance(String errorCode) {
		return MAINTENANCE_MODE.matches(errorCode) || VERSION_OUTDATED.matches(errorCode);
	}
}
