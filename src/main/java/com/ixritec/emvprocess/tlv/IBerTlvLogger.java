package com.ixritec.emvprocess.tlv;

/**
 * Interface for logging the decoding process.
 *
 * 
 * 
 */
public interface IBerTlvLogger {
	/**
	 * Is debug logging enabled
	 * 
	 * @return true if debug logging is enabled
	 */
	public boolean isDebugEnabled();

	/**
	 * Write debug message
	 * 
	 * @param format
	 *            Format string
	 * @param args
	 *            Arguments
	 */
	public void debug(String format, Object... args);
}
