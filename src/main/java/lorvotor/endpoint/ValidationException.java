package lorvotor.endpoint;

import g.z.d.l;

public final class ValidationException extends RuntimeException {

    public ValidationException(String message) {
        super(checked(message));
    }

    // The parameter check has to run before the superclass constructor.
    private static String checked(String message) {
        l.f(message, StringDecoder.decode("", 's', 'L', '\u0002'));
        return message;
    }
}
