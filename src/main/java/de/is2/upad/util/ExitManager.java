package de.is2.upad.util;

/**
 * Named by the LoggingInterceptor pointcuts, which do not trace its calls; the project calls none of its members.
 */
public class ExitManager {

}
