package it.sauronsoftware.junique;

/**
 * Stand-in for the JUnique library (not served by Maven Central): thrown when another process
 * already holds the lock of the same id.
 */
public class AlreadyLockedException extends Exception {

	public AlreadyLockedException(String id) {
		super("Lock already held: " + id);
	}
}
