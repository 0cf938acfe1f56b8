/*
 * Robolectric tests for the My Translations tab, which lists the rows saved by the translation
 * database adapter. twoTranslations makes two translations on the Translate tab and then switches
 * to tab 1, so the list reads them back. longPress drives the long-press menu by the label a user
 * sees. The tests cover the list order, the flags, opening a row, the favourites filter, the menu
 * actions and the cap on stored rows.
 */
package com.bravavan.opitranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravavan.opitranslate.database.TranslationResultDBAdapter;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MyTranslationsTest {

    /** Two translations made on the Translate tab, then the My Translations tab. */
    private MyTranslationsActivity twoTranslations() {
        MainCommunilatorActivity main = AppRun.start();
        TranslateActivity translate = AppRun.translateTab(main);
        AppRun.typeAndTranslate(translate, "ENGLISH", "SPANISH", "The house is big");
        // The result screen's intent is taken but never opened, because the row is already saved
        // by the time the list is shown.
        AppRun.nextStarted(translate);
        AppRun.typeAndTranslate(translate, "SPANISH", "ENGLISH", "El perro");
        AppRun.nextStarted(translate);
        main.getTabHost().setCurrentTab(1);
        // Tab activities live in the main activity's local activity manager under their tag, so
        // the screen is fetched by "myTranslations".
        return (MyTranslationsActivity) main.getLocalActivityManager().getActivity("myTranslations");
    }

    private static String top(MyTranslationsActivity screen, int position) {
        ListView list = screen.getListView();
        // The adapter builds a fresh row with no view to recycle, so the text read always belongs
        // to this position.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.toptext)).getText().toString();
    }

    private static void longPress(MyTranslationsActivity screen, int position, String label) {
        ListView list = screen.getListView();
        // The long-click listener is called directly, with the position also passed as the row id
        // argument.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
        // Menu items are matched by their index in myTranslationsLongPressMenu, because the
        // activity picks the action from the item id; a label that is not in the array gives -1.
        int index = Arrays.asList(screen.getResources().getStringArray(R.array.myTranslationsLongPressMenu)).indexOf(label);
        screen.onContextItemSelected(new RoboMenuItem(index));
    }

    @Test
    public void listsNewestFirstWithFlagsAndOpensTheTappedRow() {
        MyTranslationsActivity screen = twoTranslations();
        ListView list = screen.getListView();

        assertEquals(2, list.getAdapter().getCount());
        // The second translation made comes first, so the list is newest first.
        assertEquals("El perro", top(screen, 0));
        assertEquals("The house is big", top(screen, 1));
        ImageView flag = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.toMyTranslationsFlag);
        // Row 1 was English to Spanish, so its target flag is the es drawable.
        assertEquals(R.drawable.es, shadowOf(flag.getDrawable()).getCreatedFromResId());

        shadowOf(list).performItemClick(1);
        TranslationResultActivity result = AppRun.open(TranslationResultActivity.class, shadowOf(screen).getNextStartedActivity());
        assertEquals("La casa es grande", ((TextView) result.findViewById(R.id.resultText)).getText().toString());
        result.findViewById(R.id.favoriteButton).performClick();
        // Tapping favourite on the result screen writes "1" to isFavorite of the row whose id came
        // in the rowId extra.
        assertEquals("1", AppRun.column(result.getIntent().getLongExtra("rowId", -1), "isFavorite"));
    }

    @Test
    public void favouritesTabShowsOnlyFavourites() {
        MyTranslationsActivity screen = twoTranslations();
        longPress(screen, 1, "Toggle Favorite");

        screen.findViewById(R.id.favoriteTranslations).performClick();
        assertEquals(1, screen.getListView().getAdapter().getCount());
        assertEquals("The house is big", top(screen, 0));

        // Toggling again inside the favourites view drops the row from it at once, so the list
        // refreshes after each toggle.
        longPress(screen, 0, "Toggle Favorite");
        assertEquals(0, screen.getListView().getAdapter().getCount());
    }

    @Test
    public void menuDeletesCopiesAndSends() throws Exception {
        MyTranslationsActivity screen = twoTranslations();
        File audio = File.createTempFile("listen", ".wav");
        TranslationResultDBAdapter db = new TranslationResultDBAdapter(screen).open();
        // Row id 1 is the first translation, now at list position 1; it gets a real file as its
        // audio path so the test can see the delete remove it.
        db.updateTranslation(1, "en", "es", "The house is big", "La casa es grande", "0", "0", "0", audio.getPath(), "today");
        db.close();

        longPress(screen, 0, "Copy");
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy and both sends use the result text of row 0, the translation of "El perro", not its
        // original text.
        assertEquals("The dog", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        longPress(screen, 0, "Send as Text");
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("The dog", sms.getStringExtra("sms_body"));

        longPress(screen, 0, "Send as Email");
        Intent email = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, email.getAction());
        assertEquals("The dog", ((Intent) email.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        longPress(screen, 1, "Delete");
        assertEquals(1, screen.getListView().getAdapter().getCount());
        assertEquals("El perro", top(screen, 0));
        // Deleting the row also deletes its audio file.
        assertFalse(audio.exists());
    }

    @Test
    public void theTranslationAfterTheHundredthRemovesTheOldest() {
        TranslationResultDBAdapter db = new TranslationResultDBAdapter(AppRun.app()).open();
        // This is the first of exactly 100 rows; the loop adds 99 more and fills the store to the
        // cap the test expects.
        long oldest = db.createTranslation("en", "es", "old", "viejo", "0", "0", "0", "", "today");
        for (int i = 1; i < 100; i++) {
            db.createTranslation("en", "es", "row " + i, "fila", "0", "0", "0", "", "today");
        }

        TranslationResultActivity result = AppRun.translate("ENGLISH", "SPANISH", "The house is big");

        // The count is read with no moveToFirst, so getNumberOfRows hands back a cursor already on
        // its single row.
        android.database.Cursor count = db.getNumberOfRows();
        assertEquals(100, count.getInt(0));
        count.close();
        // Adding the 101st row keeps the count at 100 by dropping the oldest one.
        assertEquals(0, db.fetchTranslation(oldest).getCount());
        assertTrue(result.getIntent().getLongExtra("rowId", -1) > oldest);
        db.close();
    }
}
