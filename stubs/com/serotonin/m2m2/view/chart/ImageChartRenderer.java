package com.serotonin.m2m2.view.chart;

/**
 * Stand-in for the host's ImageChartRenderer: a chart over a number of time periods.
 */
public class ImageChartRenderer {
	private int timePeriod;
	private int numberOfPeriods;

	public void setTimePeriod(final int timePeriod) {
		this.timePeriod = timePeriod;
	}

	public void setNumberOfPeriods(final int numberOfPeriods) {
		this.numberOfPeriods = numberOfPeriods;
	}
}
