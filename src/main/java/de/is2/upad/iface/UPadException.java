package de.is2.upad.iface;

import de.is2.upad.insigncom.IUPadProperties;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Central exception of this Bridge. The <code>public static final</code> attributes represent the predefined errors;
 * their messages are property keys which are localized through {@link IUPadProperties} if available.
 * 
 */
@Component
@Scope("singleton")
public class UPadException extends Exception {
	/**
	 * Static, so one injected instance localizes the messages of every UPadException, including
	 * the shared constants below.
	 */
	private static IUPadProperties properties;

	// signature failures
	/**
	 * Exception for a failed signature transport
	 */
	public static final UPadException SIGNATURE_FAILURE_EX = new UPadException("upad.error.signature.transport");
	/**
	 * Exception which is thrown in case no signature could be captured
	 */
	public static final UPadException SIGNATURE_EMPTY_EX = new UPadException("upad.error.signature.empty");
	/**
	 * Exception which is thrown in case the quality of the signature wasn't good enough
	 */
	public static final UPadException SIGNATURE_QUALITY_EX = new UPadException("upad.error.signature.quality");
	// inizialization failures
	/**
	 * Exception which gets thrown in case an error occured during initialization
	 */
	public static final UPadException PAD_ERROR_EX = new UPadException("upad.error.initialize");
	/**
	 * Exception for an unsupported operation or device
	 */
	public static final UPadException UNSUPPORTED_EX = new UPadException("upad.error.unsupported");
	/**
	 * Exception which gets thrown when no signature Tablet was found
	 */
	public static final UPadException NO_PAD_AVAILABLE_EX = new UPadException("upad.error.notfound");

	/**
	 * These constants are shared instances, so their stack trace is captured once at class
	 * initialization, not where they are thrown.
	 */
	public static final UPadException PAD_NOT_READY = new UPadException("upad.error.notready");

	private static final long serialVersionUID = -7890212121935144468L;

	/**
	 * Default constructor
	 */
	public UPadException() {
		super();
	}

	/**
	 * constructor with String as parameter
	 *
	 * @param reason 
	 * The Reason for the Exception
	 */
	private UPadException(String reason) {
		// The reason is a property key, not display text; getMessage resolves it.
		super(reason);
	}

	@Override
	public String getMessage() {
		// Until Spring injects the properties, or when a key maps to a blank value, the raw key is
		// returned, e.g. "upad.error.notfound".
		if (properties != null) {
			String localizedMessage = properties.getProperty(super.getMessage());
			if (StringUtils.isBlank(localizedMessage)) {
				return super.getMessage();
			}
			return localizedMessage;
		}
		return super.getMessage();
	}

	/**
	 * Spring calls this on the singleton bean; the instance setter fills the static field, so all
	 * exceptions see it.
	 */
	@Autowired
	public void setUPadProperties(IUPadProperties props) {
		UPadException.properties = props;
	}

}
