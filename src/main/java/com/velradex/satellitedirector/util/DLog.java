/*
 * Forwards debug messages to Android's Log.d under the given tag.
 */
package com.velradex.satellitedirector.util;

import android.util.Log;

public class DLog
{

	public static void d(String logTag, String message)
	{
		Log.d(logTag, message);
	}
	
}
