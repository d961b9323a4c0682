package de.is2.upad.insigncom;

/**
 * Constants used for the event bus.
 * 
 * 
 */
public class VertxBus {

	/**
	 * Addresses which are registered in the event bus
	 */
	public static enum Address {
		REQUEST,
		RESPONSE_PROCESS,
		RESPONSE_PAIRING
	}

	public static enum UPadMethod {
		/**
		 * called to check if the UPad is currently Running
		 */
		RUNNING,
		KILL,
		/**
		 * called to pass the received Code
		 */
		CODE_RECEIVED,
		SHOW_BUTTONS,
		FOUND,
		DETECTION,
		IDLE,
		/**
		 * called to resend the current status
		 */
		GET_STATUS,
		PAIR_DEVICE,
		/**
		 * called to cancel the signing
		 */
		CANCEL, 
		/**
		 * called when a signature is confirmed
		 */
		CONFIRM,
		DELETE,
		READY
	}

	/**
	 * Constants are lower case, unlike UPadMethod; valueOf lookups are case-sensitive, so incoming
	 * names must match exactly.
	 */
	public enum InSignProcessMethod{
		/**
		 * called when the client should be registered
		 */
		registerclient,
		sendnotify,
		signature;
	}
	public enum InSignPairingMethod{
		pairmobile,
		unpair,
		checktoken;
	}
	

}
