/*
 * Shows one vault category (images, videos or documents, picked by a screen position argument) as
 * a list read from the local database, and lets the user add, open, restore or delete entries.
 * Adding goes through the system picker or a file manager fragment. The picked file is moved into
 * a hidden folder on a worker thread, then a database row is inserted and the list is reloaded.
 * Restore and delete are confirmed in a dialog whose answer comes back as a local broadcast to
 * onEvent, which acts on the paths and media id cached when the item's quick action menu was used.
 * While the purchase flag in preferences is unset, a billing helper checks ownership, and adding
 * past a per-category count starts the purchase flow.
 */
package com.calnevan.calculatorpro.vault;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.billing.util.IabHelper;
import com.android.billing.util.IabResult;
import com.android.billing.util.Inventory;
import com.android.billing.util.Purchase;
import com.melnykov.fab.FloatingActionButton;
import com.calnevan.calculatorpro.R;
import com.calnevan.calculatorpro.alert.AlertOK;
import com.calnevan.calculatorpro.base.BaseFragment;
import com.calnevan.calculatorpro.customviews.CustomTextView;
import com.calnevan.calculatorpro.filemanager.FileManagerFragment;
import com.calnevan.calculatorpro.quickaction.ActionItem;
import com.calnevan.calculatorpro.quickaction.QuickAction;
import com.calnevan.calculatorpro.sounds.Effects;
import com.calnevan.calculatorpro.utils.AppUtils;
import com.calnevan.calculatorpro.vaultdetail.VaultDetailsListAdapter;
import com.calnevan.calculatorpro.vaultdetail.VaultItemDetail;

import java.io.File;
import java.util.ArrayList;

/**
 * The list adapter reports taps back through onMethodCallback, and view clicks arrive through
 * onClick.
 */
