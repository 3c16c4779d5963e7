package com.framework.core.caller;

/**
 * A session's range: its first position and its length, both zero for a new session.
 */
public class infoRangeItem {
	private int begin = 0;
	private int length = 0;

	/**
	 * begin in the high 32 bits, length in the low 32 bits.
	 */
	public long to_long()
	{
		// The mask stops a negative length from filling the high bits. For example, begin 1 and
		// length -1 give 0x1FFFFFFFF.
		return ((long) begin << 32) | (length & 0xFFFFFFFFL);
	}
}
