package framework;

import com.framework.core.callback.base.IRouteInfo;
import com.framework.core.caller.ByteUtil;

/**
 * Route of a proxy listener: the route code (the proxy id) and the IPv4 address, port and HTTP
 * flag of its remote. Serialized as code (8 bytes, native order, as infoCommonRouter reads it),
 * ip (4), port (4) and the HTTP flag (1).
 */
public class infoRouter implements IRouteInfo {
	private static final int SERIALIZE_LENGTH = 8 + 4 + 4 + 1;
	private int ip;
	private int port;
	private boolean http;
	private long code;

	public int getIp() {
		return ip;
	}

	public void setIp(int ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public boolean isHttp() {
		return http;
	}

	public void setHttp(boolean http) {
		this.http = http;
	}

	public long getCode() {
		return code;
	}

	public void setCode(long code) {
		this.code = code;
	}

	@Override
	public int maxSerializeLength() {
		return SERIALIZE_LENGTH;
	}

	@Override
	public byte[] serialize() {
		byte[] rt = new byte[SERIALIZE_LENGTH];
		// Only code follows the native byte order; ip and port are written with toBytes on every
		// platform.
		int offset = ByteUtil.isNativeLittleEndian() ? ByteUtil.toLittleEndianBytes(code, rt, 0) : ByteUtil.toBytes(code, rt, 0);
		offset = ByteUtil.toBytes(ip, rt, offset);
		offset = ByteUtil.toBytes(port, rt, offset);
		// The last byte, offset 16.
		rt[offset] = (byte) (http ? 1 : 0);
		return rt;
	}

	@Override
	public boolean unserialize(byte[] bytes) {
		// Fewer than 17 bytes returns false and leaves the fields unchanged; longer input is
		// accepted and the extra bytes are ignored.
		if (bytes == null || bytes.length < SERIALIZE_LENGTH) {
			return false;
		}
		code = ByteUtil.isNativeLittleEndian() ? ByteUtil.littleEndianBytesToLong(bytes, 0) : ByteUtil.bytesToLong(bytes, 0);
		ip = ByteUtil.bytesToInt(bytes, 8);
		port = ByteUtil.bytesToInt(bytes, 12);
		// Only the byte value 1 reads as true; any other value reads as false.
		http = bytes[16] == 1;
		return true;
	}
}
