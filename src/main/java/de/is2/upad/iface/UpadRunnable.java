package de.is2.upad.iface;

/**
 * Callback handed to {@link UPadBridge#setDisconnectListerner(UpadRunnable)}; run when the pad is disconnected.
 */
public interface UpadRunnable {

	public void run();

}
