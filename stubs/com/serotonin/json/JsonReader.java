package com.serotonin.json;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;
import com.serotonin.json.spi.JsonProperty;
import com.serotonin.json.spi.JsonSerializable;
import com.serotonin.json.type.JsonObject;

/**
 * Stand-in for the host's import reader: sets an object's @JsonProperty fields from JSON text, then
 * hands the whole object to its jsonRead.
 */
public class JsonReader {

	public static void readInto(final JsonSerializable object, final String json) throws JsonException {
		final Map<String, Object> entries;
		try {
			entries = ObjectWriter.MAPPER.readValue(json, new TypeReference<Map<String, Object>>() {
			});
			for (final Field field : properties(object.getClass()))
				if (entries.containsKey(field.getName()))
					field.set(object, ObjectWriter.MAPPER.convertValue(entries.get(field.getName()), field.getType()));
		} catch (final IOException | IllegalAccessException | IllegalArgumentException e) {
			throw new JsonException(e.getMessage());
		}
		object.jsonRead(new JsonReader(), new JsonObject(entries));
	}

	/**
	 * The @JsonProperty fields of a class, its superclasses' first.
	 */
	static List<Field> properties(final Class<?> type) {
		final List<Field> fields = type.getSuperclass() == null ? new ArrayList<>() : properties(type.getSuperclass());
		for (final Field field : type.getDeclaredFields()) {
			if (field.isAnnotationPresent(JsonProperty.class)) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}
}
