/*
 * Checked exception that uses its own class name as its fixed message.
 */
package com.velradex.satellitedirector.exeptions;

public class PositionRequestNotPossible extends Exception {
    public PositionRequestNotPossible(){
        super("PositionRequestNotPossible");
    }
}
