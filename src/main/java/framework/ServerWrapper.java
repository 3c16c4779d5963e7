/*
 * Process-wide singleton that owns the one Runframwork plus start and login flags. createInstance
 * builds it once, configuring the runner with the config file and a native library directory found
 * by findLibraryPath. It then either starts the runner on a new thread or leaves it for
 * NetService.onBind to start. getInstance returns null until createInstance has run.
 * findLibraryPath reads the context from ApplicationRef, so setContext must come first. Instance
 * creation and lookup are synchronized, but the two flags are plain fields with unsynchronized
 * accessors.
 */
package framework;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class ServerWrapper
{
	private static ServerWrapper m_instance = null;
	/**
	 * Starts true, while login starts false. Both are changed only through their setters.
	 */
	private boolean m_bstart = true;
	private boolean m_blogin = false;
	private Runframwork runner = new Runframwork();

	private ServerWrapper()
	{
	}

	public boolean isStart()
	{
		return m_bstart;
	}

	public void setStart(boolean start)
	{
		this.m_bstart = start;
	}
	
	public boolean isLogin()
	{
		return m_blogin;
	}

	public void setLogin(boolean login)
	{
		this.m_blogin = login;
	}

	public Runframwork getRunner()
	{
		return runner;
	}

	public static synchronized ServerWrapper createInstance(File path,String confile,boolean runLater)
	{
		// Only the first call creates and configures the instance. Later calls return it and
		// ignore their arguments.
		if(null == m_instance)
		{
			m_instance = new ServerWrapper();

			String libPath = findLibraryPath();

			// With runLater true only the runner is configured; the caller starts it later, for
			// example through NetService.onBind.
			if(runLater)
			{
				m_instance.runner.setConfigFile(path, confile).setLibPath(libPath);
			}
			else
			{
				new Thread(m_instance.runner.setConfigFile(path, confile).setLibPath(libPath)).start();
			}
		}
		
		return m_instance;
	}
	
	
	public static synchronized ServerWrapper getInstance()
	{
		return m_instance;
	}

    /**
     * Uses reflection to read a field declared on cl, even a private one, from obj.
     */
    private static Object getField(Object obj, Class cl, String field)
            throws NoSuchFieldException, IllegalAccessException {

        Field f = cl.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(obj);
    }

    /**
     * Tries reflection first: it reads BaseDexClassLoader.pathList.nativeLibraryDirectories, which
     * is either a File array or an ArrayList, and keeps a directory whose path contains the
     * package name. It returns null if none matches. Any exception switches to building the path
     * from the package resource path.
     */
    public static String findLibraryPath() {

        String path = null;
        try {
            PathClassLoader pathClassLoader = (PathClassLoader) ApplicationRef.getInstance().getContext().getClassLoader();
            Class baseDexClassLoaderClass = Class.forName("dalvik.system.BaseDexClassLoader");
            Object pathList = getField(pathClassLoader, baseDexClassLoaderClass,

                    "pathList");
            Field nativeLibraryDirectoriesField = pathList.getClass().getDeclaredField(

                    "nativeLibraryDirectories");
            nativeLibraryDirectoriesField.setAccessible(true);
            Object o = nativeLibraryDirectoriesField.get(pathList);
            File[] nativeLibraryDirectories = null;
            if (o.getClass().isArray()) {

                nativeLibraryDirectories = (File[]) o;

            } else {

                nativeLibraryDirectories = ((ArrayList<File>) o).

                        toArray(new File[] {});

            }
//判断库存放的位置
            String packageName = ApplicationRef.getInstance().getContext().getPackageName();

            int index = -1;
            for (File file : nativeLibraryDirectories)
            {
                String value = file.getPath();
                int nameIndex = value.indexOf(packageName);

                // Takes the first matching directory, then replaces it with a later one where
                // "/lib" appears sooner after the package name. A match with no "/lib" after the
                // name is taken and stops the loop. Example: "/data/app/com.x-1/lib/arm" gives
                // index 2 and path "/data/app/com.x-1/lib/arm/".
                if(nameIndex >0 && (index == -1 || index>value.substring(nameIndex + packageName.length()).indexOf("/lib"))) {
                    path = value;
                    path+="/";
                    index = value.substring(nameIndex + packageName.length()).indexOf("/lib");

                    if(index < 0) break;
                }


            }

            return path;

        } catch (Exception e) {
            //选择根据Android版本获取路径
            String libDir = "";
            String abi = "";
            if (android.os.Build.VERSION.SDK_INT >= 21)
            {
                // On API 21 and above, uses the last entry of SUPPORTED_ABIS as the ABI
                // subdirectory.
                abi = android.os.Build.SUPPORTED_ABIS[android.os.Build.SUPPORTED_ABIS.length - 1];
                //判断5.0以上的库存放的位置
                libDir = "/data/app/";
            }
            else
            {
                libDir = "/data/app-lib/";
            }

            String resourcePath = ApplicationRef.getInstance().getContext().getPackageResourcePath();
            String[] paths = resourcePath.split("/");
            for (String p : paths) {

                // Example: resource path "/data/app/com.x-1/base.apk" has the segment "com.x-1",
                // which starts with "com.x". On API 21 and above with ABI "x86", the result is
                // "/data/app/com.x-1/lib/x86/".
                if (p.startsWith(ApplicationRef.getInstance().getContext().getPackageName())) {
                    libDir = libDir + p.replaceAll(".apk", "");
                    return abi.length()>0?(libDir + "/lib/" + abi +"/"):(libDir+"/");
                }
            }
            // With no matching segment, only the bare prefix "/data/app/" or "/data/app-lib/" is
            // returned.
            return libDir;

        }
    }

	public boolean isReady()
	{
		return true;
    }

}
