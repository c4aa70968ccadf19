package com.serotonin.m2m2.i18n;

import com.serotonin.json.JsonException;

/**
 * Stand-in for the host's TranslatableJsonException: a failed import with a message for the user.
 */
public class TranslatableJsonException extends JsonException {
	private static final long serialVersionUID = 1L;

	private final TranslatableMessage translatableMessage;

	public TranslatableJsonException(final String key, final Object... args) {
		super(key);
		this.translatableMessage = new TranslatableMessage(key, args);
	}

	public TranslatableMessage getTranslatableMessage() {
		return translatableMessage;
	}
}
