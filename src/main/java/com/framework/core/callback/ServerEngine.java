package com.framework.core.callback;

import com.framework.core.callback.base.IServerEvents;
import com.framework.core.caller.JNICall;
import com.framework.core.caller.NetServer;
import com.framework.core.caller.conf_application;
import com.framework.core.caller.conf_service_entry;
import com.framework.core.caller.infoNotify;
import com.framework.core.caller.info_changepwd_result;
import com.framework.core.caller.info_connection_response;
import com.framework.core.caller.info_endpoint;
import com.framework.core.caller.info_login_response;
import com.framework.core.caller.info_point_route;
import com.framework.core.caller.info_server;
import com.framework.core.caller.info_services_entry;
import com.framework.core.caller.info_user_register_response;

import java.io.File;
import java.util.Arrays;

import framework.MainControl;

/**
 * The engine's side of the bridge: the native engine calls message_notify with one of the
 * NOTIFY_* codes, and each is turned into the IServerEvents callbacks of the controller.
 */
public class ServerEngine extends JNICall {
    /** par2: Object[2] gets the conf_application and the console flag. */
    public static final int NOTIFY_APPLICATION = 1;
    /** Creates the NetServer, initialises the controller and starts the server. */
    public static final int NOTIFY_START = 2;
    /**
     * Stops the NetServer, then returns what the controller's onServerStop returns.
     */
    public static final int NOTIFY_STOP = 3;
    /** par1: Object[]{Integer command id, String[] args or null}; par2: StringBuffer result. */
    public static final int NOTIFY_COMMAND = 4;
    /** par1: Object[]{byte[] route, Integer route option}; par2: Object[1] gets info_point_route.toArray(). */
    public static final int NOTIFY_ROUTER = 5;
    /** par1: Long server key; par2: Object[1] gets info_endpoint.toArray(). */
    public static final int NOTIFY_ENDPOINT = 6;
    /** par1: Object[]{Long server key, Object request, byte[] data}; par2: StringBuffer response. */
    public static final int NOTIFY_SERVICE = 7;
    /**
     * par1: long[5] as infoNotify.attach reads it; par2: Object[5]{Long source, Long dest, payload,
     * gets Long return value, gets infoNotify.toArray()}.
     */
    public static final int NOTIFY_MESSAGE = 8;

    private final MainControl main;
    private final boolean console;
    private final conf_application application = new conf_application();
    private File configPath = null;
    private String configName = null;
    private NetServer server = null;

    /**
     * control (from JNICall) and main are the same object; main is kept for the calls only
     * MainControl has.
     */
    private ServerEngine(MainControl main, boolean console) {
        this.main = main;
        this.control = main;
        this.console = console;
    }

    /**
     * clazz needs a no-argument constructor; any reflective failure is rethrown as
     * IllegalArgumentException.
     */
    public static ServerEngine newServerInstance(Class<? extends MainControl> clazz, boolean console) {
        try {
            return new ServerEngine(clazz.getDeclaredConstructor().newInstance(), console);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public ServerEngine setConfigFile(File path, String fileName) {
        configPath = path;
        configName = fileName;
        return this;
    }

    /**
     * The filter entries are added to those already present, not put in their place; a null filter
     * throws.
     */
    public ServerEngine setLibPlugin(String path, String[] filter, String ext) {
        application.setPlusin_path(path);
        application.getFilter().addAll(Arrays.asList(filter));
        application.setFile_ext(ext);
        return this;
    }

    /**
     * The controller gets the server before the config and init. The && chain means the server is
     * never started if init or onBeforeServerStart fails.
     */
    private boolean start() {
        server = new NetServer();
        control.onSetControler(server);
        control.setConfigFile(configPath, configName);
        main.setConsoleMode(console);
        return control.onServerInit(new info_server()) && main.onBeforeServerStart() && server.startServer();
    }

    /**
     * The payload of a message as the controller reads it for its control code.
     */
    private static Object payload(int ctrl, Object data) {
        // A null payload stays null for every control code, and codes not listed are passed on
        // unchanged.
        if (data == null) {
            return null;
        }
        switch (ctrl) {
            case IServerEvents.COMMAND_LOGIN_RESULT:
                Object[] login = (Object[]) data;
                // Login data is Object[]{long[], byte[]}.
                return info_login_response.attach((long[]) login[0], (byte[]) login[1]);
            case IServerEvents.COMMAND_QUERY_SERVICES_RESULT:
                Object[] list = (Object[]) data;
                // One entry per element, each Object[]{long[], String[], Object[]}.
                conf_service_entry[] entries = new conf_service_entry[list.length];
                for (int i = 0; i < list.length; ++i) {
                    Object[] entry = (Object[]) list[i];
                    entries[i] = info_services_entry.attach((long[]) entry[0], (String[]) entry[1], (Object[]) entry[2]);
                }
                return entries;
            case IServerEvents.COMMAND_QUERY_CONNINFO_RESULT:
                Object[] conn = (Object[]) data;
                return info_connection_response.attach((long[]) conn[0], (byte[]) conn[1], (byte[]) conn[2]);
            case IServerEvents.COMMAND_USER_REGISTER_RESULT:
                return info_user_register_response.attach((long[]) data);
            case IServerEvents.COMMAND_CHANGEPWD_RESULT:
                return info_changepwd_result.attach((long[]) data);
            default:
                return data;
        }
    }

    @Override
    public boolean message_notify(int msgctrl, Object par1, Object par2) {
        switch (msgctrl) {
            case NOTIFY_APPLICATION:
                // par2 is filled in place; the engine reads it after the return.
                Object[] app = (Object[]) par2;
                app[0] = application;
                app[1] = console;
                return true;
            case NOTIFY_START:
                return start();
            case NOTIFY_STOP:
                server.stopServer();
                return main.onServerStop();
            case NOTIFY_COMMAND:
                Object[] command = (Object[]) par1;
                return control.onCommand((Integer) command[0], (String[]) command[1], (StringBuffer) par2);
            case NOTIFY_ROUTER:
                Object[] route = (Object[]) par1;
                info_point_route handler = new info_point_route();
                handler.getOption().attachInt((Integer) route[1]);
                boolean routed = control.onRouter((byte[]) route[0], handler);
                ((Object[]) par2)[0] = handler.toArray();
                return routed;
            case NOTIFY_ENDPOINT:
                info_endpoint endpoint = new info_endpoint();
                boolean found = control.onGetEndpointInfo((Long) par1, endpoint);
                ((Object[]) par2)[0] = found ? endpoint.toArray() : null;
                return found;
            case NOTIFY_SERVICE:
                Object[] service = (Object[]) par1;
                return control.onService((Long) service[0], service[1], (byte[]) service[2], (StringBuffer) par2);
            case NOTIFY_MESSAGE:
                Object[] message = (Object[]) par2;
                // The notify is attached from par1 first, because its control code decides how the
                // payload is read.
                infoNotify notify = new infoNotify();
                notify.attach(par1);
                // A fresh StringBuffer: nothing the controller writes to it is passed back to the
                // engine.
                message[3] = control.onMessage(notify, (Long) message[0], (Long) message[1], payload(notify.getControl(), message[2]), new StringBuffer());
                message[4] = notify.toArray();
                // The controller's result goes back in message[3], so this case always reports
                // true.
                return true;
            default:
                // Unknown codes report false to the engine.
                return false;
        }
    }
}
