/*
 * Holds a 64-bit code decoded from bytes and a router object whose runtime class is recorded when
 * it is set.
 */
package framework;

import com.framework.core.caller.ByteUtil;

public class infoCommonRouter {
	private long code;
	private Class<?> type=null;
	private Object router=null;
	
	@SuppressWarnings("unchecked")
	public <T> T getRouter() {
		if(router!=null && type.isInstance(router))
		{
			return (T)router;
		}
		return null;
	}
	public <T> void setRouter(T router) {
		if(router!=null)
		{
			this.router = router;	
			this.type=router.getClass();
		}		
	}
	public long getCode() {
		return code;
	}
	public boolean attach(byte[] arr)
	{
		// Refuses arrays under 8 bytes and any call once a router is set; the first 8 bytes are
		// read in the platform's native byte order.
		if(arr==null || arr.length<8 ||type!=null)
		{
			return false;
		}
		if(ByteUtil.isNativeLittleEndian())
		{
			code=ByteUtil.littleEndianBytesToLong(arr, 0);
		}
		else
		{
			code=ByteUtil.bytesToLong(arr, 0);
		}
		
		return true;
	}
}
