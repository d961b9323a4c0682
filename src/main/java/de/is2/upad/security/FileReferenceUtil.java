package de.is2.upad.security;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.bind.DatatypeConverter;

import org.springframework.core.io.ClassPathResource;

/**
 * FileReferenceUtil to create the {@link InputStream}
 *
 */
public class FileReferenceUtil {

	/**
	 * Creates a {@link InputStream} based on the input string
	 * 
	 * @param filereference reference prefixed with classpath:, data: (base64), http:, https: or file:, otherwise a
	 *            plain file path
	 * @return {@link InputStream}
	 * @throws IOException
	 */
	public static InputStream getInputstream(String filereference) throws IOException {
		InputStream is;
		// Prefixes are matched case-sensitively in this order; anything unmatched is opened as a
		// plain file path.
		if (filereference.startsWith("classpath:")) {
			is = new ClassPathResource(filereference.substring("classpath:".length())).getInputStream();

		} else if (filereference.startsWith("data:")) {
			// The rest must be pure base64, e.g. "data:AAEC" yields bytes 0, 1, 2.
			byte[] binary = DatatypeConverter.parseBase64Binary(filereference.substring("data:".length()));
			is = new ByteArrayInputStream(binary);
		} else if (filereference.startsWith("http:") || filereference.startsWith("https:")) {
			URL url = new URL(filereference);
			is = url.openStream();
		} else if (filereference.startsWith("file:")) {
			is = new FileInputStream(filereference.substring("file:".length()));
		} else {
			is = new FileInputStream(filereference);
		}
		// The caller owns the returned stream and must close it.
		return is;
	}

}
