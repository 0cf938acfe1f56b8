/*
 * Robolectric tests for turning a picture into a translation on the Translate tab. The picture
 * comes from the camera, from a gallery app or, when no gallery can be started, from the app's own
 * folder-walking dialog. Each path ends by reading the house.jpg test resource, translating it
 * from English to Spanish and storing the row with the column that marks where the picture came
 * from. MediaStoreProvider answers content URIs on the gallery path, so the app can turn them into
 * file paths.
 */
package com.bravavan.opitranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.bravavan.opitranslate.utilities.ImageUtilities;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    /** The phone's media store: answers a picture's file path in its DATA column. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query gives one row whose DATA column is the URI's "path" query parameter,
         * whatever projection or selection is asked for.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            cursor.addRow(new Object[] { uri.getQueryParameter("path") });
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Writes the bundled house.jpg to the given file, creating its folders and overwriting any
     * earlier copy, and returns the same file so calls can be nested.
     */
    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (InputStream in = PhotoTest.class.getResourceAsStream("/house.jpg")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    private static void assertTranslatedPicture(TranslateActivity translate, String column) {
        TranslationResultActivity result = AppRun.open(TranslationResultActivity.class, AppRun.nextStarted(translate));
        assertEquals("The house is big", ((TextView) result.findViewById(R.id.originalText)).getText().toString());
        assertEquals("La casa es grande", ((TextView) result.findViewById(R.id.resultText)).getText().toString());
        long rowId = result.getIntent().getLongExtra("rowId", -1);
        assertEquals("La casa es grande", AppRun.column(rowId, "resultText"));
        // The given column, isFromCamera or isFromPhoto, is stored as "1" for this row.
        assertEquals("1", AppRun.column(rowId, column));
    }

    private static TranslateActivity translateTab() {
        TranslateActivity translate = AppRun.translateTab(AppRun.start());
        AppRun.choose(translate, R.id.countryFrom, "ENGLISH");
        AppRun.choose(translate, R.id.countryTo, "SPANISH");
        return translate;
    }

    @Test
    public void cameraPhotoIsReadTranslatedAndStored() throws Exception {
        TranslateActivity translate = translateTab();
        translate.findViewById(R.id.from_camera_button).performClick();
        Intent camera = AppRun.nextStarted(translate);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // The picture is written where the camera intent asked for output, and the result that
        // follows carries no data, so the app has to read the file it named itself.
        picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(translate).receiveResult(camera, Activity.RESULT_OK, null);

        assertTranslatedPicture(translate, "isFromCamera");
    }

    @Test
    public void galleryPhotoIsTranslatedAndANonImageRefused() throws Exception {
        // Registered under the "media.test" authority that the URIs below use.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media.test");
        File dir = Environment.getExternalStorageDirectory();
        TranslateActivity translate = translateTab();

        translate.findViewById(R.id.from_photo_button).performClick();
        Intent gallery = AppRun.nextStarted(translate);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(translate).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media.test/1?path=" + new File(dir, "notes.txt"))));
        // The toast is the only response, and no result screen is expected.
        assertEquals("Please select a local/valid image file.", ShadowToast.getTextOfLatestToast());

        shadowOf(translate).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media.test/2?path=" + picture(new File(dir, "house.jpg")))));
        assertTranslatedPicture(translate, "isFromPhoto");
    }

    @Test
    public void imageNamesAreCheckedWhateverTheirCase() {
        // Upper-case ".PNG" and ".jpeg" both pass, so the extension check ignores case.
        assertTrue(ImageUtilities.checkValidImage("HOUSE.PNG") && ImageUtilities.checkValidImage("house.jpeg"));
    }

    @Test
    public void withNoGalleryTheAppsOwnChooserWalksFoldersAndTranslatesThePicture() throws Exception {
        picture(new File(Environment.getExternalStorageDirectory(), "Pictures/house.jpg"));
        TranslateActivity translate = translateTab();
        // With checkActivities on, starting an intent that no installed activity resolves fails,
        // so the gallery request has nowhere to go and the app falls back to its own chooser.
        shadowOf(AppRun.app()).checkActivities(true);

        translate.findViewById(R.id.from_photo_button).performClick();
        choose("Pictures");
        // Inside a folder the first entry is "Up", which leads back to the parent.
        assertEquals("Up", item(0));
        // Going up and then down again shows the chooser can return to the same folder.
        choose("Up");
        choose("Pictures");
        choose("house.jpg");

        assertTranslatedPicture(translate, "isFromPhoto");
    }

    private static String item(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Always reads the newest dialog, so it follows the chooser as folders are entered.
        return dialog.getListView().getAdapter().getItem(position).toString();
    }

    private static void choose(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            if (item(i).equals(name)) {
                ShadowAlertDialog shadow = shadowOf(dialog);
                shadow.clickOnItem(i);
                return;
            }
        }
        // Fails with the entry's name when the latest chooser does not offer it.
        throw new AssertionError(name + " is not in the chooser");
    }
}
