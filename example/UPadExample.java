import de.is2.upad.UPadConfig;
import de.is2.upad.iface.UPadException;
import de.is2.upad.security.KeyData;
import de.is2.upad.security.KeystoreUtils;

import java.security.Key;
import java.security.KeyPair;
import java.security.cert.X509Certificate;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Example: loads a keystore and a PEM key through the KeystoreUtils bean of a context made from UPadConfig.
 * 
 * Arguments: keystore-reference store-password key-password pem-reference [pem-password]
 */
public class UPadExample {

	public static void main(String[] args) throws Exception {
		if (args.length < 4) {
			System.err.println("usage: UPadExample <keystore> <storepass> <keypass> <pemkey> [<pempass>]");
			System.exit(2);
		}
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(UPadConfig.class)) {
			KeystoreUtils utils = context.getBean(KeystoreUtils.class);
			KeyData data = utils.loadKeystore(args[0], args[1], args[2]);
			System.out.println("loadKeystore: key " + data.getKey().getAlgorithm() + ", chain length " + data.getChain().length);
			KeyPair pair = utils.loadKeyPair(args[0], args[1], args[2]);
			System.out.println("loadKeyPair: public " + pair.getPublic().getAlgorithm() + ", private " + pair.getPrivate().getAlgorithm());
			X509Certificate cert = (X509Certificate) utils.loadCertificate(args[0], args[1]);
			System.out.println("loadCertificate: " + cert.getSubjectX500Principal());
			Key key = utils.loadKeyFromPEM(args[3], args.length > 4 ? args[4] : null);
			System.out.println("loadKeyFromPEM: " + key.getAlgorithm() + " key, " + key.getFormat());
			System.out.print("writeKeyToPem:\n" + utils.writeKeyToPem(key));
			System.out.println("UPadException: " + UPadException.NO_PAD_AVAILABLE_EX.getMessage());
		}
	}

}
