/*
 * A checked exception that carries only a message, with serialVersionUID fixed at 1.
 */
package app.message;

/**
 * Base of the app's own checked failures.
 */
public class AppException extends Exception {
	public static final long serialVersionUID = 1L;

	public AppException(String msg) {
		super(msg);
	}
}
