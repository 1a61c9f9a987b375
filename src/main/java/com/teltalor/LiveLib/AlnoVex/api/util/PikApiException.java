/*
 * Checked exception for API failures. The two-text constructors join their arguments as "message:
 * defaultMsg", and only the three-argument form sets errCode.
 */
package com.teltalor.LiveLib.AlnoVex.api.util;

public class PikApiException extends Exception {

    public int errCode;

    public PikApiException() {
        super();
    }

    public PikApiException(String message) {
        super(message);
    }

    public PikApiException(String message, String defaultMsg) {
        super(message + ": " + defaultMsg);
    }

    /**
     * For example, ("login", 990002, "expired") gives the message "login: expired" with errCode
     * 990002; every other constructor leaves errCode at 0.
     */
    public PikApiException(String message, int errCode, String defaultMsg) {
        super(message + ": " + defaultMsg);
        this.errCode = errCode;
    }
}
