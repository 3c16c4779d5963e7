package com.example.lzy.proxy_server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import framework.NetService;
import framework.Runframwork;

/**
 * A proxy added through the engine's commands is saved in the app's files dir and opened
 * again when the engine next starts on that dir.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedProxyTest
{
    /**
     * The port is free when checked, then released so that the engine can bind it.
     */
    private static int freePort() throws Exception
    {
        try (ServerSocket s = new ServerSocket(0))
        {
            return s.getLocalPort();
        }
    }

    /** One command session on the engine's command port: the command, then quit. */
    private static String command(int port, String line) throws Exception
    {
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port))
        {
            s.setSoTimeout(10000);
            // quit makes the engine close the session, which ends the read loop below.
            s.getOutputStream().write((line + "\nquit\n").getBytes("UTF-8"));
            StringBuilder out = new StringBuilder();
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
            // Reads until the engine closes the socket; a silent engine throws after 10 s.
            for (String l; (l = in.readLine()) != null; )
            {
                out.append(l).append('\n');
            }
            return out.toString();
        }
    }

    /** Sends a line through the port and returns the line that comes back, null if none. */
    private static String through(int port, String line)
    {
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port))
        {
            s.setSoTimeout(2000);
            new PrintWriter(s.getOutputStream(), true).println(line);
            return new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
        }
        catch (Exception e)
        {
            // Any failure, such as a refused connection or a timeout, gives null, so a closed
            // proxy reads as null.
            return null;
        }
    }

    @Test
    public void savedProxyForwardsAgainAfterRestart() throws Exception
    {
        // The proxy's target: answers each connection's first line with it.
        ServerSocket echo = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // After 60 s with no connection, accept throws and the echo thread ends.
        echo.setSoTimeout(60000);
        Thread echoing = new Thread(() -> {
            while (true)
            {
                // One line per connection, then the connection is closed.
                try (Socket s = echo.accept())
                {
                    String l = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
                    new PrintWriter(s.getOutputStream(), true).println(l);
                }
                catch (Exception e)
                {
                    return;
                }
            }
        });
        echoing.setDaemon(true);
        echoing.start();

        int commands = freePort(), proxyPort = freePort();
        // The test talks to the engine on this port, so it must be set before the activity starts
        // the engine.
        System.setProperty("gateway.command.port", "" + commands);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Robolectric.buildService(NetService.class).create().bind();
        LoginFormTest.waitFor(activity, "Engine ready");

        assertTrue(command(commands, "proxy -c " + proxyPort + " 127.0.0.1 " + echo.getLocalPort()).contains("create proxy OK."));

        // The files are copied after the create and before the delete, so the copy still holds the
        // proxy.
        File copy = Files.createTempDirectory("gateway").toFile();
        for (File f : activity.getFilesDir().listFiles())
        {
            Files.copy(f.toPath(), new File(copy, f.getName()).toPath());
        }

        String id = null;
        for (String l : command(commands, "proxy -l").split("\n"))
        {
            // The list line for this port starts with the proxy's id.
            if (l.contains(" " + proxyPort + " => "))
            {
                id = l.trim().split("\\s+")[0];
            }
        }
        assertTrue(command(commands, "proxy -d " + id).contains("remove proxy OK."));
        // Once removed, the proxy port must not answer.
        assertEquals(null, through(proxyPort, "gone"));

        // A second engine on the copied dir opens the saved proxy again.
        System.setProperty("gateway.command.port", "" + freePort());
        Thread second = new Thread(new Runframwork().setConfigFile(copy, "proxy.conf").setLibPath(""));
        second.setDaemon(true);
        second.start();

        String back = null;
        // Tries every 200 ms for up to 20 s while the second engine opens the saved proxy.
        for (long end = System.currentTimeMillis() + 20000; back == null && System.currentTimeMillis() < end; Thread.sleep(200))
        {
            back = through(proxyPort, "again");
        }
        assertEquals("again", back);
    }
}
