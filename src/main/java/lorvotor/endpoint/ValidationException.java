package lorvotor.endpoint;

import kotlin.jvm.internal.Intrinsics;

public final class ValidationException extends RuntimeException {

    public ValidationException(String message) {
        super(checked(message));
    }

    // The parameter check has to run before the superclass constructor.
    private static String checked(String message) {
        Intrinsics.checkParameterIsNotNull(message, StringDecoder.decode("", 's', 'L', '\u0002'));
        return message;
    }
}
