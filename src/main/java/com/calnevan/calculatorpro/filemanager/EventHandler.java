/*
 * Keeps a mutable listing, mDataSource, that the TableRow adapter reads directly. Navigation asks
 * FileManager for the new entry names, updateDirectory swaps them into the list and notifies the
 * adapter. Each new listing restarts a background thread that decodes image thumbnails into a
 * synchronized map keyed by full path, then posts a UI-thread refresh so rows pick them up.
 * setListAdapter must be called before updateDirectory, which notifies mDelegate. Thumbnails stay
 * cached across directories and are never removed.
 */
package com.calnevan.calculatorpro.filemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevan.calculatorpro.R;
import com.calnevan.calculatorpro.utils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles the file browser's home and back buttons and holds the listing its TableRow adapter
 * shows. With thumbnails on, a thread decodes the images of the listing off the UI thread.
 */
public class EventHandler implements View.OnClickListener {

    private final Context mContext;
    private final FileManager mFileMang;
    private final ArrayList<String> mDataSource;
    /**
     * Synchronized because the worker thread writes it while getView reads it on the UI thread.
     */
    private final Map<String, Bitmap> mThumbnails = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    /**
     * A no-argument Handler binds to the constructing thread's Looper, so this object must be
     * built on the UI thread for the refresh to run there.
     */
    private final Handler mUiHandler = new Handler();
    private TableRow mDelegate;
    private Thread mThumbnailThread;
    private boolean mShowThumbnails = true;
    private int mTextColor;
    private int rowHeight;

    public EventHandler(Context context, FileManager manager, int height) {
        this(context, manager, manager.getCurrentDir(), height);
    }

    public EventHandler(Context context, FileManager manager, String location, int height) {
        mContext = context;
        mFileMang = manager;
        mDataSource = new ArrayList<String>(manager.getNextDir(location, true));
        // Rows and thumbnails are 8% of the given height, for example 1920 gives 153 pixels.
        rowHeight = (int) (height * 0.08);
    }

    public void setListAdapter(TableRow adapter) {
        mDelegate = adapter;
        startThumbnailThread();
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setShowThumbnails(boolean show) {
        mShowThumbnails = show;
    }

    public String getData(int position) {
        return mDataSource.get(position);
    }

    public void updateDirectory(ArrayList<String> content) {
        mDataSource.clear();
        mDataSource.addAll(content);
        mDelegate.notifyDataSetChanged();
        startThumbnailThread();
    }

    public void stopThumbnailThread() {
        if (mThumbnailThread != null) {
            // Interrupting only sets a flag that the loop checks between files, so a decode
            // already under way finishes and is still stored.
            mThumbnailThread.interrupt();
            mThumbnailThread = null;
        }
    }

    private void startThumbnailThread() {
        stopThumbnailThread();
        if (!mShowThumbnails) {
            return;
        }
        // Snapshots the directory and the names so later navigation cannot change the paths this
        // run decodes.
        final String dir = mFileMang.getCurrentDir();
        final ArrayList<String> names = new ArrayList<String>(mDataSource);
        mThumbnailThread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (String name : names) {
                    String path = new File(dir, name).getPath();
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    // Cached paths are skipped. A failed decode stores null, so that path is not
                    // retried and getView shows the plain icon for it.
                    if (isImage(name) && !mThumbnails.containsKey(path)) {
                        mThumbnails.put(path, new BitmapUtils().decodeSampledBitmapFromFile(path, rowHeight, rowHeight));
                    }
                }
                // The refresh is posted once, after the whole list is processed, even when nothing
                // new was decoded.
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDelegate.notifyDataSetChanged();
                    }
                });
            }
        });
        mThumbnailThread.start();
    }

    private static boolean isImage(String name) {
        // Case-insensitive match on jpg, jpeg, png, gif and tiff endings only.
        return name.toLowerCase().matches(".*\\.(jpe?g|png|gif|tiff)");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backLayout:
            case R.id.backImageView:
                // Back does nothing at the file system root.
                if (!mFileMang.getCurrentDir().equals("/")) {
                    updateDirectory(mFileMang.getPreviousDir());
                }
                break;
            case R.id.homeLayout:
            case R.id.homeImageView:
                updateDirectory(mFileMang.getNextDir(FileManager.ROOT, true));
                break;
        }
    }

    /**
     * The list adapter: one row per entry with its icon and name.
     */
    public class TableRow extends ArrayAdapter<String> {

        public TableRow() {
            // Backed by the same list object, so the clear and addAll in updateDirectory reach the
            // adapter without a new adapter.
            super(mContext, R.layout.file_manager_row, mDataSource);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.file_manager_row, parent, false);
            }
            String name = mDataSource.get(position);
            File file = new File(mFileMang.getCurrentDir(), name);
            // Row and icon sizes are set on every bind, so recycled rows always take the current
            // rowHeight.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight));
            ImageView icon = (ImageView) convertView.findViewById(R.id.row_image);
            icon.setLayoutParams(new LinearLayout.LayoutParams(rowHeight, rowHeight));
            Bitmap thumbnail = mShowThumbnails ? mThumbnails.get(file.getPath()) : null;
            if (thumbnail != null) {
                icon.setImageBitmap(thumbnail);
            } else {
                // Folders get the folder icon, and every other entry without a thumbnail, images
                // included, gets the text icon.
                icon.setImageResource(file.isDirectory() ? R.drawable.folder : R.drawable.text);
            }
            TextView label = (TextView) convertView.findViewById(R.id.top_view);
            label.setText(name);
            label.setTextColor(mTextColor);
            return convertView;
        }
    }
}
