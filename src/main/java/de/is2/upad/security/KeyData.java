package de.is2.upad.security;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * The keystore, private key and certificate chain that {@link KeystoreUtils#loadKeystore(String, String, String)}
 * reads.
 */
public class KeyData {

	private KeyStore ks;

	private PrivateKey key;

	private Certificate[] chain;

	public KeyStore getKs() {
		return ks;
	}

	public void setKs(KeyStore ks) {
		this.ks = ks;
	}

	public PrivateKey getKey() {
		return key;
	}

	public void setKey(PrivateKey key) {
		this.key = key;
	}

	public Certificate[] getChain() {
		return chain;
	}

	public void setChain(Certificate[] chain) {
		this.chain = chain;
	}

}
