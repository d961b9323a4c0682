/*
 * Key-to-text lookup; UPadException keeps its key when this yields blank.
 */
package de.is2.upad.insigncom;

public interface IUPadProperties {

	public String getProperty(String key);

}
