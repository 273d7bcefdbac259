/*
 * Plays one video full screen in a JzvdStd player, picking its source from the launching intent in
 * a fixed order: the "videoList0" list, the "videoList" list, the intent's data Uri, then the
 * "videoItemurl" string. Each case takes a title from the last path segment, falling back to the
 * app name, and passes a playlist and start position to JzvdStd.startFullscreen. Any SongService
 * is stopped on entry. When the shared-preference flag "checkbgplayer" is set, leaving the screen
 * hands the current index and playback position to SongService through PlayerConstants; otherwise
 * playback is paused.
 */
package com.quarodor.downloadervideo.DataActivityMain;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.quarodor.downloadervideo.AllMediaCllass.Model_Video;
import com.quarodor.downloadervideo.Fragment.WhatsappStatus;
import com.quarodor.downloadervideo.R;
import com.quarodor.downloadervideo.VBGPlayService.service.SongService;
import com.quarodor.downloadervideo.VBGPlayService.util.PlayerConstants;
import com.quarodor.downloadervideo.VBGPlayService.util.UtilFunctions;
import com.quarodor.downloadervideo.VPlayView.JZMediaManager;
import com.quarodor.downloadervideo.VPlayView.Jzvd;
import com.quarodor.downloadervideo.VPlayView.JzvdStd;

import java.io.File;
import java.util.ArrayList;

