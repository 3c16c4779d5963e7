/*
 * Holds a status report: per-point and per-interface status vectors, the CPU core count, and the
 * allowed file-descriptor limit. Both vectors stay null until they are set. The setters store the
 * vector they are given, so later changes made by the caller show through.
 */
package com.framework.core.caller;

import java.util.Vector;

public class info_status_report {
	private Vector<conf_pointstat> statusPoint; // 点状态
    private Vector<conf_netstat> statusVecotr;	// 接口状态
    private int cpuCores;						// CPU核数量
    private int fdLimits;						// 允许打开的fd大小

    public int getCpuCores() {
		return cpuCores;
	}
    
    public int getFdLimits() {
		return fdLimits;
	}
    
    public Vector<conf_pointstat> getStatusPoint() {
		return statusPoint;
	}
    
    public Vector<conf_netstat> getStatusVecotr() {
		return statusVecotr;
	}

	public void setCpuCores(int cpuCores) {
		this.cpuCores = cpuCores;
	}

	public void setFdLimits(int fdLimits) {
		this.fdLimits = fdLimits;
	}

	public void setStatusPoint(Vector<conf_pointstat> statusPoint) {
		this.statusPoint = statusPoint;
	}

	public void setStatusVecotr(Vector<conf_netstat> statusVecotr) {
		this.statusVecotr = statusVecotr;
	}
}
