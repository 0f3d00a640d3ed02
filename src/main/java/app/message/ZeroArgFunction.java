/*
 * Single-method interface: call takes no arguments and returns any Object, possibly null.
 */
package app.message;

/**
 * A value computed on demand, such as the font a MessageFormatter measures with.
 */
public interface ZeroArgFunction {
	Object call();
}
