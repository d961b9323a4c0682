package de.is2.upad.util;

/**
 * Java and operating-system facts of the running machine, logged once at start.
 */
public class SysInfo {

	@Override
	public String toString() {
		Runtime runtime = Runtime.getRuntime();
		return "Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ", "
				+ System.getProperty("java.home") + "), OS " + System.getProperty("os.name") + " "
				+ System.getProperty("os.version") + " " + System.getProperty("os.arch") + ", processors "
				+ runtime.availableProcessors() + ", max memory " + runtime.maxMemory() / (1024 * 1024) + " MB";
	}

}
