package de.is2.upad.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

class FileReferenceUtilTest {

	private static byte[] read(String reference) throws Exception {
		try (InputStream is = FileReferenceUtil.getInputstream(reference)) {
			return is.readAllBytes();
		}
	}

	@Test
	void eachPrefixGivesTheReferencedBytes(@TempDir Path dir) throws Exception {
		byte[] bytes = "referenced bytes".getBytes(StandardCharsets.UTF_8);
		assertArrayEquals(bytes, read("data:" + Base64.getEncoder().encodeToString(bytes)));

		Path file = Files.write(dir.resolve("ref.bin"), bytes);
		assertArrayEquals(bytes, read("file:" + file));
		assertArrayEquals(bytes, read(file.toString()));

		assertArrayEquals(Files.readAllBytes(Path.of(getClass().getResource("/keys/cert.pem").toURI())),
				read("classpath:keys/cert.pem"));

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ref", exchange -> {
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		try {
			assertArrayEquals(bytes, read("http://127.0.0.1:" + server.getAddress().getPort() + "/ref"));
		} finally {
			server.stop(0);
		}
	}

}
