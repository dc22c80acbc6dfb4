/*
 * Robolectric tests for the vault's per-category file list, driven as a user would. Each test
 * reaches the list through category, which unlocks the vault from the calculator with "1234" and
 * taps a category row. It then works the floating action button, a row tap, or a row's option
 * popup with its confirm dialog; pick carries the gallery add flow and option carries restore and
 * delete. Results are checked on disk, through count for a category tag, and in the rows of list.
 */
package com.calnevan.calculatorpro;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnevan.calculatorpro.vault.VaultActivty;
import com.calnevan.calculatorpro.vault.VaultDetailFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.calnevan.calculatorpro.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VaultDetailTest {

    @After
    public void tearDown() {
        clean();
    }

    /**
     * The position picks the category row: the tests pair 0 with Images, 1 with Videos and 2 with
     * Documents. The activity is returned, and the opened list is reached through top.
     */
    private static VaultActivty category(int position) throws Exception {
        VaultActivty vault = vault(calculator(), "1234");
        tapRow(vault, R.id.recyclerView, position);
        return vault;
    }

    /**
     * This id differs from the one category taps: R.id.recyclerView holds the category rows, while
     * R.id.recycler_view sits in the view of the fragment top returns.
     */
    private static RecyclerView list(Activity vault) {
        return (RecyclerView) top(vault).getView().findViewById(R.id.recycler_view);
    }

    /** Adds through the fab and the gallery pick; false when no pick was offered. */
    private static boolean pick(VaultActivty vault, File picked) throws Exception {
        // Gallery.path is static and is set before the provider is registered under the authority
        // media, the same authority as the URI answered below.
        Gallery.path = picked.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Clearing first ties the request read next to this fab click, so null means nothing was
        // started for a result; the free-limit test relies on that.
        shadowOf(vault).clearNextStartedActivities();
        top(vault).getView().findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult request = shadowOf(vault).getNextStartedActivityForResult();
        if (request == null) {
            return false;
        }
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        shadowOf(vault).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/1")));
        // Waits for both signs of a finished hide: the picked file is gone and the list shows at
        // least one row.
        settle(() -> !picked.exists() && list(vault).getChildCount() > 0);
        return true;
    }

    @Test
    public void hidingAnImageMovesItIntoTheVaultList() throws Exception {
        VaultActivty vault = category(0);
        File picked = file(PICKED + "pic.png");
        assertTrue(pick(vault, picked));
        assertFalse(picked.exists());
        assertTrue(new File(HIDDEN + "Images/pic.png").exists());
        assertEquals("pic.png", ((TextView) list(vault).getChildAt(0).findViewById(R.id.txtFileName)).getText().toString());
        assertEquals(1, count("I"));
    }

    @Test
    public void freeLimitsHoldWhileUnpaid() throws Exception {
        VaultActivty vault = category(1);
        assertTrue(pick(vault, file(PICKED + "clip.mp4")));
        assertTrue(new File(HIDDEN + "Videos/clip.mp4").exists());
        assertFalse(pick(vault, file(PICKED + "second.mp4")));
        assertEquals(1, count("V"));

        // Ten images are seeded through hidden, so a pick of an eleventh on a fresh images screen
        // starts no picker and the count stays 10.
        for (int i = 0; i < 10; i++) {
            hidden(i + ".png", "I", "Images");
        }
        assertFalse(pick(category(0), file(PICKED + "eleventh.png")));
        assertEquals(10, count("I"));

        // With one document hidden, the only check on a fab press here is that VaultDetailFragment
        // stays on top.
        hidden("a.pdf", "D", "Documents");
        vault = category(2);
        top(vault).getView().findViewById(R.id.fab).performClick();
        idle();
        assertTrue(top(vault) instanceof VaultDetailFragment);
    }

    @Test
    public void tappingARowOpensTheFileOrSaysNothingCan() throws Exception {
        hidden("pic.png", "I", "Images");
        VaultActivty vault = category(0);
        list(vault).getChildAt(0).findViewById(R.id.fileDetailRowLayout).performClick();
        Intent view = shadowOf(vault).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals("file://" + HIDDEN + "Images/pic.png", view.getDataString());

        // With checkActivities(true), Robolectric's startActivity throws ActivityNotFoundException
        // for an intent that no activity resolves, so the second tap must end in the toast naming
        // the file.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list(vault).getChildAt(0).findViewById(R.id.fileDetailRowLayout).performClick();
        assertEquals("Sorry, couldn't find anything to open pic.png", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Taps the first row's option icon, then the popup entry at index item (0 restores, 1 deletes
     * in these tests), then the given button of the latest alert dialog; each lookup takes the
     * latest popup or dialog, so the order matters.
     */
    private static void option(Activity vault, int item, int button) throws Exception {
        list(vault).getChildAt(0).findViewById(R.id.optionImageView).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) popup).getChildAt(item).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void restoreMovesTheFileOutOfTheVault() throws Exception {
        File copy = hidden("pic.png", "I", "Images");
        VaultActivty vault = category(0);
        // A negative answer leaves the hidden copy in place; only the positive one restores it.
        option(vault, 0, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(copy.exists());
        option(vault, 0, DialogInterface.BUTTON_POSITIVE);
        settle(() -> count("I") == 0);
        assertFalse(copy.exists());
        assertTrue(new File("/sdcard/CalculatorPro/Images/pic.png").exists());
        assertEquals(0, list(vault).getChildCount());
    }

    @Test
    public void deleteRemovesFileAndRecordOnYes() throws Exception {
        File copy = hidden("pic.png", "I", "Images");
        VaultActivty vault = category(0);
        option(vault, 1, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, count("I"));
        option(vault, 1, DialogInterface.BUTTON_POSITIVE);
        assertFalse(copy.exists());
        assertEquals(0, count("I"));
        assertEquals(0, list(vault).getChildCount());
    }

    @Test
    public void aPickWithNoLocalFileHidesNothing() throws Exception {
        VaultActivty vault = category(0);
        // A null Gallery.path gives the media provider no local file. The loop answers one URI of
        // that provider and one of the authority cloud, which has no provider registered in this
        // test, and neither may hide a file or add a row.
        Gallery.path = null;
        Robolectric.setupContentProvider(Gallery.class, "media");
        for (String picked : new String[]{"content://media/external/1", "content://cloud/1"}) {
            top(vault).getView().findViewById(R.id.fab).performClick();
            Intent request = shadowOf(vault).getNextStartedActivityForResult().intent;
            shadowOf(vault).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
            idle();
        }
        assertEquals(0, count("I"));
        assertEquals(0, list(vault).getChildCount());
    }
}
