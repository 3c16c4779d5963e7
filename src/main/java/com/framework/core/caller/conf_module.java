/*
 * Describes one module by name, module_code and service_code, plus a string-to-string parameter
 * map. toArray flattens it into a fixed layout that conf_application returns for id 5.
 */
package com.framework.core.caller;

import java.util.HashMap;
import java.util.Map;

public class conf_module {
	private String name;
	private String module_code;
	private String service_code;
	private Map<String, String> param = new HashMap<String, String>();
	public String getModule_code() {
		return module_code;
	}
	public String getName() {
		return name;
	}
	public Map<String, String> getParam() {
		return param;
	}
	public String getService_code() {
		return service_code;
	}
	public void setModule_code(String module_code) {
		this.module_code = module_code;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setParam(Map<String, String> param) {
		this.param = param;
	}
	public void setService_code(String service_code) {
		this.service_code = service_code;
	}
	public Object[] toArray() {
		// With no parameters the result has exactly three elements, {module_code, name,
		// service_code}. Readers must check the length before reading index 3.
		if (param.isEmpty())
			return new Object[] { module_code, name, service_code };
		else {
			// Index 3 starts null and is replaced by the parameter array on the next lines, so
			// with parameters the result always has four elements.
			Object[] ret = new Object[] { module_code, name, service_code,
					null };
			Object[] ret_param = new Object[param.size()];
			ret[3] = ret_param;
			int j = 0;
			for (String key : param.keySet()) {
				// Each parameter becomes a {key, value} String[] pair, in HashMap iteration order.
				ret_param[j++] = new String[] { key, param.get(key) };
			}
			return ret;
		}
	}
}
