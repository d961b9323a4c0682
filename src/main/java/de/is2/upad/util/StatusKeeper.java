package de.is2.upad.util;

/**
 * Named by the LoggingInterceptor pointcuts, which do not trace its getters; the project calls none of its members.
 */
public class StatusKeeper {

}
