package framework;

import com.framework.core.caller.ByteUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Answer to a tunnel query: serial (8), response serial (8), flag byte (FLAG_SSL), port (2), then
 * the tunnel's address, 4 bytes for IPv4 or 16 for IPv6.
 */
public class infoTunnelResponse {
	/**
	 * The response bit is 0x01, not the request's FLAG_SSL of 0x04.
	 */
	public static final byte FLAG_SSL = 0x01;
	private static final int HEADER_LENGTH = 8 + 8 + 1 + 2;
	private long serino;
	private long responseSerino;
	private boolean ssl;
	private int port;
	private InetAddress address;

	public long getSerino() {
		return serino;
	}

	public long getResponseSerino() {
		return responseSerino;
	}

	public boolean isSSL() {
		return ssl;
	}

	public int getPort() {
		return port;
	}

	public InetAddress getAddress() {
		return address;
	}

	/**
	 * Null for a null array or one whose address part is neither 4 nor 16 bytes.
	 */
	public static infoTunnelResponse attach(byte[] arr)
	{
		// Only 23 bytes (IPv4) or 35 bytes (IPv6) are accepted.
		if (arr == null || (arr.length != HEADER_LENGTH + 4 && arr.length != HEADER_LENGTH + 16))
		{
			return null;
		}
		infoTunnelResponse rt = new infoTunnelResponse();
		rt.serino = ByteUtil.bytesToLong(arr, 0);
		rt.responseSerino = ByteUtil.bytesToLong(arr, 8);
		rt.ssl = (arr[16] & FLAG_SSL) != 0;
		// Read as unsigned, so the port is 0..65535; the bytes 0xFF 0xFF give 65535, not -1.
		rt.port = ByteUtil.bytesToShort(arr, 17) & 0xFFFF;
		byte[] addr = new byte[arr.length - HEADER_LENGTH];
		System.arraycopy(arr, HEADER_LENGTH, addr, 0, addr.length);
		try
		{
			// With 4 or 16 raw bytes this builds the address without any name lookup.
			rt.address = InetAddress.getByAddress(addr);
		}
		catch (UnknownHostException e)
		{
			return null;
		}
		return rt;
	}
}
