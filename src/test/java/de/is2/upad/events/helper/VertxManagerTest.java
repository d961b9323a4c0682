package de.is2.upad.events.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.is2.upad.UPadConfig;
import de.is2.upad.insigncom.IVertxManager;
import de.is2.upad.insigncom.VertxBus;
import de.is2.upad.security.FileReferenceUtil;

import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import io.vertx.core.AbstractVerticle;

class VertxManagerTest {

	@Test
	void serverAnswersAndVerticleReceivesBusMessages() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		System.setProperty("upad.server.port", String.valueOf(port));
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(UPadConfig.class)) {
			IVertxManager manager = context.getBean(IVertxManager.class);
			assertEquals(port, manager.getPort());

			manager.startServer(request -> request.response().end("answer to " + request.path()));
			try (InputStream is = FileReferenceUtil.getInputstream("http://127.0.0.1:" + port + "/status")) {
				assertEquals("answer to /status", IOUtils.toString(is, StandardCharsets.UTF_8));
			}

			String address = VertxBus.Address.REQUEST.name();
			manager.deployVerticle(new AbstractVerticle() {
				@Override
				public void start() {
					vertx.eventBus().<String>consumer(address, message -> message.reply("got " + message.body()));
				}
			});
			Object reply = manager.getEventBus().request(address, VertxBus.UPadMethod.RUNNING.name()).toCompletionStage()
					.toCompletableFuture().get(10, TimeUnit.SECONDS).body();
			assertEquals("got RUNNING", reply);
		} finally {
			System.clearProperty("upad.server.port");
		}
	}

}
