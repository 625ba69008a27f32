package com.velradex.satellitedirector.globals;

import android.graphics.Color;
import android.os.Build;

import com.velradex.satellitedirector.R;

public class Settings {

    /**
     * Reads the major version, the part of the release string before the first dot, so "10"
     * counts as 10; a non-numeric major version falls back to enabled.
     */
    public static boolean canEnableHardwareAcceleration(){
        boolean isEnabled = false;
        try{
            //get Android OS Version
            double version = Double.valueOf(Build.VERSION.RELEASE.split("\\.")[0]);
            //only enabled below Android 7 (Nougat)
            isEnabled = version < 7;
        }catch (NumberFormatException e){
            //Fallback: leave it enabled! :D
            isEnabled = true;
        }
        return isEnabled;
    }
    public static int getTextColor(){
        //WHITE!
        return Color.WHITE;
    }

    /**
     * Image resource used to draw the azimuth indicator.
     */
    public static int getAzimutBitmapRessourceID(){
        return R.drawable.satellite_azimuth;
    }
}
