/*
 * Holds a snapshot of network and thread-scheduling counters. attach fills all fourteen counters
 * at once from a positional int array. The setters can also set each counter one at a time.
 */
package com.framework.core.caller;

public class conf_netstat {
	private int id;
	private int maxQueue;
	private int totolCount;		// 总连接数
	private int delayListens;	// 禁止连接的数量
	private int currentWorkers; // 并发数
	private int schedulableThreads;  // 可调度线程数
	private int checkers; // 数据校验
	private int freeWorkers; // 脱离状态的连接数

	private int freeEmergeThreads; // 空闲紧急任务
	private int freeNormalThreads;// 空闲普通任务
	private int waitEmergeTasks; // 等待紧急任务
	private int waitNormalTasks; // 等待普通任务
	private int emergeDelayTasks;// 调度紧急任务
	private int delayTasks; // 调度普通任务
	

	/**
	 * Refuses any array whose length is not exactly 14 and returns false, leaving every field
	 * unchanged. On success it copies index 0 into id through index 13 into delayTasks and returns
	 * true. A null array throws NullPointerException at the length check.
	 */
	public boolean attach(int[] obj) {
		if (obj.length != 14)
			return false;
		else {
			int i = 0;
			this.id = obj[i++];
			this.maxQueue = obj[i++];
			this.totolCount = obj[i++];
			this.delayListens=obj[i++];
			this.currentWorkers = obj[i++];
			this.schedulableThreads = obj[i++];
			// Index 6 goes to freeWorkers and index 7 to checkers, the reverse of their
			// declaration order. A producer of this array must follow this index order, not the
			// field list.
			this.freeWorkers = obj[i++];
			this.checkers = obj[i++];

			// Indexes 8–13 are the thread/task counters, read in pairs: free emerge then normal
			// threads, waiting emerge then normal tasks, delayed emerge then normal tasks.
			this.freeEmergeThreads = obj[i++];
			this.freeNormalThreads = obj[i++];

			this.waitEmergeTasks = obj[i++];
			this.waitNormalTasks = obj[i++];

			this.emergeDelayTasks = obj[i++];
			this.delayTasks = obj[i++];
			return true;
		}
	}
	public int getCheckers() {
		return checkers;
	}
	public int getCurrentWorkers() {
		return currentWorkers;
	}
	public int getDelayListens() {
		return delayListens;
	}
	public int getDelayTasks() {
		return delayTasks;
	}
	public int getEmergeDelayTasks() {
		return emergeDelayTasks;
	}
	public int getFreeEmergeThreads() {
		return freeEmergeThreads;
	}
	public int getFreeNormalThreads() {
		return freeNormalThreads;
	}
	public int getFreeWorkers() {
		return freeWorkers;
	}
	public int getID() {
		return id;
	}
	public int getMaxQueue() {
		return maxQueue;
	}
	public int getSchedulableThreads() {
		return schedulableThreads;
	}
	public int getTotolCount() {
		return totolCount;
	}
	public int getWaitEmergeTasks() {
		return waitEmergeTasks;
	}
	public int getWaitNormalTasks() {
		return waitNormalTasks;
	}
	public void setCheckers(int checkers) {
		this.checkers = checkers;
	}
	public void setCurrentWorkers(int currentWorkers) {
		this.currentWorkers = currentWorkers;
	}
	public void setDelayListens(int delayListens) {
		this.delayListens = delayListens;
	}
	public void setDelayTasks(int delayTasks) {
		this.delayTasks = delayTasks;
	}
	public void setEmergeDelayTasks(int emergeDelayTasks) {
		this.emergeDelayTasks = emergeDelayTasks;
	}
	public void setFreeEmergeThreads(int freeEmergeThreads) {
		this.freeEmergeThreads = freeEmergeThreads;
	}
	public void setFreeNormalThreads(int freeNormalThreads) {
		this.freeNormalThreads = freeNormalThreads;
	}
	public void setFreeWorkers(int freeWorkers) {
		this.freeWorkers = freeWorkers;
	}
	public void setID(int id) {
		this.id = id;
	}
	public void setMaxQueue(int maxQueue) {
		this.maxQueue = maxQueue;
	}
	public void setSchedulableThreads(int schedulableThreads) {
		this.schedulableThreads = schedulableThreads;
	}
	public void setTotolCount(int totolCount) {
		this.totolCount = totolCount;
	}
	public void setWaitEmergeTasks(int waitEmergeTasks) {
		this.waitEmergeTasks = waitEmergeTasks;
	}
	public void setWaitNormalTasks(int waitNormalTasks) {
		this.waitNormalTasks = waitNormalTasks;
	}
}
