package com.tallaren.egauge;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;

import com.serotonin.m2m2.Common;
import com.serotonin.m2m2.vo.DataPointVO;
import com.tallaren.egauge.rt.EgaugeDataSourceRT;
import com.tallaren.egauge.vo.EgaugeDataSourceVO;

/**
 * Creates data sources as the host does and stops the started ones after each test.
 */
public abstract class EgaugeTestBase {
	/**
	 * Holds the ids of data sources started by a test, so they are stopped even when the test
	 * fails.
	 */
	private final List<Integer> started = new ArrayList<>();

	protected static EgaugeDataSourceVO newDataSource(final String uri) {
		final EgaugeDataSourceVO vo = (EgaugeDataSourceVO) new EgaugeDataSourceDefinition().baseCreateDataSourceVO();
		vo.setName("Test meter");
		vo.setXid("DS_TEST");
		vo.setUri(uri);
		// Long enough that only the test polls.
		vo.setUpdatePeriodType(Common.TimePeriods.HOURS);
		vo.setUpdatePeriods(1);
		return vo;
	}

	/**
	 * Saves the data source and its points, and starts it.
	 */
	protected EgaugeDataSourceRT start(final EgaugeDataSourceVO vo, final DataPointVO... points) {
		Common.runtimeManager.saveDataSource(vo);
		for (final DataPointVO point : points) {
			// Points need the data source's id, which exists only after the data source is saved,
			// so the data source must be saved first.
			point.setDataSourceId(vo.getId());
			Common.runtimeManager.saveDataPoint(point);
		}
		return startSaved(vo.getId());
	}

	protected EgaugeDataSourceRT startSaved(final int id) {
		// The id is recorded before starting, so a data source that is started is always stopped
		// after the test.
		started.add(id);
		return (EgaugeDataSourceRT) Common.runtimeManager.startDataSource(id);
	}

	@After
	public void stopDataSources() {
		for (final int id : started)
			Common.runtimeManager.stopDataSource(id);
	}
}
