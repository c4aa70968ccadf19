package com.serotonin.m2m2.web.mvc.rest.v1.model.time;

import com.serotonin.m2m2.Common;

/**
 * Stand-in for the host's TimePeriodType: the REST names of the host's time period types.
 */
public enum TimePeriodType {
	SECONDS(Common.TimePeriods.SECONDS), MINUTES(Common.TimePeriods.MINUTES), HOURS(Common.TimePeriods.HOURS),
	DAYS(Common.TimePeriods.DAYS);

	private final int id;

	TimePeriodType(final int id) {
		this.id = id;
	}

	/**
	 * @return the type of the host's time period id, or null when there is none
	 */
	public static TimePeriodType convertTo(final int id) {
		for (final TimePeriodType type : values())
			if (type.id == id)
				return type;
		return null;
	}

	public static int convertFrom(final TimePeriodType type) {
		return type.id;
	}
}
