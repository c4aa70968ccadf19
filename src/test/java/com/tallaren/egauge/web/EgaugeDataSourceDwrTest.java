/*
 * Calls the edit-page methods on a data source set as being edited and checks what reaches storage
 * and the running runtime. It covers a rejected and then an accepted save, a locator rejected and
 * then accepted, and the history query's answer before and after the data source starts.
 * startSaved registers each started data source so that the base class stops it after the test.
 */
package com.tallaren.egauge.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

import com.serotonin.m2m2.Common;
import com.serotonin.m2m2.i18n.ProcessMessage;
import com.serotonin.m2m2.i18n.ProcessResult;
import com.serotonin.m2m2.vo.DataPointVO;
import com.tallaren.egauge.EgaugeTestBase;
import com.tallaren.egauge.vo.EgaugeDataSourceVO;
import com.tallaren.egauge.vo.EgaugePointLocatorVO;

import egaugemeter.EgaugeMeterStub;
import egaugemeter.EgaugeMeterStub.Register;

public class EgaugeDataSourceDwrTest extends EgaugeTestBase {
	final EgaugeDataSourceDwr dwr = new EgaugeDataSourceDwr();

	ProcessResult save(final String uri, final int retries) {
		// The arguments are positional and follow the save method's parameter order: timeout 7,
		// convertToKwh false and buffer 3 MB are checked later, while the URI and retries vary
		// between calls.
		return dwr.saveEgaugeDataSource(uri, 1, Common.TimePeriods.HOURS, 10, Common.TimePeriods.MINUTES, true,
				retries, 7, true, false, false, true, false, false, true, 3);
	}

	static ProcessMessage only(final ProcessResult result) {
		assertEquals(1, result.getMessages().size());
		return result.getMessages().get(0);
	}

	@Test
	public void savesValidSettingsThatReachTheStartedDataSource() {
		final EgaugeDataSourceVO vo = newDataSource(null);
		dwr.setEditDataSource(vo);
		// The blank URI gives one message, and the object stays unsaved with NEW_ID.
		assertEquals("uri", only(save(" ", 4)).getContextKey());
		assertEquals(Common.NEW_ID, vo.getId());

		assertFalse(save("http://127.0.0.1:1", 4).getHasMessages());
		// Starting from storage shows that the saved settings, not just the edited object, carry
		// the new values.
		final EgaugeDataSourceVO running = startSaved(vo.getId()).getVo();
		assertEquals("http://127.0.0.1:1", running.getUri());
		assertEquals(4, running.getRetries());
		assertEquals(7, running.getTimeoutSeconds());
		assertFalse(running.isConvertToKwh());
		assertEquals(3, running.getReadBufferSizeMB());
	}

	@Test
	public void savesValidPointLocators() {
		final EgaugeDataSourceVO vo = newDataSource("http://127.0.0.1:1");
		final DataPointVO point = vo.getNewPoint("Grid", "P", 1);
		start(vo, point);
		dwr.setEditDataSource(vo);

		final EgaugePointLocatorVO locator = new EgaugePointLocatorVO();
		locator.setRegisterType(2);
		locator.setMultiplier(3);
		// Without a register name, the only message is under registerName, and the point already
		// saved keeps register type 1.
		assertEquals("registerName", only(dwr.saveEgaugePointLocator(point.getId(), "DP_1", "Grid", locator)).getContextKey());
		assertEquals(1, ((EgaugePointLocatorVO) point.getPointLocator()).getRegisterType());

		locator.setRegisterName("Grid");
		assertFalse(dwr.saveEgaugePointLocator(point.getId(), "DP_1", "Grid now", locator).getHasMessages());
		assertEquals("Grid now", Common.runtimeManager.getDataPoint(point.getId()).getVO().getName());
		// The accepted locator's multiplier reaches the running point, together with its new name.
		assertEquals(3, ((EgaugePointLocatorVO) Common.runtimeManager.getDataPoint(point.getId()).getVO().getPointLocator()).getMultiplier(), 0);
	}

	@Test
	public void historyQueryAnswersWithItsMessage() throws Exception {
		// This meter starts counting its register from time 0.
		final EgaugeMeterStub meter = new EgaugeMeterStub(0, 0, Arrays.asList(new Register("Grid", "P", 1500, false)));
		try {
			final EgaugeDataSourceVO vo = newDataSource(meter.getUri());
			Common.runtimeManager.saveDataSource(vo);
			dwr.setEditDataSource(vo);
			final int hours = Common.TimePeriods.HOURS;
			// Before the data source starts, the query answers with the not-running message
			// instead of querying.
			assertEquals("egauge.history.notRunning", only(dwr.sequentiallyQueryHistory(hours, 2, hours, 1, 1)).getGenericMessage().getKey());

			startSaved(vo.getId());
			// One hour at 10 minutes a row, both ends in
			assertEquals(7, only(dwr.sequentiallyQueryHistory(hours, 2, hours, 1, 1)).getGenericMessage().getArgs()[0]);
		} finally {
			meter.stop();
		}
	}
}
