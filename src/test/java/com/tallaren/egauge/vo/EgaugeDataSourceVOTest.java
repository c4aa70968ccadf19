/*
 * Covers the data source VO's validation, storage round trip, reading of older serialized layouts,
 * JSON export and import, and the list of event types. Settings are compared by writing both
 * objects through the Jackson model, so any setting the model carries is checked. The older
 * layouts are built by hand and read through the private readObject.
 */
package com.tallaren.egauge.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.serotonin.json.JsonReader;
import com.serotonin.json.ObjectWriter;
import com.serotonin.m2m2.Common;
import com.serotonin.m2m2.i18n.ProcessMessage;
import com.serotonin.m2m2.i18n.ProcessResult;
import com.serotonin.m2m2.i18n.TranslatableJsonException;
import com.serotonin.m2m2.vo.event.EventTypeVO;
import com.serotonin.util.SerializationHelper;
import com.tallaren.egauge.EgaugeTestBase;

public class EgaugeDataSourceVOTest extends EgaugeTestBase {

	/**
	 * Keeps each message as its context key and message key, in the order validate added them, so
	 * one list comparison also checks that order.
	 */
	static List<String> validate(final EgaugeDataSourceVO vo) {
		final ProcessResult result = new ProcessResult();
		vo.validate(result);
		final List<String> keys = new ArrayList<>();
		for (final ProcessMessage message : result.getMessages())
			keys.add(message.getContextKey() + " " + message.getGenericMessage().getKey());
		return keys;
	}

	/**
	 * A data source with every setting off its default.
	 */
	static EgaugeDataSourceVO changed() {
		// The update period stays at the one hour that newDataSource sets.
		final EgaugeDataSourceVO vo = newDataSource("http://127.0.0.1:8123");
		vo.setHistoryPeriodType(Common.TimePeriods.SECONDS);
		vo.setHistoryPeriods(30);
		vo.setQueryHistory(false);
		vo.setRetries(4);
		vo.setTimeoutSeconds(9);
		vo.setTot(false);
		vo.setNoTeam(true);
		vo.setTeamstat(true);
		vo.setInst(false);
		vo.setCreatePoints(false);
		vo.setConvertToKwh(false);
		vo.setInterpolateInstantaneous(false);
		vo.setReadBufferSizeMB(5);
		vo.setConfigurationCount("0x0000002a");
		return vo;
	}

	static String settings(final EgaugeDataSourceVO vo) throws Exception {
		return EgaugeDataSourceModelTest.MAPPER.writeValueAsString(vo.asModel());
	}

	@Test
	public void validateReportsEachBadSettingUnderItsName() {
		// A URI of only whitespace counts as missing, while one containing a space is present but
		// invalid.
		final EgaugeDataSourceVO vo = newDataSource(" ");
		assertEquals(Arrays.asList("uri validate.required"), validate(vo));
		vo.setUri("http://bad host");
		assertEquals(Arrays.asList("uri validate.invalidValue"), validate(vo));

		vo.setUri("http://127.0.0.1:8123");
		assertTrue(validate(vo).isEmpty());
		vo.setUpdatePeriodType(99);
		vo.setUpdatePeriods(0);
		vo.setTimeoutSeconds(0);
		vo.setRetries(-1);
		vo.setHistoryPeriodType(99);
		vo.setHistoryPeriods(0);
		vo.setReadBufferSizeMB(0);
		// Each bad setting gives exactly one message under its own name. Retries of 0 is accepted,
		// while the timeout, both period counts and the buffer size must be above zero.
		assertEquals(Arrays.asList("updatePeriodType validate.invalidValue", "updatePeriods validate.greaterThanZero",
				"timeoutSeconds validate.greaterThanZero", "retries validate.cannotBeNegative",
				"historyPeriodType validate.invalidValue", "historyPeriods validate.greaterThanZero",
				"readBufferSizeMB validate.greaterThanZero"), validate(vo));
	}

	@Test
	public void storedSettingsReadBack() throws Exception {
		final EgaugeDataSourceVO vo = changed();
		Common.runtimeManager.saveDataSource(vo);
		// Equal model JSON shows that storage keeps every setting the model carries.
		assertEquals(settings(vo), settings((EgaugeDataSourceVO) Common.runtimeManager.getDataSource(vo.getId())));
	}

	/**
	 * A stream in the layout of an older version, as readObject reads it.
	 */
	static EgaugeDataSourceVO readVersion(final int version) throws Exception {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			// The layout is the version, the URI, update period type and count, history period
			// type and count, a boolean, retries, timeout, five more booleans, two extra booleans
			// only in version 2, and then the configuration count.
			out.writeInt(version);
			SerializationHelper.writeSafeUTF(out, "http://meter");
			for (final int value : new int[] { Common.TimePeriods.SECONDS, 20, Common.TimePeriods.HOURS, 3 })
				out.writeInt(value);
			out.writeBoolean(false);
			out.writeInt(4);
			out.writeInt(9);
			for (final boolean value : new boolean[] { false, true, true, false, false })
				out.writeBoolean(value);
			if (version == 2) {
				out.writeBoolean(true);
				out.writeBoolean(true);
			}
			SerializationHelper.writeSafeUTF(out, "0x0000002a");
		}
		final EgaugeDataSourceVO vo = new EgaugeDataSourceVO();
		// readObject is private, so it is reached through reflection and reads these raw fields
		// into a fresh VO, without a whole serialized object.
		final Method readObject = EgaugeDataSourceVO.class.getDeclaredMethod("readObject", ObjectInputStream.class);
		readObject.setAccessible(true);
		readObject.invoke(vo, new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		return vo;
	}

