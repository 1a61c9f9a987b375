/*
 * Checked exception that carries only a detail message, with no cause or extra fields.
 */
package com.teltalor.LiveLib.beauty.download;

public class HttpStatusException extends Exception {
    public HttpStatusException(String detailMessage) {
        super(detailMessage);
    }
}
