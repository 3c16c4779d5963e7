/*
 * Holds one cache command: its code, its key, a data position and length, and a list of string
 * parameters, all filled in through setters.
 */
package framework;

import java.util.Vector;

public class infoCacheServer {
	/**
	 * Codes for the command field, which starts at 0 and so matches none of them.
	 */
	public static final int CMD_CACHE_SET=0x01;
	public static final int CMD_CACHE_GET=0x02;
	public static final int CMD_CACHE_ADD=0x03;	
	public static final int CMD_CACHE_REPLACE=0x04;
	public static final int CMD_CACHE_DELETE=0x05;
	public static final int CMD_CACHE_INC=0x06;
	public static final int CMD_CACHE_DEC=0x07;
	private int command=0;
	private String key;
	private int dataPos=0;
	private int dataLength=0;		
	/**
	 * Has no setter; callers add parameters to the vector getParam returns.
	 */
	private Vector<String> param=new Vector<String>();
	
	public Vector<String> getParam() {
		return param;
	}

	public int getCommand() {
		return command;
	}
	public void setCommand(int command) {
		this.command = command;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public int getDataPos() {
		return dataPos;
	}
	public void setDataPos(int dataPos) {
		this.dataPos = dataPos;
	}
	public int getDataLength() {
		return dataLength;
	}
	public void setDataLength(int dataLength) {
		this.dataLength = dataLength;
	}
	
	
	
}
