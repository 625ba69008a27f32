/*
 * Declares a utility class that has no members.
 */
package com.velradex.satellitedirector;

public class Utils {
}