public class VaultDetailFragment extends BaseFragment implements View.OnClickListener,
        VaultDetailsListAdapter.AdapterCallback {

    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Request codes for the image and video pickers; onActivityResult tells the two picks apart by
     * them.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    private static int RESULT_LOAD_VIDEO = 2;
    /**
     * Used both as the broadcast filter action and as the tag handed to the AlertOK dialogs, so
     * dialog answers reach onEvent; changing one without the other would stop restore and delete
     * from running.
     */
    private static String TAG_SCREEN_NAME = "VaultDetailsActivity";
    /**
     * 0 means images, 1 videos, 2 documents; any other value keeps filelType at "I" and leaves the
     * title unset.
     */
    int screenPosition = 0;
    RelativeLayout abLayout;
    CustomTextView abTextView;
    ImageView backImageView;
    RelativeLayout backLayout;
    FloatingActionButton addImageView;
    RecyclerView recyclerView;
    /**
     * Rows currently shown; rebuilt from the database by addValuesToListView and passed to a new
     * adapter each time.
     */
    ArrayList<VaultItemDetail> hidesList = new ArrayList<VaultItemDetail>();
    /**
     * Media type code matched against the database selection and stored with new rows; set from
     * screenPosition in onCreateView.
     */
    String filelType = "I";
    /**
     * Media id of the item whose menu was last opened; onEvent and restoreProcess act on it after
     * the dialog answers.
     */
    String selectionMediaId = "";
    QuickAction quickAction;
    /**
     * Read from preferences; while false, the list is never loaded and the add button stays
     * hidden.
     */
    boolean isNormalMode = false;
    /**
     * Order matters: the menu handler treats a title equal to the first entry as restore and any
     * other title as delete.
     */
    String[] optionsArray = {"Restore", "Delete"};
    /**
     * Filled by the menu handler from the selected row: the hidden copy's path here, the original
     * directory and the original file name below.
     */
    String inputPath = "";
    String outputPath = "";
    String fileName = "";
    /**
     * Stays null unless performInAppBilling runs, which happens only while the purchase flag is
     * unset.
     */
    IabHelper mHelper;
    String TAG = "Vault Detail IN APP PURCHASE";
    /**
     * Both billing values are filled from string resources in onCreate, before onCreateView may
     * start billing with them.
     */
    String SKU_INAPPITEM = "";
    String base64EncodedPublicKey = "";
    /**
     * The "process" extra picks the action; any other value, or no extras at all, does nothing.
     */
    public BroadcastReceiver onEvent = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            Bundle b = i.getExtras();
            if (b != null) {
                String process = b.getString("process");
                if (process.equals("delete")) {
                    // The hidden file is removed before its row, and the list is reloaded last so
                    // the deleted item disappears.
                    AppUtils.deleteFile(new File(inputPath));
                    sqlite.opendatabase();
                    sqlite.deleteRecordByMediaId(selectionMediaId);
                    sqlite.closedatabase();
                    addValuesToListView();
                } else if (process.equals("restore")) {
                    restoreProcess();
                } else if (process.equals("inapp_purchase")) {
                    callInAppAlert();
                }
            }
        }
    };

    /**
     * Keeping the position in the arguments bundle lets it be read again in onCreate when the
     * fragment is recreated.
     */
    public static VaultDetailFragment newInstance(int screenPosition) {
        VaultDetailFragment fragment = new VaultDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, screenPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            screenPosition = getArguments().getInt(ARG_PARAM1);
        }
        SKU_INAPPITEM = getActivity().getResources().getString(
                R.string.billing_app_item);
        base64EncodedPublicKey = getActivity().getResources().getString(
                R.string.billing_public_api_key);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vault_detail, container, false);
        // The mode must be known before addValuesToListView runs, since it decides whether the
        // list is loaded at all.
        isNormalMode = myPref.getBooleanValue("isNormalMode");
        AppUtils.renameToDuplicateFile();
        initializeViews(view);
        setDynamicValues();
        setOnClickListeners();
        addQuickActionView();
        // Maps the position to the type code stored in the database and to the matching title.
        if (screenPosition == 0) {
            filelType = "I";
            abTextView.setText(getString(R.string.vault_title_image));
        } else if (screenPosition == 1) {
            filelType = "V";
            abTextView.setText(getString(R.string.vault_title_videos));
        } else if (screenPosition == 2) {
            filelType = "D";
            abTextView.setText(getString(R.string.vault_title_documents));
        }
        // Stores the current category in preferences so code reading that key sees which vault
        // screen is open.
        myPref.setIntValue("screenPosition", screenPosition);
        boolean isAppAlreadyPurchased = myPref
                .getBooleanValue("isAppAlreadyPurchased");
        // Once the flag is set, billing is not started and mHelper stays null, so onActivityResult
        // passes every result straight on.
        if (!isAppAlreadyPurchased) {
            performInAppBilling();
        }
        return view;
    }

    /**
     * Two asynchronous steps: setup, and then, only if setup succeeds, an inventory query whose
     * listener may set the purchase flag.
     */
    private void performInAppBilling() {
        mHelper = new IabHelper(getActivity(), base64EncodedPublicKey);
        mHelper.enableDebugLogging(true);
        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");
                if (!result.isSuccess()) {
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }
                // IAB is fully set up. Now get an inventory of owned items.
                Log.d(TAG, "Setup successful. Querying inventory.");
                // The inventory query is issued only from inside the setup callback, since the
                // helper must be set up before it can be queried.
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is live only between onResume and onPause, so dialog answers are handled
        // only while this screen is showing. Reloading here also shows files added while the
        // picker or file manager was open.
        IntentFilter filter = new IntentFilter(TAG_SCREEN_NAME);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(onEvent, filter);
        addValuesToListView();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(onEvent);
    }

    /**
     * Clearing hidesList first keeps repeated reloads from duplicating rows. The type is passed
     * already quoted, e.g. 'V', as the selection value.
     */
    private void addValuesToListView() {
        if (isNormalMode) {
            addImageView.setVisibility(View.VISIBLE);
            hidesList.clear();
            sqlite.opendatabase();
            Cursor cursor = sqlite.readMeditaFilesBasedOnSelection("'"
                    + filelType + "'");
            // With no matching rows the list stays empty, but the adapter is still rebuilt so the
            // screen shows an empty list.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String id = cursor.getString(cursor.getColumnIndex("Id"));
                        String fileName = cursor.getString(cursor.getColumnIndex("FileName"));
                        String orgFilePath = cursor.getString(cursor.getColumnIndex("OriginalFilePath"));
                        String copiedFilePath = cursor.getString(cursor.getColumnIndex("CopiedFilePath"));
                        VaultItemDetail item = new VaultItemDetail();
                        item.setMediaId(id);
                        item.setFileName(fileName);
                        item.setOriginalFilePath(orgFilePath);
                        item.setCopiedFilePath(copiedFilePath);
                        hidesList.add(item);
                    } while (cursor.moveToNext());
                }
            }
            // The cursor and database are closed before the adapter is built, so the adapter only
            // sees the copied items.
            cursor.close();
            sqlite.closedatabase();
            loadListView();
        } else {
            addImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a vertical menu with one item per optionsArray entry; height and width come from the
     * base fragment.
     */
    private void addQuickActionView() {
        quickAction = new QuickAction(getActivity(), QuickAction.VERTICAL,
                height, width);
        if (optionsArray.length > 0) {
            for (int i = 0; i < optionsArray.length; i++) {
                ActionItem actionItem = new ActionItem(optionsArray[i]);
                quickAction.addActionItem(actionItem);
            }
        }
        quickAction
                .setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

                    @Override
                    public void onItemClick(QuickAction source, int pos) {
                        // Looks up the selected row, caches its paths, then opens a confirmation
                        // dialog; the restore or delete itself runs only when the dialog's
                        // broadcast reaches onEvent.
                        ActionItem actionItem = source.getActionItem(pos);
                        String title = actionItem.getTitle();
                        sqlite.opendatabase();
                        Cursor cursor = sqlite
                                .readMeditaFilesBasedOnMediaId(selectionMediaId);
                        if (cursor.getCount() > 0) {
                            if (cursor.moveToFirst()) {
                                String orgFilePath = cursor.getString(cursor
                                        .getColumnIndex("OriginalFilePath"));
                                String copiedFilePath = cursor.getString(cursor
                                        .getColumnIndex("CopiedFilePath"));
                                inputPath = copiedFilePath;
                                // Splits at the last slash, e.g. "/a/b/pic.jpg" gives outputPath
                                // "/a/b/" and fileName "pic.jpg".
                                outputPath = orgFilePath.substring(0,
                                        orgFilePath.lastIndexOf("/") + 1);
                                fileName = orgFilePath
                                        .substring(orgFilePath.lastIndexOf("/") + 1);
                            }
                        }
                        cursor.close();
                        sqlite.closedatabase();
                        quickAction.dismiss();
                        if (title.equals(optionsArray[0])) {
                            // The message names the restore folder for the current category; the
                            // images text is the default.
                            String message = getString(R.string.res_img_dir);
                            if (screenPosition == 0) {
                                message = getString(R.string.res_img_dir);
                            } else if (screenPosition == 1) {
                                message = getString(R.string.res_video_dir);
                            } else if (screenPosition == 2) {
                                message = getString(R.string.res_doc_dir);
                            }
                            AlertOK dialog = new AlertOK(getActivity());
                            // The dialog is given the screen's tag so its answer is broadcast back
                            // to onEvent.
                            dialog.restoreDialog(TAG_SCREEN_NAME, message);
                        } else {
                            AlertOK dialog = new AlertOK(getActivity());
                            dialog.deleteDialog(TAG_SCREEN_NAME);
                        }
                    }
                });
        quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Moves the hidden copy into a per-category folder on a background thread, then, back on the
     * UI thread, deletes the row and reloads the list. The activity is captured before the thread
     * starts so the worker never calls getActivity itself.
     */
    private void restoreProcess() {
        final Dialog progress = AppUtils.showDialog(getActivity());
        progress.show();
        final Activity activity = getActivity();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                String restoreDir = "/sdcard/CalculatorPro/Images/";
                if (screenPosition == 0) {
                    restoreDir = "/sdcard/CalculatorPro/Images/";
                } else if (screenPosition == 1) {
                    restoreDir = "/sdcard/CalculatorPro/Videos/";
                } else if (screenPosition == 2) {
                    restoreDir = "/sdcard/CalculatorPro/Documents/";
                }
                // The move uses the cached hidden path as source and keeps the original file name
                // in the restore folder.
                AppUtils.moveFile(inputPath, "", restoreDir, fileName);
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Only the dismiss is guarded by isAdded; the database update and reload
                        // run either way.
                        if (isAdded())
                            progress.dismiss();
                        sqlite.opendatabase();
                        sqlite.deleteRecordByMediaId(selectionMediaId);
                        sqlite.closedatabase();
                        addValuesToListView();
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * A new adapter is built from hidesList on every reload, and the add button is attached to the
     * list again.
     */
    private void loadListView() {
        VaultDetailsListAdapter adapter = new VaultDetailsListAdapter(
                getActivity(), this, hidesList, height, filelType);
        recyclerView.setAdapter(adapter);
        addImageView.attachToRecyclerView(recyclerView);
    }

    private void setOnClickListeners() {
        backImageView.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        addImageView.setOnClickListener(this);
    }

    /**
     * Looks up the views, then sets the list up as a fixed-size vertical list with dividers.
     */
    private void initializeViews(View view) {
        abLayout = (RelativeLayout) view.findViewById(R.id.actionBarLayout);
        abTextView = (CustomTextView) view.findViewById(R.id.abtitleTextView);
        backImageView = (ImageView) view.findViewById(R.id.backImageView);
        addImageView = (FloatingActionButton) view.findViewById(R.id.fab);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        backLayout = (RelativeLayout) view.findViewById(R.id.backLayout);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
    }

    /**
     * Sizes derive from screen height: for 1920 the bar is 153 high, padding 51, back icon 76, and
     * the add button gets right margin 76 and bottom margin 153.
     */
    private void setDynamicValues() {
        int abHeight = (int) (height * 0.08);
        int abPadding = (abHeight / 3);
        int abIconHW = (int) (abHeight * 0.5);
        int iconHW = (int) (height * 0.08);
        RelativeLayout.LayoutParams abParams = (RelativeLayout.LayoutParams) abLayout
                .getLayoutParams();
        abParams.height = abHeight;
        abLayout.setLayoutParams(abParams);
        abLayout.setPadding(0, 0, abPadding, 0);
        RelativeLayout.LayoutParams backLayoutParams = (RelativeLayout.LayoutParams) backLayout
                .getLayoutParams();
        backLayoutParams.height = abHeight;
        backLayoutParams.width = abHeight;
        backLayout.setLayoutParams(backLayoutParams);
        RelativeLayout.LayoutParams backIconParams = (RelativeLayout.LayoutParams) backImageView
                .getLayoutParams();
        backIconParams.height = abIconHW;
        backIconParams.width = abIconHW;
        // 51 divided by 1.2 gives side margins of 42 around the back icon.
        backIconParams.setMargins((int) (abPadding / 1.2), 0, (int) (abPadding / 1.2), 0);
        backImageView.setLayoutParams(backIconParams);
        FrameLayout.LayoutParams addIconParams = (FrameLayout.LayoutParams) addImageView
                .getLayoutParams();
        addIconParams.setMargins(0, 0, iconHW / 2, iconHW);
        addImageView.setLayoutParams(addIconParams);
    }

    @Override
    public void onClick(View v) {
        // A sound plays on every click, before the view is checked.
        Effects.getInstance().playSound(Effects.SOUND_1);
        switch (v.getId()) {
            case R.id.backImageView:
            case R.id.backLayout:
                getActivity().onBackPressed();
                break;
            case R.id.fab:
                boolean isNeedToCallInAppAlert = false;
                boolean isAppAlreadyPurchased = myPref.getBooleanValue("isAppAlreadyPurchased");
                Log.i("IsAppalreadyPurchased", isAppAlreadyPurchased + "");
                sqlite.opendatabase();
                // Counts the rows of this category to enforce the free limit.
                Cursor cursor = sqlite.readMeditaFilesBasedOnSelection("'" + filelType + "'");
                int count = cursor.getCount();
                sqlite.closedatabase();
                // Free limits are 10 images and 1 video or document: with 10 images stored and no
                // purchase the tap starts the purchase flow, while with 9 it opens the picker.
                if (screenPosition == 0) {
                    if (count >= 10 && !isAppAlreadyPurchased) {
                        isNeedToCallInAppAlert = true;
                    } else {
                        // The flag is set before leaving for an outside activity, so code reading
                        // that preference can tell the app went to a picker.
                        myPref.setBooleanValue("isFileIntentCalled", true);
                        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(pickIntent, RESULT_LOAD_IMAGE);
                    }
                } else if (screenPosition == 1) {
                    if (count >= 1 && !isAppAlreadyPurchased) {
                        isNeedToCallInAppAlert = true;
                    } else {
                        myPref.setBooleanValue("isFileIntentCalled", true);
                        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(pickIntent, RESULT_LOAD_VIDEO);
                    }
                } else if (screenPosition == 2) {
                    if (count >= 1 && !isAppAlreadyPurchased) {
                        isNeedToCallInAppAlert = true;
                    } else {
                        // The file manager preference is reset before the fragment is added.
                        myPref.setBooleanValue("IsCloseManager", false);
                        callFileManagerFragment();
                    }
                }
                if (isNeedToCallInAppAlert) {
                    // The flag is set before the purchase flow, which also opens an outside
                    // activity.
                    myPref.setBooleanValue("isFileIntentCalled", true);
                    callInAppAlert();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Adds the file manager over this screen in the shared container, without a back stack entry.
     */
    private void callFileManagerFragment() {
        FileManagerFragment fileManagerFragment = FileManagerFragment.newInstance();
        getFragmentManager().beginTransaction().add(R.id.fragment_container, fileManagerFragment).commit();
    }

    private void openFileIntent(File file) {
        // Set before starting the viewer, as for the pickers, because the app is left for an
        // outside activity.
        myPref.setBooleanValue("isFileIntentCalled", true);
        String fileTypeFormat = "";
        if (filelType.equals("I")) {
            fileTypeFormat = "image/*";
        } else if (filelType.equals("V")) {
            fileTypeFormat = "video/*";
        } else if (filelType.equals("D")) {
            String item = file.getAbsolutePath();
            String sub_ext = "";
            try {
                sub_ext = item.substring(item.lastIndexOf(".") + 1);
            } catch (IndexOutOfBoundsException e) {
                //Do nothing
            }
            if (sub_ext.equals("pdf")) {
                fileTypeFormat = "application/pdf";
            } else if (sub_ext.equals("html")) {
                fileTypeFormat = "text/html";
            } else if (sub_ext.equals("txt")) {
                fileTypeFormat = "text/plain";
            } else if (sub_ext.equals("doc") || sub_ext.equals("docx")) {
                fileTypeFormat = "application/msword";
            } else {
                fileTypeFormat = "application/*";
            }
        }
        Intent generic = new Intent();
        generic.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);
        generic.setDataAndType(uri, fileTypeFormat);
        // If no installed app handles the type, a short toast names the file instead of crashing.
        try {
            startActivity(generic);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(),
                    "Sorry, couldn't find anything to open " + file.getName(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * isOption true opens the quick action menu anchored at the tapped view and remembers the id;
     * false looks up the hidden copy and opens it in a viewer.
     */
    @Override
    public void onMethodCallback(View v, String mediaId, boolean isOption) {
        if (isOption) {
            if (quickAction != null) {
                selectionMediaId = mediaId;
                quickAction.show(v);
            } else {
                // With no menu built, the selection is cleared so no later broadcast acts on a
                // stale id.
                selectionMediaId = "";
            }
        } else {
            String filePath = "";
            sqlite.opendatabase();
            Cursor cursor = sqlite.readMeditaFilesBasedOnMediaId(mediaId);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(cursor
                            .getColumnIndex("CopiedFilePath"));
                }
            }
            cursor.close();
            sqlite.closedatabase();
            // A viewer is opened only if a row with a copied path was found.
            if (filePath.length() > 0) {
                File file = new File(filePath);
                openFileIntent(file);
            }
        }
    }

    /**
     * The result first goes to the billing helper when one exists. The picker handling below runs
     * in either case, but only for its own request codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
                + data);
        // Pass on the activity result to the helper for handling
        if (mHelper != null
                && !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper, so pass it on
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
        // Defaults; filePath stays empty for results that are not picker picks, so nothing is
        // moved.
        String filePath = "";
        File selectedFile = null;
        String outputPath = "/sdcard/.hidecal/.recoverfiles/Images/";
        String mediaType = "I";
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK
                && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // A provider that has no local file for the pick gives no cursor or no path.
            if (cursor != null) {
                // Reads the local path from the DATA column of the picked item.
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                filePath = cursor.getString(columnIndex);
                cursor.close();
            }
            // A null path becomes empty, which skips the move further down.
            if (filePath == null) {
                filePath = "";
            }
            outputPath = "/sdcard/.hidecal/.recoverfiles/Images/";
            mediaType = "I";
            selectedFile = new File(filePath);
            Log.e("picturePath", filePath + "");
        } else if (requestCode == RESULT_LOAD_VIDEO
                && resultCode == Activity.RESULT_OK && null != data) {
            Uri selectedVideo = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(selectedVideo,
                    filePathColumn, null, null, null);
            // A provider that has no local file for the pick gives no cursor or no path.
            if (cursor != null) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                filePath = cursor.getString(columnIndex);
                cursor.close();
            }
            if (filePath == null) {
                filePath = "";
            }
            outputPath = "/sdcard/.hidecal/.recoverfiles/Videos/";
            mediaType = "V";
            selectedFile = new File(filePath);
            Log.e("videoPath", filePath + "");
        } else if (requestCode == 123) {
            // This request code closes the screen through the back action, with no file handling.
            getActivity().onBackPressed();
            return;
        }
        if (filePath.length() > 0) {
            // E.g. "/storage/DCIM/a.jpg" gives inputPath "/storage/DCIM/", fileName "a.jpg" and
            // outputFileName "/a.jpg".
            String inputPath = filePath.substring(0, filePath.lastIndexOf("/") + 1);
            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            String outputFileName = "/" + fileName;
            // Final copies are made for use inside the worker and UI runnables.
            final String finalOutputPath = outputPath;
            String copiedPath = outputPath + "/" + outputFileName;

            final String finalMediaType = mediaType;
            final String finalFilePath = filePath;
            final File finalSelectedFile = selectedFile;

            final Dialog progress = AppUtils.showDialog(getActivity());
            progress.show();
            final Activity activity = getActivity();
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    // The move runs off the UI thread, then the media scanner is asked to rescan
                    // the original path.
                    AppUtils.moveFile(inputPath, fileName, finalOutputPath, outputFileName);
                    if (finalSelectedFile != null) {
                        MediaScannerConnection.scanFile(activity,
                                new String[]{finalSelectedFile.getAbsolutePath()},
                                null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                    }
                                });
                    }
                    // The row insert and reload run on the UI thread after the move finishes, so
                    // the list shows the new item.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (isAdded())
                                progress.dismiss();
                            sqlite.opendatabase();
                            // Stores name, type, full original path and copied path; the menu
                            // handler later reads the original path to know where the file came
                            // from.
                            sqlite.insertMediaFiles(fileName, finalMediaType, finalFilePath, copiedPath);
                            sqlite.closedatabase();
                            addValuesToListView();
                        }
                    });
                }
            });
            thread.start();
        }
    }

    /**
     * Ends any pending asynchronous operation on the helper, then starts the purchase for the
     * configured item. The outcome reaches mPurchaseFinishedListener once onActivityResult passes
     * the result to the helper.
     */
    private void callInAppAlert() {
        /*
         * TODO: for security, generate your payload here for verification. See
         * the comments on verifyDeveloperPayload() for more info. An empty
         * string is used here.
         */
        if (mHelper != null)
            mHelper.flagEndAsync();
        String payload = "";
        mHelper.launchPurchaseFlow(getActivity(), SKU_INAPPITEM, 10000,
                mPurchaseFinishedListener, payload);
    }

    // Listener that's called when we finish querying the items and
    // subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // When the item is owned and its payload is accepted, the purchase flag is set, so later
        // visits skip billing and the add button ignores the limits.
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }
            Log.d(TAG, "Query inventory was successful.");
            /*
             * Check for items we own. Notice that for each purchase, we check
             * the developer payload to see if it's correct! See
             * verifyDeveloperPayload().
             */
            Purchase isAppPurchased = inventory.getPurchase(SKU_INAPPITEM);
            // If the item is not owned, nothing changes and the limits stay in force.
            if (isAppPurchased != null
                    && verifyDeveloperPayload(isAppPurchased)) {
                Log.d(TAG,
                        "User has already purchased this item for removing ads. Write the Logic for removing Ads.");
                myPref.setBooleanValue("isAppAlreadyPurchased", true);
            } else {
                Log.d(TAG, "Initial inventory query finished; enabling main UI.");
            }
        }
    };
    /**
     * A failed result or a rejected payload stops with a complaint; only a verified purchase sets
     * the flag.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: "
                    + purchase);
            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                return;
            }
            Log.d(TAG, "Purchase successful.");
            myPref.setBooleanValue("isAppAlreadyPurchased", true);
        }
    };
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // On success the purchase flag is set and an alert is raised; on failure the error is
        // logged through complain.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase
                    + ", result: " + result);
            if (result.isSuccess()) {
                myPref.setBooleanValue("isAppAlreadyPurchased", true);
                Log.d(TAG, "Consumption successful. Provisioning.");
                alert("You have purchased for removing ads from your app.");
            } else {
                complain("Error while consuming: " + result);
            }
            Log.d(TAG, "End consumption flow.");
        }
    };

    /**
     * Reads the payload and returns true for every purchase; both the inventory and purchase
     * listeners rely on this result.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        /*
         * 
         * TODO: verify that the developer payload of the purchase is correct.
         * It will be the same one that you sent when initiating the purchase.
         * 
         * WARNING: Locally generating a random string when starting a purchase
         * and verifying it here might seem like a good approach, but this will
         * fail in the case where the user purchases an item on one device and
         * then uses your app on a different device, because on the other device
         * you will not have access to the random string you originally
         * generated.
         * 
         * So a good developer payload has these characteristics:
         * 
         * 1. If two different users purchase an item, the payload is different
         * between them, so that one user's purchase can't be replayed to
         * another user.
         * 
         * 2. The payload must be such that you can verify it even when the app
         * wasn't the one who initiated the purchase flow (so that items
         * purchased by the user on one device work on other devices owned by
         * the user).
         * 
         * Using your own server to store and verify developer payloads across
         * app installations is recommended.
         */

        return true;
    }

    /**
     * Logs the error with a fixed prefix, then passes the message to alert.
     */
    void complain(String message) {
        Log.e(TAG, "**** IN APP Purchase Error: " + message);
        alert(message);
    }

    /**
     * Only writes the message to the log.
     */
    void alert(String message) {
        Log.e(TAG, "Showing alert dialog: " + message);

    }
}
