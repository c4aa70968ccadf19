package com.serotonin.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stand-in for the host's SerializationHelper: strings in a binary stream, null included.
 */
public class SerializationHelper {

	public static void writeSafeUTF(final ObjectOutputStream out, final String value) throws IOException {
		out.writeBoolean(value != null);
		if (value != null)
			out.writeUTF(value);
	}

	public static String readSafeUTF(final ObjectInputStream in) throws IOException {
		return in.readBoolean() ? in.readUTF() : null;
	}
}
