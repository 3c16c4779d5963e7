/*
 * Installs itself as the thread default uncaught-exception handler and writes a crash report,
 * crash.trace, into the directory passed to init. The report holds a timestamp, app, OS and device
 * details, then the stack trace. Afterwards it hands the exception to the handler that was
 * installed before it, or kills the process if there was none. On a later run, getCrashMessage
 * returns the saved report once and deletes it. init must run before a crash for any of this to
 * happen; it also supplies the context that dumpPhoneInfo needs.
 */
package framework;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{
	private static final boolean DEBUG = true;
	private static final String TAG = "CrashHandler";
	private static final String FILE_NAME = "crash";
	private static final String FILE_NAME_SUFFIX = ".trace";
	private File mPath = null;
	private static CrashHandler sInstance = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultCrashHandler;
	private Context mContext;

	private CrashHandler()
	{
	}

	public static CrashHandler getInstance()
	{
		return sInstance;
	}

	public void init(Context ctx, File exp_path)
	{
		// The previous handler is saved before being replaced, so it can still run after the dump
		// and keep the platform's normal crash handling.
		mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();// 获取默认的未捕获异常处理器
		Thread.setDefaultUncaughtExceptionHandler(this);// 设置该CrashHandler为程序的默认处理器
		// Only the application context is kept, so an Activity passed in is not retained by this
		// singleton.
		mContext = ctx.getApplicationContext();
		this.mPath = exp_path;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		try
		{
			dumpExceptionToSDCard(ex);
		} 
		catch (IOException e)
		{
			if (DEBUG)
			{
				e.printStackTrace();
			}
		}

		ex.printStackTrace();
		// With no earlier handler, the process kills itself rather than carry on after an uncaught
		// exception.
		if (mDefaultCrashHandler != null)
		{
			mDefaultCrashHandler.uncaughtException(thread, ex);
		} 
		else
		{
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	public String getCrashMessage()
	{
		String content = null;
		
		// Reads the fixed report name crash.trace in mPath, the same path dumpExceptionToSDCard
		// writes.
		File descFile = new File(mPath,FILE_NAME+FILE_NAME_SUFFIX);
		
		if(!descFile.exists())
		{
			return null;
		}
		
		FileInputStream fis = null;
		
		try
		{
			fis = new FileInputStream(descFile);
			
			byte[] fdata = new byte[fis.available()];
			fis.read(fdata, 0, fdata.length);
			fis.close();
			
			content = new String(fdata,"UTF-8");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			content = null;
		}
		finally
		{
			try
			{
				if(fis!= null)
				{
					fis.close();
				}
			}
			catch(Exception e)
			{
			}
			
			// The delete is in finally, so the report is consumed even when reading it fails and
			// is never returned twice.
			descFile.delete();
		}
		
		return content;
	}
	
	private String dumpExceptionToSDCard(Throwable ex) throws IOException
	{
		String exception_file_name = FILE_NAME+FILE_NAME_SUFFIX;
		
		// 如果SD卡不存在或无法使用，则无法把异常信息写入SD卡
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{
			// The early return happens only when DEBUG is true. Because DEBUG is constant true,
			// unmounted external storage always skips the dump, even though mPath can be any
			// directory.
			if (DEBUG)
			{
				Log.w(TAG, "sdcard unmounted,skip dump exception");
				return null;
			}
		}

		long current = System.currentTimeMillis();
		
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(current));
		
		// Any older report is deleted first, so only the latest crash is kept.
		File exfile = new File(mPath,exception_file_name);
		
		if (exfile.exists())
		{
			exfile.delete();
		}
		
		 
		// 创建文件,便于写入
		if (exfile.createNewFile())
		{
			try
			{ 
				PrintWriter pw = new PrintWriter(new BufferedWriter(
						new FileWriter(exfile)));
				pw.println(time);
				dumpPhoneInfo(pw);
				pw.println();
				ex.printStackTrace(pw);
				pw.close(); 
			}
			catch (Exception e)
			{
				// This also catches NameNotFoundException from dumpPhoneInfo and errors from a
				// missing context. In that case the file may hold only the lines written so far.
				Log.e(TAG, "dump crash info failed");
			}
		}
		
		return exception_file_name;
	}

	private void dumpPhoneInfo(PrintWriter pw)
			throws PackageManager.NameNotFoundException
	{
		PackageManager pm = mContext.getPackageManager();
		PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(),
				PackageManager.GET_ACTIVITIES);
		pw.print("App Version: ");
		pw.print(pi.versionName);
		pw.print('_');
		pw.println(pi.versionCode);

		// Android版本号
		pw.print("OS Version: ");
		pw.print(Build.VERSION.RELEASE);
		pw.print("_");
		pw.println(Build.VERSION.SDK_INT);

		// 手机制造商
		pw.print("Vendor: ");
		pw.println(Build.MANUFACTURER);

		// 手机型号
		pw.print("Model: ");
		pw.println(Build.MODEL);

		// cpu架构
		pw.print("CPU ABI: ");

		// Each supported ABI is printed on its own line; the first one follows the "CPU ABI: "
		// label.
		String abis[] = android.os.Build.SUPPORTED_ABIS;
		
		for(String str : abis)
		{
			pw.println(str);
		}
	}
	
 
}
