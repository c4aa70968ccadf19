/*
 * Checks how history is written into points. After a poll finds the newest energy value older than
 * the history period, the gap is filled with cumulative rows and, when interpolation is on, with
 * instantaneous values at the same times. An on-demand query fills whole weeks and then a last
 * part ending at the given end time, and a last part that never parses raises an event and throws.
 * The meter has a Grid register and a Total Usage register, and each test keeps the runtime points
 * in fields for its asserts.
 */
package com.tallaren.egauge.rt;

import static com.tallaren.egauge.rt.EgaugeDataSourceRTTest.EPOCH;
import static com.tallaren.egauge.rt.EgaugeDataSourceRTTest.GRID;
import static com.tallaren.egauge.rt.EgaugeDataSourceRTTest.notXmlServer;
import static com.tallaren.egauge.rt.EgaugeDataSourceRTTest.point;
import static com.tallaren.egauge.rt.EgaugeDataSourceRTTest.running;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import javax.xml.bind.JAXBException;

import org.junit.After;
import org.junit.Test;

import com.serotonin.m2m2.Common;
import com.serotonin.m2m2.rt.dataImage.DataPointRT;
import com.serotonin.m2m2.rt.dataImage.PointValueTime;
import com.serotonin.m2m2.vo.DataPointVO;
import com.sun.net.httpserver.HttpServer;
import com.tallaren.egauge.EgaugeTestBase;
import com.tallaren.egauge.vo.EgaugeDataSourceVO;

import egaugemeter.EgaugeMeterStub;
import egaugemeter.EgaugeMeterStub.Register;

public class EgaugeHistoryTest extends EgaugeTestBase {
	/**
	 * The 10-minute step also sets how far back a stored value may be before a poll fills history.
	 */
	static final long STEP = 600_000; // the default history period, 10 minutes
	/**
	 * 604,800,000 ms.
	 */
	static final long WEEK = 7 * 86_400_000L;

	EgaugeMeterStub meter;
	DataPointRT energy;
	DataPointRT power;
	DataPointRT total;

	@After
	public void stopMeter() {
		if (meter != null)
			meter.stop();
	}

	/**
	 * Grid energy in kWh, times 2, plus 10.
	 */
	static double energy(final long time) {
		// time is in ms. At one day past EPOCH this gives 1500 × 86400 / 3600000 × 2 + 10 = 82.
		return 1500.0 * (time / 1000 - EPOCH) / 3600000 * 2 + 10;
	}

	/**
	 * With auto-creation off and retries at 0, each request is made once, and only the three
	 * points set up here are filled.
	 */
	EgaugeDataSourceRT start(final boolean interpolate) throws Exception {
		meter = new EgaugeMeterStub(0, EPOCH, Arrays.asList(GRID, new Register("Total Usage", "P", 1500, true)));
		final EgaugeDataSourceVO vo = newDataSource(meter.getUri());
		vo.setRetries(0);
		vo.setCreatePoints(false);
		vo.setInterpolateInstantaneous(interpolate);
		final DataPointVO e = point(vo, "Grid", 1, 2, 10);
		final DataPointVO p = point(vo, "Grid", 2, 0.5, 1);
		final DataPointVO t = point(vo, "Total Usage", 1, 1, 0);
		final EgaugeDataSourceRT rt = start(vo, e, p, t);
		energy = running(e);
		power = running(p);
		total = running(t);
		return rt;
	}

	/**
	 * Polls with the last energy value 35 minutes old, longer ago than the history period.
	 */
	long pollAfterGap(final EgaugeDataSourceRT rt) {
		// Rounding down to a whole second and going back 2100 s puts the seeded value 35 minutes
		// back, which is more than one STEP.
		final long last = (Common.timer.currentTimeMillis() / 1000 - 2100) * 1000;
		// Seeding energy with the value it would have had at that time makes the next poll see a
		// gap and fill it.
		energy.updatePointValue(new PointValueTime(energy(last), last));
		rt.poll(Common.timer.currentTimeMillis());
		return last;
	}

