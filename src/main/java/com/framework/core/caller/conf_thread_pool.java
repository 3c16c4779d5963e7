/*
 * Holds the initial and maximum pool sizes, an emergency limit and the thread stack size. toArray
 * flattens them into an int array for callers that read the settings by position.
 */
package com.framework.core.caller;

public class conf_thread_pool {
	private int init_pool_size;
	private int max_emerge;
	private int max_pool_size;
	private int thread_stack_size;
	public int getInit_pool_size() {
		return init_pool_size;
	}
	public int getMax_emerge() {
		return max_emerge;
	}
	public int getMax_pool_size() {
		return max_pool_size;
	}
	public int getThread_stack_size() {
		return thread_stack_size;
	}
	public void setInit_pool_size(int init_pool_size) {
		this.init_pool_size = init_pool_size;
	}
	public void setMax_emerge(int max_emerge) {
		this.max_emerge = max_emerge;
	}
	public void setMax_pool_size(int max_pool_size) {
		this.max_pool_size = max_pool_size;
	}
	public void setThread_stack_size(int thread_stack_size) {
		this.thread_stack_size = thread_stack_size;
	}
	/**
	 * The order is initial size, maximum size, stack size, then max_emerge, which differs from the
	 * field order; readers of the array depend on these positions.
	 */
	public int[] toArray()
	{
		return new int[]{init_pool_size,max_pool_size,thread_stack_size,max_emerge};
	}
}
