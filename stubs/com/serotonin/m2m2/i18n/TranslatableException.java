package com.serotonin.m2m2.i18n;

/**
 * Stand-in for the host's TranslatableException: an exception that carries a message for the user.
 */
public class TranslatableException extends Exception {
	private static final long serialVersionUID = 1L;

	private final TranslatableMessage translatableMessage;

	public TranslatableException(final TranslatableMessage translatableMessage) {
		super(translatableMessage.getKey());
		this.translatableMessage = translatableMessage;
	}

	public TranslatableMessage getTranslatableMessage() {
		return translatableMessage;
	}
}
