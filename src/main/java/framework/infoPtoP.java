/*
 * Encodes and decodes a peer-to-peer endpoint record: serial number, NAT type, guest count, bind
 * type, a local-network flag, local and remote addresses with ports, and an optional reserved
 * address with port. toArray writes the 8-byte serino, four single bytes, then the two endpoints
 * as 4- or 16-byte addresses each followed by a 2-byte port, then the reserved block that
 * reservedType selects. attach reverses this, taking the reserved size from the packed flag byte
 * and choosing IPv4 or IPv6 from the bytes left over. Port setters keep only the low 16 bits.
 */
package framework;

import com.framework.core.caller.ByteUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class infoPtoP {
	public static final byte NONE_LOCALBIND=0;
	public static final byte LOCALBIND_ONLY=1;
	/**
	 * These codes also serve as reservedType: 1 means a 4-byte reserved address with port, 2 a
	 * 16-byte one, 0 none.
	 */
	public static final byte LOCALBIND_RADOM=2;
	private long serino;
	private InetAddress addrLocal;
	private InetAddress addrRemote;
	private InetAddress addrReserved;
	private int localPort;
	private int remotePort;
	private int reservedPort;
	private byte peerNatType;
	private byte guestCount;
	private byte localBindType=LOCALBIND_ONLY;
	private byte isLocalnet;
	private byte reservedType=NONE_LOCALBIND;
	private boolean isIpv4=true;

	public boolean isReservedValidate(){
		return NONE_LOCALBIND!=reservedType;
	}
	
	public boolean isReservedIPV6(){
		return LOCALBIND_RADOM==reservedType;
	}
	
	public long getSerino() {
		return serino;
	}
	public void setSerino(long serino) {
		this.serino = serino;
	}
	public InetAddress getAddrLocal() {
		return addrLocal;
	}
	public void setAddrLocal(InetAddress addressLocal) {
		this.addrLocal = addressLocal;
	}
	public InetAddress getAddrRemote() {
		return addrRemote;
	}
	public void setAddrRemote(InetAddress addressRemote) {
		this.addrRemote = addressRemote;
	}
	public InetAddress getAddrReserved() {
		return addrReserved;
	}
	public void setAddrReserved(InetAddress addressReserved) {
		this.addrReserved = addressReserved;
	}
	public int getLocalPort() {
		return localPort;
	}
	public void setLocalPort(int localPort) {
		// The mask turns a negative value, such as a sign-extended short, into its unsigned port,
		// e.g. -1 gives 65535.
		this.localPort = localPort & 0xFFFF ;
	}
	public int getRemotePort() {
		return remotePort;
	}
	public void setRemotePort(int remotePort) {
		this.remotePort = remotePort & 0xFFFF;
	}
	public int getReservedPort() {
		return reservedPort;
	}
	public void setReservedPort(int reservedPort) {
		this.reservedPort = reservedPort & 0xFFFF;
	}
	public byte getPeerNatType() {
		return peerNatType;
	}
	public void setPeerNatType(byte peerNatType) {
		this.peerNatType = peerNatType;
	}
	public byte getGuestCount() {
		return guestCount;
	}
	public void setGuestCount(byte guestCount) {
		this.guestCount = guestCount;
	}
	public byte getLocalBindType() {
		return localBindType;
	}
	public void setLocalBindType(byte localBindType) {
		this.localBindType = localBindType;
	}
	public byte getIsLocalnet() {
		return isLocalnet;
	}
	public void setIsLocalnet(byte isLocalnet) {
		this.isLocalnet = isLocalnet;
	}
	public boolean isIpv4() {
		return isIpv4;
	}
	public void setIpv4(boolean isIpv4) {
		this.isIpv4 = isIpv4;
	}
	public byte[] toArray(){
		// Address plus 2-byte port for each of the two endpoints: 12 bytes for IPv4, 36 for IPv6.
		int len=(isIpv4()?(4+2):(16+2));
		len=len << 1;
		
		int reserved_len = 0;
		if(LOCALBIND_ONLY == reservedType){
			reserved_len = 4+2;
		}
		else if (LOCALBIND_RADOM == reservedType) {
			reserved_len = 16+2;
		}
		else{
			// Any other value is forced to NONE so the encoded nibble never announces a block that
			// is not written.
			reservedType = NONE_LOCALBIND;
		}
				

		// Total is 8-byte serino, 4 flag bytes, the endpoints and the reserved block, e.g. IPv4
		// with a 16-byte reserved address gives 8 + 4 + 12 + 18 = 42.
		byte[] rt = new byte[len + reserved_len+8+4];
		int offset=0;

		offset=ByteUtil.toBytes(getSerino(),rt,offset);

		rt[offset++]=getPeerNatType();
		rt[offset++]=getGuestCount();
		rt[offset++]=getLocalBindType();
		// Only the low four bits of each value are kept, e.g. reservedType 2 and isLocalnet 1 give
		// 0x21.
		rt[offset++]=(byte) (((reservedType & 0x0F) << 4) | (getIsLocalnet() & 0x0F));
		
		if(isIpv4())
		{
			// Both addresses must be set, since a null one throws NullPointerException; in IPv6
			// mode a 4-byte address makes arraycopy throw.
			System.arraycopy(getAddrLocal().getAddress(), 0, rt,offset,4);
			offset+=4;
			
			offset=ByteUtil.toBytes( (short)(getLocalPort() & 0xFFFF) ,rt,offset);// local-port
			
			System.arraycopy(getAddrRemote().getAddress(), 0, rt,offset,4);
			offset+=4;
			
			offset=ByteUtil.toBytes( (short)(getRemotePort() & 0xFFFF) ,rt,offset);// remote-port
		}
		else
		{
			System.arraycopy(getAddrLocal().getAddress(), 0, rt,offset,16);
			offset+=16;
			
			offset=ByteUtil.toBytes( (short)(getLocalPort() & 0xFFFF) ,rt,offset);// local-port
			
			System.arraycopy(getAddrRemote().getAddress(), 0, rt,offset,16);
			offset+=16;
			
			offset=ByteUtil.toBytes( (short)(getRemotePort() & 0xFFFF) ,rt,offset);// remote-port
		}
		
		if(LOCALBIND_ONLY == reservedType){
			if ( getAddrReserved() != null ){
				System.arraycopy(getAddrReserved().getAddress(), 0, rt,offset,4);
			}
			else{
				// Without a reserved address the slot is zero-filled.
				System.arraycopy(new byte[8], 0, rt,offset,4);
			}
			offset+=4;
			offset=ByteUtil.toBytes( (short)(getReservedPort() & 0xFFFF) ,rt,offset);// reserved-port
		}
		else if(LOCALBIND_RADOM == reservedType){
			if ( getAddrReserved() != null ){
				System.arraycopy(getAddrReserved().getAddress(), 0, rt,offset,16);
			}
			else{
				System.arraycopy(new byte[16], 0, rt,offset,16);
			}
			offset+=16;
			offset=ByteUtil.toBytes( (short)(getReservedPort() & 0xFFFF) ,rt,offset);// reserved-port
		}
		
		return rt;
	}
	
	public static infoPtoP attach(byte[] arr)
	{
		// 24 bytes is the smallest record: 12 header bytes plus two IPv4 endpoints.
		if(arr!=null && arr.length >= 24)
		{
			infoPtoP rt=new infoPtoP();
			int offset=0;
			rt.setSerino( ByteUtil.bytesToLong(arr, offset) );
			offset+=8;
			
			rt.setPeerNatType(arr[offset++]);
			rt.setGuestCount(arr[offset++]);
			rt.setLocalBindType(arr[offset++]);

			byte by= arr[offset++];
			
			rt.setIsLocalnet( (byte)( by & 0x0F) );
			
			byte reserved_in = (byte)( (by & 0xF0) >> 4 );
			rt.setReservedType(reserved_in);
			
			// Nibble values other than 1 and 2 mean no reserved block.
			int reserved_len = (LOCALBIND_ONLY==reserved_in?6:( LOCALBIND_RADOM == reserved_in?18:0 ) );
			
			// length of the address part without header and reserved block
			offset=arr.length-(reserved_len+12);
			
			// Example: a 42-byte array with nibble 2 leaves 42 - 30 = 12, so IPv4; 48 bytes with
			// no reserved block leaves 36, so IPv6; any other remainder returns null.
			switch(offset)
			{
				case 12:
					try 
					{
						rt.setIpv4(true);
						byte[] tmp=new byte[4];
						System.arraycopy(arr, 12, tmp, 0, 4);
						InetAddress addr=InetAddress.getByAddress(tmp);
						rt.setAddrLocal(addr);
						rt.setLocalPort( ByteUtil.bytesToShort(arr, 16) );
						
						System.arraycopy(arr, 18, tmp, 0, 4);
						addr=InetAddress.getByAddress(tmp);
						rt.setAddrRemote(addr);
						rt.setRemotePort( ByteUtil.bytesToShort(arr, 22) );						
					} 
					catch (UnknownHostException e) {
						e.printStackTrace();
						return null;
					}
					// offset now points at the reserved block, right after the endpoints.
					offset=24;
				    break;
				case 36:
					try 
					{
						rt.setIpv4(false);
						byte[] tmp=new byte[16];
						System.arraycopy(arr, 12, tmp, 0, 16);
						InetAddress addr=InetAddress.getByAddress(tmp);
						rt.setAddrLocal(addr);
						rt.setLocalPort( ByteUtil.bytesToShort(arr, 28) );
						
						System.arraycopy(arr, 30, tmp, 0, 16);
						addr=InetAddress.getByAddress(tmp);
						rt.setAddrRemote(addr);
						rt.setRemotePort( ByteUtil.bytesToShort(arr, 46) );						
					} 
					catch (UnknownHostException e) {
						e.printStackTrace();
						return null;
					}
					offset=48;
					break;
				default:
					return null;
				}
			
			if ( reserved_len > 0){
				byte[] tmp;
				// A 6-byte block is a 4-byte address then a port; otherwise 16 bytes then a port.
				if (6 == reserved_len){
					tmp=new byte[4];
					System.arraycopy(arr, offset, tmp, 0, 4);
					try{
						InetAddress addr=InetAddress.getByAddress(tmp);
						rt.setAddrReserved(addr);
					}
					catch (UnknownHostException e) {
						// reserved address is optional
					}						
					rt.setReservedPort( ByteUtil.bytesToShort(arr, offset + 4) );	
				}
				else{
					tmp=new byte[16];
					System.arraycopy(arr, offset, tmp, 0, 16);
					try{
						InetAddress addr=InetAddress.getByAddress(tmp);
						rt.setAddrReserved(addr);
					}
					catch (UnknownHostException e) {
						// reserved address is optional
					}
					
					rt.setReservedPort( ByteUtil.bytesToShort(arr, offset + 16) );	
				}
					
			}
			
			return rt;
			
		}
		return null;
	}
	public byte getReservedType() {
		return reservedType;
	}
	public void setReservedType(byte reservedType) {
		this.reservedType = reservedType;
	}
}