	@Test
	public void olderStreamsLoad() throws Exception {
		final EgaugeDataSourceVO v1 = readVersion(1);
		assertEquals(20, v1.getUpdatePeriods());
		assertEquals(Common.TimePeriods.HOURS, v1.getHistoryPeriodType());
		assertEquals(9, v1.getTimeoutSeconds());
		assertFalse(v1.isCreatePoints());
		// The version 1 stream has no settings for kWh conversion or interpolation, so both read
		// as false.
		assertFalse(v1.isConvertToKwh());
		assertFalse(v1.isInterpolateInstantaneous());
		// Neither layout includes the buffer size, and both versions read it as 2.
		assertEquals(2, v1.getReadBufferSizeMB());
		assertEquals("0x0000002a", v1.getConfigurationCount());

		final EgaugeDataSourceVO v2 = readVersion(2);
		// The two booleans that only version 2 writes come back as convertToKwh and
		// interpolateInstantaneous.
		assertTrue(v2.isConvertToKwh());
		assertTrue(v2.isInterpolateInstantaneous());
		assertEquals(2, v2.getReadBufferSizeMB());
		assertEquals("0x0000002a", v2.getConfigurationCount());
	}

	@Test
	public void exportAndImport() throws Exception {
		final EgaugeDataSourceVO vo = changed();
		final String text = ObjectWriter.writeObject(vo);
		final Map<?, ?> json = EgaugeDataSourceModelTest.MAPPER.readValue(text, Map.class);
		assertEquals("EGAUGE", json.get("type"));
		// The export writes period types as code names.
		assertEquals("HOURS", json.get("updatePeriodType"));
		assertEquals("SECONDS", json.get("historyPeriodType"));
		assertEquals(5, json.get("readBufferSizeMB"));
		// The configuration count is not exported, so an import leaves the target's count in
		// place.
		assertFalse(json.containsKey("configurationCount"));

		final EgaugeDataSourceVO imported = newDataSource(null);
		imported.setUpdatePeriodType(Common.TimePeriods.MINUTES);
		// This count matches the one changed() sets, because the import does not bring the count
		// in, and the settings comparison includes it.
		imported.setConfigurationCount("0x0000002a");
		JsonReader.readInto(imported, text);
		assertEquals(settings(vo), settings(imported));

		try {
			// An unknown period code stops the import. The exception's arguments are the field
			// name, the bad value and the list of valid codes.
			JsonReader.readInto(newDataSource(null), text.replace("\"SECONDS\"", "\"FORTNIGHTS\""));
			fail();
		} catch (final TranslatableJsonException e) {
			assertEquals(Arrays.asList("historyPeriodType", "FORTNIGHTS", Common.TIME_PERIOD_CODES.getCodeList()),
					Arrays.asList(e.getTranslatableMessage().getArgs()));
		}
	}

	@Test
	public void eventTypes() {
		final EgaugeDataSourceVO vo = newDataSource("http://127.0.0.1:8123");
		final List<EventTypeVO> types = vo.getEventTypes();
		final String[] keys = { "retrievalFailure", "historyGap", "teamCommunicationFailure", "configuration",
				"parseErrorEvent", "licenseRestriction" };
		final String[] codes = { "RETRIEVAL_FAILURE", "HISTORY_GAP_DETECTED", "TEAM_COMMUNICATION_FAILURE",
				"CONFIGURATION_CHANGED", "DATA_PARSE_ERROR", "LICENSE_RESTRICTION" };
		assertEquals(6, types.size());
		for (int i = 0; i < 6; i++) {
			final EventTypeVO type = types.get(i);
			// Event ids run from 1 to 6 in list order, and each id maps to the code at the same
			// position.
			assertEquals(i + 1, type.getEventId());
			assertEquals("egauge.event." + keys[i], type.getDescription().getKey());
			// Only ids 2 and 6, the history gap and license restriction events, have non-zero
			// duplicate handling (the HOURS constant) and alarm level 1.
			final boolean limited = type.getEventId() == 2 || type.getEventId() == 6;
			assertEquals(limited ? Common.TimePeriods.HOURS : 0, type.getDuplicateHandling());
			assertEquals(limited ? 1 : 0, type.getAlarmLevel());
			assertEquals(codes[i], vo.getEventCodes().getCode(type.getEventId()));
		}
		assertEquals("eGauge at http://127.0.0.1:8123", vo.getConnectionDescription().translate(Common.getTranslations()));
	}
}
