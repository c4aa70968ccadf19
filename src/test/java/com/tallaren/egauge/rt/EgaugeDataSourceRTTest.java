/*
 * Runs data sources against a local EgaugeMeterStub, or against a plain HTTP server, and calls
 * poll directly to check what one poll produces. That covers cumulative and instantaneous values
 * with multiplier and offset, auto-created points, configuration-change events, and failure events
 * for an unreachable meter, a non-OK answer, and a body that is not XML. Each test starts its own
 * meter, which stopMeter shuts down, while the base class stops the data sources. The static
 * helpers here are also used by the history tests.
 */
package com.tallaren.egauge.rt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import com.serotonin.m2m2.Common;
import com.serotonin.m2m2.i18n.TranslatableMessage;
import com.serotonin.m2m2.rt.dataImage.DataPointRT;
import com.serotonin.m2m2.rt.dataImage.PointValueTime;
import com.serotonin.m2m2.vo.DataPointVO;
import com.sun.net.httpserver.HttpServer;
import com.tallaren.egauge.EgaugeTestBase;
import com.tallaren.egauge.vo.EgaugeDataSourceVO;
import com.tallaren.egauge.vo.EgaugePointLocatorVO;

import egaugemeter.EgaugeMeterStub;
import egaugemeter.EgaugeMeterStub.Register;

public class EgaugeDataSourceRTTest extends EgaugeTestBase {
	/**
	 * One day before now, in seconds; the meter counts its cumulative registers from this point,
	 * and the expected energy values are worked out from it.
	 */
	static final long EPOCH = System.currentTimeMillis() / 1000 - 86400;
	/**
	 * A register reporting 1500 that the meter does not mark as a total; the test on "Total Usage"
	 * shows that the last argument sets isTotalingRegister.
	 */
	static final Register GRID = new Register("Grid", "P", 1500, false);

	EgaugeMeterStub meter;

	@After
	public void stopMeter() {
		if (meter != null)
			meter.stop();
	}

	static DataPointVO point(final EgaugeDataSourceVO vo, final String register, final int type,
			final double multiplier, final double offset) {
		// getNewPoint builds a point with an eGauge locator for the register name and register
		// type (1 cumulative, 2 instantaneous); the multiplier and offset are then set on that
		// locator.
		final DataPointVO dp = vo.getNewPoint(register, "P", type);
		final EgaugePointLocatorVO locator = (EgaugePointLocatorVO) dp.getPointLocator();
		locator.setMultiplier(multiplier);
		locator.setOffset(offset);
		return dp;
	}

	static DataPointRT running(final DataPointVO point) {
		// Can be called only after start has saved the point, because the lookup goes by the id it
		// gave the point.
		return Common.runtimeManager.getDataPoint(point.getId());
	}

	@Test
	public void pollUpdatesCumulativeAndInstantaneousPoints() throws IOException {
		meter = new EgaugeMeterStub(0, EPOCH, Arrays.asList(GRID, new Register("Total Usage", "P", 1500, true)));
		final EgaugeDataSourceVO vo = newDataSource(meter.getUri());
		// With auto-creation off, only the three points given here exist.
		vo.setCreatePoints(false);
		final DataPointVO energy = point(vo, "Grid", 1, 2, 10);
		final DataPointVO power = point(vo, "Grid", 2, 0.5, 1);
		final DataPointVO total = point(vo, "Total Usage", 1, 1, 0);
		// The update period is an hour, so this direct poll is the only one that happens during
		// the test.
		start(vo, energy, power, total).poll(Common.timer.currentTimeMillis());

		final PointValueTime e = running(energy).getPointValue();
		// 1500 W over the seconds since EPOCH, divided by 3,600,000, gives kWh. One day is 1500 ×
		// 86400 / 3600000 = 36 kWh, which becomes 36 × 2 + 10 = 82.
		assertEquals(1500.0 * (e.getTime() / 1000 - EPOCH) / 3600000 * 2 + 10, e.getDoubleValue(), 1e-9);
		// 1500 × 0.5 + 1 = 751.
		assertEquals(751, running(power).getPointValue().getDoubleValue(), 1e-9);
		// The poll sets the totaling flag on the locator of a register the meter reports as a
		// total.
		assertTrue(((EgaugePointLocatorVO) total.getPointLocator()).isTotalingRegister());
		assertFalse(((EgaugePointLocatorVO) energy.getPointLocator()).isTotalingRegister());
	}

