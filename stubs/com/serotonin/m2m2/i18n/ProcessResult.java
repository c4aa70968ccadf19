package com.serotonin.m2m2.i18n;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's ProcessResult: the messages that a validation or a save gives back.
 */
public class ProcessResult {
	private final List<ProcessMessage> messages = new ArrayList<>();

	public void addContextualMessage(final String contextKey, final String key, final Object... args) {
		messages.add(new ProcessMessage(contextKey, new TranslatableMessage(key, args)));
	}

	public boolean getHasMessages() {
		return !messages.isEmpty();
	}

	public List<ProcessMessage> getMessages() {
		return messages;
	}
}
