package com.example.lzy.proxy_server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * An uncaught exception is reported once, by the next start of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest
{
    private static TextView startAndGetReport()
    {
        return Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.crash);
    }

    @Test
    public void crashIsShownOnceByTheNextStart() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The first start has no crash to report.
        assertEquals(View.GONE, startAndGetReport().getVisibility());
        // The activity is created a second time (as after a rotation) before the crash.
        startAndGetReport();

        // The exception is left uncaught on its own thread so that it reaches the default handler;
        // join waits until that handler is done.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("gateway broke here");
        });
        crashing.start();
        crashing.join();

        TextView report = startAndGetReport();
        assertEquals(View.VISIBLE, report.getVisibility());
        assertTrue(report.getText().toString(), report.getText().toString().contains("IllegalStateException: gateway broke here"));

        // The start that showed the report has used it up, so the next start shows nothing.
        assertEquals(View.GONE, startAndGetReport().getVisibility());
    }
}
