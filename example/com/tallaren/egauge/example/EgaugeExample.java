/*
 * Builds an eGauge data source the way the host would, using the meter URI passed as the only
 * argument, and validates it. If validation reports anything, it prints the messages and stops
 * there. Otherwise it saves and starts the data source, waits through a few 2-second polls, and
 * prints each point's rendered value and each active event. It then stops the data source and
 * prints the configuration count that the stored copy holds afterwards.
 */
package com.tallaren.egauge.example;

import com.serotonin.m2m2.Common;
import com.serotonin.m2m2.i18n.ProcessMessage;
import com.serotonin.m2m2.i18n.ProcessResult;
import com.serotonin.m2m2.rt.dataImage.DataPointRT;
import com.serotonin.m2m2.rt.dataImage.PointValueTime;
import com.serotonin.m2m2.rt.dataSource.DataSourceRT;
import com.tallaren.egauge.EgaugeDataSourceDefinition;
import com.tallaren.egauge.vo.EgaugeDataSourceVO;

/**
 * Does the host's part: creates an eGauge data source for the meter URI given as the argument,
 * runs it for a few polls, prints its points and events, and stops it.
 */
public class EgaugeExample {

	public static void main(final String[] args) throws InterruptedException {
		// Creating the VO through the definition, rather than with new, ties it to its definition
		// as the host expects.
		final EgaugeDataSourceVO vo = (EgaugeDataSourceVO) new EgaugeDataSourceDefinition().baseCreateDataSourceVO();
		vo.setName("eGauge example");
		vo.setXid("DS_EG_EXAMPLE");
		// args[0] must be present, so the program needs exactly one argument: the meter URI.
		vo.setUri(args[0]);
		vo.setUpdatePeriodType(Common.TimePeriods.SECONDS);
		vo.setUpdatePeriods(2);

		final ProcessResult result = new ProcessResult();
		vo.validate(result);
		for (final ProcessMessage message : result.getMessages())
			System.out.println(message.getContextKey() + ": " + message.getGenericMessage().translate(Common.getTranslations()));
		// Any validation message ends the run before anything is saved or started.
		if (result.getHasMessages())
			return;

		Common.runtimeManager.saveDataSource(vo);
		final DataSourceRT<?> rt = Common.runtimeManager.startDataSource(vo.getId());
		// At a 2-second period, 7000 ms leaves room for about three polls before the values are
		// read.
		Thread.sleep(7000);
		for (final DataPointRT point : rt.getDataPoints()) {
			final PointValueTime value = point.getPointValue();
			System.out.println(point.getVO().getName() + " (" + point.getVO().getXid() + "): "
					+ (value == null ? "no value" : point.getVO().getTextRenderer().getText(value.getDoubleValue())));
		}
		rt.getActiveEvents().forEach((id, message) -> System.out.println("Event " + id + ": "
				+ message.translate(Common.getTranslations())));
		// The count is read only after stopping, because the data source writes a changed count
		// into storage when it stops.
		Common.runtimeManager.stopDataSource(vo.getId());
		System.out.println("Stored configuration count: "
				+ ((EgaugeDataSourceVO) Common.runtimeManager.getDataSource(vo.getId())).getConfigurationCount());
	}
}
