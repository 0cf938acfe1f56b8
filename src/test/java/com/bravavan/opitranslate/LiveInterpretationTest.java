/*
 * Robolectric tests for the live interpretation screen, reached from the Translate tab through its
 * live interpretation button. liveScreen opens a fresh instance each time, which is how the
 * remembered-choice test checks what survives a reopening. connect fills in the account, presses
 * connect and hands back whatever call intent was started. The dialled string is built from the
 * region, the pause sequence stored in MyPrefsFile, the account and the chosen language.
 */
package com.bravavan.opitranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveInterpretationTest {

    private static RegularLiveInterpretationActivity liveScreen(TranslateActivity translate) {
        translate.findViewById(R.id.liveInterpretationButton).performClick();
        return AppRun.open(RegularLiveInterpretationActivity.class, AppRun.nextStarted(translate));
    }

    private static Intent connect(RegularLiveInterpretationActivity live, String account) {
        ((EditText) live.findViewById(R.id.regular_live_account_number)).setText(account);
        live.findViewById(R.id.Button01).performClick();
        // Returns null when the screen started nothing, as when it refuses the account with an
        // alert instead.
        return shadowOf(live).getNextStartedActivity();
    }

    @Test
    public void connectCallsTheInterpreterWithTheAccountAndLanguage() {
        TranslateActivity translate = AppRun.translateTab(AppRun.start());
        RegularLiveInterpretationActivity live = liveScreen(translate);
        AppRun.choose(live, R.id.regularLiveInterpretationCuntryTo, "Spanish");

        Intent call = connect(live, "12345");
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // With no stored pause the separator is a single comma, so number, account and language
        // digit are joined as "15550100123,12345,1".
        assertEquals("tel:15550100123,12345,1", call.getDataString());

        // Written after the screen opened, yet the next connect uses ",,", so the sequence is read
        // when connecting and not when the screen opens.
        live.getSharedPreferences("MyPrefsFile", 0).edit().putString("dtmfPauseSequence", ",,").commit();
        live.findViewById(R.id.regular_live_rest_world_radio_button).performClick();
        AppRun.choose(live, R.id.regularLiveInterpretationCuntryTo, "Mandarin");
        // Rest of world adds the "00" prefix, and every separator becomes the stored ",,".
        assertEquals("tel:0015550100123,,12345,,4,,1", connect(live, "12345").getDataString());
    }

    @Test
    public void anEmptyAccountIsRefused() {
        RegularLiveInterpretationActivity live = liveScreen(AppRun.translateTab(AppRun.start()));
        assertNull(connect(live, ""));
        assertEquals("Enter your account number!", AppRun.message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void choicesAreRememberedAndAnUncheckedRememberKeepsNoAccount() {
        TranslateActivity translate = AppRun.translateTab(AppRun.start());
        RegularLiveInterpretationActivity live = liveScreen(translate);
        live.findViewById(R.id.regular_live_rest_world_radio_button).performClick();
        // Connecting with remember left in its starting state stores the account and the region
        // for the next opening.
        connect(live, "12345");

        live = liveScreen(translate);
        assertEquals("12345", ((EditText) live.findViewById(R.id.regular_live_account_number)).getText().toString());
        assertTrue(((RadioButton) live.findViewById(R.id.regular_live_rest_world_radio_button)).isChecked());
        assertFalse(((RadioButton) live.findViewById(R.id.regular_live_north_america_radio_button)).isChecked());

        // Unchecking takes effect without another connect: the next opening keeps the box
        // unchecked and leaves the account empty.
        live.findViewById(R.id.regular_live_remember_checkbox).performClick();
        live = liveScreen(translate);
        assertFalse(((CheckBox) live.findViewById(R.id.regular_live_remember_checkbox)).isChecked());
        assertEquals("", ((EditText) live.findViewById(R.id.regular_live_account_number)).getText().toString());
    }
}
