/*
 * Unchecked exception that carries a message and, from the three-argument constructor, a title and
 * an action; only the message has a getter.
 */
package com.cymelia.mobileprint;

public class DetailedException extends RuntimeException {
    private String errorMessage;
    private String title;
    private String action;

    public String getErrorMessage() {
        return errorMessage;
    }

    public DetailedException(String msg, String title, String action) {
        super(msg);
        this.errorMessage = msg;
        this.title = title;
        this.action = action;
    }

    /**
     * Leaves title and action null.
     */
    public DetailedException(String msg) {
        super(msg);
        this.errorMessage = msg;


    }
}
