package com.bravavan.opitranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void onlineStartStoresTheServersListAndOpensTheTabs() throws Exception {
        MainCommunilatorActivity main = AppRun.start();

        String stored = new String(Files.readAllBytes(AppRun.app().getFileStreamPath("JSON_LanguageList").toPath()));
        assertTrue(stored.contains("\"PORTUGUESE_BRAZILIAN\""));
        assertEquals(3, main.getTabHost().getTabWidget().getTabCount());
        assertEquals("translate", main.getTabHost().getCurrentTabTag());
        TranslateActivity translate = (TranslateActivity) main.getLocalActivityManager().getActivity("translate");
        assertEquals("ENGLISH", ((TextView) translate.findViewById(R.id.countryFrom).findViewById(R.id.country_name)).getText());
    }

    @Test
    public void offlineStartWithNoStoredListAsksForAConnectionAndOkCloses() {
        AppRun.offline(AppRun.app());

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("To run Communilator you need a mobile data connection on initial start-up",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitUntil(splash::isFinishing);
    }

    @Test
    public void wifiOnButJoinedToNoNetworkStartsFromTheStoredList() throws Exception {
        AppRun.offline(AppRun.app());
        ((WifiManager) AppRun.app().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        String list = "{\"languages\":[{\"name\":\"AUTO\",\"code\":\"auto\"},{\"name\":\"ENGLISH\",\"code\":\"en\"}]}";
        Files.write(AppRun.app().getFileStreamPath("JSON_LanguageList").toPath(), list.getBytes());

        AppRun.start();
        assertEquals(list, new String(Files.readAllBytes(AppRun.app().getFileStreamPath("JSON_LanguageList").toPath())));
    }
}
