package com.framework.core.caller;

public class infoSessionId {
	private long id;//64位的id
	/**
	 * Created eagerly, so getRange is never null.
	 */
	private infoRangeItem range = new infoRangeItem();
	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}
	/**
	 * @return the range
	 */
	public infoRangeItem getRange() {
		return range;
	}
	/**
	 * @param id the id to set
	 */
	public void setId64(long id) {
		this.id = id;
	}
	
}
