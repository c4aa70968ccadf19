/*
 * Serves the eGauge edit page with three calls, each acting on the data source that the base class
 * holds as being edited. Saving copies every setting onto that object and then hands it to the
 * base class, which validates and stores it. Saving a point locator goes to the base point
 * validation. The history query works only on the running copy of the edited data source and turns
 * its row count or its JAXB failure into a message.
 */
package com.tallaren.egauge.web;

import com.tallaren.egauge.rt.EgaugeDataSourceRT;
import com.tallaren.egauge.vo.EgaugeDataSourceVO;
import com.tallaren.egauge.vo.EgaugePointLocatorVO;
import com.serotonin.m2m2.Common;
import com.serotonin.m2m2.i18n.ProcessResult;
import com.serotonin.m2m2.web.dwr.DataSourceEditDwr;

import javax.xml.bind.JAXBException;

/**
 * The class that the data source's edit page (web/editEgauge.jsp) calls.
 */
public class EgaugeDataSourceDwr extends DataSourceEditDwr {

	public ProcessResult saveEgaugeDataSource(final String uri, final int updatePeriods,
			final int updatePeriodType, final int historyPeriods, final int historyPeriodType,
			final boolean queryHistory, final int retries, final int timeoutSeconds, final boolean tot,
			final boolean noTeam, final boolean teamstat, final boolean inst, final boolean createPoints,
			final boolean convertToKwh, final boolean interpolateInstantaneous, final int readBufferSizeMB) {
		// Every setting is copied onto the edited object before tryDataSourceSave validates it, so
		// the object carries the new values even when validation fails.
		final EgaugeDataSourceVO ds = (EgaugeDataSourceVO) getEditDataSource();
		ds.setUri(uri);
		ds.setUpdatePeriods(updatePeriods);
		ds.setUpdatePeriodType(updatePeriodType);
		ds.setHistoryPeriods(historyPeriods);
		ds.setHistoryPeriodType(historyPeriodType);
		ds.setQueryHistory(queryHistory);
		ds.setRetries(retries);
		ds.setTimeoutSeconds(timeoutSeconds);
		ds.setTot(tot);
		ds.setNoTeam(noTeam);
		ds.setTeamstat(teamstat);
		ds.setInst(inst);
		ds.setCreatePoints(createPoints);
		ds.setConvertToKwh(convertToKwh);
		ds.setInterpolateInstantaneous(interpolateInstantaneous);
		ds.setReadBufferSizeMB(readBufferSizeMB);
		// The returned result holds the validation messages; in the tests, a blank URI leaves the
		// object unsaved, still with NEW_ID.
		return tryDataSourceSave(ds);
	}

	public ProcessResult saveEgaugePointLocator(final int id, final String xid, final String name,
			final EgaugePointLocatorVO locator) {
		// The base validation returns messages such as a missing registerName and leaves the
		// stored locator unchanged in that case; valid input saves the point's name and locator.
		return validatePoint(id, xid, name, locator);
	}

	/**
	 * Queries the running data source's history from the given periods ago up to the end periods
	 * ago (0 for now), in one-week chunks.
	 */
	public ProcessResult sequentiallyQueryHistory(final int periodType, final int periods, final int endPeriodType,
			final int endPeriods, final int readBufferSizeMB) {
		final ProcessResult response = new ProcessResult();
		final EgaugeDataSourceRT rt = (EgaugeDataSourceRT) Common.runtimeManager.getRunningDataSource(getEditDataSource().getId());
		// The query needs the started runtime, because history rows are written into its live
		// points.
		if (rt == null) {
			response.addContextualMessage("history", "egauge.history.notRunning");
			return response;
		}
		// Reading the clock once gives the start, now and end values the same reference time.
		final long time = Common.timer.currentTimeMillis();
		try {
			// Start is periods before now and end is endPeriods before now; for example, 2 hours
			// and 1 hour give one hour of rows at the 10-minute history period, which is 7 rows
			// with both ends included. The buffer size is turned from MB into bytes, so 1 becomes
			// 1048576.
			final int rows = rt.sequentiallyQueryHistory(time - Common.getMillis(periodType, periods), time,
					time - Common.getMillis(endPeriodType, endPeriods), readBufferSizeMB * 1048576);
			response.addContextualMessage("history", "egauge.history.rows", rows);
		} catch (final JAXBException e) {
			response.addContextualMessage("history", "egauge.history.failed", e.toString());
		}
		return response;
	}
}