	@Test
	public void autoCreatedPointsAreNamedAndPolledFromThenOn() throws Exception {
		meter = new EgaugeMeterStub(0, EPOCH, Arrays.asList(GRID));
		final EgaugeDataSourceRT rt = start(newDataSource(meter.getUri()));
		rt.poll(Common.timer.currentTimeMillis());
		// The pause moves the second poll into a later second, so its value is kept apart from the
		// first.
		Thread.sleep(1100);
		rt.poll(Common.timer.currentTimeMillis());

		// The one Grid register gives two points, one cumulative and one instantaneous.
		assertEquals(2, rt.getDataPoints().size());
		for (final DataPointRT point : rt.getDataPoints()) {
			final boolean cumulative = ((EgaugePointLocatorVO) point.getVO().getPointLocator()).getRegisterType() == 1;
			assertEquals(cumulative ? "Grid Energy" : "Grid Power", point.getVO().getName());
			assertEquals(cumulative ? "kWh" : "W", point.getVO().getTextRenderer().getSuffix());
			assertTrue(point.getVO().getXid().matches("DP_EG_Grid_\\d{6}"));
			// A value from each poll
			assertNotNull(point.getPointValueBefore(point.getPointValue().getTime()));
		}
	}

	@Test
	public void changedSerialRaisesEventAndIsSavedAtTerminate() throws IOException {
		meter = new EgaugeMeterStub(0, EPOCH, Arrays.asList(GRID));
		// The serial differs from the count the new data source stores, so the poll sees a
		// configuration change.
		meter.setSerial("0x0000abcd");
		final EgaugeDataSourceVO vo = newDataSource(meter.getUri());
		final EgaugeDataSourceRT rt = start(vo);
		rt.poll(Common.timer.currentTimeMillis());

		assertTrue(rt.getActiveEvents().containsKey(EgaugeDataSourceRT.CONFIGURATION_CHANGE_EVENT));
		// The stored copy still holds the default count while the data source runs.
		assertEquals("0x00000000", stored(vo).getConfigurationCount());
		Common.runtimeManager.stopDataSource(vo.getId());
		// Stopping the data source writes the meter's serial into storage.
		assertEquals("0x0000abcd", stored(vo).getConfigurationCount());
	}

	static EgaugeDataSourceVO stored(final EgaugeDataSourceVO vo) {
		return (EgaugeDataSourceVO) Common.runtimeManager.getDataSource(vo.getId());
	}

	@Test
	public void meterDownRaisesRetrievalFailureUntilAGoodPoll() throws IOException {
		meter = new EgaugeMeterStub(0, EPOCH, Arrays.asList(GRID));
		final String uri = meter.getUri();
		// The URI keeps a real port, but nothing is listening on it, so every connection attempt
		// fails.
		meter.stop();
		final EgaugeDataSourceVO vo = newDataSource(uri);
		vo.setRetries(1);
		final EgaugeDataSourceRT rt = start(vo);
		rt.poll(Common.timer.currentTimeMillis());
		assertTrue(rt.getActiveEvents().containsKey(EgaugeDataSourceRT.DATA_RETRIEVAL_FAILURE_EVENT));

		// A new meter on the same port lets the next poll succeed, and that success clears the
		// event.
		meter = new EgaugeMeterStub(URI.create(uri).getPort(), EPOCH, Arrays.asList(GRID));
		rt.poll(Common.timer.currentTimeMillis());
		assertFalse(rt.getActiveEvents().containsKey(EgaugeDataSourceRT.DATA_RETRIEVAL_FAILURE_EVENT));
	}

	@Test
	public void nonOkAnswerRaisesBadResponse() throws IOException {
		meter = new EgaugeMeterStub(0, EPOCH, Arrays.asList(GRID));
		// The extra path makes the meter answer 404, and with no retries one attempt raises the
		// event.
		final EgaugeDataSourceVO vo = newDataSource(meter.getUri() + "/elsewhere");
		vo.setRetries(0);
		final EgaugeDataSourceRT rt = start(vo);
		rt.poll(Common.timer.currentTimeMillis());

		final TranslatableMessage message = rt.getActiveEvents().get(EgaugeDataSourceRT.DATA_RETRIEVAL_FAILURE_EVENT);
		assertEquals("egauge.event.badResponse", message.getKey());
		// The second message argument holds the HTTP status.
		assertEquals(404, message.getArgs()[1]);
	}

	/**
	 * A server on loopback that answers every request with 200 and a body that is not XML.
	 */
	static HttpServer notXmlServer() throws IOException {
		// Port 0 lets the system choose a free port, and the backlog of 0 takes the system
		// default.
		final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			final byte[] body = "not xml".getBytes(StandardCharsets.UTF_8);
			// The length is the exact body size, so the response is sent with a fixed length
			// rather than chunked.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	@Test
	public void unreadableBodyRaisesParseError() throws IOException {
		final HttpServer server = notXmlServer();
		try {
			final EgaugeDataSourceRT rt = start(newDataSource("http://127.0.0.1:" + server.getAddress().getPort()));
			rt.poll(Common.timer.currentTimeMillis());
			// A body that cannot be parsed raises the parse error event with the jaxbError key,
			// not a retrieval failure.
			assertEquals("egauge.event.jaxbError", rt.getActiveEvents().get(EgaugeDataSourceRT.DATA_PARSE_ERROR).getKey());
		} finally {
			server.stop(0);
		}
	}
}
