/*
 * Read-only holder for the answer: it has no setters. A field missing from the answer keeps its
 * default of 0, false or null.
 */
package com.elvenor.advlib.__remote__.ui.incite;

/** Answer of the coin and sign-in endpoints: code 1 success, 2 already done; sign-in streak. */
public class ResponseBody {
    private int code;
    private String message;
    private int continuous_day;
    private boolean is_today;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getContinuous_day() {
        return continuous_day;
    }

    public boolean isIs_today() {
        return is_today;
    }
}
