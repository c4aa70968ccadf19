package com.serotonin.m2m2.rt.dataImage;

/**
 * Stand-in for the host's PointValueTime: a numeric value and the time it stands for.
 */
public class PointValueTime {
	private final double value;
	private final long time;

	public PointValueTime(final double value, final long time) {
		this.value = value;
		this.time = time;
	}

	public double getDoubleValue() {
		return value;
	}

	public long getTime() {
		return time;
	}
}
