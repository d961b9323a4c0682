/*
 * One static Log4j logger named upadbridge, shared by callers; isDebug checks its debug level.
 */
package de.is2.upad.logging;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Log {
	public static Logger jlog = LogManager.getLogger("upadbridge");

	public static boolean isDebug() {
		return jlog.isDebugEnabled();
	}
}
