// Stand-in for Account Kit's error.
package com.facebook.accountkit;

/**
 * Has only LOGIN_INVALIDATED, unlike Account Kit's many error types.
 */
public class AccountKitError {
    private final Type errorType;

    AccountKitError(Type errorType) {
        this.errorType = errorType;
    }

    public Type getErrorType() {
        return errorType;
    }

    @Override
    public String toString() {
        return errorType.name() + ": " + errorType.getMessage();
    }

    public enum Type {
        LOGIN_INVALIDATED("Nobody is signed in");

        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
