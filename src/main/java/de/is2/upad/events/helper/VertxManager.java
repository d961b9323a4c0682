package de.is2.upad.events.helper;

import de.is2.upad.insigncom.IVertxManager;

import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import io.vertx.core.Handler;
import io.vertx.core.Verticle;
import io.vertx.core.Vertx;
import io.vertx.core.eventbus.EventBus;
import io.vertx.core.http.HttpServerRequest;

/**
 * The one Vert.x instance of the bridge; it is closed with the Spring context. The server listens on the port of
 * the setting upad.server.port.
 */
@Component
public class VertxManager implements IVertxManager {

	private final Vertx vertx = Vertx.vertx();

	@Value("${upad.server.port}")
	private int port;

	@Override
	public EventBus getEventBus() {
		return vertx.eventBus();
	}

	/**
	 * Waits until the verticle is deployed.
	 */
	@Override
	public void deployVerticle(Verticle verticle) {
		vertx.deployVerticle(verticle).toCompletionStage().toCompletableFuture().join();
	}

	@Override
	public int getPort() {
		return port;
	}

	/**
	 * Waits until the server listens.
	 */
	@Override
	public void startServer(Handler<HttpServerRequest> handler) {
		vertx.createHttpServer().requestHandler(handler).listen(port).toCompletionStage().toCompletableFuture().join();
	}

	@PreDestroy
	public void close() {
		vertx.close().toCompletionStage().toCompletableFuture().join();
	}

}
