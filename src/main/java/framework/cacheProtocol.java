/*
 * Parses memcached-style text requests for the routing engine. isFullPakage decides whether the
 * buffer holds a whole request. If it does, it writes the total byte length into the segment and
 * package headers of the result, sets no route info, and attaches an infoCacheServer carrying the
 * command, key, flags and, for writes, the data offset and length. Supported command words are
 * get, delete, and add, set or replace followed by a data block. Command words must be lower case,
 * and anything else is a protocol error. When a data block is incomplete, tail_size receives the
 * number of bytes still missing. getRouteInfo always returns false, so these requests carry no
 * routing data.
 */
package framework;

import com.framework.core.callback.base.IRouteProtocol;
import com.framework.core.caller.info_parserResult;

import java.io.UnsupportedEncodingException;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

public class cacheProtocol implements IRouteProtocol
{
	private final int MAX_REQHEAD_SIZE = 512;
	private static final String MODIFY_CMD_STRING = " add set replace ";
	
	public cacheProtocol()
	{
	}
	
	// 返回值：0 完整包，1 需要更多数据，2 协议错误
	@Override
	public int isFullPakage(info_parserResult result, byte[] data, int data_size, AtomicInteger tail_size)
	{
		StringBuilder path = null;
		String[] params = null;
		try
		{
			// The whole data array is decoded with CHARSETNAME, and the header line is located in
			// that text.
			path = new StringBuilder(new String(data,CHARSETNAME));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace(); 
			return parser_result_error;
		}
			
		/*
		获取 命令语句：
		GET key [FLAG...]\r\n

		修改类命令语句：
		<add/set/replace> key [FLAG...] data_size\r\n
		data_area\r\n
		 */
		
		int c = path.indexOf("\r\n");
		
		// A missing CRLF, or CRLF at position 0, means no usable header yet. Such a buffer over
		// 512 bytes is an error; otherwise more data is awaited.
		if(c <= 0)
		{
			if(data.length > MAX_REQHEAD_SIZE)
			{
				return parser_result_error; //数据错误
			}

			return parser_result_continue;
		}

		String reqHeader = path.substring(0,c); //得到req的第一行
		
		path = null;
		
		params = reqHeader.split(" ");
		
		int len = params.length;
		
		// Header length including the CRLF. Example: "get foo\r\n" has c=7, so size=9.
		int size = (c + 2); //得到完整头部数据的长度

		// A header made only of spaces splits into an empty array, which gives len 0 and an error.
		if (params == null || len <= 0)
		{
			return parser_result_error;
		}
		else if ("get".equals(params[0]))
		{
			if (len < 2)
			{
				return parser_result_error;
			}
			
			infoCacheServer cacheServer = new infoCacheServer();
			
			cacheServer.setCommand(infoCacheServer.CMD_CACHE_GET);
			cacheServer.setKey(params[1]);

			// get has no size field, so every token after the key is a flag.
			for (int i = 2; i < len; i++)
			{
				cacheServer.getParam().add(params[i]);
			}
			
			//对result做修改
			result.getSeg_header().setSegment_len(size);
			result.getSeg_header().setIs_completed_or_data_len(size);
			result.getPkg_header().setIs_completed_or_data_len(size);
			
			result.getPkg_header().getPackage_info().setRoute_info_size(0); //此处为0，表示没有存储信息
			
			result.getPkg_header().setPkg_property(0);
			
			result.getPkg_header().getPackage_info().setObjectReserved(cacheServer);
			
			return parser_result_successful;
		}
		else if (MODIFY_CMD_STRING.indexOf(" " + params[0] + " ") >= 0) //set/add/replace
		{
			// Needs the command, the key, at least two more tokens, and the byte count as the last
			// token, as in "set k 0 0 5".
			if (len < 5)
			{
				return parser_result_error;
			}
			
			int datalen;
			
			try
			{
				datalen = Integer.parseInt(params[len - 1]);
			}
			catch (NumberFormatException e)
			{
				return parser_result_error;
			}
			
			// The upper bound keeps size + datalen + 2 from overflowing an int.
			if (datalen < 0 || datalen > Integer.MAX_VALUE - size - 2)
			{
				return parser_result_error;
			}
			
			//此处获取第二行数据
			size = size + datalen + 2; //得到第二行总长度
			
			// A negative tail is the number of bytes still missing. Example: a 15-byte buffer for
			// the request above gives tail -5, so tail_size becomes 5.
			int tail = data.length - size;
			
			if (tail >= 0)
			{
				char ch = params[0].charAt(0);

				infoCacheServer cacheServer = new infoCacheServer();

				// 's' means set, 'a' means add, anything else replace.
				cacheServer.setCommand(ch == 's' ? infoCacheServer.CMD_CACHE_SET : (ch == 'a' ? infoCacheServer.CMD_CACHE_ADD
						: infoCacheServer.CMD_CACHE_REPLACE));

				cacheServer.setKey(params[1]);

				// The data block begins right after the header's CRLF.
				cacheServer.setDataPos(c + 2);

				cacheServer.setDataLength(datalen);
				
				// Tokens between the key and the trailing byte count are kept as flags.
				for (int i = 2; i < len - 1; i++)
				{
					cacheServer.getParam().add(params[i]);
				}
				
				//对result做修改
				result.getSeg_header().setSegment_len(size);
				
				result.getSeg_header().setIs_completed_or_data_len(size);
				
				result.getPkg_header().setIs_completed_or_data_len(size);
				
				result.getPkg_header().getPackage_info().setRoute_info_size(0); //此处为0，表示没有存储信息
				
				result.getPkg_header().setPkg_property(0);
				
				result.getPkg_header().getPackage_info().setObjectReserved(cacheServer);
				
				return parser_result_successful;
			}
			else
			{
				tail_size.set(-tail);
				
				return parser_result_continue;
			}
		}
		else if ("delete".equals(params[0]))
		{
			if (len < 2)
			{
				return parser_result_error;	
			}
				
			infoCacheServer cacheServer = new infoCacheServer();
			
			cacheServer.setCommand(infoCacheServer.CMD_CACHE_DELETE);
			
			cacheServer.setKey(params[1]);

			// delete has no size field, so every token after the key is kept as a flag.
			for (int i = 2; i < len; i++)
			{
				cacheServer.getParam().add(params[i]);
			}
			
			//对result做修改
			result.getSeg_header().setSegment_len(size);
			result.getSeg_header().setIs_completed_or_data_len(size);
			result.getPkg_header().setIs_completed_or_data_len(size);
			
			result.getPkg_header().getPackage_info().setRoute_info_size(0); //此处为0，表示没有存储信息
			
			result.getPkg_header().setPkg_property(0);
			
			result.getPkg_header().getPackage_info().setObjectReserved(cacheServer);
			
			return parser_result_successful;
		}

		// Any other command word, including upper-case ones, is a protocol error.
		return parser_result_error;
	}

	@Override
	public boolean getRouteInfo(byte[] data, long source, Vector<String> serverName, byte[] clientIp)
	{
		return false;
	}

	@Override
	public String getDescription()
	{
		return "Memcached Protocol.";
	}
}
