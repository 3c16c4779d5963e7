/*
 * Standalone main method that starts a ServerEngine for MainControl with no preloaded libraries.
 */
package framework;

import com.framework.core.callback.ServerEngine;

public class MainEntry {

    public static void main(String args[])
    {
        ServerEngine.newServerInstance(MainControl.class,true).setLibPreload(null).main_entry("engine", "");
    }

}
