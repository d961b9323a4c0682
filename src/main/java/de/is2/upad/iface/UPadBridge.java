/*
 * Contract for a signature-pad driver. It covers setup (init, initDevice, findDevice), the signing
 * flow (startSign, cancelSign, confirmSign), display, LED and message output, and state queries
 * such as isAvailable and isBusy. Device failures surface as UPadException.
 */
package de.is2.upad.iface;

import java.io.File;

public interface UPadBridge {

	/**
	 * Resolved once, when the interface is initialized, to a hidden .upad directory under
	 * java.io.tmpdir.
	 */
	public static final File UPAD_FOLDER_TEMP = new File(System.getProperty("java.io.tmpdir") + File.separator + ".upad"); 
	
	public static final File UPAD_APPLICATION_PROPS = new File(System.getProperty("user.home") + "/.insign-upad/app/application.properties");
	
	/**
	 * Lives inside UPAD_FOLDER_TEMP, so it is resolved from the same temp directory property.
	 */
	public static final File UPAD_APPLICATION_CACHE = new File(UPAD_FOLDER_TEMP,"insign-upadbridge-proxycache.properties");
	
	
	public void init() throws UPadException;
	
	
	public void startSign() throws UPadException;
	
	
	public void cancelSign() throws UPadException;
	
	
	public void confirmSign() throws UPadException;


	public void clearDisplay() throws UPadException;
	
	
	public void sendCancelSign() throws UPadException;
	
	
	public void setLED_OFF() throws UPadException;
	
	
	public void setLED_Green() throws UPadException;
	
	
	public void setJarVersionNumber(String number);
	
	public void initDevice() throws UPadException;

	public String getVendorName();

	public boolean findDevice();

	public boolean isAvailable();

	public boolean isBusy();
	
	public void setDisconnectListerner(UpadRunnable run);

	public void stop() throws UPadException;

	public void showMessage(String text) throws UPadException;

	public void setBackgroundImage(byte[] bitmapPixel);
	
	public boolean showButtons();

	public void showCode(String code) throws UPadException;
	
}
