/*
 * Checked exception with the message "release" by default, or one the caller supplies.
 */
package com.velradex.satellitedirector.exeptions;

public class UnInitializedProperty extends Exception {
    public UnInitializedProperty(){
        super("release");
    }
    public UnInitializedProperty(String message){
        super(message);
    }
}
