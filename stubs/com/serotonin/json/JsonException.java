package com.serotonin.json;

/**
 * Stand-in for the host's JsonException: an export or import that failed.
 */
public class JsonException extends Exception {
	private static final long serialVersionUID = 1L;

	public JsonException(final String message) {
		super(message);
	}
}
