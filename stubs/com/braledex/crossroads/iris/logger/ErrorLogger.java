package com.braledex.crossroads.iris.logger;

/**
 * Stand-in for the common library's error logger: writes the reference, the message and the stack
 * trace to standard error.
 */
public class ErrorLogger {

	public static void log(String message, Exception ex, String reference) {
		System.err.println("[" + reference + "] " + message);
		ex.printStackTrace();
	}

}
