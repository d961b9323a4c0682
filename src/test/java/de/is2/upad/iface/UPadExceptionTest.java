package de.is2.upad.iface;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.is2.upad.UPadConfig;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class UPadExceptionTest {

	@Test
	void constantsGiveTheSettingsText() {
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(UPadConfig.class)) {
			assertEquals("No signature pad was found.", UPadException.NO_PAD_AVAILABLE_EX.getMessage());
		}
	}

}