	@Test
	public void gapBackFillsCumulativeAndInterpolatedValues() throws Exception {
		pollAfterGap(start(true));

		PointValueTime row = energy.getPointValue();
		// Walks back three rows from the newest one. Each must be at most one step older than the
		// row after it and must fit the formula, and power must hold 751 (1500 × 0.5 + 1) at
		// exactly the same time.
		for (int k = 0; k < 3; k++) {
			final long newer = row.getTime();
			row = energy.getPointValueBefore(newer);
			assertTrue(newer - row.getTime() <= STEP);
			assertEquals(energy(row.getTime()), row.getDoubleValue(), 1e-6);
			// Asking for the value before time + 1 returns the value stored at exactly that time.
			final PointValueTime interpolated = power.getPointValueBefore(row.getTime() + 1);
			assertEquals(row.getTime(), interpolated.getTime());
			assertEquals(751, interpolated.getDoubleValue(), 1e-6);
		}
		// The total's history column is named "use"
		assertEquals((energy(row.getTime()) - 10) / 2,
				total.getPointValueBefore(row.getTime() + 1).getDoubleValue(), 1e-6);
	}

	@Test
	public void noInterpolatedValuesWhenInterpolationIsOff() throws Exception {
		final long last = pollAfterGap(start(false));

		final PointValueTime row = energy.getPointValueBefore(energy.getPointValue().getTime());
		// The newest filled row comes more than one step after the seeded value.
		assertTrue(row.getTime() > last + STEP);
		assertEquals(energy(row.getTime()), row.getDoubleValue(), 1e-6);
		// Without interpolation, power holds only the poll's own value and nothing earlier.
		assertNull(power.getPointValueBefore(power.getPointValue().getTime()));
	}

	@Test
	public void onDemandQueryFillsWeekChunksAndLastPartUpToItsEnd() throws Exception {
		final EgaugeDataSourceRT rt = start(true);
		// Whole seconds keep the expected row times on exact 10-minute steps from lastTime.
		final long now = Common.timer.currentTimeMillis() / 1000 * 1000;
		final long lastTime = now - 8 * 86_400_000L;
		final long endTime = now - 3_600_000;

		// One week at 10 minutes a row, both ends in, then the last 23 hours.
		assertEquals(1009 + 139, rt.sequentiallyQueryHistory(lastTime, now, endTime, 1048576));
		// The row just before the one-week boundary is one step earlier, so the week's rows are
		// spaced exactly STEP apart.
		assertEquals(lastTime + WEEK - STEP, energy.getPointValueBefore(lastTime + WEEK).getTime());
		assertEquals(endTime - STEP, energy.getPointValue().getTime());
		// Rows written by the query also have the energy point's multiplier and offset applied.
		assertEquals(energy(endTime - STEP), energy.getPointValue().getDoubleValue(), 1e-6);
	}

	@Test
	public void lastPartThatNeverParsesRaisesParseErrorAndThrows() throws Exception {
		final HttpServer server = notXmlServer();
		try {
			final EgaugeDataSourceVO vo = newDataSource("http://127.0.0.1:" + server.getAddress().getPort());
			// With one retry, the single part is attempted twice, and both attempts fail to parse.
			vo.setRetries(1);
			final EgaugeDataSourceRT rt = start(vo);
			final long now = Common.timer.currentTimeMillis();
			try {
				rt.sequentiallyQueryHistory(now - 3_600_000, now, 0, 1048576);
				fail();
			} catch (final JAXBException e) {
				// The event key differs from the one a poll raises for the same body.
				assertEquals("egauge.event.parseErrorBuffer",
						rt.getActiveEvents().get(EgaugeDataSourceRT.DATA_PARSE_ERROR).getKey());
			}
		} finally {
			server.stop(0);
		}
	}
}
