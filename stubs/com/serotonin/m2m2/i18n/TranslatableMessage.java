package com.serotonin.m2m2.i18n;

import java.io.Serializable;
import java.text.MessageFormat;

/**
 * Stand-in for the host's TranslatableMessage: a message key with its arguments, turned into text
 * only when a reader needs it.
 */
public class TranslatableMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String key;
	private final Object[] args;

	public TranslatableMessage(final String key, final Object... args) {
		this.key = key;
		this.args = args;
	}

	public String getKey() {
		return key;
	}

	public Object[] getArgs() {
		return args;
	}

	/**
	 * Fills the key's text with the arguments; an unknown key gives the key itself.
	 */
	public String translate(final Translations translations) {
		return MessageFormat.format(translations.translate(key), args);
	}

	@Override
	public String toString() {
		return key;
	}
}
