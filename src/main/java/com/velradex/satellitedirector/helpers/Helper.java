/*
 * Both methods compare absolute values and return an absolute value, e.g. max(-5, 3) gives 5 and
 * min(-5, 3) gives 3.
 */
package com.velradex.satellitedirector.helpers;

public class Helper {
    public static Integer max(int x, int y){
        if(Math.abs (x)>Math.abs (y))
            return  Math.abs (x);
        return Math.abs (y);
    }

    public static Integer min(int x, int y){
        if(Math.abs (x)<Math.abs (y))
            return Math.abs (x);
        return Math.abs (y);
    }
}
