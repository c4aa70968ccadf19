package com.serotonin.json;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.serotonin.json.spi.JsonSerializable;

/**
 * Stand-in for the host's export writer: an object's @JsonProperty fields, then the entries of its
 * jsonWrite, as JSON text through Jackson.
 */
public class ObjectWriter {
	static final ObjectMapper MAPPER = new ObjectMapper();

	private final Map<String, Object> entries = new LinkedHashMap<>();

	public void writeEntry(final String name, final Object value) {
		entries.put(name, value);
	}

	public static String writeObject(final JsonSerializable object) throws IOException, JsonException {
		final ObjectWriter writer = new ObjectWriter();
		try {
			for (final Field field : JsonReader.properties(object.getClass()))
				writer.writeEntry(field.getName(), field.get(object));
		} catch (final IllegalAccessException e) {
			throw new JsonException(e.getMessage());
		}
		object.jsonWrite(writer);
		return MAPPER.writeValueAsString(writer.entries);
	}
}
