/*
 * Holds the configuration of an eGauge data source, checks it, creates its runtime object and
 * builds default data points for its registers. Settings come in through setters from the REST
 * model, through @JsonProperty fields and jsonRead on JSON import, and through readObject.
 * EgaugeDataSourceRT, created by createDataSourceRT, reads them back through the getters. Java
 * serialization writes a versioned sequence of fields, and readObject accepts versions 1 to 3,
 * supplying values for fields that older streams lack. Static maps turn eGauge register unit codes
 * into display suffixes for new points, and they limit the history period codes that validate
 * accepts.
 */
package com.tallaren.egauge.vo;

import com.tallaren.egauge.rt.EgaugeDataSourceRT;
import com.serotonin.json.JsonException;
import com.serotonin.json.JsonReader;
import com.serotonin.json.ObjectWriter;
import com.serotonin.json.spi.JsonProperty;
import com.serotonin.json.spi.JsonSerializable;
import com.serotonin.json.type.JsonObject;
import com.serotonin.m2m2.Common;
import com.serotonin.m2m2.i18n.ProcessResult;
import com.serotonin.m2m2.i18n.TranslatableJsonException;
import com.serotonin.m2m2.i18n.TranslatableMessage;
import com.serotonin.m2m2.util.ExportCodes;
import com.serotonin.m2m2.view.chart.ImageChartRenderer;
import com.serotonin.m2m2.view.text.AnalogRenderer;
import com.serotonin.m2m2.vo.DataPointVO;
import com.serotonin.m2m2.vo.dataSource.DataSourceVO;
import com.serotonin.m2m2.vo.event.EventTypeVO;
import com.serotonin.m2m2.web.mvc.rest.v1.model.dataSource.AbstractDataSourceModel;
import com.serotonin.util.SerializationHelper;
import com.serotonin.util.StringUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class EgaugeDataSourceVO extends DataSourceVO<EgaugeDataSourceVO> implements JsonSerializable {

	/**
	 * Maps a register unit code to the suffix used for non-cumulative registers, and serves as the
	 * fallback for cumulative ones; it is filled in a static block further down.
	 */
	public static final Map<String, String> TYPE_UNIT_MAPPING = new HashMap<String, String>();
	/**
	 * Suffixes for cumulative registers (typeCode 1). Every key here also appears in
	 * TYPE_UNIT_MAPPING.
	 */
	public static final Map<String, String> CUMULATIVE_TYPE_UNIT_MAPPING;
	/**
	 * validate checks only the keys of this map, so historyPeriodType must be one of days, hours,
	 * minutes or seconds.
	 */
	public static final Map<Integer, String> TIME_CODES;

	@JsonProperty
	private String uri;

	/**
	 * Builds an enabled point for one register with id NEW_ID, meaning it is not saved yet, and
	 * copies this source's id, name and xid into it, so those should already be set. For example,
	 * registerName "Grid" with unit "P" and typeCode 1 becomes "Grid Energy" with suffix "J", or
	 * "kWh" when convertToKwh is set; with typeCode 0 it becomes "Grid Power" with suffix "W".
	 */
	public DataPointVO getNewPoint(final String registerName, final String registerUnit,
			final int typeCode) {
		final DataPointVO dp = new DataPointVO();
		dp.setId(Common.NEW_ID);
		dp.setDataSourceId(getId());

		dp.setDataSourceName(getName());
		dp.setDataSourceXid(getXid());
		dp.setDeviceName(getName());
		dp.setLoggingType(DataPointVO.LoggingTypes.ALL);

		// register type 1 is cumulative
		if (registerUnit.equals("P")) {
			dp.setName(registerName + (typeCode == 1 ? " Energy" : " Power"));
		} else
			dp.setName(registerName);
		// Gives, for example, "DP_EG_Grid_" followed by six random digits; nothing here checks the
		// result for uniqueness.
		dp.setXid(generateXid("DP_EG_" + registerName + "_"));

		dp.setUnitString("");
		dp.setEventDetectors(new ArrayList<>(0));

		dp.setDataSourceTypeName(getDefinition().getDataSourceTypeName());
		dp.setEnabled(true);

		// VO Properties
		dp.setChartColour("");

		// A multiplier of 1 and an offset of 0 pass register values through unscaled.
		final EgaugePointLocatorVO pl = new EgaugePointLocatorVO();
		pl.setRegisterName(registerName);
		pl.setTotalingRegister(false);
		pl.setRegisterType(typeCode);
		pl.setMultiplier(1);
		pl.setOffset(0);

		dp.setPointLocator(pl);

		final AnalogRenderer ar = new AnalogRenderer("0.0", "", false);

		// For a cumulative register the cumulative map is tried first, then the plain map, then an
		// empty suffix; for example, unit "V" has no cumulative entry, so it falls back to "mV".
		// convertToKwh changes only the suffix label, and only when that suffix is "J", which in
		// the shown map comes from "P". The values themselves are not rescaled here.
		if (typeCode == 1) {
			if (CUMULATIVE_TYPE_UNIT_MAPPING.containsKey(registerUnit)) {
				ar.setSuffix(CUMULATIVE_TYPE_UNIT_MAPPING.get(registerUnit));
				if (convertToKwh) {
					if (ar.getSuffix().equals("J")) {
						ar.setSuffix("kWh");
					}
				}
			} else if (TYPE_UNIT_MAPPING.containsKey(registerUnit)) {
				ar.setSuffix(TYPE_UNIT_MAPPING.get(registerUnit));
			} else {
				ar.setSuffix("");
			}
		} else {
			// Unit codes not found in the map get an empty suffix rather than failing.
			if (TYPE_UNIT_MAPPING.containsKey(registerUnit)) {
				ar.setSuffix(TYPE_UNIT_MAPPING.get(registerUnit));
			} else {
				ar.setSuffix("");
			}
		}

		dp.setTextRenderer(ar);

		dp.setUseIntegralUnit(false);
		dp.setUseRenderedUnit(false);

		// New points chart one day by default.
		final ImageChartRenderer icr = new ImageChartRenderer();
		icr.setTimePeriod(Common.TimePeriods.DAYS);
		icr.setNumberOfPeriods(1);
		dp.setChartRenderer(icr);

		return dp;
	}

	private static String generateXid(final String prefix) {
		// Appends six random decimal digits to the prefix.
		return prefix + StringUtils.generateRandomString(6, "0123456789");
	}

	private int historyPeriodType = Common.TimePeriods.MINUTES;

	@JsonProperty
	private int historyPeriods = 10;

	@JsonProperty
	private boolean queryHistory = true;

	private int updatePeriodType = Common.TimePeriods.MINUTES;

	@JsonProperty
	private int updatePeriods = 5;

	@JsonProperty
	private int retries = 2;

	@JsonProperty
	private int timeoutSeconds = 30;

	@JsonProperty
	private boolean tot = true;

	@JsonProperty
	private boolean noTeam = false;

	@JsonProperty
	private boolean teamstat = false;

	@JsonProperty
	private boolean inst = true;

	@JsonProperty
	private boolean createPoints = true;

	/**
	 * Not annotated and not handled in jsonWrite, so it moves only through Java serialization, the
	 * REST model and its setter.
	 */
	private String configurationCount = "0x00000000";

	@JsonProperty
	private boolean convertToKwh = true;

	@JsonProperty
	private boolean interpolateInstantaneous = true;

	@JsonProperty
	private int readBufferSizeMB = 2;


	public String getUri() {
		return uri;
	}

	public void setUri(final String uri) {
		this.uri = uri;
	}

	public int getHistoryPeriodType() {
		return historyPeriodType;
	}

	public void setHistoryPeriodType(final int historyPeriodType) {
		this.historyPeriodType = historyPeriodType;
	}

	public int getHistoryPeriods() {
		return historyPeriods;
	}

	public void setHistoryPeriods(final int historyPeriods) {
		this.historyPeriods = historyPeriods;
	}

	public boolean isQueryHistory() {
		return queryHistory;
	}

	public void setQueryHistory(final boolean queryHistory) {
		this.queryHistory = queryHistory;
	}

	public int getUpdatePeriodType() {
		return updatePeriodType;
	}

	public void setUpdatePeriodType(final int updatePeriodType) {
		this.updatePeriodType = updatePeriodType;
	}

	public int getUpdatePeriods() {
		return updatePeriods;
	}

	public void setUpdatePeriods(final int updatePeriods) {
		this.updatePeriods = updatePeriods;
	}

	public int getRetries() {
		return retries;
	}

	public void setRetries(final int retries) {
		this.retries = retries;
	}

	public int getTimeoutSeconds() {
		return timeoutSeconds;
	}

	public void setTimeoutSeconds(final int timeoutSeconds) {
		this.timeoutSeconds = timeoutSeconds;
	}

	public boolean isTot() {
		return tot;
	}

	public void setTot(final boolean tot) {
		this.tot = tot;
	}

	public boolean isNoTeam() {
		return noTeam;
	}

	public void setNoTeam(final boolean noTeam) {
		this.noTeam = noTeam;
	}

	public boolean isTeamstat() {
		return teamstat;
	}

	public void setTeamstat(final boolean teamstat) {
		this.teamstat = teamstat;
	}

	public boolean isInst() {
		return inst;
	}

	public void setInst(final boolean inst) {
		this.inst = inst;
	}

	public boolean isCreatePoints() {
		return createPoints;
	}

	public void setCreatePoints(final boolean createPoints) {
		this.createPoints = createPoints;
	}

	public String getConfigurationCount() {
		return configurationCount;
	}

	public void setConfigurationCount(final String configurationCount) {
		this.configurationCount = configurationCount;
	}

	public boolean isConvertToKwh() {
		return convertToKwh;
	}

	public void setConvertToKwh(final boolean convertToKwh) {
		this.convertToKwh = convertToKwh;
	}

	public boolean isInterpolateInstantaneous() {
		return interpolateInstantaneous;
	}

	public void setInterpolateInstantaneous(final boolean interpolateInstantaneous) {
		this.interpolateInstantaneous = interpolateInstantaneous;
	}

	/**
	 * Size of the read buffer, in megabytes, must be >0
	 */
	public int getReadBufferSizeMB() {
		return readBufferSizeMB;
	}

	public void setReadBufferSizeMB(final int readBufferSizeMB) {
		this.readBufferSizeMB = readBufferSizeMB;
	}

	/**
	 * Gives export names to the six runtime event constants; addEventTypes registers the same six,
	 * so a new event type needs an entry in both places.
	 */
	private static final ExportCodes EVENT_CODES = new ExportCodes();
	static {
		EVENT_CODES.addElement(EgaugeDataSourceRT.DATA_RETRIEVAL_FAILURE_EVENT, "RETRIEVAL_FAILURE");
		EVENT_CODES.addElement(EgaugeDataSourceRT.HISTORY_GAP_DETECTED, "HISTORY_GAP_DETECTED");
		EVENT_CODES.addElement(EgaugeDataSourceRT.TEAM_COMMUNICATION_ERROR, "TEAM_COMMUNICATION_FAILURE");
		EVENT_CODES.addElement(EgaugeDataSourceRT.CONFIGURATION_CHANGE_EVENT, "CONFIGURATION_CHANGED");
		EVENT_CODES.addElement(EgaugeDataSourceRT.DATA_PARSE_ERROR, "DATA_PARSE_ERROR");
		EVENT_CODES.addElement(EgaugeDataSourceRT.LICENSE_RESTRICTION_EVENT, "LICENSE_RESTRICTION");
	}

	@Override
	public ExportCodes getEventCodes() {
		return EVENT_CODES;
	}

	@Override
	public TranslatableMessage getConnectionDescription() {
		return new TranslatableMessage("egauge.connDesc", uri);
	}

	@Override
	public EgaugePointLocatorVO createPointLocator() {
		return new EgaugePointLocatorVO();
	}

	@Override
	public EgaugeDataSourceRT createDataSourceRT() {
		return new EgaugeDataSourceRT(this);
	}

	@Override
	protected void addEventTypes(final List<EventTypeVO> ets) {
		ets.add(createEventType(EgaugeDataSourceRT.DATA_RETRIEVAL_FAILURE_EVENT, new TranslatableMessage("egauge.event.retrievalFailure")));
		// The history-gap and license-restriction events, unlike the others, pass an extra period
		// of one hour to createEventType.
		ets.add(createEventType(EgaugeDataSourceRT.HISTORY_GAP_DETECTED, new TranslatableMessage("egauge.event.historyGap"), Common.TimePeriods.HOURS, 1));
		ets.add(createEventType(EgaugeDataSourceRT.TEAM_COMMUNICATION_ERROR, new TranslatableMessage("egauge.event.teamCommunicationFailure")));
		ets.add(createEventType(EgaugeDataSourceRT.CONFIGURATION_CHANGE_EVENT, new TranslatableMessage("egauge.event.configuration")));
		ets.add(createEventType(EgaugeDataSourceRT.DATA_PARSE_ERROR, new TranslatableMessage("egauge.event.parseErrorEvent")));
		ets.add(createEventType(EgaugeDataSourceRT.LICENSE_RESTRICTION_EVENT, new TranslatableMessage("egauge.event.licenseRestriction"), Common.TimePeriods.HOURS, 1));
	}

	@Override
	public void validate(final ProcessResult response) {
		super.validate(response);
		if (org.apache.commons.lang3.StringUtils.isBlank(uri)) {
			response.addContextualMessage("uri", "validate.required");
		}else {
			//validate URI
			try {
				// This only checks URI syntax, so a relative string such as "abc" also passes.
				new URI(uri);
			} catch (URISyntaxException e) {
				response.addContextualMessage("uri", "validate.invalidValue");
			}
		}

		// The update period may be any core time period code, while the history period type
		// further down is limited to the four codes in TIME_CODES.
		if (!Common.TIME_PERIOD_CODES.isValidId(updatePeriodType)) {
			response.addContextualMessage("updatePeriodType", "validate.invalidValue");
		}
		if (updatePeriods <= 0) {
			response.addContextualMessage("updatePeriods", "validate.greaterThanZero");
		}
		if (timeoutSeconds <= 0) {
			response.addContextualMessage("timeoutSeconds", "validate.greaterThanZero");
		}
		if (retries < 0) {
			response.addContextualMessage("retries", "validate.cannotBeNegative");
		}
		if (!TIME_CODES.containsKey(historyPeriodType)) {
			response.addContextualMessage("historyPeriodType", "validate.invalidValue");
		}
		if(historyPeriods<=0) {
			response.addContextualMessage("historyPeriods", "validate.greaterThanZero");
		}
		if (this.readBufferSizeMB <= 0){
			response.addContextualMessage("readBufferSizeMB", "validate.greaterThanZero");
		}
	}

	@Override
	public AbstractDataSourceModel<EgaugeDataSourceVO> asModel() {
		return new EgaugeDataSourceModel(this);
	}

	private static final long serialVersionUID = -1L;
	/**
	 * Written first by writeObject; readObject chooses its branch from this value.
	 */
	private static final int version = 3;

	/**
	 * The order of these writes is the stored format, and the ver == 3 branch of readObject must
	 * read in exactly the same order. Adding a field means raising version and adding a new read
	 * branch.
	 */
	private void writeObject(final ObjectOutputStream out) throws IOException {
		out.writeInt(version);
		SerializationHelper.writeSafeUTF(out, uri);
		out.writeInt(updatePeriodType);
		out.writeInt(updatePeriods);
		out.writeInt(historyPeriodType);
		out.writeInt(historyPeriods);
		out.writeBoolean(queryHistory);
		out.writeInt(retries);
		out.writeInt(timeoutSeconds);
		out.writeBoolean(tot);
		out.writeBoolean(noTeam);
		out.writeBoolean(teamstat);
		out.writeBoolean(inst);
		out.writeBoolean(createPoints);
		out.writeBoolean(convertToKwh);
		out.writeBoolean(interpolateInstantaneous);
		out.writeInt(readBufferSizeMB);
		SerializationHelper.writeSafeUTF(out, configurationCount);

	}

	/**
	 * A version 1 stream lacks convertToKwh, interpolateInstantaneous and readBufferSizeMB, and a
	 * version 2 stream lacks readBufferSizeMB; those fields get explicit values instead. For any
	 * other version nothing more is read, and since field initializers do not run during
	 * deserialization, the fields keep Java's zero, false and null values.
	 */
	private void readObject(final ObjectInputStream in) throws IOException {
		final int ver = in.readInt();

		if (ver == 1) {
			uri = SerializationHelper.readSafeUTF(in);
			updatePeriodType = in.readInt();
			updatePeriods = in.readInt();
			historyPeriodType = in.readInt();
			historyPeriods = in.readInt();
			queryHistory = in.readBoolean();
			retries = in.readInt();
			timeoutSeconds = in.readInt();
			tot = in.readBoolean();
			noTeam = in.readBoolean();
			teamstat = in.readBoolean();
			inst = in.readBoolean();
			createPoints = in.readBoolean();
			// These are set to false, not to the true field defaults, so streams written before
			// these options existed keep the old behaviour.
			convertToKwh = false;
			interpolateInstantaneous = false;
			readBufferSizeMB = 2;
			configurationCount = SerializationHelper.readSafeUTF(in);
		} else if (ver == 2) {
			uri = SerializationHelper.readSafeUTF(in);
			updatePeriodType = in.readInt();
			updatePeriods = in.readInt();
			historyPeriodType = in.readInt();
			historyPeriods = in.readInt();
			queryHistory = in.readBoolean();
			retries = in.readInt();
			timeoutSeconds = in.readInt();
			tot = in.readBoolean();
			noTeam = in.readBoolean();
			teamstat = in.readBoolean();
			inst = in.readBoolean();
			createPoints = in.readBoolean();
			convertToKwh = in.readBoolean();
			interpolateInstantaneous = in.readBoolean();
			readBufferSizeMB = 2;
			configurationCount = SerializationHelper.readSafeUTF(in);
		} else if (ver == 3) {
			uri = SerializationHelper.readSafeUTF(in);
			updatePeriodType = in.readInt();
			updatePeriods = in.readInt();
			historyPeriodType = in.readInt();
			historyPeriods = in.readInt();
			queryHistory = in.readBoolean();
			retries = in.readInt();
			timeoutSeconds = in.readInt();
			tot = in.readBoolean();
			noTeam = in.readBoolean();
			teamstat = in.readBoolean();
			inst = in.readBoolean();
			createPoints = in.readBoolean();
			convertToKwh = in.readBoolean();
			interpolateInstantaneous = in.readBoolean();
			readBufferSizeMB = in.readInt();
			configurationCount = SerializationHelper.readSafeUTF(in);
		}

	}

	static {
		// These suffixes are copied verbatim into renderers, including the leading space on the
		// "h" entry.
		TYPE_UNIT_MAPPING.put("Ee", "W/m²");
		TYPE_UNIT_MAPPING.put("F", "mHz");
		TYPE_UNIT_MAPPING.put("I", "mA");
		TYPE_UNIT_MAPPING.put("PQ", "var");
		TYPE_UNIT_MAPPING.put("Pa", "Pa");
		TYPE_UNIT_MAPPING.put("P", "W");
		TYPE_UNIT_MAPPING.put("Qv", "mm³/s");
		TYPE_UNIT_MAPPING.put("Q", "g/s");
		TYPE_UNIT_MAPPING.put("R", "ohm");
		TYPE_UNIT_MAPPING.put("S", "VA");
		TYPE_UNIT_MAPPING.put("THD", "ms");
		TYPE_UNIT_MAPPING.put("T", "mC");
		TYPE_UNIT_MAPPING.put("V", "mV");
		TYPE_UNIT_MAPPING.put("#", "");
		TYPE_UNIT_MAPPING.put("$", "");
		TYPE_UNIT_MAPPING.put("a", "m°");
		TYPE_UNIT_MAPPING.put("h", " 0.1%");
		TYPE_UNIT_MAPPING.put("v", "m/s");
	}
	static {
		CUMULATIVE_TYPE_UNIT_MAPPING = new HashMap<String, String>();
		CUMULATIVE_TYPE_UNIT_MAPPING.put("Ee", "J/m²");
		CUMULATIVE_TYPE_UNIT_MAPPING.put("I", "mC");
		CUMULATIVE_TYPE_UNIT_MAPPING.put("P", "J");
		CUMULATIVE_TYPE_UNIT_MAPPING.put("Qv", "mm³");
		CUMULATIVE_TYPE_UNIT_MAPPING.put("Q", "g");
		CUMULATIVE_TYPE_UNIT_MAPPING.put("v", "m");
	}

	static {
		TIME_CODES = new HashMap<Integer, String>();
		TIME_CODES.put(Common.TimePeriods.DAYS, "d");
		TIME_CODES.put(Common.TimePeriods.HOURS, "h");
		TIME_CODES.put(Common.TimePeriods.MINUTES, "m");
		TIME_CODES.put(Common.TimePeriods.SECONDS, "S");
	}

	/**
	 * Writes both period types as code strings instead of integers: the update period through the
	 * base class helper, and the history period through TIME_PERIOD_CODES.
	 */
	@Override
	public void jsonWrite(final ObjectWriter writer) throws IOException, JsonException {
		super.jsonWrite(writer);
		writeUpdatePeriodType(writer, updatePeriodType);
		writer.writeEntry("historyPeriodType",
				Common.TIME_PERIOD_CODES.getCode(historyPeriodType));
	}

	@Override
	public void jsonRead(final JsonReader reader, final JsonObject jsonObject) throws JsonException {
		super.jsonRead(reader, jsonObject);
		Integer value = readUpdatePeriodType(jsonObject);
		if (value != null) {
			updatePeriodType = value;
		}
		String text = jsonObject.getString("historyPeriodType");
		if (text != null) {
			value = Common.TIME_PERIOD_CODES.getId(text);
			if (value == -1) {
				throw new TranslatableJsonException("emport.error.invalid", "historyPeriodType", text,
						Common.TIME_PERIOD_CODES.getCodeList());
			}
			historyPeriodType = value;
		}
	}
}
