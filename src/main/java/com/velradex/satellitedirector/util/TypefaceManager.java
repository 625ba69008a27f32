/*
 * Loads typefaces from the app's fonts asset folder and caches them per path in one static map
 * shared by all callers.
 */
package com.velradex.satellitedirector.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceManager
{
    private static HashMap<String, Typeface> mCache = new HashMap<String, Typeface>();

    public static Typeface get(Context c, String assetPath)
    {
        // A failed load is swallowed and leaves no entry, so get returns null and the next call
        // tries to load again.
        if ( ! mCache.containsKey(assetPath )) 
        {
        	try 
                {
                    Typeface t =  Typeface.createFromAsset(c.getAssets(),  "fonts/" + assetPath);
                    mCache.put(assetPath, t);
        	} 
        	catch (Exception e) 
        	{
        	}
         }
         return mCache.get(assetPath);
     }

}
