/*
 * Immutable player info holding only the display name.
 */
package com.obvavo.user.result;

public class UserInfoData {
    public final String name;

    public UserInfoData(String name) {
        this.name = name;
    }
}
