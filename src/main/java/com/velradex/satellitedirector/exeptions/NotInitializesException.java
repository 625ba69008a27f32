/*
 * Checked exception whose only constructor sets the fixed message "release".
 */
package com.velradex.satellitedirector.exeptions;

public class NotInitializesException extends Exception {
    public NotInitializesException() {
        super("release");
    }
}
