/*
 * Decides whether a byte buffer holds a complete HTTP message and reports its length to the
 * framework's parser. isFullPakage decodes the bytes to text, and get_length_ex measures the
 * header up to the blank line and, for responses, adds the Content-Length value. The result
 * becomes continue, error, or success with the length stored in the segment and package headers.
 * Requests starting with GET or POST are measured as their header alone.
 */
package framework;

import com.framework.core.callback.base.IRouteProtocol;
import com.framework.core.caller.info_parserResult;

import java.io.UnsupportedEncodingException;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

public class httpProtocol implements IRouteProtocol{

	/**
	 * Returns the full message length, which may exceed max_len, 0 while the header is incomplete,
	 * or -1 for a protocol error.
	 */
	private int get_length_ex(StringBuilder builder,int max_len,AtomicInteger offset,AtomicInteger bodyLength){
		boolean bIsRequest;
		
		if(builder == null || builder.length() < 5){
			return 0;
		}
		
		// The earlier length check of at least 5 keeps both substrings in range.
		bIsRequest = "GET".equals(builder.substring(0, 3)) || "POST".equals(builder.substring(0, 4));
		if(!bIsRequest){
			if(!"HTTP/".equals(builder.substring(0, 5))){
				return -1;
			}
		}
		int headerEnd = builder.indexOf("\r\n\r\n");
		if(headerEnd < 0){
			return 0;
		}
		String segment = builder.substring(0, headerEnd);
		// Adds the four terminator characters, e.g. a 35-character header carrying Content-Length:
		// 10 gives 39 + 10 = 49.
		int headerLength = segment.length() + 4;
		
		if(!bIsRequest){
			// Header names are case-insensitive, so the name is looked for in lower case.
			int pos = segment.toLowerCase().indexOf("content-length: ");
			if(pos > 0){
				int end = segment.indexOf("\r\n", pos);
				if(end < 0){
					end = segment.length();
				}
				// pos + 16 skips the header name together with its colon and space.
				String v = segment.substring(pos + 16, end);
				int len;
				try{
					len = Integer.parseInt(v.trim());
				}catch(NumberFormatException e){
					return -1;
				}
				if(len < 0){
					return -1;
				}
				bodyLength.set(len);
				offset.set(headerLength);
			}		
		}

		// Summed as long so a huge Content-Length returns -1 instead of wrapping to a negative
		// int.
		long total = (long)headerLength + bodyLength.get();
		if(total > Integer.MAX_VALUE){
			return -1;
		}
		
		return (int)total;
		
	}
	
	/*
	 * ret 0   : ok
	 * ret 1   : need more data
	 * ret 2   : protocol error.
	 */
	
	@Override
	public int isFullPakage(info_parserResult result, byte[] data, int size,AtomicInteger moreneed) {
		AtomicInteger offset = new AtomicInteger(0);
		AtomicInteger content_length = new AtomicInteger(0);
		// Uses the whole array length; the size argument is not read.
		int max_len = data.length;
		
		StringBuilder sb = null; 
		try {
			// If the charset is unsupported, sb stays null and the call reports continue.
			sb = new StringBuilder(new String(data,CHARSETNAME));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		
		int ret = get_length_ex(sb, max_len, offset,content_length);
		if(ret > 0){
			if(max_len < ret){
				// Example: a 49-character message in a 30-byte buffer asks for 19 more.
				moreneed.set(ret - max_len);
				return parser_result_continue;
			}
			
			result.getSeg_header().setSegment_len(ret);
			result.getSeg_header().setIs_completed_or_data_len(ret);
			
			result.getPkg_header().setIs_completed_or_data_len(ret);
			result.getPkg_header().getPackage_info().setRoute_info_size(0);
			result.getPkg_header().setPkg_property(0);
			
			return parser_result_successful;
		}
		else if(ret == 0){
			return parser_result_continue;
		}
		else{
			return parser_result_error;
		}
	

	}

	@Override
	public boolean getRouteInfo(byte[] data, long source,
			Vector<String> serverName, byte[] clientIp) {
		return false;
	}

	@Override
	public String getDescription() {
		return "http-protocol implement.";
	}
}