public class VideoViewActivity extends Activity
{
    /**
     * Evaluated once when the class loads; getPathFromUri compares paths against it and prefixes
     * them with it.
     */
    public static final String EXTERNAL_PUBLIC_DIRECTORY = Environment.getExternalStorageDirectory().getPath();
    String str_url_video;
    JzvdStd jzvdStd;
    String str_video,str_video0;
    Uri Open_Uri = null;
    ArrayList<Model_Video> videoList = new ArrayList<>();
    ArrayList<Model_Video> videoList0 = new ArrayList<>();
    int position = 0,position0 = 0;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoview);
        // Stops background playback before the player takes over.
        stopService(new Intent(VideoViewActivity.this, SongService.class));
        init();
    }

    private void init()
    {
        jzvdStd = findViewById(R.id.videoplayer);
        videoList = (ArrayList<Model_Video>) getIntent().getSerializableExtra("videoList");
        videoList0 = (ArrayList<Model_Video>) getIntent().getSerializableExtra("videoList0");
        str_url_video = getIntent().getStringExtra("videoItemurl");
        Open_Uri = getIntent().getData();
        // Only the first non-null source is used, so a caller sending both lists gets videoList0.
        if (videoList0 != null)
        {
            Log.d("KKKKK>>>:::--->", "Set---List---" + videoList0.size());
            str_video0 = getIntent().getStringExtra("videoItem0");
            Log.d("KKKKK>>>:::--->", "Set---PATH---" + str_video0);
            // getExtras() is non-null here because the list extra was read from it; a missing
            // "posss0" gives 0.
            position0 = getIntent().getExtras().getInt("posss0");
            Log.d("KKKKK>>>:::--->", "Set---POS---" + position0);
            String[] str = null;
            if (str_video0 != null) {
                str = str_video0.split("/");
            }
            String title = getString(R.string.app_name);
            if (str != null && str.length > 0) {
                // split drops trailing empty strings, so "/storage/Movies/a.mp4" gives the title
                // "a.mp4".
                title = str[str.length - 1];
            }
            JzvdStd.startFullscreen(this, JzvdStd.class, str_video0, title, position0, videoList0,VideoViewActivity.this);
        } else if (videoList != null) {
            Log.d("KKKKK>>>:::--->", "Set---List---" + videoList.size());
            str_video = getIntent().getStringExtra("videoItem");
            Log.e("check91", "init: " + str_video);
            position = getIntent().getExtras().getInt("posss");
            String[] str = null;
            if (str_video != null) {
                str = str_video.split("/");
            }
            String title = getString(R.string.app_name);
            if (str != null && str.length > 0) {
                title = str[str.length - 1];
            }
            JzvdStd.startFullscreen(this, JzvdStd.class, str_video, title, position, videoList,VideoViewActivity.this);
        }else if(Open_Uri != null){
            Log.d("kkkmmm>>>---", "Uri-000-" + Open_Uri);
            String str_uri_video = getPathFromUri(Open_Uri);
            Log.d("kkkmmm>>>---", "Uri-222-" + str_uri_video);
            if (str_uri_video != null) {
                String[] str = str_uri_video.split("/");
                String title = getString(R.string.app_name);
                if (str.length > 0) {
                    title = str[str.length - 1];
                }
                ArrayList<Model_Video> videoListUri = new ArrayList<>();
                File file = new File(str_uri_video);
                Model_Video model_video = new Model_Video();
                model_video.setStr_title(file.getName());
                model_video.setStr_path(file.getPath());
                videoListUri.add(model_video);
                // position is still 0 here, since only the videoList branch sets it, so the
                // single-entry list starts at its only item.
                JzvdStd.startFullscreen(this, JzvdStd.class, str_uri_video, title, position, videoListUri,VideoViewActivity.this);
            }
        }else if (str_url_video != null) {
            Log.d("kkkmmmkkk>>>---", "Uri-000-" + str_url_video);
            if (str_url_video != null) {
                String[] str = str_url_video.split("/");
                String title = getString(R.string.app_name);
                if (str.length > 0) {
                    title = str[str.length - 1];
                }
                ArrayList<Model_Video> videoListUrl = new ArrayList<>();
                File file = new File(str_url_video);
                Model_Video model_video = new Model_Video();
                model_video.setStr_title(file.getName());
                // The raw string is kept as the path, unlike the Uri branch, since File would fold
                // the double slash of a URL.
                model_video.setStr_path(str_url_video);
                videoListUrl.add(model_video);
                Log.d("kkkmmmkkk>>>---", "Uri-111-" + file.getName());
                Log.d("kkkmmmkkk>>>---", "Uri-222-" + file.getPath());
                Log.d("kkkmmmkkk>>>---", "Uri-333-" + title);
                JzvdStd.startFullscreen(this, JzvdStd.class, str_url_video, title, position, videoListUrl,VideoViewActivity.this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first; when it finishes the activity, isFinishing is true by
        // the time onPause runs, so onPause skips a second hand-off.
        super.onBackPressed();
        if (JzvdStd.getFromSP("checkbgplayer")) {
            Log.d("CCCKKK>>>---", "True-111-");
            // Background playback resumes at the item the player had reached.
            PlayerConstants.SONG_PAUSED = false;
            PlayerConstants.SONG_NUMBER = Jzvd.current_index;
            if (!UtilFunctions.isServiceRunning(SongService.class.getName(), getApplicationContext())) {
                Log.d("CCCKKK>>>---", "--111--");
                Intent serviceIntent = new Intent(VideoViewActivity.this, SongService.class);
                // START_FROM carries the current position read from the shared media manager, so
                // the service continues where the video stopped.
                serviceIntent.putExtra("START_FROM", JZMediaManager.instance().jzMediaInterface.getCurrentPosition());
                startService(serviceIntent);
                finish();
            } else {
                Log.d("CCCKKK>>>---", "--222--");
                // A running service is not restarted; it is signalled through SONG_CHANGE_HANDLER
                // instead.
                PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
            }
            // Returning here leaves WhatsappStatus.check_whtsapp_video unchanged in background
            // mode.
            return;
        }else if (!JzvdStd.getFromSP("checkbgplayer")){
            Log.d("CCCKKK>>>---", "False-111-");
            // Back only pauses the video; onPause, which follows, also releases it.
            JZMediaManager.pause();
        }
        WhatsappStatus.check_whtsapp_video = false;
        finish();
    }

    /**
     * Same hand-off as onBackPressed, so leaving the screen by any route finishes it. After back,
     * which already handed off, it is not repeated. Without background play, the players are also
     * released.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if (JzvdStd.getFromSP("checkbgplayer") && !isFinishing())
        {
            Log.d("CCCKKK>>>---", "True-111-");
            PlayerConstants.SONG_PAUSED = false;
            PlayerConstants.SONG_NUMBER = Jzvd.current_index;
            if (!UtilFunctions.isServiceRunning(SongService.class.getName(), getApplicationContext()))
            {
                Log.d("CCCKKK>>>---", "--111--");
                Intent serviceIntent = new Intent(VideoViewActivity.this, SongService.class);
                serviceIntent.putExtra("START_FROM", JZMediaManager.instance().jzMediaInterface.getCurrentPosition());
                startService(serviceIntent);
                finish();
            }
            else
            {
                Log.d("CCCKKK>>>---", "--222--");
                // Unlike onBackPressed, a failure sending the message is caught and logged.
                try {
                    PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        else if (!JzvdStd.getFromSP("checkbgplayer")){
            Log.d("CCCKKK>>>---", "False-111-");
            JZMediaManager.pause();
            Jzvd.releaseAllVideos();
        }
        // Reached with background play off, or with it on while already finishing, where neither
        // branch above runs.
        finish();
    }

    /**
     * First tries the DATA column through the content resolver, and a null cursor returns the Uri
     * text. If the query throws, the path is rebuilt from the Uri path. Segment 1 is dropped and
     * external storage is prefixed unless already there. For example, "/x/Movies/a.mp4" becomes
     * "/Movies/a.mp4" and then "<root>/Movies/a.mp4".
     */
    public String getPathFromUri(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor on every way out of this block.
        try (Cursor cursor = getContentResolver().query(uri, projection, null,
                    null, null)) {
            if (cursor == null) {
                return uri.toString();
            } else {
                // A missing DATA column, or an empty cursor at getString, throws here, and control
                // falls through to rebuilding the path.
                int columnIndex = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                return cursor.getString(columnIndex );
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        String path = null;
        try{
            // A null Uri path makes split throw, and the inner catch then returns null.
            path = uri.getPath();
            try {
                Log.d("sssvvvsss===:::===>", "===Path===" + path);
                String[] elementArray = path.split("/");
                StringBuilder builder = new StringBuilder();

                // Index 0 is the empty string before the leading slash, so keeping it restores the
                // leading "/" once joined.
                for (int i = 0; i < elementArray.length; i++) {
                    if (i != 1) {
                        builder.append(elementArray[i]).append("/");
                    }
                }
                // Drops the trailing slash left by the last append. For "/" the split is empty,
                // this gets -1 and throws, and the catch returns the raw Uri path.
                builder.setLength(builder.length() - 1);
                Log.d("sssvvvsss===:::===>", "===Path Dir===" + EXTERNAL_PUBLIC_DIRECTORY);
                // Paths already under external storage are kept as they are; all others get the
                // root prepended.
                if (builder.toString().startsWith(EXTERNAL_PUBLIC_DIRECTORY)) {
                    path = builder.toString();
                    Log.d("sssvvvsss===:::===>", "===Path 000===" + path);
                } else if (!builder.toString().startsWith(EXTERNAL_PUBLIC_DIRECTORY)) {
                    path = EXTERNAL_PUBLIC_DIRECTORY + builder.toString();
                    Log.d("sssvvvsss===:::===>", "===Path 111===" + path);
                }
                return path;
            } catch (Exception e){
                e.printStackTrace();
                return path;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // Reached only if reading the Uri path itself throws.
        return null;
    }
}
