// Stand-in for Facebook's FacebookRequestError: the category of a failed request.
package com.facebook;

public class FacebookRequestError {
    private final Category category;

    FacebookRequestError(Category category) {
        this.category = category;
    }

    public Category getCategory() {
        return category;
    }

    public enum Category {
        LOGIN_RECOVERABLE, TRANSIENT, OTHER
    }
}
