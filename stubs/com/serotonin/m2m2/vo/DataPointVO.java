/*
 * Holds settings only, and no setter checks its argument. The id starts at 0, not Common.NEW_ID,
 * so RuntimeManager.saveDataPoint gives a point a new id only when the caller has first set it to
 * NEW_ID.
 */
package com.serotonin.m2m2.vo;

import java.util.List;

import com.serotonin.m2m2.view.chart.ImageChartRenderer;
import com.serotonin.m2m2.view.text.AnalogRenderer;
import com.serotonin.m2m2.vo.dataSource.PointLocatorVO;

/**
 * Stand-in for the host's DataPointVO: the settings of one data point. The host keeps more than
 * this; here are the settings that the module sets or reads.
 */
public class DataPointVO {

	public static final class LoggingTypes {
		public static final int ALL = 2;
	}

	private int id;
	private String xid;
	private String name;
	private int dataSourceId;
	private String dataSourceName;
	private String dataSourceXid;
	private String dataSourceTypeName;
	private String deviceName;
	private int loggingType;
	private String unitString;
	private List<?> eventDetectors;
	private boolean enabled;
	private String chartColour;
	private boolean useIntegralUnit;
	private boolean useRenderedUnit;
	private PointLocatorVO pointLocator;
	private AnalogRenderer textRenderer;
	private ImageChartRenderer chartRenderer;

	public int getId() {
		return id;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public String getXid() {
		return xid;
	}

	public void setXid(final String xid) {
		this.xid = xid;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public int getDataSourceId() {
		return dataSourceId;
	}

	public void setDataSourceId(final int dataSourceId) {
		this.dataSourceId = dataSourceId;
	}

	public void setDataSourceName(final String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public void setDataSourceXid(final String dataSourceXid) {
		this.dataSourceXid = dataSourceXid;
	}

	public void setDataSourceTypeName(final String dataSourceTypeName) {
		this.dataSourceTypeName = dataSourceTypeName;
	}

	public void setDeviceName(final String deviceName) {
		this.deviceName = deviceName;
	}

	public void setLoggingType(final int loggingType) {
		this.loggingType = loggingType;
	}

	public void setUnitString(final String unitString) {
		this.unitString = unitString;
	}

	public void setEventDetectors(final List<?> eventDetectors) {
		this.eventDetectors = eventDetectors;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	public void setChartColour(final String chartColour) {
		this.chartColour = chartColour;
	}

	public void setUseIntegralUnit(final boolean useIntegralUnit) {
		this.useIntegralUnit = useIntegralUnit;
	}

	public void setUseRenderedUnit(final boolean useRenderedUnit) {
		this.useRenderedUnit = useRenderedUnit;
	}

	public PointLocatorVO getPointLocator() {
		return pointLocator;
	}

	public void setPointLocator(final PointLocatorVO pointLocator) {
		this.pointLocator = pointLocator;
	}

	public AnalogRenderer getTextRenderer() {
		return textRenderer;
	}

	public void setTextRenderer(final AnalogRenderer textRenderer) {
		this.textRenderer = textRenderer;
	}

	public void setChartRenderer(final ImageChartRenderer chartRenderer) {
		this.chartRenderer = chartRenderer;
	}
}
