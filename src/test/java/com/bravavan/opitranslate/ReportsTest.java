/*
 * Robolectric tests that the app reports problems to the server the tests run against, whose log
 * file path comes from the stub.log system property. Each test notes the log's length first and
 * then looks only at what was appended after it, so text from earlier runs and tests cannot match.
 * Lines hold tab-separated quoted fields, starting with the kind, "log" or "crash".
 */
package com.bravavan.opitranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bravavan.opitranslate.database.TranslationResultDBAdapter;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    private static final File REPORTS = new File(System.getProperty("stub.log"));

    /** What the server has kept since the given length of its file. */
    private static String reportsSince(long length) throws Exception {
        if (!REPORTS.exists()) {
            // A missing log means nothing was reported; File.length on a missing file is also 0,
            // so the two cases agree.
            return "";
        }
        byte[] all = Files.readAllBytes(REPORTS.toPath());
        // Decodes only the bytes after the given offset; with a length of 120 and a 200-byte file,
        // that is the last 80 bytes.
        return new String(all, (int) length, all.length - (int) length, "UTF-8");
    }

    @Test
    public void aListenTheServerRefusesIsReportedAsALog() throws Exception {
        long before = REPORTS.length();
        TranslationResultDBAdapter db = new TranslationResultDBAdapter(AppRun.app()).open();
        // A Norwegian row is stored directly so that its listen request is one the server refuses.
        db.createTranslation("en", "no", "The house is big", "Huset er stort", "0", "0", "0", "", "today");
        db.close();
        MainCommunilatorActivity main = AppRun.start();
        main.getTabHost().setCurrentTab(1);
        MyTranslationsActivity saved = (MyTranslationsActivity) main.getLocalActivityManager().getActivity("myTranslations");
        shadowOf(saved.getListView()).performItemClick(0);
        TranslationResultActivity result = AppRun.open(TranslationResultActivity.class, shadowOf(saved).getNextStartedActivity());

        result.findViewById(R.id.listen).performClick();

        // The dialog appears first and the report may reach the log later, so the log is polled
        // too.
        AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AppRun.waitUntil(() -> {
            try {
                return reportsSince(before).contains("\"log\"\t\"Server Error\"\t\"Didn't get audio file from server");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void anUncaughtExceptionIsReportedAsACrashAndStillEndsAsBefore() throws Exception {
        long before = REPORTS.length();
        Throwable[] handedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        // The recording handler is installed before the app starts, so it is the one the app's own
        // handler hands on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn[0] = e);
        try {
            AppRun.start();
            // nanoTime makes the message unique, so only this run's crash can match.
            String crash = "crash " + System.nanoTime();
            Thread worker = new Thread(() -> { throw new IllegalStateException(crash); });
            worker.start();
            // The uncaught handler runs on the worker before the thread ends, so after join both
            // the hand-on and the report can be checked.
            worker.join();

            assertEquals(crash, handedOn[0].getMessage());
            String reports = reportsSince(before);
            assertTrue(reports, reports.contains("\"crash\"\t\"java.lang.IllegalStateException: " + crash + "\"\t\""));
        } finally {
            // The default handler is JVM-wide, so the earlier one is put back for later tests.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
