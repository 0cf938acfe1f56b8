/*
 * Robolectric tests for the Settings tab, whose rows are language, voice, font size and the DTMF
 * pause. Each row opens a detail screen, and tapping a choice there saves it and closes the
 * screen. The helpers go row by row as a user would and reopen the tab to refresh what it shows.
 * The tests then check that a fresh start of the app applies the choices to the Translate, speech
 * and result screens, and they also cover the back-key exit prompt, the info button and the rating
 * prompt kept in the apprater preferences.
 */
package com.bravavan.opitranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Shows the Settings tab, coming from the Translate tab so that it resumes. */
    private static SettingsActivity settingsTab(MainCommunilatorActivity main) {
        // Switching away first makes a repeat visit resume Settings, so the rows changed by a
        // detail screen are read again.
        main.getTabHost().setCurrentTab(0);
        main.getTabHost().setCurrentTab(2);
        return (SettingsActivity) main.getLocalActivityManager().getActivity("settings");
    }

    /** Taps the row once the list is laid out. */
    private static void tapRow(ListView list, int position) {
        // Runs pending main-thread work so the list has children to click.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).performItemClick(position);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The position of the choice in a detail list. */
    private static int find(ListView list, String choice) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Choices are matched by their titleText, the same text the user sees.
            if (rowText(list, i, R.id.titleText).equals(choice)) {
                return i;
            }
        }
        throw new AssertionError(choice + " is not offered");
    }

    /** Opens the settings row's detail screen. */
    private static SettingsDetailActivity detail(SettingsActivity settings, int position) {
        tapRow(settings.getListView(), position);
        // The row tap starts the detail screen, and the screen is opened here from that intent.
        return AppRun.open(SettingsDetailActivity.class, shadowOf(settings).getNextStartedActivity());
    }

    /** Opens the settings row and picks the choice with the given title. */
    private static void pick(SettingsActivity settings, int position, String choice) {
        SettingsDetailActivity detail = detail(settings, position);
        tapRow(detail.getListView(), find(detail.getListView(), choice));
        // Picking a choice finishes the detail screen at once, with no separate confirm step.
        assertTrue(detail.isFinishing());
    }

    private static int checkVisibility(SettingsActivity settings, int position, String choice) {
        ListView list = detail(settings, position).getListView();
        // Only the check mark's visibility shows which choice is current.
        return row(list, find(list, choice)).findViewById(R.id.check).getVisibility();
    }

    @Test
    public void choicesAreStoredShownTickedAndApplied() {
        MainCommunilatorActivity main = AppRun.start();
        SettingsActivity settings = settingsTab(main);
        ListView list = settings.getListView();
        // Before any pick, the language row shows English.
        assertEquals("English", rowText(list, 0, R.id.preferenceText));

        pick(settings, 0, "Spanish");
        pick(settings, 1, "Female");
        pick(settings, 2, "Font Size 20");
        // The same ListView is read again afterwards, because coming back to the tab refreshes its
        // rows.
        settingsTab(main);

        assertEquals("Spanish", rowText(list, 0, R.id.preferenceText));
        assertEquals("Female", rowText(list, 1, R.id.preferenceText));
        // The font row shows only the number, not the choice's full title.
        assertEquals("20", rowText(list, 2, R.id.preferenceText));
        assertEquals(View.VISIBLE, checkVisibility(settings, 0, "Spanish"));
        assertEquals(View.INVISIBLE, checkVisibility(settings, 0, "English"));
        assertEquals(View.VISIBLE, checkVisibility(settings, 1, "Female"));
        assertEquals(View.VISIBLE, checkVisibility(settings, 2, "Font Size 20"));

        // A second start builds new activities, so these checks read the stored choices back into
        // freshly created screens.
        TranslateActivity translate = AppRun.translateTab(AppRun.start());
        // The language setting becomes the Translate tab's from-language, shown in capitals.
        assertEquals("SPANISH", AppRun.shown(translate, R.id.countryFrom));
        // 20 sp in pixels is the font size times scaledDensity, which is the unit getTextSize
        // reports.
        float twenty = 20 * translate.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(twenty, ((TextView) translate.findViewById(R.id.textToTranslate)).getTextSize(), 0.01);
        translate.findViewById(R.id.speech_translation_button).performClick();
        SpeechTranslationActivity speech = AppRun.open(SpeechTranslationActivity.class, AppRun.nextStarted(translate));
        assertEquals(twenty, ((TextView) speech.findViewById(R.id.speech_translation_speechout)).getTextSize(), 0.01);
        AppRun.typeAndTranslate(translate, "ENGLISH", "SPANISH", "The house is big");
        TranslationResultActivity result = AppRun.open(TranslationResultActivity.class, AppRun.nextStarted(translate));
        assertEquals(twenty, ((TextView) result.findViewById(R.id.resultText)).getTextSize(), 0.01);
    }

    @Test
    public void dtmfPauseIsStoredAndShown() {
        MainCommunilatorActivity main = AppRun.start();
        SettingsActivity settings = settingsTab(main);
        // With nothing stored, the pause row shows a single comma.
        assertEquals(",", rowText(settings.getListView(), 3, R.id.preferenceText));

        tapRow(settings.getListView(), 3);
        DTMFPausesActivity pauses = AppRun.open(DTMFPausesActivity.class, shadowOf(settings).getNextStartedActivity());
        ((RadioButton) pauses.findViewById(R.id.live_3comma)).performClick();
        assertTrue(pauses.isFinishing());

        settingsTab(main);
        assertEquals(",,,", rowText(settings.getListView(), 3, R.id.preferenceText));
        // The choice lands in MyPrefsFile under dtmfPauseSequence, the same key the live
        // interpretation screen dials with.
        assertEquals(",,,", pauses.getSharedPreferences("MyPrefsFile", 0).getString("dtmfPauseSequence", null));
    }

    @Test
    public void backAsksBeforeExitingAndInfoOpens() {
        SettingsActivity settings = settingsTab(AppRun.start());
        settings.findViewById(R.id.info_button).performClick();
        // Opening InfoActivity from the next started intent is the check that the info button
        // started it.
        AppRun.open(InfoActivity.class, shadowOf(settings).getNextStartedActivity());

        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit OPI Translate?", AppRun.message(dialog));
        // Confirming finishes Settings, and waitUntil allows for the finish being posted rather
        // than immediate.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitUntil(settings::isFinishing);
    }

    @Test
    public void ratingIsOfferedAfterTheThresholdAndNoThanksIsFinal() {
        AppRun.app().getSharedPreferences("apprater", 0).edit()
                .putLong("launch_count", 6).putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();

        AppRun.start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Rate OPI Translate", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.waitUntil(() -> !dialog.isShowing());

        // reset clears the latest dialog, so a null afterwards means the second start showed none.
        ShadowDialog.reset();
        AppRun.start();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
