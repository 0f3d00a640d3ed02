package app.message;

/**
 * One named format that fits message text to a given font, width and height.
 */
public interface MessageFormatter {
	/**
	 * Formats the message for the given font and size.
	 * 
	 * @param msg
	 *            message to format
	 * @param font
	 *            font
	 * @param width
	 *            width
	 * @param height
	 *            height
	 * @return formatted message
	 */
	String format(String msg, ZeroArgFunction font, float width, float height);

	/**
	 * Returns the name of this format.
	 * 
	 * @return format name
	 */
	String getName();
}
