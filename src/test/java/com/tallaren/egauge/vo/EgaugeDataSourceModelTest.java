/*
 * Round-trips the data source's REST model through Jackson. Written JSON carries all 16 settings,
 * with the poll period nested as periods plus type name. A body that gives only some settings
 * changes just those, and the rest keep the VO's defaults.
 */
package com.tallaren.egauge.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.serotonin.m2m2.Common;

public class EgaugeDataSourceModelTest {
	static final ObjectMapper MAPPER = new ObjectMapper();

	@Test
	public void jacksonWritesAndReadsEverySetting() throws Exception {
		final EgaugeDataSourceVO vo = new EgaugeDataSourceVO();
		vo.setUri("http://127.0.0.1:8123");
		vo.setUpdatePeriodType(Common.TimePeriods.HOURS);
		vo.setUpdatePeriods(3);
		vo.setReadBufferSizeMB(5);
		final Map<?, ?> json = MAPPER.readValue(MAPPER.writeValueAsString(vo.asModel()), Map.class);
		// A new VO still writes every setting, including the default configuration count.
		assertEquals(16, json.size());
		// The period type is written as its code name, not as the number the VO holds.
		assertEquals(Map.of("periods", 3, "type", "HOURS"), json.get("pollPeriod"));
		assertEquals("http://127.0.0.1:8123", json.get("uri"));
		assertEquals(5, json.get("readBufferSizeMB"));
		assertEquals("0x00000000", json.get("configurationCount"));

		final EgaugeDataSourceVO read = MAPPER.readValue(
				"{\"uri\":\"http://meter\",\"pollPeriod\":{\"periods\":30,\"type\":\"SECONDS\"},\"retries\":6,\"tot\":false}",
				EgaugeDataSourceModel.class).getData();
		assertEquals("http://meter", read.getUri());
		assertEquals(30, read.getUpdatePeriods());
		assertEquals(Common.TimePeriods.SECONDS, read.getUpdatePeriodType());
		assertEquals(6, read.getRetries());
		assertEquals(false, read.isTot());
		// What the body leaves out keeps its default
		assertEquals(30, read.getTimeoutSeconds());
		assertTrue(read.isConvertToKwh());
	}
}
