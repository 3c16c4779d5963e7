package framework;

import com.framework.core.callback.base.IRouteProtocol;
import com.framework.core.caller.info_parserResult;

import java.io.UnsupportedEncodingException;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Frames HTTP messages for the router by finding the header end and, for responses, the
 * Content-Length body.
 */
public class httpProtocol implements IRouteProtocol{

	/**
	 * Returns the full message length, which may exceed max_len, 0 while the header is incomplete,
	 * or -1 for a protocol error.
	 */
	private int get_length_ex(StringBuilder builder,int max_len,AtomicInteger offset,AtomicInteger bodyLength){
		boolean bIsRequest;
		
		// Five characters are needed to test for the "HTTP/" prefix safely.
		if(builder == null || builder.length() < 5){
			return 0;
		}
		
		// Requests are sized by their header only; any request body is not counted.
		bIsRequest = "GET".equals(builder.substring(0, 3)) || "POST".equals(builder.substring(0, 4));
		if(!bIsRequest){
			if("HTTP/".equals(builder.substring(0, 5))){
				;
			}
			else{
				return -1;
			}
		}
		int headerEnd = builder.indexOf("\r\n\r\n");
		if(headerEnd < 0){
			return 0;
		}
		String segment = builder.substring(0, headerEnd);
		// Adds back the blank-line terminator, e.g. a 100-char header gives 104.
		int LEN = segment.length() + 4;
		
		if(!bIsRequest){
			// Header names are case-insensitive, so the name is looked for in lower case.
			int pos = segment.toLowerCase().indexOf("content-length: ");
			// The header must not start with Content-Length; a response without it is sized as
			// header only.
			if(pos > 0){
				int end = segment.indexOf("\r\n", pos);
				if(end < 0){
					end = segment.length();
				}
				// 16 is the length of "Content-Length: ".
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
				offset.set(LEN);
			}		
		}

		// Summed as long so a huge Content-Length is rejected instead of overflowing int.
		long total = (long)LEN + bodyLength.get();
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
	public int isFullPakage(info_parserResult Ret, byte[] data, int Offset,AtomicInteger moreneed) {
		AtomicInteger offset = new AtomicInteger(0);
		AtomicInteger content_length = new AtomicInteger(0);
		int max_len = data.length;
		
		StringBuilder sb = null; 
		try {
			// US-ASCII keeps one char per byte, so string indexes equal byte offsets.
			sb = new StringBuilder(new String(data,"US-ASCII"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		
		int ret = get_length_ex(sb, max_len, offset,content_length);
		if(ret > 0){
			if(max_len < ret){
				moreneed.set(ret - max_len);
				return 1;
			}
			
			Ret.getSeg_header().setSegment_len(ret);
			Ret.getSeg_header().setIs_completed_or_data_len(ret);
			
			Ret.getPkg_header().setIs_completed_or_data_len(ret);
			Ret.getPkg_header().getPackage_info().setRoute_info_size(0);
			Ret.getPkg_header().setPkg_property(0);
			
			return 0;
		}
		else if(ret == 0){
			return 1;
		}
		else{
			return 2;
		}
	

	}

	@Override
	public boolean getRouteInfo(byte[] data, long Offset,
			Vector<String> Items, byte[] extend_data) {
		return false;
	}

	@Override
	public String getDescription() {
		return "http-protocol implement.";
	}
}
