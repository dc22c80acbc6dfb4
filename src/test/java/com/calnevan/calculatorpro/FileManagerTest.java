/*
 * Tests of the file manager opened from the Documents category. fileManager() signs in, taps the
 * third category row and then the add button; open() taps listing entries by name. The tests check
 * four things: every way back out of a folder returns to its parent; picking a document moves it
 * from the picked folder into the hidden Documents folder with one record; that record is still
 * written when the activity is recreated mid-move; and other file types are refused.
 */
package com.calnevan.calculatorpro;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnevan.calculatorpro.filemanager.FileManagerFragment;
import com.calnevan.calculatorpro.vault.VaultActivty;
import com.calnevan.calculatorpro.vault.VaultDetailFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static com.calnevan.calculatorpro.Screens.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    @After
    public void tearDown() {
        clean();
    }

    private static VaultActivty fileManager() throws Exception {
        VaultActivty vault = vault(calculator(), "1234");
        // Row 2 is Documents in the category order. The fab on its detail screen opens the
        // manager.
        tapRow(vault, R.id.recyclerView, 2);
        top(vault).getView().findViewById(R.id.fab).performClick();
        idle();
        assertTrue(top(vault) instanceof FileManagerFragment);
        return vault;
    }

    /** Taps the entry of that name; false when the listing has none. */
    private static boolean open(VaultActivty vault, String name) {
        ListView list = (ListView) top(vault).getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).equals(name)) {
                // A fresh row view is built from the adapter for the click. The result is true
                // only when a click listener handled it.
                return list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        return false;
    }

    @Test
    public void tappingADocumentHidesItAndClosesTheManager() throws Exception {
        File document = file(PICKED + "notes.pdf");
        VaultActivty vault = fileManager();
        View bar = top(vault).getView();
        // Each way out of cpro-test (back key, back icon, activity back, home row) must return to
        // /sdcard, which is proven by opening cpro-test again.
        assertTrue(open(vault, "cpro-test"));
        assertEquals("/sdcard/cpro-test", ((TextView) bar.findViewById(R.id.path_label)).getText().toString());
        bar.requestFocus();
        // The back key is sent as DOWN then UP to the focused view, as a hardware key press
        // arrives.
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("/sdcard", ((TextView) bar.findViewById(R.id.path_label)).getText().toString());
        assertTrue(open(vault, "cpro-test"));
        bar.findViewById(R.id.backImageView).performClick();
        assertTrue(open(vault, "cpro-test"));
        vault.onBackPressed();
        assertTrue(open(vault, "cpro-test"));
        bar.findViewById(R.id.homeLayout).performClick();
        assertTrue(open(vault, "cpro-test"));

        assertTrue(open(vault, "notes.pdf"));
        // The move finishes off the main thread, so settle polls until the detail screen is on top
        // again.
        settle(() -> top(vault) instanceof VaultDetailFragment);
        assertFalse(document.exists());
        assertTrue(new File(HIDDEN + "Documents/notes.pdf").exists());
        // Exactly one record with type code D is written for the moved document.
        assertEquals(1, count("D"));
        assertEquals("Documents", ((TextView) top(vault).getView().findViewById(R.id.abtitleTextView)).getText().toString());
        vault.onBackPressed();
        idle();
        top(vault).getView().findViewById(R.id.iconCalculateImageView).performClick();
        assertTrue(vault.isFinishing());
    }

    @Test
    public void aDocumentMovedWhileTheScreenTurnsIsStillRecorded() throws Exception {
        file(PICKED + "notes.pdf");
        VaultActivty vault = fileManager();
        assertTrue(open(vault, "cpro-test"));
        // Holding the main queue keeps the move's answer back until the screen has turned.
        synchronized (Looper.getMainLooper().getQueue()) {
            assertTrue(open(vault, "notes.pdf"));
            vault.recreate();
        }
        // After the lock is released, this polls until the recreated screen has let the move's
        // record through.
        settle(() -> count("D") == 1);
        assertEquals(1, count("D"));
        assertTrue(new File(HIDDEN + "Documents/notes.pdf").exists());
    }

    @Test
    public void otherFilesAreRefusedAndADoubleTapOnHomeCloses() throws Exception {
        File photo = file(PICKED + "photo.jpg");
        VaultActivty vault = fileManager();
        assertTrue(open(vault, "cpro-test"));
        assertTrue(open(vault, "photo.jpg"));
        // A non-document pick shows the documents-only error message in a dialog.
        assertEquals(vault.getString(R.string.choose_documents_error_sg),
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A refused file stays where it was and gets no record.
        assertTrue(photo.exists());
        assertEquals(0, count("D"));

        View home = top(vault).getView().findViewById(R.id.homeImageView);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Taps run at t, t+60, t+120 and t+180 (60 ms times i), close enough to count as a
            // double tap on the home icon. That closes the manager and returns to the detail
            // screen.
            home.dispatchTouchEvent(MotionEvent.obtain(t, t + 60 * i, actions[i], 5, 5, 0));
        }
        idle();
        assertTrue(top(vault) instanceof VaultDetailFragment);
    }
}
