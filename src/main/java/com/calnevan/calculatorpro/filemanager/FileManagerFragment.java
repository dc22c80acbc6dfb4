/*
 * Lets the user browse storage and pick a file, which is moved into a fixed folder under /sdcard
 * and recorded in the app's database. onCreateView builds a FileManager from saved preferences and
 * wraps it in an EventHandler. The handler's TableRow adapter fills the list, and the handler also
 * takes clicks on the home and back controls. Tapping a folder opens it; tapping a file sorts it
 * by extension, and only pdf, html, txt and unlisted types are moved, on a worker thread, before
 * the activity is sent back. The BACK key walks up the folder tree, and at "/" it leaves.
 */
package com.calnevan.calculatorpro.filemanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevan.calculatorpro.R;
import com.calnevan.calculatorpro.alert.AlertOK;
import com.calnevan.calculatorpro.base.BaseFragment;
import com.calnevan.calculatorpro.customviews.CustomTextView;
import com.calnevan.calculatorpro.db.DataBaseHelper;
import com.calnevan.calculatorpro.utils.AppUtils;
import com.calnevan.calculatorpro.utils.PreferencesManager;

import java.io.File;

public class FileManagerFragment extends BaseFragment implements
View.OnClickListener, GestureDetector.OnGestureListener
{

    /**
     * Keys in the private "ManagerPrefsFile" preferences. onCreateView reads only the hidden,
     * thumbnail and sort keys, and takes its text color from a resource. onActivityResult writes
     * all five keys.
     */
    private static final String PREFS_NAME = "ManagerPrefsFile";
    private static final String PREFS_HIDDEN = "hidden";
    private static final String PREFS_THUMBNAIL = "thumbnail";
    private static final String PREFS_COLOR = "color";
    private static final String PREFS_STORAGE = "sdcard space";
    private static final String PREFS_SORT = "sort";
    /**
     * Request code that onActivityResult matches to pick out the settings result.
     */
    private static final int SETTING_REQ = 16;

    private FileManager mFileMag;
    private EventHandler mHandler;
    private TextView mPathLabel, mDetailLabel;

    /**
     * Screen size saved earlier under the ScreenWidth and ScreenHeight keys. height sizes the
     * action bar in setDynamicValues and is passed to EventHandler.
     */
    int width;
    int height;

    PreferencesManager myPref;

    boolean tapped;

    private EventHandler.TableRow mTable;

    private String mCopiedTarget, mSelectedListItem, mZippedTarget;
    /**
     * When true, the next file tap sets the activity result instead of moving the file.
     * returnIntentResults clears it, so it applies to one selection only.
     */
    private boolean mReturnIntent = false;
    private boolean mHoldingFile = false;
    private boolean mHoldingZip = false;
    /**
     * Lets BACK walk up folders. It is cleared after BACK at "/" hands control to the activity and
     * set again when a folder is entered. While it is false and the current folder is not "/", the
     * key listener leaves BACK unhandled.
     */
    private boolean mUseBackKey = true;

    private SharedPreferences mSettings;

    DataBaseHelper sqliteDB = null;

    RelativeLayout abLayout;
    CustomTextView abTextView;

    ImageView backImageView,homeImageView;
    RelativeLayout backLayout,homeLayout;
    ListView fileListView;

    private GestureDetector gd;

    public static FileManagerFragment newInstance() {
        FileManagerFragment fragment = new FileManagerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened and closed around each insert in the click handler, on the UI thread.
        sqliteDB = new DataBaseHelper(getActivity());
        myPref = new PreferencesManager(getActivity());
        width = myPref.getIntValue("ScreenWidth");
        height = myPref.getIntValue("ScreenHeight");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initializeViews must run before setDynamicValues, which resizes the views it finds. gd
        // is created afterwards; the touch listeners read it only when a touch arrives.
        View view = inflater.inflate(R.layout.fragment_file_manager, container, false);

        initializeViews(view);
        setDynamicValues();

        gd = new GestureDetector(this);

        mSettings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        boolean hide = mSettings.getBoolean( PREFS_HIDDEN, false );
        boolean thumb = mSettings.getBoolean( PREFS_THUMBNAIL, true );
        int color = getResources().getColor(R.color.edit_text_color);
        int sort = mSettings.getInt( PREFS_SORT, 3 );

        // The hidden-file and sort settings go on the FileManager before EventHandler is built
        // with it. The sort default of 3 applies when no preference has been saved.
        mFileMag = new FileManager();
        mFileMag.setShowHiddenFiles( hide );
        mFileMag.setSortType( sort );

        // A saved "location" from onSaveInstanceState reopens the folder that was shown before
        // recreation.
        if(savedInstanceState !=null )
            mHandler = new EventHandler( getActivity(), mFileMag,savedInstanceState.getString( "location" ),height );
        else
            mHandler = new EventHandler( getActivity(), mFileMag,height );

        mHandler.setTextColor( color );
        mHandler.setShowThumbnails( thumb );
        
        // TableRow is an inner class of EventHandler, so it is bound to mHandler. The same
        // instance serves both as the handler's adapter and as the list's adapter.
        mTable = mHandler.new TableRow();
        mHandler.setListAdapter( mTable );

        fileListView.setAdapter(mTable);
        registerForContextMenu(fileListView);

        mDetailLabel = (TextView) view.findViewById( R.id.detail_label );
        mPathLabel = ( TextView ) view.findViewById( R.id.path_label );
        mPathLabel.setText("path: /sdcard");

        // Both the layouts and the icons inside them send clicks to mHandler, so a tap on either
        // part of a control reaches the same handler.
        int[] layout_id = { R.id.homeLayout, R.id.backLayout };
        RelativeLayout[] layoutViews = new RelativeLayout[layout_id.length];
        for( int i = 0; i < layout_id.length; ++i )
        {
            layoutViews[i] = ( RelativeLayout ) view.findViewById( layout_id[i] );
            layoutViews[i].setOnClickListener( mHandler );
        }

        int[] img_button_id = { R.id.homeImageView, R.id.backImageView };
        ImageView[] bimg = new ImageView[img_button_id.length];
        for( int i = 0; i < img_button_id.length; ++i )
        {
            bimg[i] = ( ImageView ) view.findViewById( img_button_id[i] );
            bimg[i].setOnClickListener( mHandler );
        }

        fileListView.setOnItemClickListener(listviewClickListener());

        // These callbacks see only touches on the home icon and layout, routed through gd in
        // setDynamicValues. A confirmed single tap replays a click on the home icon; a double tap
        // sets IsCloseManager and leaves through the activity.
        gd.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                homeImageView.performClick();
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {

                myPref.setBooleanValue("IsCloseManager",true);
                getActivity().onBackPressed();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // It is required to assign an OnKeyListener on the view instead of the onKeyDown callback of the fragment.
        getView().setFocusableInTouchMode(true);
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of BACK is acted on, so the matching key-up still returns
                // false.
                boolean handled = false;
                String current = mFileMag.getCurrentDir();
                // Return to the previous directory if the user click the BACK key instead of
                // leaving the application. Only the key-down acts, and it is consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mUseBackKey && !current.equals("/"))
                {
                    // Ensure the thread for thumbnail won't be running while changing the directory.
                    mHandler.stopThumbnailThread();
                    mHandler.updateDirectory(mFileMag.getPreviousDir());
                    mPathLabel.setText(mFileMag.getCurrentDir());
                    handled = true;
                }
                else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && current.equals("/"))
                {
                    getActivity().onBackPressed();
                    mUseBackKey = false;
                    mPathLabel.setText(mFileMag.getCurrentDir());
                    handled = true;
                }

                return handled;
            }
        });
    }

    /**
     * Does nothing before onCreateView has found the icon; after that it fires the back icon's
     * click listener, which is mHandler.
     */
    public void backClick()
    {
        if(backImageView != null)
            backImageView.performClick();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
    	super.onSaveInstanceState( outState );
    	// Read back as "location" in onCreateView.
    	outState.putString( "location", mFileMag.getCurrentDir() );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        // The editor is created for every request code but committed only in the SETTING_REQ
        // branch.
        SharedPreferences.Editor editor = mSettings.edit();
        switch (requestCode) {
		case SETTING_REQ:
			// Settings are stored and applied when the result code is RESULT_CANCELED. Any extra
			// that is missing falls back to the default shown beside it.
			if( resultCode == Activity.RESULT_CANCELED )
			{
				boolean check = returnedIntent.getBooleanExtra( "HIDDEN", false );
				boolean thumbnail = returnedIntent.getBooleanExtra( "THUMBNAIL",
						true );
				int color = returnedIntent.getIntExtra( "COLOR", Color.WHITE );
				int sort = returnedIntent.getIntExtra( "SORT", 0 );
				int space = returnedIntent.getIntExtra( "SPACE", 0 );
				editor.putBoolean( PREFS_HIDDEN, check );
				editor.putBoolean( PREFS_THUMBNAIL, thumbnail );
				editor.putInt( PREFS_COLOR, color );
				editor.putInt( PREFS_SORT, sort );
				editor.putInt( PREFS_STORAGE, space );
				editor.commit();
				mFileMag.setShowHiddenFiles( check );
				mFileMag.setSortType( sort );

				mHandler.setTextColor( color );
				mHandler.setShowThumbnails( thumbnail );
				// getNextDir is given the current folder and true, and updateDirectory redraws the
				// list under the new hidden, sort, color and thumbnail settings.
				mHandler.updateDirectory(mFileMag.getNextDir(mFileMag.getCurrentDir(), true));
			}
			break;
		}
    }

	private AdapterView.OnItemClickListener listviewClickListener() {

		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long longId) {

            	File selectedFile = null;
				String fileType = "";
				// The item name comes from the handler's row data at the tapped position and is
				// joined to the current folder with "/".
				String item = mHandler.getData(position);

				File file = new File(mFileMag.getCurrentDir()+"/"+item);
				String item_ext = "";

				// The extension runs from the last dot, so "a.tar.gz" gives ".gz". A name with no
				// dot makes lastIndexOf return -1, and substring then throws
				// StringIndexOutOfBoundsException, a subclass of the caught type. The extension
				// stays "", and the name falls through to the last branch as "document".
				try {
					item_ext = item.substring(item.lastIndexOf("."),
							item.length());
				} catch ( IndexOutOfBoundsException e) {

				}

				if (file.isDirectory()) {

					if (file.canRead()) {
						mHandler.stopThumbnailThread();
						mHandler.updateDirectory(mFileMag.getNextDir(item, false));
						mPathLabel.setText(mFileMag.getCurrentDir());
						if (!mUseBackKey)
							mUseBackKey = true;
					}
					else
					{
						Toast.makeText( getActivity(),
								"Can't read folder due to permissions", Toast.LENGTH_SHORT).show();
					}
				}
				else if (item_ext.equalsIgnoreCase(".mp3")
						|| item_ext.equalsIgnoreCase(".m4a"))
				{
					if( mReturnIntent )
						returnIntentResults( file );
					else
					{
						selectedFile = file;
						fileType = "mp3";
					}
				}
				else if (item_ext.equalsIgnoreCase(".jpeg")
						|| item_ext.equalsIgnoreCase(".jpg")
						|| item_ext.equalsIgnoreCase(".png")
						|| item_ext.equalsIgnoreCase(".gif")
						|| item_ext.equalsIgnoreCase(".tiff")) {
					if( file.exists() )
					{
						if( mReturnIntent )
							returnIntentResults( file );
						else
						{
							selectedFile = file;
							fileType = "image";
					   }
					}
				}

				else if (item_ext.equalsIgnoreCase(".m4v")
						|| item_ext.equalsIgnoreCase(".3gp")
						|| item_ext.equalsIgnoreCase(".wmv")
						|| item_ext.equalsIgnoreCase(".mp4")
						|| item_ext.equalsIgnoreCase(".ogg")
						|| item_ext.equalsIgnoreCase(".wav")
						|| item_ext.equalsIgnoreCase(".mkv")
						|| item_ext.equalsIgnoreCase(".avi")
						|| item_ext.equalsIgnoreCase(".flv")
						|| item_ext.equalsIgnoreCase(".mov")) {
					if(file.exists())
					{
						if( mReturnIntent )
							returnIntentResults( file );
						else {
							selectedFile = file;
							fileType = "video";
						}
					}
				}
				else if (item_ext.equalsIgnoreCase(".zip")) {
					if( mReturnIntent )
						returnIntentResults( file );
					else
					{
						selectedFile = file;
						fileType = "zip";
					}
				}
				else if (item_ext.equalsIgnoreCase(".gzip") || item_ext.equalsIgnoreCase(".gz")) {

					if( mReturnIntent )
						returnIntentResults( file );
					else
					{
						selectedFile = file;
						fileType = "gzip";
					}
				}
				else if (item_ext.equalsIgnoreCase(".pdf")) {

					if (file.exists())
					{
						if( mReturnIntent )
							returnIntentResults( file );
						else
						{
							selectedFile = file;
							fileType = "pdf";
						}
					}
				}
				else if (item_ext.equalsIgnoreCase(".apk")) {

					if (file.exists())
					{
						if( mReturnIntent )
							returnIntentResults( file );
						else
						{
							selectedFile = file;
							fileType = "apk";
						}
					}
				}
				else if (item_ext.equalsIgnoreCase(".html")) {
					if (file.exists()) {
						if( mReturnIntent )
							returnIntentResults( file );
						else
						{
							selectedFile = file;
							fileType = "html";
						}
					}
				}
				else if (item_ext.equalsIgnoreCase(".txt")) {
					if (file.exists()) {
						if( mReturnIntent )
							returnIntentResults( file );
						else
						{
							selectedFile = file;
							fileType = "txt";
						}
					}
				}
				else
				{
					if (file.exists())
					{
						if( mReturnIntent )
							returnIntentResults( file );
						else
						{
							selectedFile = file;
							fileType = "document";
						}
					}
				}

				// selectedFile stays null for folders, files that no longer exist and
				// return-intent selections. Every other type besides pdf, html, txt and document
				// only shows an error popup.
				if(selectedFile!=null){
					Log.e("filePath = ", "#"+selectedFile.getPath());

					if (fileType.equals("pdf") || fileType.equals("html") || fileType.equals("txt") || fileType.equals("document")){

						final String filePath = selectedFile.getPath();
						// For "/sdcard/a/b.pdf", inputPath is "/sdcard/a/" and fileName is
						// "b.pdf". outputFileName is "/b.pdf", and copiedPath becomes
						// ".../Documents///b.pdf", the value stored in the database.
						final String inputPath = filePath.substring(0,filePath.lastIndexOf("/")+1);
						final String fileName = filePath.substring(filePath.lastIndexOf("/")+1);

						final String outputPath = "/sdcard/.hidecal/.recoverfiles/Documents/";
						final String outputFileName = "/"+fileName;
						final String copiedPath = outputPath+"/"+outputFileName;

						final Dialog progress = AppUtils.showDialog(getActivity());
						progress.show();
						// The activity is captured on the UI thread before the worker starts, so
						// the callback still has it if the fragment is detached meanwhile.
						final Activity activity = getActivity();

						// Move the file off the UI thread, then record it in the database,
						// also when the activity has gone meanwhile (left or rotated)
						new Thread(new Runnable() {
							@Override
							public void run() {

								AppUtils.moveFile(inputPath,fileName,outputPath,outputFileName);

								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// The dialog is dismissed and BACK sent only while the
										// fragment is still added. The database insert and the
										// IsCloseManager flag happen either way.
										if (isAdded())
											progress.dismiss();
										sqliteDB.opendatabase();
										// Stores the file name, the "D" kind, the original path
										// and the new path.
										sqliteDB.insertMediaFiles(fileName,"D",filePath,copiedPath);
										sqliteDB.closedatabase();

										Log.e("filePath","I"+filePath);

										myPref.setBooleanValue("IsCloseManager",true);
										if (isAdded())
											activity.onBackPressed();
									}
								});
							}
						}).start();
					}else{
						new AlertOK(getActivity()).showpopup(getString(R.string.choose_documents_error_sg));
					}
				}
			}
		};
	}

    private void returnIntentResults( File data )
    {
    	// The result only sets the activity's reply; the activity is not finished here.
    	mReturnIntent = false;

    	Intent ret = new Intent();
    	ret.setData( Uri.fromFile( data ) );
    	getActivity().setResult( Activity.RESULT_OK, ret );
    }

    //For Handle Back Key
    private void updateViewsByBackPressed() {
        // Follows the same rules as the key listener, without the key and action checks.
        String current = mFileMag.getCurrentDir();

            // Return to the previous directory if the user click the BACK key instead of
            // leaving the application.
            if (mUseBackKey && !current.equals("/"))
            {
                // Ensure the thread for thumbnail won't be running while changing the directory.
                mHandler.stopThumbnailThread();
                mHandler.updateDirectory(mFileMag.getPreviousDir());
                mPathLabel.setText(mFileMag.getCurrentDir());
            }
            else if (current.equals("/"))
            {
                getActivity().onBackPressed();
                mUseBackKey = false;
                mPathLabel.setText(mFileMag.getCurrentDir());
            }
    }

	@Override
	public void onClick(View v) {
	}

    /**
     * Views must be present in fragment_file_manager. The casts fail if an id resolves to a
     * different widget type.
     */
    private void initializeViews(View view){
        abLayout = (RelativeLayout) view.findViewById(R.id.actionBarLayout);
        abTextView = (CustomTextView) view.findViewById(R.id.abtitleTextView);

        backImageView = (ImageView) view.findViewById(R.id.backImageView);
        homeImageView = (ImageView) view.findViewById(R.id.homeImageView);

        backLayout = (RelativeLayout) view.findViewById(R.id.backLayout);
        homeLayout = (RelativeLayout) view.findViewById(R.id.homeLayout);

        fileListView = (ListView) view.findViewById(android.R.id.list);
    }

    /**
     * For height 1920: abHeight = 153 (from 153.6), abPadding = 51, and icons are 76 square. The
     * back icon gets side margins of 42 (51/1.2 = 42.5). Both control layouts become 153 square.
     * The casts require the action bar to sit in a LinearLayout and the controls in
     * RelativeLayouts.
     */
    private void setDynamicValues(){
        int abHeight = (int) (height * 0.08);
        int abPadding = abHeight / 3;
        int abIconHW = (int) (abHeight * 0.50);

        LinearLayout.LayoutParams abParams = (LinearLayout.LayoutParams) abLayout.getLayoutParams();
        abParams.height = abHeight;
        abLayout.setLayoutParams(abParams);
        abLayout.setPadding(0, 0, abPadding, 0);

        RelativeLayout.LayoutParams backLayoutParams = (RelativeLayout.LayoutParams) backLayout.getLayoutParams();
        backLayoutParams.height = abHeight;
        backLayoutParams.width = abHeight;
        backLayout.setLayoutParams(backLayoutParams);

        RelativeLayout.LayoutParams iconParams0 = (RelativeLayout.LayoutParams) backImageView.getLayoutParams();
        iconParams0.height = abIconHW;
        iconParams0.width = abIconHW;
        iconParams0.setMargins((int) (abPadding/1.2), 0, (int) (abPadding/1.2), 0);
        backImageView.setLayoutParams(iconParams0);

        RelativeLayout.LayoutParams iconParams1 = (RelativeLayout.LayoutParams) homeImageView.getLayoutParams();
        iconParams1.height = abIconHW;
        iconParams1.width = abIconHW;
        iconParams1.setMargins(abPadding, 0, 20, 0);
        homeImageView.setLayoutParams(iconParams1);

        RelativeLayout.LayoutParams homeLayoutParams = (RelativeLayout.LayoutParams) homeLayout.getLayoutParams();
        homeLayoutParams.height = abHeight;
        homeLayoutParams.width = abHeight;
        homeLayout.setLayoutParams(homeLayoutParams);

        // Touches on the home icon and layout go to gd, which drives the single- and double-tap
        // callbacks set in onCreateView.
        homeImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gd.onTouchEvent(event);
            }
        });
        homeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gd.onTouchEvent(event);
            }
        });
    }

    /**
     * The plain gesture callbacks all return false or do nothing. Tap handling lives in the
     * double-tap listener attached to gd.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
