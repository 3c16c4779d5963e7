/*
 * Loads the native wrapper library, optionally after a list of dependency libraries, and then
 * hands control to a native entry point, giving it the name of the message_notify callback that
 * subclasses implement. Set the preload list before calling main_entry; without one, the wrapper
 * is loaded by file path from the working directory.
 */
package com.framework.core.caller;

import com.framework.core.callback.base.IServerEvents;

import java.util.Vector;

/**
 * JNI接口交换 控制量类
 *
 */
public abstract class JNICall {

    private static final String LIB_NAME = "jniwrapper";
    protected IServerEvents control;

    private Vector<String> libPreload = null;

    /**
     * Native entry point; its first argument names the Java callback method.
     */
    private native void main_entry(String notifyMethod, String title, Vector<String> descript, String path, int residence, long caller, String bussIDCode);

    private boolean preload() {
        try {
            if (null != libPreload && !libPreload.isEmpty()) {
                for (String tmpStr : libPreload) {
                    // Skips entries whose name contains the wrapper library name past the first
                    // character, since the wrapper is loaded once after the loop.
                    if (tmpStr.indexOf(LIB_NAME) > 0) {
                        continue;
                    }
                    if (tmpStr.equalsIgnoreCase("none") ||
                            tmpStr.equalsIgnoreCase(".") ||
                            tmpStr.equalsIgnoreCase("..")) {
                        continue;
                    }
                    System.loadLibrary(tmpStr);
                }
                System.loadLibrary(LIB_NAME);
            } else {
                // A semicolon in java.library.path selects a backslash separator for the absolute
                // path under user.dir.
                if (System.getProperty("java.library.path").indexOf(";") > 0) {
                    System.load(System.getProperty("user.dir") + "\\lib" + LIB_NAME + ".so");
                } else {
                    System.load(System.getProperty("user.dir") + "/lib" + LIB_NAME + ".so");
                }
            }
            return true;
        } catch (UnsatisfiedLinkError linkError) {
            System.out.println(linkError.getMessage());
            return false;
        }
    }

    public Vector<String> getLibPreload() {
        return libPreload;
    }

    public JNICall setLibPreload(Vector<String> libPreload) {
        this.libPreload = libPreload;
        return this;
    }

    /**
     * 加载本地库并进入本地入口
     *
     * @param title
     * @param handbook
     */
    public void main_entry(String title, String handbook) {
        if (preload()) {
            Vector<String> descript = new Vector<>();
            this.main_entry("message_notify", title, descript, "", 0, 3, "");
        }
        // Printed whether or not loading succeeded, once the native entry returns.
        System.out.println("exit!!!!");
    }

    /**
     * 抽象方法必需实现
     *
     * @param msgctrl
     * @param par1
     * @param par2
     * @return
     */
    public abstract boolean message_notify(int msgctrl, Object par1, Object par2);


}
