package de.is2.upad;

import de.is2.upad.insigncom.IUPadProperties;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cache.concurrent.ConcurrentMapCacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;

/**
 * Spring start of the bridge's components: scans de.is2.upad, enables the "keystore" cache and the
 * LoggingInterceptor aspect, registers the BouncyCastle provider under "BC" and reads upad.properties, where a
 * system property overrides a setting.
 */
@Configuration
@ComponentScan("de.is2.upad")
@EnableCaching
@EnableAspectJAutoProxy
@PropertySource("classpath:upad.properties")
public class UPadConfig {

	static {
		Security.addProvider(new BouncyCastleProvider());
	}

	@Bean
	public CacheManager cacheManager() {
		return new ConcurrentMapCacheManager("keystore");
	}

	/**
	 * The settings by which UPadException localizes its message keys.
	 */
	@Bean
	public IUPadProperties upadProperties(Environment environment) {
		return environment::getProperty;
	}

}
