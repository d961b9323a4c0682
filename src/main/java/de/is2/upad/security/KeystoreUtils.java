/*
 * Loads keys and certificates from Java keystores or PEM data, opening every source through
 * FileReferenceUtil, so a string may be a classpath, data, http(s) or file reference. Keystore
 * loaders require exactly one alias, found by getCertificateAlias, and read the entries under it.
 * loadCertificate sniffs the content and routes PEM to loadPEM, which converts the first object
 * with the BC provider, so that provider must be registered. Failures are logged and rethrown as
 * IOException, with describeReference masking inline data in the message.
 */
package de.is2.upad.security;

import de.is2.upad.logging.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import org.apache.commons.io.IOUtils;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.openssl.PEMDecryptorProvider;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.PEMWriter;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;
import org.bouncycastle.util.io.pem.PemReader;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * KeystoreUtils Utility to load Keystores or keys or certificates
 *
 */
@Component
@Scope("singleton")
public class KeystoreUtils {
	
	/**
	 * Uses the JVM default keystore type. A null password fails at toCharArray with
	 * NullPointerException, which the catch wraps like any other error. If the single alias holds
	 * only a certificate, getKey returns null and the stored key stays null.
	 */
	public KeyData loadKeystore(String keystorepath, String keystorePassword, String privateKeyPassword)
			throws IOException {
		InputStream ksstream = null;
		try {
			if (keystorepath.startsWith("data:")) {
				Log.jlog.info("Loading keystore from base64-data");
			} else {
				Log.jlog.info("Loading keystore from " + keystorepath + "...");
			}
			ksstream = FileReferenceUtil.getInputstream(keystorepath);
			KeyData data = new KeyData();
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			data.setKs(keyStore);
			keyStore.load(ksstream, keystorePassword.toCharArray());
			String alias = getCertificateAlias(keyStore);
			data.setKey((PrivateKey) keyStore.getKey(alias, privateKeyPassword.toCharArray()));
			Certificate[] chain = keyStore.getCertificateChain(alias);
			// Keystores without a stored chain still yield a one-element chain holding the alias
			// certificate.
			if (chain != null && chain.length > 0)
				data.setChain(chain);
			else
				data.setChain(new Certificate[] { keyStore.getCertificate(alias) });
			ksstream.close();

			return data;
		} catch (Exception e) {
			String message = "Error reading java keystore from " + describeReference(keystorepath);
			Log.jlog.error(message, e);
			throw new IOException(message, e);
		} finally {
			if(ksstream != null) {
				ksstream.close();
			}
		}
	}

	/**
	 * Unlike loadKeystore, a missing or non-private key is an error here; the public half comes
	 * from the alias certificate, not from the key entry.
	 */
	public KeyPair loadKeyPair(String keystorepath, String keystorePassword, String privateKeyPassword)
			throws IOException {
		InputStream ksstream = null;
		try {
			if (keystorepath.startsWith("data:")) {
				Log.jlog.info("Loading keypair from base64-data");
			} else {
				Log.jlog.info("Loading keypair from " + keystorepath + "...");
			}
			ksstream = FileReferenceUtil.getInputstream(keystorepath);
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			ks.load(ksstream, keystorePassword.toCharArray());
			ksstream.close();
			String alias = getCertificateAlias(ks);
			Key privatekey = ks.getKey(alias, privateKeyPassword.toCharArray());
			// Also false when getKey returns null, so an absent key is reported as not a private
			// key.
			if (!(privatekey instanceof PrivateKey)) {
				throw new KeyStoreException(alias + " is not a private key!");
			}
			Certificate cert = ks.getCertificate(alias);
			return new KeyPair(cert.getPublicKey(), (PrivateKey) privatekey);
		} catch (Exception e) {
			String message = "Error reading keystore from " + describeReference(keystorepath);
			Log.jlog.error(message, e);
			throw new IOException(message, e);
		} finally {
			if(ksstream != null) {
				ksstream.close();
			}
		}
	}

