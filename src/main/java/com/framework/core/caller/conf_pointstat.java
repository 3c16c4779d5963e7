package com.framework.core.caller;

public class conf_pointstat {
	private long key;
	private boolean isShortConnection; 
	private boolean isDynamicAddress; 
	private boolean isBindRequire; 
	private boolean isActivity; 
	private boolean isConnectable; 
	private boolean isAnsyncOperation; 
	private boolean isSslRequire; 
	private boolean isLocalBind; 
	private int portGuessCount;
	
	private int maxConnections;
	private int maxWaittings;
	private int maxDelaySize;
	private int currentConnections;
	private int currentWaittings;
	private int currentDelaySize;
	/**
	 * Unpacks an 11-int record; any other length returns false and leaves every field unchanged.
	 */
	public boolean attach(int[] objs)
	{
		if( objs.length != 11 )
			return false;
		// Masking with 0xFFFFFFFFL stops sign extension, so a negative low word cannot set the
		// high 32 bits of key.
		long hi = objs[0]&0xFFFFFFFFL;
		long lo = objs[1]&0xFFFFFFFFL;
		// Example: objs[0]=1 and objs[1]=2 give key 0x0000000100000002.
		key = hi<<32 | lo;
		// objs[2] packs four flags, one per byte from the top byte down; a flag is true only when
		// its byte is exactly 1.
		int front = objs[2];
		// The top byte is read with a plain shift; the (byte) casts below keep each lower byte
		// alone.
		isShortConnection = (1==(front>>24));
		isDynamicAddress = (1==((byte)(front>>16)));
		isBindRequire = (1==((byte)(front>>8)));
		isActivity = (1==((byte)front));
		
		// objs[3] uses the same one-flag-per-byte layout as objs[2].
		int back = objs[3];
		isConnectable = (1==(back>>24));
		isAnsyncOperation = (1==((byte)(back>>16)));
		isSslRequire = (1==((byte)(back>>8)));
		isLocalBind = (1==((byte)back));
		// Indexes 4 to 10 are copied as they are, with no range check.
		portGuessCount = objs[4];
		maxConnections = objs[5];
		
		maxWaittings = objs[6];
		maxDelaySize =  objs[7];
		currentConnections = objs[8];
		currentWaittings = objs[9];
		currentDelaySize = objs[10];
		return true;
	}
	/**
	 * @return the currentConnections
	 */
	public int getCurrentConnections() {
		return currentConnections;
	}
	/**
	 * @return the currentDelaySize
	 */
	public int getCurrentDelaySize() {
		return currentDelaySize;
	}
	/**
	 * @return the currentWaittings
	 */
	public int getCurrentWaittings() {
		return currentWaittings;
	}
	/**
	 * @return the key
	 */
	public long getKey() {
		return key;
	}
	/**
	 * @return the maxConnections
	 */
	public int getMaxConnections() {
		return maxConnections;
	}
	/**
	 * @return the maxDelaySize
	 */
	public int getMaxDelaySize() {
		return maxDelaySize;
	}
	/**
	 * @return the maxWaittings
	 */
	public int getMaxWaittings() {
		return maxWaittings;
	}
	/**
	 * @return the portGuessCount
	 */
	public int getPortGuessCount() {
		return portGuessCount;
	}
	/**
	 * @return the isActivity
	 */
	public boolean isActivity() {
		return isActivity;
	}
	/**
	 * @return the isAnsyncOperation
	 */
	public boolean isAnsyncOperation() {
		return isAnsyncOperation;
	}
	/**
	 * @return the isBindRequire
	 */
	public boolean isBindRequire() {
		return isBindRequire;
	}
	/**
	 * @return the isConnectable
	 */
	public boolean isConnectable() {
		return isConnectable;
	}
	/**
	 * @return the isDynamicAddress
	 */
	public boolean isDynamicAddress() {
		return isDynamicAddress;
	}
	/**
	 * @return the isLocalBind
	 */
	public boolean isLocalBind() {
		return isLocalBind;
	}
	/**
	 * @return the isShortConnection
	 */
	public boolean isShortConnection() {
		return isShortConnection;
	}
	/**
	 * @return the isSslRequire
	 */
	public boolean isSslRequire() {
		return isSslRequire;
	}
	/**
	 * @param isActivity the isActivity to set
	 */
	public void setActivity(boolean isActivity) {
		this.isActivity = isActivity;
	}
	/**
	 * @param isAnsyncOperation the isAnsyncOperation to set
	 */
	public void setAnsyncOperation(boolean isAnsyncOperation) {
		this.isAnsyncOperation = isAnsyncOperation;
	}
	/**
	 * @param isBindRequire the isBindRequire to set
	 */
	public void setBindRequire(boolean isBindRequire) {
		this.isBindRequire = isBindRequire;
	}
	/**
	 * @param isConnectable the isConnectable to set
	 */
	public void setConnectable(boolean isConnectable) {
		this.isConnectable = isConnectable;
	}
	/**
	 * @param currentConnections the currentConnections to set
	 */
	public void setCurrentConnections(int currentConnections) {
		this.currentConnections = currentConnections;
	}
	/**
	 * @param currentDelaySize the currentDelaySize to set
	 */
	public void setCurrentDelaySize(int currentDelaySize) {
		this.currentDelaySize = currentDelaySize;
	}
	/**
	 * @param currentWaittings the currentWaittings to set
	 */
	public void setCurrentWaittings(int currentWaittings) {
		this.currentWaittings = currentWaittings;
	}
	/**
	 * @param isDynamicAddress the isDynamicAddress to set
	 */
	public void setDynamicAddress(boolean isDynamicAddress) {
		this.isDynamicAddress = isDynamicAddress;
	}
	/**
	 * @param key the key to set
	 */
	public void setKey(long key) {
		this.key = key;
	}
	/**
	 * @param isLocalBind the isLocalBind to set
	 */
	public void setLocalBind(boolean isLocalBind) {
		this.isLocalBind = isLocalBind;
	}
	/**
	 * @param maxConnections the maxConnections to set
	 */
	public void setMaxConnections(int maxConnections) {
		this.maxConnections = maxConnections;
	}
	/**
	 * @param maxDelaySize the maxDelaySize to set
	 */
	public void setMaxDelaySize(int maxDelaySize) {
		this.maxDelaySize = maxDelaySize;
	}
	/**
	 * @param maxWaittings the maxWaittings to set
	 */
	public void setMaxWaittings(int maxWaittings) {
		this.maxWaittings = maxWaittings;
	}
	/**
	 * @param portGuessCount the portGuessCount to set
	 */
	public void setPortGuessCount(int portGuessCount) {
		this.portGuessCount = portGuessCount;
	}
	/**
	 * @param isShortConnection the isShortConnection to set
	 */
	public void setShortConnection(boolean isShortConnection) {
		this.isShortConnection = isShortConnection;
	}
	/**
	 * @param isSslRequire the isSslRequire to set
	 */
	public void setSslRequire(boolean isSslRequire) {
		this.isSslRequire = isSslRequire;
	}
	
}
