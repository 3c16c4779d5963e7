package com.example.lzy.proxy_server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.Predicate;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import framework.NetService;

/**
 * The app: start with the service, then the login form against the relay.
 * The engine runs once for the whole class, so the methods run in name order.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginFormTest
{
    private static final String READY = "Engine ready";
    private static NetService service = null;
    /**
     * A different name for each run, so that registration does not find it already taken.
     */
    private static final String newUser = "user" + System.currentTimeMillis() % 1000000;

    @BeforeClass
    public static void startRelay() throws Exception
    {
        // The relay must be running (exit 0) before any test. The stop's exit code is not checked.
        assertEquals(0, new ProcessBuilder("bash", "stubs/relay/relay.sh", "start").inheritIO().start().waitFor());
    }

    @AfterClass
    public static void stopRelay() throws Exception
    {
        new ProcessBuilder("bash", "stubs/relay/relay.sh", "stop").inheritIO().start().waitFor();
    }

    /** Starts the activity (and the engine, once) and waits until it shows the engine ready. */
    private static MainActivity start()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // One NetService for the whole class; later activities find the engine already running.
        if (service == null)
        {
            service = Robolectric.buildService(NetService.class).create().bind().get();
        }

        waitFor(activity, READY);
        return activity;
    }

    /** Polls the main looper until the status line's text passes the check; returns the text. */
    static String statusWhen(MainActivity activity, Predicate<String> shown)
    {
        TextView status = activity.findViewById(R.id.status);
        // After 20 s it returns whatever is shown, so the assertion reports the actual text.
        long end = System.currentTimeMillis() + 20000;

        while (!shown.test(status.getText().toString()) && System.currentTimeMillis() < end)
        {
            // The status is set through runOnUiThread, so the main looper must be run for it to
            // appear.
            shadowOf(Looper.getMainLooper()).idle();
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
                throw new RuntimeException(e);
            }
        }

        return status.getText().toString();
    }

    static void waitFor(MainActivity activity, String text)
    {
        assertEquals(text, statusWhen(activity, text::equals));
    }

    private static void submit(MainActivity activity, int button, String user, String pwd, String newPwd)
    {
        ((EditText) activity.findViewById(R.id.user_name)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(pwd);
        ((EditText) activity.findViewById(R.id.new_password)).setText(newPwd);
        // The listener only starts a background thread, so callers must wait for the status.
        activity.findViewById(button).performClick();
    }

    @Test
    public void a_startRunsTheEngineInTheForeground()
    {
        start();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void b_loginShowsTheUser()
    {
        MainActivity activity = start();
        submit(activity, R.id.login, "demo", "demo123", "");
        waitFor(activity, "Logged in as demo");
    }

    @Test
    public void c_emptyPasswordIsRefusedAtOnce()
    {
        MainActivity activity = start();
        // With an empty password the status must end at the refusal.
        submit(activity, R.id.login, "demo", "", "");
        waitFor(activity, "Login refused");
    }

    @Test
    public void d_registeredNameIsThenTaken()
    {
        MainActivity activity = start();
        submit(activity, R.id.register, newUser, "first1", "");
        // Waits for any status other than ready, then checks it: a positive number with no leading
        // zero.
        String shown = statusWhen(activity, text -> !text.equals(READY));
        assertTrue(shown, shown.matches("Registered, number [1-9][0-9]*"));

        // The same name a second time must be refused.
        submit(activity, R.id.register, newUser, "other2", "");
        waitFor(activity, "Registration refused");
    }

    @Test
    public void e_changedPasswordReplacesTheOld()
    {
        MainActivity activity = start();
        // Relies on d_ having registered newUser with first1, which is why the methods run in name
        // order.
        submit(activity, R.id.login, newUser, "first1", "");
        waitFor(activity, "Logged in as " + newUser);
        submit(activity, R.id.change_password, newUser, "first1", "second2");
        waitFor(activity, "Password changed");
        submit(activity, R.id.login, newUser, "second2", "");
        waitFor(activity, "Logged in as " + newUser);
        // After the change, the old password must be refused.
        submit(activity, R.id.login, newUser, "first1", "");
        waitFor(activity, "Login refused");
    }

    @Test
    public void f_nextStartLogsInFromTheCache()
    {
        MainActivity activity = start();
        submit(activity, R.id.login, "demo", "demo123", "");
        waitFor(activity, "Logged in as demo");

        // A new activity with empty fields: it logs in only from the cache the login above wrote.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(next, "Logged in as demo");
    }
}
