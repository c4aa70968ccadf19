package com.serotonin.m2m2.rt.dataImage;

import java.util.Map;
import java.util.NavigableMap;

import com.serotonin.m2m2.rt.dataSource.PointLocatorRT;
import com.serotonin.m2m2.vo.DataPointVO;

/**
 * Stand-in for the host's DataPointRT: a running point over its values, kept in memory in time
 * order.
 */
public class DataPointRT {
	private final DataPointVO vo;
	private final PointLocatorRT<?> pointLocator;
	private final NavigableMap<Long, PointValueTime> values;

	public DataPointRT(final DataPointVO vo, final PointLocatorRT<?> pointLocator,
			final NavigableMap<Long, PointValueTime> values) {
		this.vo = vo;
		this.pointLocator = pointLocator;
		this.values = values;
	}

	public DataPointVO getVO() {
		return vo;
	}

	public PointLocatorRT<?> getPointLocator() {
		return pointLocator;
	}

	public void updatePointValue(final PointValueTime pvt) {
		values.put(pvt.getTime(), pvt);
	}

	/**
	 * This stub ignores source, logValue and async and only stores the value in memory; the host
	 * can also log the value to its point value store.
	 */
	public void savePointValueDirectToCache(final PointValueTime pvt, final SetPointSource source,
			final boolean logValue, final boolean async) {
		values.put(pvt.getTime(), pvt);
	}

	/**
	 * @return the latest value, or null when the point has none
	 */
	public PointValueTime getPointValue() {
		return value(values.lastEntry());
	}

	/**
	 * @return the latest value from before the time, or null when there is none
	 */
	public PointValueTime getPointValueBefore(final long time) {
		return value(values.lowerEntry(time));
	}

	private static PointValueTime value(final Map.Entry<Long, PointValueTime> entry) {
		return entry == null ? null : entry.getValue();
	}
}
