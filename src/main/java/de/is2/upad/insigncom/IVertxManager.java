/*
 * Wraps one Vert.x instance: its event bus, verticle deployment, and an HTTP server whose port
 * getPort reports.
 */
package de.is2.upad.insigncom;

import io.vertx.core.Handler;
import io.vertx.core.Verticle;
import io.vertx.core.eventbus.EventBus;
import io.vertx.core.http.HttpServerRequest;

public interface IVertxManager {

	public abstract EventBus getEventBus();

	public abstract void deployVerticle(Verticle verticle);

	public abstract int getPort();

	public abstract void startServer(Handler<HttpServerRequest> handler);

}
