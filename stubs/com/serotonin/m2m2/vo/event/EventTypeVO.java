package com.serotonin.m2m2.vo.event;

import com.serotonin.m2m2.i18n.TranslatableMessage;

/**
 * Stand-in for the host's EventTypeVO: one event type that a data source can raise, with its
 * settings.
 */
public class EventTypeVO {
	private final int eventId;
	private final TranslatableMessage description;
	private final int duplicateHandling;
	private final int alarmLevel;

	public EventTypeVO(final int eventId, final TranslatableMessage description,
			final int duplicateHandling, final int alarmLevel) {
		this.eventId = eventId;
		this.description = description;
		this.duplicateHandling = duplicateHandling;
		this.alarmLevel = alarmLevel;
	}

	public int getEventId() {
		return eventId;
	}

	public TranslatableMessage getDescription() {
		return description;
	}

	public int getDuplicateHandling() {
		return duplicateHandling;
	}

	public int getAlarmLevel() {
		return alarmLevel;
	}
}
