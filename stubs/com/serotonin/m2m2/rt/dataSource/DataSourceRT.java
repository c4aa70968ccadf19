package com.serotonin.m2m2.rt.dataSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.serotonin.m2m2.Common;
import com.serotonin.m2m2.i18n.TranslatableMessage;
import com.serotonin.m2m2.rt.dataImage.DataPointRT;
import com.serotonin.m2m2.rt.dataImage.PointValueTime;
import com.serotonin.m2m2.rt.dataImage.SetPointSource;
import com.serotonin.m2m2.vo.dataSource.DataSourceVO;

/**
 * Stand-in for the host's DataSourceRT: a running data source, its points and its events.
 */
public abstract class DataSourceRT<VO extends DataSourceVO<VO>> {
	private static final Log LOG = LogFactory.getLog(DataSourceRT.class);

	protected final VO vo;
	protected final List<DataPointRT> dataPoints = new CopyOnWriteArrayList<>();
	private final List<DataPointRT> addedPoints = new ArrayList<>();
	private final Map<Integer, TranslatableMessage> activeEvents = new LinkedHashMap<>();

	public DataSourceRT(final VO vo) {
		this.vo = vo;
	}

	public VO getVo() {
		return vo;
	}

	public List<DataPointRT> getDataPoints() {
		return dataPoints;
	}

	/**
	 * Hands a saved point to the data source; it is taken into dataPoints by updateChangedPoints.
	 */
	public void addDataPoint(final DataPointRT point) {
		synchronized (addedPoints) {
			addedPoints.add(point);
		}
	}

	/**
	 * Takes the handed points into dataPoints, each replacing an entry for the same point.
	 */
	protected void updateChangedPoints() {
		synchronized (addedPoints) {
			for (final DataPointRT point : addedPoints) {
				dataPoints.removeIf(p -> p.getVO().getId() == point.getVO().getId());
				dataPoints.add(point);
			}
			addedPoints.clear();
		}
	}

	public abstract void setPointValueImpl(DataPointRT dataPoint, PointValueTime valueTime, SetPointSource source);

	/**
	 * Raises the event; it stays active until it returns to normal.
	 */
	protected void raiseEvent(final int eventId, final long time, final boolean rtnApplicable,
			final TranslatableMessage message) {
		LOG.warn(vo.getName() + ": event " + eventId + ": " + message.translate(Common.getTranslations()));
		synchronized (activeEvents) {
			activeEvents.put(eventId, message);
		}
	}

	protected void returnToNormal(final int eventId, final long time) {
		synchronized (activeEvents) {
			if (activeEvents.remove(eventId) != null)
				LOG.info(vo.getName() + ": event " + eventId + " returned to normal");
		}
	}

	/**
	 * @return the raised events that have not returned to normal, by event id
	 */
	public Map<Integer, TranslatableMessage> getActiveEvents() {
		synchronized (activeEvents) {
			return new LinkedHashMap<>(activeEvents);
		}
	}

	public void terminate() {
	}

	public static TranslatableMessage getExceptionMessage(final Exception e) {
		return new TranslatableMessage("common.default", e.getMessage() == null ? e.getClass().getName() : e.getMessage());
	}
}
