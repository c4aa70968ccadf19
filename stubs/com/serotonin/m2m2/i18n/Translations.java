/*
 * Later resources replace earlier keys; a missing resource is skipped.
 */
package com.serotonin.m2m2.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in for the host's Translations: the texts of the named classpath resources, read as UTF-8.
 */
public class Translations {
	private final Properties texts = new Properties();

	public Translations(final String... resources) {
		for (final String resource : resources) {
			try (InputStream in = Translations.class.getClassLoader().getResourceAsStream(resource)) {
				if (in != null)
					texts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			} catch (final IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public String translate(final String key) {
		return texts.getProperty(key, key);
	}
}
