/* Stand-in for the Facebook SDK's FacebookException (a sign-in service, not rebuilt here). */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }

    /** The error's own text, as the one who logs or reports it wants it. */
    @Override
    public String toString() {
        return getMessage();
    }
}
