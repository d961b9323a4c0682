package de.is2.upad.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.is2.upad.UPadConfig;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class KeystoreUtilsTest {

	private static final String STORE = "classpath:keys/store.p12";

	private static AnnotationConfigApplicationContext context;

	private static KeystoreUtils utils;

	@BeforeAll
	static void start() {
		context = new AnnotationConfigApplicationContext(UPadConfig.class);
		utils = context.getBean(KeystoreUtils.class);
	}

	@AfterAll
	static void stop() {
		context.close();
	}

	private static String data(byte[] bytes) {
		return "data:" + Base64.getEncoder().encodeToString(bytes);
	}

	private static byte[] resource(String name) throws IOException {
		try (InputStream is = KeystoreUtilsTest.class.getResourceAsStream("/keys/" + name)) {
			return is.readAllBytes();
		}
	}

	@Test
	void loadKeystoreGivesKeyAndChain() throws Exception {
		KeyData data = utils.loadKeystore(STORE, "secret", "secret");
		assertEquals("EC", data.getKey().getAlgorithm());
		assertEquals(1, data.getChain().length);
		assertEquals("CN=UPad-Test", ((X509Certificate) data.getChain()[0]).getSubjectX500Principal().getName());
	}

	@Test
	void loadKeystoreRejectsBadInput() throws Exception {
		assertThrows(IOException.class, () -> utils.loadKeystore(STORE, "wrong", "secret"));
		assertThrows(IOException.class, () -> utils.loadKeystore("classpath:keys/two.p12", "secret", "secret"));
		assertThrows(IOException.class, () -> utils.loadKeystore("missing.p12", "secret", "secret"));
		String reference = data(resource("store.p12"));
		IOException ex = assertThrows(IOException.class, () -> utils.loadKeystore(reference, "wrong", "secret"));
		assertFalse(ex.getMessage().contains(reference.substring(5, 40)));
		assertTrue(ex.getMessage().endsWith("base64-data"));
	}

	@Test
	void loadKeyPairMatchesTheCertificate() throws Exception {
		KeyPair pair = utils.loadKeyPair(STORE, "secret", "secret");
		assertEquals(utils.loadCertificate(STORE, "secret").getPublicKey(), pair.getPublic());
		assertEquals(utils.loadKeystore(STORE, "secret", "secret").getKey(), pair.getPrivate());
		assertThrows(IOException.class, () -> utils.loadKeyPair(STORE, "wrong", "secret"));
	}

	@Test
	void loadCertificateDetectsTheFormat() throws Exception {
		assertEquals("CN=UPad-Test", subject("classpath:keys/cert.pem"));
		assertEquals("CN=UPad-Test", subject(data(resource("cert.pem"))));
		assertEquals("CN=UPad-Test", subject(STORE));
		assertEquals("CN=UPad-JKS", subject("classpath:keys/store.jks"));
		assertThrows(IOException.class, () -> utils.loadCertificate(STORE, "wrong"));
		assertThrows(IOException.class, () -> utils.loadCertificate("missing.p12", "secret"));
	}

	private static String subject(String reference) throws IOException {
		return ((X509Certificate) utils.loadCertificate(reference, "secret")).getSubjectX500Principal().getName();
	}

	@Test
	void loadKeyFromPemReadsPlainAndEncryptedKeysThroughTheCache() throws Exception {
		Key plain = utils.loadKeyFromPEM("classpath:keys/key.pem", null);
		assertInstanceOf(PrivateKey.class, plain);
		assertSame(plain, utils.loadKeyFromPEM("classpath:keys/key.pem", null));
		assertNotSame(plain, utils.loadKeyFromPEM("classpath:keys/key.pem"));

		assertEquals(plain.getAlgorithm(), utils.loadKeyFromPEM("classpath:keys/key-enc.pem", "secret").getAlgorithm());
		assertThrows(IOException.class, () -> utils.loadKeyFromPEM("classpath:keys/key-enc.pem", null));
		assertThrows(IOException.class, () -> utils.loadKeyFromPEM("classpath:keys/key-enc.pem", "wrong"));
	}

	@Test
	void loadKeyFromPemReadsPkcs8PublicKeysAndCertificates() throws Exception {
		Key key = utils.loadKeyFromPEM("classpath:keys/key.pem", null);
		assertEquals(key, utils.loadKeyFromPEM(pem("PRIVATE KEY", key.getEncoded()), null));
		PublicKey publicKey = utils.loadCertificate("classpath:keys/cert.pem", null).getPublicKey();
		assertEquals(publicKey, utils.loadKeyFromPEM(pem("PUBLIC KEY", publicKey.getEncoded()), null));
		assertEquals(publicKey, utils.loadKeyFromPEM("classpath:keys/cert.pem", null));
	}

	private static String pem(String type, byte[] der) {
		String text = "-----BEGIN " + type + "-----\n" + Base64.getMimeEncoder().encodeToString(der) + "\n-----END " + type + "-----\n";
		return data(text.getBytes(StandardCharsets.US_ASCII));
	}

	@Test
	void writeKeyToPemLoadsBackToTheSameKey() throws Exception {
		Key key = utils.loadKeyFromPEM("classpath:keys/key.pem", null);
		String pem = utils.writeKeyToPem(key);
		assertTrue(pem.startsWith("-----BEGIN RSA PRIVATE KEY-----"));
		Key loaded = utils.loadKeyFromPEM(data(pem.getBytes(StandardCharsets.US_ASCII)), null);
		assertArrayEquals(key.getEncoded(), loaded.getEncoded());
	}

}
