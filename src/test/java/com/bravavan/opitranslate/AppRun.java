/*
 * Drives the real app under Robolectric by starting the splash screen, following the activities it
 * starts, and tapping views the way a user would. waitUntil is the core: it repeatedly idles the
 * main looper so posted work such as AsyncTask results and SpeechAuth callbacks runs, and sleeps
 * between checks so background threads can progress. The other helpers chain on it to reach the
 * main screen, the Translate tab and the result screen, and to read what the database and dialogs
 * hold.
 */
package com.bravavan.opitranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravavan.opitranslate.database.TranslationResultDBAdapter;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Runs the app from its launcher as a user would; the stand-in server answers its requests. */
class AppRun {

    /** Idles the main looper until the condition holds, while the app's threads do their work. */
    static void waitUntil(BooleanSupplier condition) {
        // Allows 30 seconds in all before the test fails.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Runs everything posted to the main thread so far, including results handed back from
            // background threads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails the test once the deadline passes without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // Sleeps 20 ms so the app's worker threads get time before the next check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the given one starts, waited for. */
    static Intent nextStarted(Activity from) {
        // A one-slot array lets the lambda hand the intent out.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    static <T extends Activity> T open(Class<T> activity, Intent intent) {
        // Fails unless the intent names the expected activity before it is built.
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, as a real launch would.
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        return controller.get();
    }

    /** The splash screen, left to load the languages and open the main screen. */
    static MainCommunilatorActivity start() {
        // Reports external storage as mounted for code that checks it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every media source reports a 1000 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The splash screen's own loading leads it to start the main screen, which nextStarted
        // waits for.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        return open(MainCommunilatorActivity.class, nextStarted(splash));
    }

    static TranslateActivity translateTab(MainCommunilatorActivity main) {
        // Uses the tag MainCommunilatorActivity gave the tab.
        return (TranslateActivity) main.getLocalActivityManager().getActivity("translate");
    }

    /** Taps the wheel until it shows the language. */
    static void choose(Activity screen, int wheel, String language) {
        View view = screen.findViewById(wheel);
        // Gives up after 30 taps, so a language that never appears fails the assertion below.
        for (int i = 0; i < 30 && !shown(screen, wheel).equals(language); i++) {
            view.performClick();
        }
        assertEquals(language, shown(screen, wheel));
    }

    static String shown(Activity screen, int wheel) {
        // Newlines become underscores so a name split over two lines compares equal to its
        // underscore form.
        return ((TextView) screen.findViewById(wheel).findViewById(R.id.country_name)).getText().toString().replace('\n', '_');
    }

    /** Picks the languages, types the text and taps Translate. */
    static void typeAndTranslate(TranslateActivity translate, String from, String to, String text) {
        choose(translate, R.id.countryFrom, from);
        choose(translate, R.id.countryTo, to);
        ((EditText) translate.findViewById(R.id.textToTranslate)).setText(text);
        translate.findViewById(R.id.translateButton).performClick();
    }

    /** Translates from the start of the app and opens the result screen it asks for. */
    static TranslationResultActivity translate(String from, String to, String text) {
        // Each call starts the app again from the splash screen.
        TranslateActivity translate = translateTab(start());
        typeAndTranslate(translate, from, to, text);
        return open(TranslationResultActivity.class, nextStarted(translate));
    }

    /** The stored row, as the app's own adapter reads it. */
    static String column(long rowId, String column) {
        // Reads through a separate adapter on the application context, the same database file the
        // app writes.
        TranslationResultDBAdapter db = new TranslationResultDBAdapter(app()).open();
        Cursor row = db.fetchTranslation(rowId);
        // The cursor is already on the row, because fetchTranslation moves to the first row.
        String value = row.getString(row.getColumnIndex(column));
        row.close();
        db.close();
        return value;
    }

    static String message(Dialog dialog) {
        // Reads the text of the standard message view that AlertDialog fills.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** No Wi-Fi and no mobile data. */
    static void offline(Context context) {
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // Marks mobile data as disconnected so the app sees no connection at all.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    static Application app() {
        // The application Robolectric created for this test.
        return RuntimeEnvironment.getApplication();
    }
}
