package com.serotonin.json.type;

import java.util.Map;

/**
 * Stand-in for the host's JsonObject: the entries of one imported JSON object.
 */
public class JsonObject {
	private final Map<String, Object> entries;

	public JsonObject(final Map<String, Object> entries) {
		this.entries = entries;
	}

	/**
	 * @return the entry as text, or null when it is absent
	 */
	public String getString(final String name) {
		final Object value = entries.get(name);
		return value == null ? null : value.toString();
	}
}
