/*
 * A full-screen video view backed by a SurfaceView, with static state for the single player on
 * screen. startFullscreen tears down any earlier player, then builds a new view of the given class
 * and adds it over the activity's content. It records that view with the list and index, then
 * starts playback. surfaceCreated later hands the surface to the shared MediaPlayer, and
 * releaseAllVideos undoes both the view and the player.
 */
package com.quarodor.downloadervideo.VPlayView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.quarodor.downloadervideo.AllMediaCllass.Model_Video;

import java.util.ArrayList;

import lombok.SneakyThrows;

/**
 * A player view. startFullscreen puts a new one over the activity's content and plays the url
 * through JZMediaManager. The list it was handed and current_index are kept for SongService.
 */
public class Jzvd extends FrameLayout implements SurfaceHolder.Callback
{
    static Context appContext;
    static Jzvd fullscreenJzvd;
    public static ArrayList<Model_Video> videoList;
    public static int current_index;

    public Jzvd(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Kept statically so that JzvdStd.getFromSP can read preferences without a view; every
        // player constructed sets it.
        appContext = context.getApplicationContext();
        setBackgroundColor(Color.BLACK);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView);
    }

    /**
     * Shows what is about to play; the plain player shows only the video.
     */
    public void setUp(String title)
    {
    }

    @SneakyThrows
    public static void startFullscreen(Context context, Class _class, String url, String title, int position, ArrayList<Model_Video> list, Activity activity)
    {
        releaseAllVideos();
        // _class needs a public constructor taking only a Context, as JzvdStd has; reflection and
        // play failures surface unchecked through SneakyThrows.
        Jzvd jzvd = (Jzvd) _class.getConstructor(Context.class).newInstance(context);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(jzvd,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Recorded before the surface exists, so that surfaceCreated, which runs later, recognises
        // this view as the current player.
        fullscreenJzvd = jzvd;
        videoList = list;
        current_index = position;
        jzvd.setUp(title);
        JZMediaManager.instance().play(url);
    }

    /**
     * Stops and releases what plays and takes the full-screen player away.
     */
    public static void releaseAllVideos()
    {
        if (fullscreenJzvd != null) {
            ((ViewGroup) fullscreenJzvd.getParent()).removeView(fullscreenJzvd);
            fullscreenJzvd = null;
        }
        JZMediaManager.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // Only the current full-screen view drives the display, so a view already replaced doesn't
        // grab the player's output.
        if (this == fullscreenJzvd) {
            JZMediaManager.instance().jzMediaInterface.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
    }
}
