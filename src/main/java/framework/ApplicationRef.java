/*
 * Keeps one process-wide Android Context and WebView, and offers helpers that create, read, test
 * for and delete small UTF-8 text files in that context's private files directory. The nested
 * holder class creates the single instance the first time getInstance runs. setContext must be
 * called before any file helper, because each one builds its path from context.getFilesDir() and
 * would throw a NullPointerException while the context is still null.
 */
package framework;

import android.content.Context;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ApplicationRef
{
	private Context context = null;
	private WebView webView = null;
	
	private ApplicationRef()
	{
	
	}
	
	private static class SingletonHolder
	{
		private static final ApplicationRef INSTANCE = new ApplicationRef();
	}
	
	public static final ApplicationRef getInstance()
	{
		return SingletonHolder.INSTANCE;
	}

	public WebView getWebView()
	{
		return webView;
	}

	public void setWebView(WebView webView)
	{
		this.webView = webView;
	}

	public Context getContext()
	{
		return context;
	}

	public void setContext(Context context)
	{
		this.context = context;
	}
	
	public boolean isExistLoginCache(String filename)
	{
		File descFile = new File(context.getFilesDir(),(filename));
		
		return descFile.exists();
	}
	 
	public void clearLoginCache(String filename)
	{
		File descFile = new File(context.getFilesDir(),(filename));
		
		if(descFile.exists())
		{
			descFile.delete();
		}
	}
	
	/**
	 * Deletes any existing file first so that createNewFile can succeed. Returns false if creation
	 * reports failure or any step throws, and true otherwise. Errors on close are ignored.
	 */
	public boolean setAssetsCacheFile(String filename,String filedata)//写入应用files目录
	{
		File outfile = new File(context.getFilesDir(),filename);
		
		if(outfile.exists())
		{
			outfile.delete();
		}
		
		FileOutputStream fileoutput = null;
		boolean result = false;
		try
		{
			result = outfile.createNewFile();
			
			if(result == false)
			{
				return false;
			}
			
			fileoutput = new FileOutputStream(outfile);
			
			fileoutput.write(filedata.getBytes("UTF-8"));//UTF-8
		}
		catch(Exception e)
		{ 
			return false;
		}
		finally
		{
			try
			{
				if(fileoutput != null)
				{
					fileoutput.close();
				}
			}
			catch(Exception e)
			{
			}
		}
		
		return true;
	}
	
	public String getAssetsCacheFile(String filename)
	{
		String content = null;
		
		File descFile = new File(context.getFilesDir(),(filename));
		
		// A missing file gives null, the same result as a read error further down, so callers
		// cannot tell the two apart.
		if(!descFile.exists())
		{
			return null;
		}
		
		FileInputStream fis = null;
		
		try
		{
			fis = new FileInputStream(descFile);
			
			// The buffer is sized by available(), which for a local file is its remaining length,
			// and is filled with a single read call.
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
		}
		
		return content;
	}
}
