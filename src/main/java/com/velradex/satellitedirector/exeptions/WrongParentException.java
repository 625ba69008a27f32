/*
 * Checked exception whose only constructor sets the fixed message "release".
 */
package com.velradex.satellitedirector.exeptions;

public class WrongParentException extends Exception {
    public WrongParentException(){
        super("release");
    }
}
