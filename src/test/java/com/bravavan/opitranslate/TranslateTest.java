package com.bravavan.opitranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bravavan.opitranslate.utilities.StringUtilities;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest {

    @Test
    public void translatesTypedTextStoresItAndShowsTheResult() {
        TranslationResultActivity result = AppRun.translate("ENGLISH", "SPANISH", "The house is big");

        assertEquals("La casa es grande", text(result, R.id.resultText));
        assertEquals("The house is big", text(result, R.id.originalText));
        assertEquals("English to Spanish", text(result, R.id.toptext));
        long rowId = result.getIntent().getLongExtra("rowId", -1);
        assertEquals("La casa es grande", AppRun.column(rowId, "resultText"));
        assertEquals("en", AppRun.column(rowId, "fromLanguage"));
        assertEquals("es", AppRun.column(rowId, "toLanguage"));
    }

    @Test
    public void translatesSpanishToEnglish() {
        assertEquals("The house is big", text(AppRun.translate("SPANISH", "ENGLISH", "La casa es grande"), R.id.resultText));
    }

    @Test
    public void aPairTheServerLacksShowsTheSystemError() {
        assertEquals("System error - please try again soon.",
                text(AppRun.translate("ENGLISH", "FRENCH", "The house is big"), R.id.resultText));
    }

    @Test
    public void emptyTextAndNoConnectionEachShowTheirPopup() {
        TranslateActivity translate = AppRun.translateTab(AppRun.start());
        AppRun.typeAndTranslate(translate, "ENGLISH", "SPANISH", "   ");
        assertEquals("Translation field is empty", AppRun.message(ShadowDialog.getLatestDialog()));

        AppRun.offline(translate);
        AppRun.typeAndTranslate(translate, "ENGLISH", "SPANISH", "The house is big");
        assertEquals("To translate you need a mobile data connection.", AppRun.message(ShadowDialog.getLatestDialog()));
        assertEquals(null, shadowOf(translate).getNextStartedActivity());
    }

    @Test
    public void aResumeWithTheStoredListGoneKeepsTheLanguages() {
        MainCommunilatorActivity main = AppRun.start();
        assertTrue(AppRun.app().getFileStreamPath("JSON_LanguageList").delete());
        main.getTabHost().setCurrentTab(1);
        main.getTabHost().setCurrentTab(0);

        TranslateActivity translate = AppRun.translateTab(main);
        AppRun.typeAndTranslate(translate, "ENGLISH", "SPANISH", "The house is big");
        assertEquals("La casa es grande", text(AppRun.open(TranslationResultActivity.class, AppRun.nextStarted(translate)), R.id.resultText));
    }

    @Test
    public void accentedLetterEntitiesBecomeTheirLetters() {
        assertEquals("\u00e0 \u00c9 \u00fc \u00df", StringUtilities.unescapeHTML("&agrave; &Eacute; &uuml; &szlig;"));
    }

    @Test
    public void swapExchangesTheLanguages() {
        TranslateActivity translate = AppRun.translateTab(AppRun.start());
        AppRun.choose(translate, R.id.countryFrom, "ENGLISH");
        AppRun.choose(translate, R.id.countryTo, "SPANISH");

        translate.findViewById(R.id.arrow).performClick();

        assertEquals("SPANISH", AppRun.shown(translate, R.id.countryFrom));
        assertEquals("ENGLISH", AppRun.shown(translate, R.id.countryTo));
    }

    @Test
    public void resultScreenFavouritesCopiesSharesAndExpands() {
        TranslationResultActivity result = AppRun.translate("ENGLISH", "SPANISH", "The house is big");
        long rowId = result.getIntent().getLongExtra("rowId", -1);

        result.findViewById(R.id.favoriteButton).performClick();
        assertEquals("1", AppRun.column(rowId, "isFavorite"));
        result.findViewById(R.id.favoriteButton).performClick();
        assertEquals("0", AppRun.column(rowId, "isFavorite"));

        result.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) result.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("La casa es grande", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        result.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("La casa es grande", share.getStringExtra(Intent.EXTRA_TEXT));

        result.findViewById(R.id.imageView5).performClick();
        TranslationExpandedResultActivity expanded = AppRun.open(TranslationExpandedResultActivity.class,
                shadowOf(result).getNextStartedActivity());
        assertEquals("The house is big", text(expanded, R.id.fromTextResult));
        assertEquals("La casa es grande", text(expanded, R.id.toTextResult));
        assertEquals("Spanish", text(expanded, R.id.toText));
    }

    @Test
    public void listenSavesTheServersWavAndStoresItsPath() throws Exception {
        TranslationResultActivity result = AppRun.translate("ENGLISH", "SPANISH", "The house is big");
        long rowId = result.getIntent().getLongExtra("rowId", -1);

        result.findViewById(R.id.listen).performClick();
        AppRun.waitUntil(() -> !AppRun.column(rowId, "audioPath").isEmpty());

        byte[] wav = Files.readAllBytes(new File(AppRun.column(rowId, "audioPath")).toPath());
        assertEquals("RIFF", new String(wav, 0, 4));
        assertEquals("WAVE", new String(wav, 8, 4));
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
