package com.serotonin.json.spi;

import java.io.IOException;

import com.serotonin.json.JsonException;
import com.serotonin.json.JsonReader;
import com.serotonin.json.ObjectWriter;
import com.serotonin.json.type.JsonObject;

/**
 * Stand-in for the host's JsonSerializable: an object that adds its own entries to its export and
 * reads them back on import, beside its @JsonProperty fields.
 */
public interface JsonSerializable {
	void jsonWrite(ObjectWriter writer) throws IOException, JsonException;

	void jsonRead(JsonReader reader, JsonObject jsonObject) throws JsonException;
}
