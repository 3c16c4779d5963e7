/*
 * Packs a serial number and key into 16 bytes, serino at bytes 0 to 7 and key at 8 to 15, and
 * attach reads them back from the same offsets, so both ends must share this layout.
 */
package framework;

import com.framework.core.caller.ByteUtil;

public class infoConnectionConfirm {
	private long serino;
	private long key;
	public long getSerino() {
		return serino;
	}
	public void setSerino(long serino) {
		this.serino = serino;
	}
	public long getKey() {
		return key;
	}
	public void setKey(long key) {
		this.key = key;
	}
	public byte[] toArray()
	{
		byte[] rt=new byte[16];
		ByteUtil.toBytes(getSerino(),rt,0);
		ByteUtil.toBytes(getKey(), rt, 8);
		return rt;
	}
	public static infoConnectionConfirm attach(byte[] arr)
	{
		infoConnectionConfirm rt=new infoConnectionConfirm();
		rt.setSerino(ByteUtil.bytesToLong(arr, 0));
		rt.setKey(ByteUtil.bytesToLong(arr, 8));
		return rt;
	}
}
