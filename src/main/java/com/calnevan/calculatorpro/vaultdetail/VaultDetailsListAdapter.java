/*
 * Fills a RecyclerView list of vault entries, one row per VaultItemDetail, showing the file name
 * and a thumbnail chosen by the adapter's file type flag. The constructor derives the row, icon
 * and option-area sizes once from the height passed in, and each bind reapplies them to the
 * recycled row. Each row's media id is stored as the tag of three views. Their click handlers read
 * it back and pass it to the AdapterCallback with a flag that tells an option tap from a row tap.
 * Thumbnails are decoded or picked synchronously during binding.
 */
package com.calnevan.calculatorpro.vaultdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnevan.calculatorpro.R;
import com.calnevan.calculatorpro.utils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;

public class VaultDetailsListAdapter extends RecyclerView.Adapter<VaultDetailsListAdapter.ViewHolder> {

    int height = 0;
    int rowHeight = 0;
    int iconHeight = 0;
    /**
     * Selects the thumbnail path in setImageBitmap: "I" decodes a sampled image, "V" builds a
     * video thumbnail, "D" picks an icon by file extension, and any other value sets no image.
     */
    String filelType = "I";
    private AdapterCallback mAdapterCallback;
    private final Context mContext;

    /**
     * Holds the caller's list itself rather than a copy, so the caller's later changes to it are
     * what the adapter binds and counts.
     */
    ArrayList<VaultItemDetail> dataList;

    public VaultDetailsListAdapter(Context mContext, AdapterCallback callback, ArrayList<VaultItemDetail> hidesList, int height, String filelType) {
        this.mContext = mContext;
        dataList = hidesList;
        this.height = height;
        this.filelType = filelType;
        this.mAdapterCallback = callback;
        // Both sizes are truncated fractions of the given height. For example, a height of 1920
        // gives a rowHeight of 230 (from 230.4) and an iconHeight of 115 (from 115.2).
        this.rowHeight = (int) (height * 0.12);
        this.iconHeight = (int) (height * 0.06);
    }

    public interface AdapterCallback {
        /**
         * hideId is the media id read from the tapped view's tag. isOptionAction is true for the
         * option icon or its area and false for the row body.
         */
        void onMethodCallback(View view, String hideId, boolean isOptionAction);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbNailImageView, optionImageView;
        public RelativeLayout optionLayout, fileDetailRowLayout;
        public TextView fileNameTextView;

        public ViewHolder(View v) {
            super(v);
            fileDetailRowLayout = (RelativeLayout) v.findViewById(R.id.fileDetailRowLayout);
            fileNameTextView = (TextView) v.findViewById(R.id.txtFileName);
            thumbNailImageView = (ImageView) v.findViewById(R.id.thumbNailImageView);
            optionImageView = (ImageView) v.findViewById(R.id.optionImageView);
            optionLayout = (RelativeLayout) v.findViewById(R.id.optionLayout);
        }
    }

    @Override
    public VaultDetailsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_detail_row_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {

        String mediaId = dataList.get(i).getMediaId();
        String fileName = dataList.get(i).getFileName();
        String filePath = dataList.get(i).getCopiedFilePath();

        viewHolder.fileNameTextView.setText(fileName);
        // Tags are reset on every bind because holders are reused. The click handlers read the id
        // from the tag at click time, so a recycled row reports its current item.
        viewHolder.optionImageView.setTag(mediaId);
        viewHolder.fileDetailRowLayout.setTag(mediaId);
        viewHolder.optionLayout.setTag(mediaId);

        // The params are changed in place and then set back so the view lays out again. The casts
        // need the parents of these views in the row layout to be RelativeLayouts.
        RelativeLayout.LayoutParams abParams = (RelativeLayout.LayoutParams) viewHolder.fileDetailRowLayout.getLayoutParams();
        abParams.height = this.rowHeight;
        viewHolder.fileDetailRowLayout.setLayoutParams(abParams);

        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) viewHolder.thumbNailImageView.getLayoutParams();
        imageParams.height = this.iconHeight;
        imageParams.width = this.iconHeight;
        // Adds a side margin of half the icon size on each side. With an iconHeight of 115 that is
        // 57 pixels each.
        imageParams.setMargins(this.iconHeight / 2, 0, this.iconHeight / 2, 0);
        viewHolder.thumbNailImageView.setLayoutParams(imageParams);

