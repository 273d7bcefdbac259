/*
 * The player variant that startFullscreen builds by reflection: a white title TextView sits over
 * the video, and setUp writes the title into it. It also reads boolean settings.
 */
package com.quarodor.downloadervideo.VPlayView;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The player with its title shown over the video.
 */
public class JzvdStd extends Jzvd
{
    public TextView titleTextView;

    /**
     * The Context-only constructor that startFullscreen's reflective lookup needs.
     */
    public JzvdStd(Context context)
    {
        this(context, null);
    }

    public JzvdStd(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setPadding(32, 32, 32, 32);
        // Added after the SurfaceView, so it draws on top, across the full width.
        addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setUp(String title)
    {
        titleTextView.setText(title);
    }

    /**
     * A setting from the app's default SharedPreferences, false when unset.
     */
    public static boolean getFromSP(String key)
    {
        // appContext is set only by the Jzvd constructor, so a player must have been built before
        // this is called.
        return PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean(key, false);
    }
}
