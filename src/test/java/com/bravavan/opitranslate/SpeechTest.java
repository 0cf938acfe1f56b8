/*
 * Robolectric tests for the speech translation screen, which fetches a service token over HTTPS
 * and enables its speak and listen buttons only once that succeeds. say runs the recognizer
 * activity that the speak button starts, types words into it and hands its result back. The screen
 * then translates the words, stores the row and shows both texts, and listen fetches audio for the
 * result. The last test makes every HTTPS certificate check fail, to see the screen refuse to
 * enable its buttons.
 */
package com.bravavan.opitranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.att.android.speech.ATTSpeechActivity;
import com.bravavan.opitranslate.database.TranslationResultDBAdapter;

import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    /** The speech screen, opened from the Translate tab. */
    private static SpeechTranslationActivity speechScreen() {
        TranslateActivity translate = AppRun.translateTab(AppRun.start());
        translate.findViewById(R.id.speech_translation_button).performClick();
        return AppRun.open(SpeechTranslationActivity.class, AppRun.nextStarted(translate));
    }

    private static void signedIn(SpeechTranslationActivity speech) {
        // The speak button becomes enabled only when sign-in has finished, which happens off the
        // test's thread, so it is polled.
        AppRun.waitUntil(() -> speech.findViewById(R.id.speech_translation_speech_button).isEnabled());
    }

    /** Taps speak and says the words into the recognizer stand-in. */
    private static void say(SpeechTranslationActivity speech, String words) {
        speech.findViewById(R.id.speech_translation_speech_button).performClick();
        Intent request = AppRun.nextStarted(speech);
        ATTSpeechActivity recognizer = AppRun.open(ATTSpeechActivity.class, request);
        // The recognizer's content view holds a form whose first child is the text field and whose
        // second is the submit control, and say depends on that order.
        ViewGroup form = (ViewGroup) ((ViewGroup) recognizer.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(words);
        form.getChildAt(1).performClick();
        // The result code and intent come from the recognizer activity itself, as set when its
        // form was submitted.
        shadowOf(speech).receiveResult(request, shadowOf(recognizer).getResultCode(), shadowOf(recognizer).getResultIntent());
    }

    private static String out(SpeechTranslationActivity speech) {
        return ((TextView) speech.findViewById(R.id.speech_translation_speechout)).getText().toString();
    }

    @Test
    public void spokenWordsAreTranslatedStoredAndSpoken() throws Exception {
        SpeechTranslationActivity speech = speechScreen();
        signedIn(speech);
        AppRun.choose(speech, R.id.speechTranslationCuntryFrom, "English");
        AppRun.choose(speech, R.id.speechTranslationCuntryTo, "Spanish");

        say(speech, "the house is big");
        AppRun.waitUntil(() -> out(speech).equals("La casa es grande"));
        assertEquals("the house is big", ((TextView) speech.findViewById(R.id.speech_translation_speechin)).getText().toString());
        // The fresh database gives this first row id 1, and its target language is stored as the
        // code "es".
        assertEquals("La casa es grande", AppRun.column(1, "resultText"));
        assertEquals("es", AppRun.column(1, "toLanguage"));

        speech.findViewById(R.id.speech_translation_listen_button).performClick();
        // audioPath starts empty and is set once the audio file is written.
        AppRun.waitUntil(() -> !speech.audioPath.isEmpty());
        // The file begins with the "RIFF" header of WAV audio.
        assertEquals("RIFF", new String(Files.readAllBytes(new File(speech.audioPath).toPath()), 0, 4));
    }

    @Test
    public void spanishToEnglishAndALanguageWithNoVoice() {
        SpeechTranslationActivity speech = speechScreen();
        signedIn(speech);
        AppRun.choose(speech, R.id.speechTranslationCuntryFrom, "Spanish");
        AppRun.choose(speech, R.id.speechTranslationCuntryTo, "English");
        say(speech, "la casa es grande");
        AppRun.waitUntil(() -> out(speech).equals("The house is big"));

        // Switching only the target to Norwegian and then listening gives an alert, because no
        // voice is offered for that language.
        AppRun.choose(speech, R.id.speechTranslationCuntryTo, "Norwegian");
        speech.findViewById(R.id.speech_translation_listen_button).performClick();
        AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Speech output not supported for this language", AppRun.message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void emptyRecognitionShowsTheAlert() {
        SpeechTranslationActivity speech = speechScreen();
        signedIn(speech);
        say(speech, "");
        // An empty recognition shows the alert at once, with no wait.
        assertEquals("Please try again.", AppRun.message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void withNoTokenTheButtonsStayDisabled() throws Exception {
        SSLSocketFactory trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext trustsNothing = SSLContext.getInstance("TLS");
        // A TLS context whose trust manager rejects every server certificate, so any HTTPS
        // connection made through it fails the handshake.
        trustsNothing.init(null, new TrustManager[] { new X509TrustManager() {
            public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String type) {}
            public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String type)
                    throws java.security.cert.CertificateException {
                throw new java.security.cert.CertificateException("not trusted");
            }
            public java.security.cert.X509Certificate[] getAcceptedIssuers() { return new java.security.cert.X509Certificate[0]; }
        } }, new SecureRandom());
        // The default factory is JVM-wide, so it is swapped before the screen opens and starts its
        // token request.
        HttpsURLConnection.setDefaultSSLSocketFactory(trustsNothing.getSocketFactory());
        try {
            SpeechTranslationActivity speech = speechScreen();
            AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
            Dialog alert = ShadowDialog.getLatestDialog();
            // A failed token request shows this alert and leaves both buttons disabled.
            assertEquals("This app was rejected by the speech service.  Contact the developer for an update.", AppRun.message(alert));
            assertFalse(speech.findViewById(R.id.speech_translation_speech_button).isEnabled());
            assertFalse(speech.findViewById(R.id.speech_translation_listen_button).isEnabled());
        } finally {
            // The saved factory is put back so later tests can reach the server.
            HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
        }
    }
}
