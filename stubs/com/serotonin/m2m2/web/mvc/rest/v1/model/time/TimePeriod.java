package com.serotonin.m2m2.web.mvc.rest.v1.model.time;

/**
 * Stand-in for the host's TimePeriod: a number of periods of one type, as REST shows it.
 */
public class TimePeriod {
	private int periods;
	private TimePeriodType type;

	public TimePeriod() {
	}

	public TimePeriod(final int periods, final TimePeriodType type) {
		this.periods = periods;
		this.type = type;
	}

	public int getPeriods() {
		return periods;
	}

	public void setPeriods(final int periods) {
		this.periods = periods;
	}

	public TimePeriodType getType() {
		return type;
	}

	public void setType(final TimePeriodType type) {
		this.type = type;
	}
}
