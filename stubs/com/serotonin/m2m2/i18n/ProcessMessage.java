package com.serotonin.m2m2.i18n;

/**
 * Stand-in for the host's ProcessMessage: one validation message, under the name of the setting it
 * is about when it has one.
 */
public class ProcessMessage {
	private final String contextKey;
	private final TranslatableMessage message;

	public ProcessMessage(final String contextKey, final TranslatableMessage message) {
		this.contextKey = contextKey;
		this.message = message;
	}

	public String getContextKey() {
		return contextKey;
	}

	public TranslatableMessage getGenericMessage() {
		return message;
	}
}
