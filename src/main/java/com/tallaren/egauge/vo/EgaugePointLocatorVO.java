package com.tallaren.egauge.vo;

import com.tallaren.egauge.rt.EgaugePointLocatorRT;
import com.serotonin.m2m2.i18n.ProcessResult;
import com.serotonin.m2m2.vo.dataSource.PointLocatorVO;

/**
 * Locator of one eGauge register: its name, whether the point reads the cumulative (1) or the
 * instantaneous (2) value, and the multiplier and offset applied to what is read.
 */
public class EgaugePointLocatorVO implements PointLocatorVO {

	private String registerName;

	/**
	 * New locators read the cumulative value; validate accepts only 1 or 2.
	 */
	private int registerType = 1;

	/**
	 * Set by the data source when the meter reports the register as a total.
	 */
	private boolean totalingRegister;

	/**
	 * With multiplier 1 and offset 0 a new locator passes values through unchanged. The read value
	 * is multiplied, then offset: 1500 W with 0.5 and 1 gives 751.
	 */
	private double multiplier = 1;

	private double offset;

	@Override
	public EgaugePointLocatorRT createRuntime() {
		return new EgaugePointLocatorRT(this);
	}

	/**
	 * Multiplier and offset are not checked, so any double is accepted.
	 */
	@Override
	public void validate(final ProcessResult response) {
		// Null, empty and whitespace-only names are all reported as missing.
		if (org.apache.commons.lang3.StringUtils.isBlank(registerName)) {
			response.addContextualMessage("registerName", "validate.required");
		}
		if (registerType != 1 && registerType != 2) {
			response.addContextualMessage("registerType", "validate.invalidValue");
		}
	}

	public String getRegisterName() {
		return registerName;
	}

	public void setRegisterName(final String registerName) {
		this.registerName = registerName;
	}

	public int getRegisterType() {
		return registerType;
	}

	public void setRegisterType(final int registerType) {
		this.registerType = registerType;
	}

	public boolean isTotalingRegister() {
		return totalingRegister;
	}

	public void setTotalingRegister(final boolean totalingRegister) {
		this.totalingRegister = totalingRegister;
	}

	public double getMultiplier() {
		return multiplier;
	}

	public void setMultiplier(final double multiplier) {
		this.multiplier = multiplier;
	}

	public double getOffset() {
		return offset;
	}

	public void setOffset(final double offset) {
		this.offset = offset;
	}

	private static final long serialVersionUID = -1L;
}
