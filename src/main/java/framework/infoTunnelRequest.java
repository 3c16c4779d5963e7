package framework;

import com.framework.core.caller.ByteUtil;

/**
 * Query for an entry's URL tunnel, 17 bytes: serial (8), session (8), then one flag byte with
 * FLAG_PEER, FLAG_ADDRESS and FLAG_SSL.
 */
public class infoTunnelRequest {
	/**
	 * One bit each, so the flags combine in the single last byte.
	 */
	public static final byte FLAG_PEER = 0x01;
	public static final byte FLAG_ADDRESS = 0x02;
	public static final byte FLAG_SSL = 0x04;
	private long serino;
	private long session;
	private boolean peer;
	private boolean hasAddress;
	private boolean ssl;

	public void setSerino(long serino) {
		this.serino = serino;
	}

	public void setSession(long session) {
		this.session = session;
	}

	public void setPeer(boolean peer) {
		this.peer = peer;
	}

	public void setHasAddress(boolean hasAddress) {
		this.hasAddress = hasAddress;
	}

	public void setSSL(boolean ssl) {
		this.ssl = ssl;
	}

	public byte[] toArray()
	{
		byte[] rt = new byte[8 + 8 + 1];
		// toBytes returns the next offset: serial at 0..7, session at 8..15, flags at 16.
		int offset = ByteUtil.toBytes(serino, rt, 0);
		offset = ByteUtil.toBytes(session, rt, offset);
		// For example, peer and ssl give 0x05.
		rt[offset] = (byte) ((peer ? FLAG_PEER : 0) | (hasAddress ? FLAG_ADDRESS : 0) | (ssl ? FLAG_SSL : 0));
		return rt;
	}
}
