/*
 * Holds one application's configuration: plusin_path, file_ext, a filter list, named
 * conf_thread_pool entries, string parameters and one conf_module. get_filed_by_id flattens any
 * one of these parts into an Object array, chosen by a numeric id. The getters return the live
 * collections, so a caller that adds to them changes this object directly. The setters replace a
 * collection outright rather than merging into it.
 */
package com.framework.core.caller;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class conf_application {

	private String file_ext;
	private String plusin_path;

	private Vector<String> filter = new Vector<String>();

	private Map<String, conf_thread_pool> threadpool = new HashMap<String, conf_thread_pool>();
	private Map<String, String> para_app = new HashMap<String, String>();

	private conf_module modules = new conf_module();

	public String getFile_ext() {
		return file_ext;
	}

	public Vector<String> getFilter() {
		return filter;
	}

	public conf_module getModules() {
		return modules;
	}

	public Map<String, String> getPara_app() {
		return para_app;
	}

	public String getPlusin_path() {
		return plusin_path;
	}

	public Map<String, conf_thread_pool> getThreadpool() {
		return threadpool;
	}

	/**
	 * 根据id返回此对象中的值,返回类型：String型或者Object型
	 */
	public Object[] get_filed_by_id(int id) {
		// Stays null for any id outside 0–5, and for ids 0–4 when that part is unset or empty, so
		// callers must null-check the result.
		Object[] ret = null;
		switch (id) {
		case 0:
			if (plusin_path != null)
				ret = new String[] { plusin_path };
			break;
		case 1:
			if (file_ext != null)
				ret = new String[] { file_ext };
			break;

		case 2:
			// Returns the Vector's contents as an Object[] whose elements are the filter strings,
			// in the Vector's order.
			if (filter.size() > 0)
				ret = filter.toArray();
			break;

		case 3:
			// Each element becomes a two-item pair: the pool name, then that pool's own toArray()
			// result. Pairs follow HashMap iteration order, not insertion order.
			if (!threadpool.isEmpty()) {
				ret = new Object[threadpool.size()];
				int j = 0;
				for (String key : threadpool.keySet()) {
					// j counts up to threadpool.size(), and the array was sized from that same
					// map, so every key fills exactly one slot.
					ret[j++] = new Object[] { key, threadpool.get(key).toArray() };
				}
			}
			break;
		case 4:
			if (!para_app.isEmpty()) {
				ret = new Object[para_app.size()];
				int j = 0;
				for (String key : para_app.keySet()) {
					// Each element is a String[] pair {key, value}. With two parameters the result
					// is an Object[2] of such pairs.
					ret[j++] = new String[] { key, para_app.get(key) };
				}
			}
			break;
		case 5:
			// There is no emptiness check here: the module always flattens to a 3- or 4-element
			// array (see conf_module.toArray).
			ret = modules.toArray();
			break;
		}
		return ret;

	}

	public void setFile_ext(String file_ext) {
		this.file_ext = file_ext;
	}

	public void setFilter(Vector<String> filter) {
		this.filter = filter;
	}

	public void setModules(conf_module modules) {
		this.modules = modules;
	}

	public void setPara_app(Map<String, String> para_app) {
		this.para_app = para_app;
	}

	public void setPlusin_path(String plusin_path) {
		this.plusin_path = plusin_path;
	}

	public void setThreadpool(Map<String, conf_thread_pool> threadpool) {
		this.threadpool = threadpool;
	}

}
