/*
 * Implements the server control interface by forwarding each call to native methods that take a
 * handle, which serverInint creates and stores. Pins, configuration and request payloads are
 * flattened to object arrays before crossing into native code. netStatus rebuilds a status report
 * from one flat int array.
 */
package com.framework.core.caller;

import com.framework.core.callback.base.IRouteInfo;
import com.framework.core.callback.base.IServerControl;
import com.framework.core.callback.base.IServerEvents;

import java.util.Vector;

public class NetServer implements IServerControl {
    private native long create();

    private native int add_pin(long handle, Object[] pin, boolean defrag);

    private native int[] server_status(long handle);

    private native long current_node_id(long handle);

    private native boolean remove_pin(long handle, String pin);

    private native boolean register_command(long handle, Object command, int id);

    private native boolean register_transfer_protocol(long handle, int apply, String protocol);

    private native boolean send_command(long handle, long dest, short command, Object param, Object entry, boolean keystr);

    private native boolean server_inint(long handle, Object[] conf);

    private native boolean start_server(long handle);

    private native boolean stop_server(long handle);

    private native void set_timer(long handle, boolean enable);

    /**
     * Native handle, zero until serverInint stores one; calls made earlier pass zero to native
     * code.
     */
    private long m_handle;

    public NetServer() {
    }

    public int addPin(conf_pin insertPin, boolean defrag) {
        // The pin is flattened into the object array the native side receives, and the native int
        // result is returned unchanged.
        return this.add_pin(this.m_handle, info_pin.toArray(insertPin), defrag);
    }

    public long getCurrentNodeID() {
        return this.current_node_id(this.m_handle);
    }

    public info_status_report netStatus() {
        int cursor = 0;
        info_status_report status = new info_status_report();
        Vector<conf_netstat> serverStats = new Vector<>();
        Vector<conf_pointstat> pointStats = new Vector<>();
        // Layout: four header ints (server count, point count, CPU cores, fd limit), then one
        // 14-int block per server, then one 11-int block per point. For 2 servers and 1 point that
        // is 4 + 28 + 11 = 43 ints, and the point block starts at index 32.
        int[] network = this.server_status(this.m_handle);
        // A null array leaves the report as constructed, with neither vector set.
        if (null != network) {
            int serverCounts = network[0];
            int pointCounts = network[1];
            status.setCpuCores(network[2]);
            status.setFdLimits(network[3]);
            cursor = 4;
            // The server vector is set only for a positive count; the point vector below follows
            // the same rule.
            if (serverCounts > 0) {
                int[] serverStatus = new int[14];

                for (int srv = 0; srv < serverCounts; ++srv) {
                    conf_netstat stat = new conf_netstat();
                    System.arraycopy(network, cursor, serverStatus, 0, 14);
                    cursor += 14;
                    stat.attach(serverStatus);
                    serverStats.add(stat);
                }
                status.setStatusVecotr(serverStats);
            }

            if (pointCounts > 0) {
                int[] pointStatus = new int[11];

                for (int point = 0; point < pointCounts; ++point) {
                    conf_pointstat stat = new conf_pointstat();
                    System.arraycopy(network, cursor, pointStatus, 0, 11);
                    cursor += 11;
                    stat.attach(pointStatus);
                    pointStats.add(stat);
                }
                status.setStatusPoint(pointStats);
            }
        }
        return status;
    }

    public boolean registerCommand(String command, int id) {
        return this.register_command(this.m_handle, command, id);
    }

    public boolean registerTransferProtocol(int apply, String protocol) {
        // Turns a dotted class name such as a.b.Proto into a/b/Proto, the slash form JNI class
        // lookups use; a null protocol throws here.
        protocol = protocol.replace(".", "/");
        return this.register_transfer_protocol(this.m_handle, apply, protocol);
    }

    public boolean removePin(String pin) {
        return this.remove_pin(this.m_handle, pin);
    }

    public boolean sendCommand(long dest, short command, Object obj) {
        // Passes no endpoint and false keystr, so the payload still goes through the type check
        // below.
        return this.sendCommand(dest, command, obj, null, false);
    }

    public boolean sendCommand(long dest, short command, Object objs, info_endpoint entry, boolean keystr) {
        Object param;
        // A payload of the wrong type returns false without sending.
        switch (command) {
            // Each known command accepts only its own request type and flattens it; a null objs
            // fails instanceof and returns false.
            case IServerEvents.COMMAND_LOGIN:
                if (!(objs instanceof info_login_request)) {
                    return false;
                }

                param = ((info_login_request) objs).toArray();
                break;
            case IServerEvents.COMMAND_SERVICE_REGISTER:
                if (!(objs instanceof info_services_entry)) {
                    return false;
                }

                param = ((info_services_entry) objs).toArray();
                break;
            // The query carries no payload, so objs is ignored whatever it holds.
            case IServerEvents.COMMAND_QUERY_SERVICES:
                param = null;
                break;
            case IServerEvents.COMMAND_QUERY_CONNINFO:
                if (!(objs instanceof info_connection_request)) {
                    return false;
                }

                param = ((info_connection_request) objs).toArray();
                break;
            case IServerEvents.COMMAND_USER_REGISTER:
                if (!(objs instanceof conf_user_register)) {
                    return false;
                }

                param = info_user_register.toArray((conf_user_register) objs);
                break;
            case IServerEvents.COMMAND_CHANGEPWD:
                if (!(objs instanceof conf_changepwd)) {
                    return false;
                }

                param = info_changepwd.toArray((conf_changepwd) objs);
                break;
            // Any other command code must carry a raw byte array, which is sent without
            // conversion.
            default:
                if (!(objs instanceof byte[])) {
                    return false;
                }

                param = objs;
        }

        // entry is flattened only when given; otherwise the native side receives null.
        return this.send_command(this.m_handle, dest, command, param, entry == null ? null : entry.toArray(), keystr);
    }

    public boolean serverInint(conf_server cfg) {
        // A null cfg survives the cast and yields false below; any other conf_server type throws
        // ClassCastException here.
        info_server conf = (info_server) cfg;
        boolean result = false;
        // The new handle replaces m_handle on every call, even when a check below fails and false
        // is returned.
        this.m_handle = this.create();
        if (0L != this.m_handle && null != conf && null != conf.getRouteClazz()) {
            // the route class must implement IRouteInfo, itself or through a superclass or sub-interface
            if (IRouteInfo.class.isAssignableFrom(conf.getRouteClazz())) {
                result = this.server_inint(this.m_handle, conf.toArray());
            }
        }

        return result;
    }

    public void setTimer(boolean enable) {
        this.set_timer(this.m_handle, enable);
    }

    /**
     * Not part of IServerControl; like stopServer, it relies on the handle stored by serverInint.
     */
    public boolean startServer() {
        return this.start_server(this.m_handle);
    }

    public boolean stopServer() {
        return this.stop_server(this.m_handle);
    }
}