        RelativeLayout.LayoutParams optionParams = (RelativeLayout.LayoutParams) viewHolder.optionLayout.getLayoutParams();
        optionParams.height = this.rowHeight;
        // The option area is as tall as the row and half as wide: a rowHeight of 230 gives a width
        // of 115.
        optionParams.width = this.rowHeight / 2;
        viewHolder.optionLayout.setLayoutParams(optionParams);
        File localFile = new File(filePath);
        setImageBitmap(localFile, viewHolder.thumbNailImageView);
        // New listeners replace the previous ones on each bind. Both option views report true, so
        // either one opens the options for the same id.
        viewHolder.optionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mediaID = (String) v.getTag();
                mAdapterCallback.onMethodCallback(v, mediaID, true);
            }
        });

        viewHolder.optionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mediaID = (String) v.getTag();
                mAdapterCallback.onMethodCallback(v, mediaID, true);
            }
        });

        viewHolder.fileDetailRowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mediaID = (String) v.getTag();
                mAdapterCallback.onMethodCallback(v, mediaID, false);
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * type is a MediaStore thumbnail kind. The result is the ThumbnailUtils bitmap for the video
     * at filePath.
     */
    public Bitmap createThumbnailFromPath(String filePath, int type) {
        return ThumbnailUtils.createVideoThumbnail(filePath, type);
    }

    private void setImageBitmap(File localFile, ImageView imageView) {
        // The full absolute path is used both for decoding and for finding the extension.
        String item = localFile.getAbsolutePath();
        String sub_ext = "";

        if (this.filelType.equals("I")) {
            Log.d("Bitmap", "Issue is here");
            // Requests a bitmap sampled for a square target of iconHeight on each side, so the
            // decode matches the icon size rather than the full image.
            imageView.setImageBitmap(new BitmapUtils().decodeSampledBitmapFromFile(localFile.getAbsolutePath(), this.iconHeight, this.iconHeight));
        } else if (this.filelType.equals("V")) {
            // MINI_KIND requests a small video thumbnail. If no frame can be read, the result is
            // null and the view shows no image.
            imageView.setImageBitmap(createThumbnailFromPath(localFile.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND));
        } else if (this.filelType.equals("D")) {
            try {
                // The extension is the text after the last dot: "/a/report.PDF" gives "PDF", which
                // matches "pdf" because the comparison ignores case. With no dot, lastIndexOf
                // returns -1 and the whole path is taken.
                sub_ext = item.substring(item.lastIndexOf(".") + 1);
            } catch (IndexOutOfBoundsException e) {
                sub_ext = "";
            }
            if (sub_ext.equalsIgnoreCase("pdf")) {
                imageView.setImageResource(R.drawable.pdf);
            } else if (sub_ext.equalsIgnoreCase("mp3") || sub_ext.equalsIgnoreCase("wma") || sub_ext.equalsIgnoreCase("m4a") || sub_ext.equalsIgnoreCase("m4p")) {
                imageView.setImageResource(R.drawable.music);
            } else if (sub_ext.equalsIgnoreCase("zip") || sub_ext.equalsIgnoreCase("gzip") || sub_ext.equalsIgnoreCase("gz")) {
                imageView.setImageResource(R.drawable.zip);
            } else if (sub_ext.equalsIgnoreCase("m4v") || sub_ext.equalsIgnoreCase("wmv") || sub_ext.equalsIgnoreCase("3gp") || sub_ext.equalsIgnoreCase("mp4")) {
                imageView.setImageResource(R.drawable.movies);
            } else if (sub_ext.equalsIgnoreCase("doc") || sub_ext.equalsIgnoreCase("docx")) {
                imageView.setImageResource(R.drawable.word);
            } else if (sub_ext.equalsIgnoreCase("xls") || sub_ext.equalsIgnoreCase("xlsx")) {
                imageView.setImageResource(R.drawable.excel);
            } else if (sub_ext.equalsIgnoreCase("ppt") || sub_ext.equalsIgnoreCase("pptx")) {
                imageView.setImageResource(R.drawable.ppt);
            } else if (sub_ext.equalsIgnoreCase("html")) {
                imageView.setImageResource(R.drawable.html32);
            } else if (sub_ext.equalsIgnoreCase("xml")) {
                imageView.setImageResource(R.drawable.xml32);
            } else if (sub_ext.equalsIgnoreCase("conf")) {
                imageView.setImageResource(R.drawable.config32);
            } else if (sub_ext.equalsIgnoreCase("apk")) {
                imageView.setImageResource(R.drawable.icon_android);
            } else if (sub_ext.equalsIgnoreCase("jar")) {
                imageView.setImageResource(R.drawable.jar32);
            } else {
                // Any extension not listed above, including a path with no extension, gets the
                // text icon.
                imageView.setImageResource(R.drawable.text);
            }
        }
    }
}
