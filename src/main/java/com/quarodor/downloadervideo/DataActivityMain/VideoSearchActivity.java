/*
 * Shows videos in a list that a toolbar search field filters by title. The list comes from the
 * launching intent's "searchvideoList" extra or, failing that, a MediaStore query. It is built
 * only once storage permission is held or granted, through fn_checkpermission or
 * onRequestPermissionsResult into fn_video, which sets searchVideosAdapter that search needs
 * before it can filter. The query text is kept in a field across recreation via
 * onSaveInstanceState and onCreate, and onCreateOptionsMenu writes it back into the SearchView.
 * findVideos offers a second source that walks the file system and appends to all_video.
 */
package com.quarodor.downloadervideo.DataActivityMain;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarodor.downloadervideo.AllMediaCllass.Model_Video;
import com.quarodor.downloadervideo.MainAdapterData.SearchVideosAdapter;
import com.quarodor.downloadervideo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import lombok.SneakyThrows;

public class VideoSearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener
{
    /**
     * Bundle key under which the query field is saved and restored.
     */
    public static final String QUERY = "query";
    /**
     * Request code for the storage permission request; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    static final int REQUEST_PERMISSIONS = 100;
    ListView mListView;
    RecyclerView rView_all_video;
    ArrayAdapter mAdapter;
    /**
     * Full, unfiltered list that search scans; the adapter is handed filtered subsets of it.
     */
    ArrayList<Model_Video> all_video;
    /**
     * Files returned by findVideos when fetchAllVideos runs.
     */
    public ArrayList<File> videos;
    /**
     * Last query seen by search, lowercased, or the restored value before the menu is built.
     */
    private String query;
    SearchView searchView;
    TextView empty;
    Toolbar toolbar;
    SearchVideosAdapter searchVideosAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_search);
        toolbar = findViewById(R.id.toolbar);
        empty = findViewById(android.R.id.empty);
        setUpToolBar();
        if (savedInstanceState != null)
        {
            // Restored before init and before the menu exists, so onCreateOptionsMenu can put it
            // back into the SearchView.
            query = savedInstanceState.getString(QUERY);
        }
        init();
        Random r = new Random();

        Log.d("r---","r numbver - "+r.nextInt(4));

    }
    public void init()
    {
        rView_all_video = findViewById(R.id.recycler_view);
        rView_all_video.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The layout manager is set first because fn_checkpermission may call fn_video at once and
        // attach the adapter.
        fn_checkpermission();
    }
    /**
     * When permission is already held the list is built immediately; otherwise the request is made
     * and the list waits for onRequestPermissionsResult.
     */
    private void fn_checkpermission() {
        if((ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)&&(ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE)+ ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED))
        {
            if ((ActivityCompat.shouldShowRequestPermissionRationale(VideoSearchActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))&&(ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)))
            {
                // rationale case: no explanation is shown; the request below is made as well
            }
            // request the permission.
            ActivityCompat.requestPermissions(VideoSearchActivity.this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, REQUEST_PERMISSIONS);
        } else {
            // write your logic code if permission already granted
            fn_video();
        }
    }

    /**
     * Builds the list once either storage permission is granted from the request above.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // One granted entry is enough; if every entry is denied, or the array is empty, no list is
        // built.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                fn_video();
                return;
            }
        }
    }
    public void fn_video()
    {
        // A list passed by the caller takes precedence and skips the MediaStore query entirely.
        all_video = (ArrayList<Model_Video>) getIntent().getSerializableExtra("searchvideoList");
        if (all_video == null) {
            all_video = new ArrayList<>();
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

            // The trailing numbers are positions in this projection; the indexes below are looked
            // up by name instead.
            String[] projection = {
                    MediaStore.Video.VideoColumns.DATA,//0
                    MediaStore.Video.Media._ID,//1
                    MediaStore.Video.Thumbnails.DATA,//2
                    MediaStore.Video.Media.DISPLAY_NAME,//3
                    MediaStore.Video.Media.DURATION,//4
                    MediaStore.Video.Media.SIZE,//5
                    MediaStore.Video.Media.DATE_MODIFIED//6
            };
            // Rows come newest first by DATE_TAKEN.
            Cursor cursor = getContentResolver().query(uri, projection, null,
                    null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
            int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            // Same DATA column as the path, so each entry's thumb holds the video's own file path.
            int column_index_data_video = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int column_index_title = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
            int column_index_duration = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            int column_index_size = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
            int column_index_date = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);
            while (cursor.moveToNext())
            {
                // Rows missing a title, duration or size are skipped, so every listed entry has
                // all three.
                if (cursor.getString(column_index_title) != null && cursor.getString(column_index_duration) != null && cursor.getString(column_index_size) != null) {
                    String absolutePathOfVideo = cursor.getString(column_index_data);
                    Model_Video model_video = new Model_Video();
                    model_video.setStr_path(absolutePathOfVideo);
                    model_video.setStr_thumb(cursor.getString(column_index_data_video));
                    model_video.setStr_title(cursor.getString(column_index_title));
                    model_video.setStr_duration(cursor.getString(column_index_duration));
                    model_video.setStr_size(cursor.getString(column_index_size));

                    // DATE_MODIFIED is stored as the raw column string.
                    model_video.setStr_date(cursor.getString(column_index_date));
                    all_video.add(model_video);
                }
            }
            cursor.close();
        }
        // The empty view reflects the final list in both the intent case and the query case.
        if (all_video.size() == 0) {
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
        }
        searchVideosAdapter = new SearchVideosAdapter(getApplicationContext(), all_video, this);
        rView_all_video.setAdapter(searchVideosAdapter);
    }

    /**
     * all_video is reset first because findVideos appends to it; calling findVideos alone would
     * add to whatever entries are already there.
     */
    public void fetchAllVideos()
    {
        all_video = new ArrayList<>();
        videos = findVideos(Environment.getExternalStorageDirectory());
    }

    //method to filter all videos file from folder and sd card
    @SneakyThrows
    public ArrayList<File> findVideos(File file) {
        // Recurses into visible directories and collects every other entry whose name ends in
        // ".mp4", matched case-sensitively, so "A.MP4" is not collected. Besides returning the
        // files, it appends a Model_Video for each to all_video, which must already be non-null. A
        // directory whose listing is null yields an empty result.
        ArrayList<File> arrayList = new ArrayList<>();
        File[] files = file.listFiles();
        if (files == null) {
            return arrayList;
        }
        for (File singleFile : files) {
            if (singleFile.isDirectory() && !singleFile.isHidden()) {
                arrayList.addAll(findVideos(singleFile));
            } else {
                if (singleFile.getName().endsWith(".mp4")) {
                    arrayList.add(singleFile);
                    Model_Video model_video = new Model_Video();
                    model_video.setStr_path(singleFile.getPath());
                    Log.d("hjhjhjh--->", "---Size---" + singleFile.getPath());
                    model_video.setStr_title(singleFile.getName());
                    // Duration in milliseconds comes from the file's own metadata, and the
                    // retriever is released right after this single read.
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(getApplicationContext(), Uri.fromFile(singleFile));
                    String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    mmr.release();
                    Date lastModDate = new Date(singleFile.lastModified());
                    long millSecond = Long.parseLong(duration);
                    model_video.setStr_duration(String.valueOf(millSecond));
                    // The date is the Date.toString form of the last-modified time, not the
                    // numeric column string fn_video stores.
                    model_video.setStr_date(String.valueOf(lastModDate));
                    // Size here is in whole kilobytes, rounded down: 2,500,000 bytes gives 2441.
                    model_video.setStr_size(String.valueOf(singleFile.length() / 1024));
                    model_video.setStr_FPath(singleFile.getParent());
                    all_video.add(model_video);
                }
            }
        }
        return arrayList;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the field, not the live SearchView text; the two agree once search has run.
        savedInstanceState.putString(QUERY, query);
    }

    private void setUpToolBar()
    {
        setSupportActionBar(toolbar);
        // Shows the up arrow, which onOptionsItemSelected maps to back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.search_video_hint));
        // Lets the search field take the toolbar's full width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        //Load option menu un-collapsed
        searchItem.expandActionView();
        // Collapsing the search box leaves the screen; returning false keeps the item expanded
        // while the activity goes back.
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                VideoSearchActivity.this.onBackPressed();
                return false;
            }
        });
        // false means the restored text is shown without being submitted.
        searchView.setQuery(query, false);
        // Attaching the listener in a posted runnable lets the expansion and setQuery above run
        // before this activity receives text callbacks.
        searchView.post(() -> {
            searchView.setOnQueryTextListener(VideoSearchActivity.this);
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // Up goes back, and the item is still passed to super.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Case-insensitive substring match on the title. An empty query matches every entry. It needs
     * searchVideosAdapter set by fn_video, and filters nothing before that. The lowercased query
     * is what onSaveInstanceState stores.
     */
    private void search(String query)
    {
        this.query = query.toLowerCase();
        if (searchVideosAdapter == null) {
            return;
        }
        final ArrayList<Model_Video> filteredModelList =new ArrayList<>();
        // For example, the query "Cat" becomes "cat" and matches the title "My CAT clip.mp4" but
        // not "Dog.mp4".
        for (Model_Video model : all_video){
            final String text=model.getStr_title().toLowerCase();
            if (text.contains(this.query)){
                filteredModelList.add(model);
            }
        }
        // The adapter gets a new list each time while all_video is never reduced, so clearing the
        // query brings back every entry.
        searchVideosAdapter.setFilter(filteredModelList);
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        hideSoftKeyboard();
        // Submitting only hides the keyboard, since filtering already happened as the text
        // changed; false lets the SearchView run its default submit handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query)
    {
        // Filters on every change to the text.
        search(query);
        return false;
    }

    private void hideSoftKeyboard() {
        // Null until onCreateOptionsMenu runs.
        if (searchView != null) {
            searchView.clearFocus();
        }
    }
}
