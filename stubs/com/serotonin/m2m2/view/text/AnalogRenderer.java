package com.serotonin.m2m2.view.text;

import java.text.DecimalFormat;

/**
 * Stand-in for the host's AnalogRenderer: shows a number in a decimal format with a suffix.
 */
public class AnalogRenderer {
	private final String format;
	private String suffix;

	/**
	 * This stub ignores useUnitAsSuffix and always appends the given suffix; the host takes the
	 * point's unit as the suffix when it is set.
	 */
	public AnalogRenderer(final String format, final String suffix, final boolean useUnitAsSuffix) {
		this.format = format;
		this.suffix = suffix;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(final String suffix) {
		this.suffix = suffix;
	}

	public String getText(final double value) {
		return new DecimalFormat(format).format(value) + suffix;
	}
}
