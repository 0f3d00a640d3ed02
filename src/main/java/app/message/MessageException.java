/*
 * Defines an exception type that passes its text message to the AppException constructor.
 */
package app.message;

public class MessageException extends AppException {
	public static final long serialVersionUID = 9199144538884293397L;

	public MessageException(String msg) {
		super(msg);
	}
}
