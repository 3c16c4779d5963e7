/*
 * Describes one service by its numeric ID, name, free-text description and a protocol definition
 * kept as a JSON string. The class only stores these four values and does no parsing or
 * validation.
 */
package com.framework.core.caller;

public class conf_service {
	private long serviceId;
	private String serviceName;
	private String descript;
	private String jsonProtocol;

	public String getDescript() {
		return descript;
	}

	public String getJsonProtocol() {
		return jsonProtocol;
	}

	public long getServiceId() {
		return serviceId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public void setJsonProtocol(String jsonProtocol) {
		this.jsonProtocol = jsonProtocol;
	}

	public void setServiceId(long serviceId) {
		this.serviceId = serviceId;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

}
