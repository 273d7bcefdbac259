/*
 * A fragment whose only member is a static flag read and written across screens.
 */
package com.quarodor.downloadervideo.Fragment;

import androidx.fragment.app.Fragment;

/**
 * check_whtsapp_video tells that a status video is open; the player clears it when it is left.
 */
public class WhatsappStatus extends Fragment
{
    public static boolean check_whtsapp_video;
}
