package de.is2.upad.insigncom;

import de.is2.sign.service.rest.json.JSONStoreSignature;

import java.util.concurrent.Future;

import org.apache.http.HttpResponse;

/**
 * Interface of a NotificationSender.
 * 
 * The method {@link INotificationSender#sendSignatureData(JSONStoreSignature)} is the method which is taking care of
 * transmitting the Signature.
 * 
 */
public interface INotificationSender {
	
	/**
	 * Implementation of normal sendSignature Method 
	 * 
	 * @param data Signaturedata object containing information about the data to be signed
	 */
	void sendSignatureData(JSONStoreSignature data);
	
	/**
	 * notifies insign that the process has been canceled
	 */
	void cancelNotification();
	
	/**
	 * @param message the error message to send
	 */
	void errorNotification(String message);
	
	void unpairmobile();
	
	void pairmobile();
	
	void sendReadyNotification();
	
	/**
	 * Returns a Future so the caller decides whether to wait for the registration response.
	 */
	Future<HttpResponse> registerClient();
	
	void checkToken();
	
	

}
