/*
 * Holds a password-change outcome as two longs, result and nextSerino, both zero until set.
 */
package com.framework.core.caller;

public class conf_changepwd_result {
	private long nextSerino = 0L;
	private long result = 0L;
	public long getNextSerino() {
		return nextSerino;
	}
	public long getResult() {
		return result;
	}
	public void setNextSerino(long nextSerino) {
		this.nextSerino = nextSerino;
	}
	public void setResult(long result) {
		this.result = result;
	}
}
