/*
 * Runnable that starts a ServerEngine for MainControl. It preloads gnustl_shared, loads plugins
 * from libPath filtered by str_filter, and reads the configured file. The setters return this so
 * they can be chained, and they must be called before run. A running flag stops two threads from
 * running the engine at the same time.
 */
package framework;

import com.framework.core.callback.ServerEngine;

import java.io.File;
import java.util.Vector;

public class Runframwork implements Runnable {
	private String libPath = "";
	private File fPath = null;  
	private String confFileName = "";
	private volatile boolean m_brunning = false;
	/**
	 * A comma-separated list; run splits it into the plugin filter array.
	 */
	private String str_filter = "libnetcore.so";

    public Runframwork setLibPath(String libpath) {
        libPath = libpath;
        return this;
    }

    public Runframwork setConfigFile(File path,String fileName)
	{
		fPath = path;
		confFileName = fileName;
		
		return this;
	}

	public void run() {
		// Checked and set under the lock, so of two threads starting the runner only one runs it.
		synchronized (this)
		{
			if(m_brunning == true) return;
			m_brunning = true;
		}

        Vector<String> libPreload = new Vector<>();

        libPreload.add("gnustl_shared");

        System.out.println("libPath:"+libPath);
        System.out.println("confFileName:"+confFileName);

        // main_entry blocks for the whole engine run, so the flag below is cleared only when the
        // engine returns.
        ServerEngine.newServerInstance(MainControl.class,false).
				setConfigFile(fPath, confFileName).
				setLibPlugin(libPath, str_filter.split(","), "").
				setLibPreload(libPreload).
				main_entry("engine", libPath);
		
		// Clearing the flag lets the same runner be started again after the engine exits.
		m_brunning = false;
	}

}
