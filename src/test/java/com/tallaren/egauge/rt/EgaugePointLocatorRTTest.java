/*
 * Starts a data source with one point and checks that the point cannot be set: the locator reports
 * it as not settable, and a set call leaves it without a value.
 */
package com.tallaren.egauge.rt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.serotonin.m2m2.Common;
import com.serotonin.m2m2.rt.dataImage.DataPointRT;
import com.serotonin.m2m2.rt.dataImage.PointValueTime;
import com.serotonin.m2m2.vo.DataPointVO;
import com.tallaren.egauge.EgaugeTestBase;
import com.tallaren.egauge.vo.EgaugeDataSourceVO;

public class EgaugePointLocatorRTTest extends EgaugeTestBase {

	@Test
	public void pointsAreReadOnly() {
		// Nothing listens at port 1, and the hour-long update period means no poll runs, so only
		// the set call could give the point a value.
		final EgaugeDataSourceVO vo = newDataSource("http://127.0.0.1:1");
		final DataPointVO dp = vo.getNewPoint("Grid", "P", 1);
		final EgaugeDataSourceRT rt = start(vo, dp);

		final DataPointRT point = Common.runtimeManager.getDataPoint(dp.getId());
		assertFalse(point.getPointLocator().isSettable());
		rt.setPointValueImpl(point, new PointValueTime(1, 1000), null);
		// The point still has no value after the set call.
		assertNull(point.getPointValue());
	}
}
