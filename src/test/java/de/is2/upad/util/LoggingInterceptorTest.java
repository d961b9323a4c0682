package de.is2.upad.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.is2.upad.UPadConfig;
import de.is2.upad.security.KeystoreUtils;

import java.io.IOException;
import java.io.StringWriter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class LoggingInterceptorTest {

	@Test
	void verboseTracesCallsAndExceptions() throws Exception {
		String on = log("true");
		assertTrue(on.contains("called: KeyData de.is2.upad.security.KeystoreUtils.loadKeystore(String,String,String)"));
		assertTrue(on.contains("--> loadKeystore arg1 (String): classpath:keys/store.p12"));
		assertTrue(on.contains("exception: KeyData de.is2.upad.security.KeystoreUtils.loadKeystore"));

		String off = log("false");
		assertTrue(off.contains("Loading keystore from classpath:keys/store.p12"));
		assertFalse(off.contains("called: "));
		assertFalse(off.contains("exception: "));
	}

	/**
	 * Calls loadKeystore once right and once with a wrong password, and gives what the "upadbridge" logger wrote.
	 */
	private static String log(String verbose) throws Exception {
		StringWriter out = new StringWriter();
		Appender appender = WriterAppender.createAppender(PatternLayout.createDefaultLayout(), null, out, "test", false, true);
		appender.start();
		LoggerContext logging = (LoggerContext) LogManager.getContext(false);
		LoggerConfig logger = logging.getConfiguration().getLoggerConfig("upadbridge");
		logger.addAppender(appender, null, null);
		System.setProperty("upad.logging.verbose", verbose);
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(UPadConfig.class)) {
			KeystoreUtils utils = context.getBean(KeystoreUtils.class);
			utils.loadKeystore("classpath:keys/store.p12", "secret", "secret");
			assertThrows(IOException.class, () -> utils.loadKeystore("classpath:keys/store.p12", "wrong", "secret"));
		} finally {
			System.clearProperty("upad.logging.verbose");
			logger.removeAppender("test");
		}
		return out.toString();
	}

}
