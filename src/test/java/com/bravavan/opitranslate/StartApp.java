package com.bravavan.opitranslate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: starts the app from its launcher and prints the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainCommunilatorActivity main = AppRun.start();
        TabWidget tabs = main.getTabHost().getTabWidget();
        StringBuilder screen = new StringBuilder("Main screen\nTabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            screen.append(" [").append(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.title)).getText()).append(']');
        }
        View translate = main.getLocalActivityManager().getActivity("translate").getWindow().getDecorView();
        screen.append("\nTranslate tab: from ").append(wheel(translate, R.id.countryFrom))
                .append(" to ").append(wheel(translate, R.id.countryTo)).append("\nButtons:");
        buttons(translate, screen);
        System.out.println(screen);
    }

    private static String wheel(View screen, int id) {
        return ((TextView) screen.findViewById(id).findViewById(R.id.country_name)).getText().toString().replace('\n', ' ');
    }

    private static void buttons(View view, StringBuilder screen) {
        if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
            screen.append(" [").append(((Button) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                buttons(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
