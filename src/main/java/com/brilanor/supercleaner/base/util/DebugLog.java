/*
 * Accepts debug messages and discards them, since log has an empty body.
 */
package com.brilanor.supercleaner.base.util;

public class DebugLog {

	public static void log(String message) {
	}

}
