/*
 * Mutable pair of a data string and a code; the no-argument constructor leaves data null and code
 * 0.
 */
package com.obvavo.user.result;

public class Result {
    public String data;
    public int code;

    public Result() {
    }

    public Result(String data, int code) {
        this.data = data;
        this.code = code;
    }
}
