/*
 * Tracks one segment of a package: its completion flag or data length, and the current segment
 * length.
 */
package com.framework.core.caller;

/**
 * 分段信息
 *
 */
public class info_segment_header {
	//表明一个可靠包是否结束以及数据包的长度 
	private int is_completed_or_data_len;
	//当前分段的长度
	private int segment_len;

	public info_segment_header()
    {
        is_completed_or_data_len = 0;
        segment_len = 0;
    }
	
	public int getIs_completed_or_data_len() {
		return is_completed_or_data_len;
	}
	
	public int getSegment_len() {
		return segment_len;
	}

	public void setIs_completed_or_data_len(int isCompleted) {
		is_completed_or_data_len = isCompleted;
	}

	public void setSegment_len(int segmentLen) {
		segment_len = segmentLen;
	}

	/**
	 * For example, flag 1 and segment length 512 give 0x0000000100000200.
	 */
	public long to_long()
    {
		//high 32位存储是否分段 低32位存储 segmentLen变量 
        return ((long)is_completed_or_data_len << 32) | segment_len;
    }
}