	/**
	 * The reference is opened once to sniff for PEM, once per probed type and once for the final
	 * load, so a remote or file source is read several times. Returns null when the PEM branch
	 * finds no certificate.
	 */
	public Certificate loadCertificate(String keystorepath, String keystorePassword) throws IOException {
		try {
			if (keystorepath.startsWith("data:")) {
				Log.jlog.info("Loading certificate from base64-data");
			} else {
				Log.jlog.info("Loading certificate from " + keystorepath + "...");
			}
			{
				InputStream stream = FileReferenceUtil.getInputstream(keystorepath);
				// Reads the whole content as text in the platform charset just to look for the
				// certificate header.
				boolean ispem = IOUtils.toString(stream).contains("-----BEGIN CERTIFICATE-----");
				stream.close();
				if (keystorepath.toLowerCase().endsWith(".pem") || ispem) {
					return loadCertificateFromPEM(keystorepath, keystorePassword);
				}
			}
			String kstype = null;
			if (keystorepath.toLowerCase().endsWith(".jks")) {
				kstype = "jks";
			}
			// This suffix is compared case-sensitively, unlike the .pem and .jks checks. For every
			// other name the loop below decides the type, trying the default type and then pkcs12
			// and keeping the first that loads with the password.
			if (keystorepath.endsWith(".p12") || keystorepath.endsWith(".pkcs12")) {
				kstype = "pkcs12";
			} else {
				String[] supportedKSTypes = { KeyStore.getDefaultType(), "pkcs12" };
				for (String trytype : supportedKSTypes) {
					InputStream tstream = FileReferenceUtil.getInputstream(keystorepath);
					try {
						KeyStore ks = KeyStore.getInstance(trytype);
						ks.load(tstream, keystorePassword.toCharArray());
						// Success, so it has been the correct type
						kstype = trytype;
						tstream.close();
						break;
					} catch (Exception e) {
						// A failed probe is logged only at debug level, and its stream is closed
						// before the next type is tried.
						Log.jlog.debug(e);
						tstream.close();
					}
				}
				if (kstype == null) {
					String message = "Error reading keystore from " + describeReference(keystorepath) + ". Cannot determine type of keystore.";
					Log.jlog.error(message);
					throw new IOException(message);
				}
			}
			KeyStore ks = KeyStore.getInstance(kstype);
			// A fresh stream is needed because the sniffing and probing streams were consumed and
			// closed.
			InputStream stream = FileReferenceUtil.getInputstream(keystorepath);
			try {
				ks.load(stream, keystorePassword.toCharArray());
				String alias = getCertificateAlias(ks);
				Certificate cert = ks.getCertificate(alias);
				return cert;
			} finally {
				stream.close();
			}
		} catch (FileNotFoundException e) {
			String message = "File " + keystorepath + " not found, probably hasn't been configured";
			Log.jlog.info(message);
			throw new IOException(message, e);
		} catch (Exception e) {
			String message = "Error reading keystore from " + describeReference(keystorepath);
			Log.jlog.error(message, e);
			throw new IOException(message, e);
		}
	}

	public Certificate loadCertificateFromPEM(String pempath, String keypass)
			throws IOException, CertificateException {
		// Returns null when the first PEM object is not a certificate, such as a key; keypass
		// matters only for an encrypted key pair.
		Object pem = loadPEM(pempath, keypass);

		return (X509Certificate) (pem instanceof X509Certificate ? pem : null);
	}
	
	public Key loadKeyFromPEM(String pempath) throws IOException, CertificateException {
		// Passes no password, so an encrypted PEM key pair cannot be decrypted through this
		// overload.
		return loadKeyFromPEM(pempath, null);
	}

