package com.example.lzy.proxy_server;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.framework.core.caller.conf_user_register;

import java.net.Inet4Address;
import java.net.InetAddress;

import framework.ApplicationRef;
import framework.CrashHandler;
import framework.INotify;
import framework.MainControl;
import framework.NetService;
import framework.ServerWrapper;

/**
 * Starts the gateway (crash handler, engine runner, NetService) and offers the login form; the
 * engine's INotify results are shown in the status line.
 */
public class MainActivity extends Activity implements INotify
{
    private static final String LOGIN_CACHE = "login.cache";

    private TextView status;
    private EditText userName;
    private EditText password;
    private EditText newPassword;

    // The credentials of the last login sent; saved to the cache when the relay accepts them.
    private String loginUser = "";
    private String loginMd5 = "";
    private boolean autoLogin = false;
    /**
     * Written on the thread that sends the change and read in onChangePassword, which may run on
     * another thread.
     */
    private volatile String newMd5 = "";

    /**
     * The binding only keeps NetService created; nothing is done with its binder.
     */
    private final ServiceConnection connection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        status = findViewById(R.id.status);
        userName = findViewById(R.id.user_name);
        password = findViewById(R.id.password);
        newPassword = findViewById(R.id.new_password);

        ApplicationRef.getInstance().setContext(getApplicationContext());
        // Once per process: a second init would make the handler pass each crash on to itself.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler))
        {
            CrashHandler.getInstance().init(this, getFilesDir());
        }

        String crash = CrashHandler.getInstance().getCrashMessage();

        if (crash != null)
        {
            TextView crashView = findViewById(R.id.crash);
            crashView.setText(getString(R.string.crash_report, crash));
            crashView.setVisibility(View.VISIBLE);
        }

        ServerWrapper.createInstance(getFilesDir(), "proxy.conf", true);
        bindService(new Intent(this, NetService.class), connection, BIND_AUTO_CREATE);

        findViewById(R.id.login).setOnClickListener(v -> {
            // The fields are read here on the UI thread, before the work moves to a background
            // thread.
            final String user = userName.getText().toString(), pwd = password.getText().toString();
            background(() -> {
                // Set before login so that onLogin, which may come before login returns, sees
                // these credentials. auto is false so that a refused manual login keeps the cache.
                setLogin(user, MainControl.MD5(pwd), false);
                if (!MainControl.getControl().login(user, pwd))
                {
                    show(getString(R.string.status_login_refused));
                }
            });
        });

        findViewById(R.id.register).setOnClickListener(v -> {
            final conf_user_register reg = new conf_user_register();
            reg.setUserName(userName.getText().toString());
            reg.setAuditData(password.getText().toString());
            background(() -> {
                if (!MainControl.getControl().userRegister(reg))
                {
                    show(getString(R.string.status_register_refused));
                }
            });
        });

        findViewById(R.id.change_password).setOnClickListener(v -> {
            final String cur = password.getText().toString(), pwd = newPassword.getText().toString();
            background(() -> {
                newMd5 = MainControl.MD5(pwd);
                if (!MainControl.getControl().changePassword(cur, pwd))
                {
                    show(getString(R.string.status_password_refused));
                }
            });
        });

        // MainControl.getControl() waits until the engine runs: never on the UI thread.
        background(() -> {
            MainControl control = MainControl.getControl();
            control.setNotify(this);
            control.waitReady();
            // The engine may have reported ready before the notify was set.
            onReady();

            ApplicationRef ref = ApplicationRef.getInstance();

            if (ref.isExistLoginCache(LOGIN_CACHE))
            {
                // The cache holds the user and the MD5, one per line; anything not of exactly two
                // lines is ignored.
                String[] cache = String.valueOf(ref.getAssetsCacheFile(LOGIN_CACHE)).split("\n");

                if (cache.length == 2)
                {
                    setLogin(cache[0], cache[1], true);
                    // This is given the cached MD5, not the typed password.
                    control.autologin(cache[0], cache[1]);
                }
            }
        });
    }

    /**
     * Daemon, so a wait on the engine never keeps the process alive.
     */
    private void background(Runnable task)
    {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * May be called from any thread; the view is only touched on the UI thread.
     */
    private void show(final String text)
    {
        runOnUiThread(() -> status.setText(text));
    }

    /**
     * Synchronized with onLogin and onChangePassword so that they never see a half-set user, MD5
     * and flag.
     */
    private synchronized void setLogin(String user, String md5, boolean auto)
    {
        loginUser = user;
        loginMd5 = md5;
        autoLogin = auto;
    }

    @Override
    public void onReady()
    {
        show(getString(R.string.status_ready));
    }

    @Override
    public synchronized void onLogin(boolean res)
    {
        ApplicationRef ref = ApplicationRef.getInstance();

        // The cache is written only when the result and the controller's login status both say
        // logged in.
        if (res && MainControl.getControl().isLoginStatus())
        {
            ref.setAssetsCacheFile(LOGIN_CACHE, loginUser + "\n" + loginMd5);
            show(getString(R.string.status_login, loginUser));
            return;
        }

        // Only a refused auto-login clears the cache, so a saved login that no longer works is not
        // retried on each start.
        if (autoLogin)
        {
            ref.clearLoginCache(LOGIN_CACHE);
        }

        show(getString(R.string.status_login_refused));
    }

    @Override
    public synchronized void onChangePassword(boolean res)
    {
        if (res)
        {
            // The relay took the new password: it is the one to log in with from now on.
            loginMd5 = newMd5;
            // The cache is rewritten so that the next start logs in with the new MD5.
            ApplicationRef.getInstance().setAssetsCacheFile(LOGIN_CACHE, loginUser + "\n" + loginMd5);
        }

        show(getString(res ? R.string.status_password_changed : R.string.status_password_refused));
    }

    @Override
    public void onUserRegister(long res)
    {
        // A positive result is the registration number; zero or less means refused.
        show(res > 0 ? getString(R.string.status_registered, res) : getString(R.string.status_register_refused));
    }

    @Override
    public String getAddress()
    {
        // The first IPv4 address that is not loopback; an empty string when there is none.
        for (InetAddress address : MainControl.getControl().getAllHostAddress())
        {
            if (address instanceof Inet4Address && !address.isLoopbackAddress())
            {
                return address.getHostAddress();
            }
        }

        return "";
    }
}
