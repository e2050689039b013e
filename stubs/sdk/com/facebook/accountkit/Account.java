// Stand-in for Account Kit's account: an id and a phone number.
package com.facebook.accountkit;

public class Account {
    private final String id;
    private final String phoneNumber;

    Account(String id, String phoneNumber) {
        this.id = id;
        this.phoneNumber = phoneNumber;
    }

    public String getId() {
        return id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