	/**
	 * Reads only the first PEM object. Returns a KeyPair for a plain or encrypted key pair, a
	 * PrivateKey or PublicKey for a PKCS#8 private key or a public key, or an X509Certificate for a
	 * certificate.
	 */
	public Object loadPEM(String pempath, String keypass) throws IOException, CertificateException {
		InputStream keystream = null;
		try {
			keystream = FileReferenceUtil.getInputstream(pempath);
			PEMParser pemreader = new PEMParser(new PemReader(new InputStreamReader(keystream)));
			// On empty input readObject gives null, which falls through to the PEMKeyPair branch
			// below.
			Object obj = pemreader.readObject();
			pemreader.close();
			keystream.close();

			// a missing password is only a problem for encrypted keys
			PEMDecryptorProvider decProv = new JcePEMDecryptorProviderBuilder()
					.build(keypass == null ? null : keypass.toCharArray());
			JcaPEMKeyConverter converter = new JcaPEMKeyConverter().setProvider("BC");
			KeyPair kp = null;

			Object keyOrCertificate = null;
			// Any type not listed here, other than a certificate holder, is cast to PEMKeyPair. A
			// ClassCastException from that cast is a runtime exception, so the IOException catch
			// neither wraps nor logs it.
			if (obj instanceof PEMEncryptedKeyPair)
				kp = converter.getKeyPair(((PEMEncryptedKeyPair) obj).decryptKeyPair(decProv));
			else if (obj instanceof PrivateKeyInfo)
				keyOrCertificate = converter.getPrivateKey((PrivateKeyInfo) obj);
			else if (obj instanceof SubjectPublicKeyInfo)
				keyOrCertificate = converter.getPublicKey((SubjectPublicKeyInfo) obj);
			else if (!(obj instanceof X509CertificateHolder)) {
				kp = converter.getKeyPair((PEMKeyPair) obj);
			} else {
				keyOrCertificate = new JcaX509CertificateConverter().setProvider("BC").getCertificate((X509CertificateHolder) obj);
			}
			return kp != null ? kp : keyOrCertificate;
		} catch (IOException e) {
			String message = "Error reading keystore from " + describeReference(pempath);
			Log.jlog.error(message, e);
			throw new IOException(message, e);
		} finally {
			if (keystream != null) {
				keystream.close();
			}
		}
	}

	/**
	 * Spring caches the returned key per pempath and keypass pair when the method is called
	 * through the bean proxy. The one-argument overload calls this method on this instance
	 * directly, which with proxy-based caching bypasses the cache.
	 */
	@Cacheable("keystore")
	public Key loadKeyFromPEM(String pempath, String keypass) throws IOException, CertificateException {
		Object pem = loadPEM(pempath, keypass);
		if (pem instanceof Key) {
			return (Key) pem;
		}
		if (pem instanceof KeyPair) {
			return ((KeyPair) pem).getPrivate();
		}
		if (pem instanceof X509Certificate) {
			return ((X509Certificate) pem).getPublicKey();
		}
		throw new IllegalArgumentException("Invalid key type.");
	}

	/**
	 * The PEM text is complete only after close flushes the writer, so toString must come after
	 * it.
	 */
	public String writeKeyToPem(Key key) throws IOException {
		StringWriter writer = new StringWriter();
		PEMWriter pemwriter = new PEMWriter(writer);
		pemwriter.writeObject(key);
		pemwriter.close();
		return writer.toString();
	}

	/**
	 * An empty keystore makes nextElement throw NoSuchElementException. A keystore with two
	 * entries, such as a key and a separate CA certificate, is rejected, so callers work on one
	 * alias.
	 */
	private String getCertificateAlias(KeyStore keyStore) throws Exception {
		Enumeration<String> aliases = keyStore.aliases();
		String firstAlias = aliases.nextElement();
		boolean keyStoreContainsMultipleElements = aliases.hasMoreElements();
		if (keyStoreContainsMultipleElements) {
			throw new Exception("KeyStore contains more than one alias!");
		}
		return firstAlias;
	}

	// inline data references carry key material and must not end up in logs or exception messages
	private static String describeReference(String reference) {
		// Only the data: prefix is masked; file paths and URLs appear in messages unchanged.
		return reference.startsWith("data:") ? "base64-data" : reference;
	}

}
