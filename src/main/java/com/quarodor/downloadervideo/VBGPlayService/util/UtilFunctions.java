/*
 * Checks whether a service is running by comparing its fully qualified class name with every entry
 * getRunningServices returns. Integer.MAX_VALUE asks for no limit, and an empty list gives false.
 */
package com.quarodor.downloadervideo.VBGPlayService.util;

import android.app.ActivityManager;
import android.content.Context;

public class UtilFunctions
{
    public static boolean isServiceRunning(String serviceName, Context context)
    {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
