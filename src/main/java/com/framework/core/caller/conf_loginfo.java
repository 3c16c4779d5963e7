/*
 * Holds logging settings: a file path and name, a file-rotation mode, a minimum level and an
 * output target. The int constants give the meaning of each code. toArray flattens the settings
 * into a fixed layout.
 */
package com.framework.core.caller;

public class conf_loginfo {
	/**
	 * Levels rise with severity, from DEBUG at 0 to ERROR at 3; the level field starts at
	 * LOG_DEBUG.
	 */
	public static final int LOG_DEBUG = 0;
	public static final int LOG_INFO = 1;
	public static final int LOG_WARN = 2;
	public static final int LOG_ERROR = 3;

	/**
	 * 日志写文件模式，0-无日志,1-按月日志,2-按天日志,3-按时日志,4-按分日志
	 * */
	public static final int LOG_MODE_NONE = 0;
	public static final int LOG_MODE_MONTH = 1;
	public static final int LOG_MODE_DAY = 2;
	public static final int LOG_MODE_HOUR = 3;
	public static final int LOG_MODE_MIN = 4;
	/**
	 * 日志输出方式0-控制台，1-日志文件 ,2-两者
	 * */
	public static final int CONSOLE_ONLY = 0;
	public static final int FILE_ONLY = 1;
	public static final int BOTHCF = 2;
	private String filePath = "";
	private String fileName = "";
	/**
	 * mode takes a LOG_MODE_* code and wmode takes CONSOLE_ONLY/FILE_ONLY/BOTHCF. Both default to
	 * 0, and no setter checks the range.
	 */
	private int mode = 0;
	private int level = 0;
	private int wmode = 0;

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public int getLevel() {
		return level;
	}

	public int getMode() {
		return mode;
	}

	public int getWmode() {
		return wmode;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setWmode(int wmode) {
		this.wmode = wmode;
	}

	/**
	 * The layout is {filePath, fileName, int[]{mode, level, wmode}}, so the three codes always sit
	 * in one int[] at index 2. With defaults this gives two empty strings and [0, 0, 0].
	 */
	public Object[] toArray() {
		return new Object[] { filePath, fileName, new int[] { mode, level,
				wmode } };
	}
}
