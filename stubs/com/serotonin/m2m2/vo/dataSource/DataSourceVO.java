/*
 * A data source type supplies the abstract hooks, while validate, jsonWrite and jsonRead cover
 * only xid, name and type. The update-period helpers turn a period int into its TIME_PERIOD_CODES
 * text and back, so "HOURS" reads as 3, and they throw on unknown text. The definition is
 * transient, so Java serialization drops it and RuntimeManager sets it again on read.
 */
package com.serotonin.m2m2.vo.dataSource;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.serotonin.json.JsonException;
import com.serotonin.json.JsonReader;
import com.serotonin.json.ObjectWriter;
import com.serotonin.json.type.JsonObject;
import com.serotonin.m2m2.Common;
import com.serotonin.m2m2.i18n.ProcessResult;
import com.serotonin.m2m2.i18n.TranslatableJsonException;
import com.serotonin.m2m2.i18n.TranslatableMessage;
import com.serotonin.m2m2.module.DataSourceDefinition;
import com.serotonin.m2m2.rt.dataSource.DataSourceRT;
import com.serotonin.m2m2.util.ExportCodes;
import com.serotonin.m2m2.vo.event.EventTypeVO;
import com.serotonin.m2m2.web.mvc.rest.v1.model.dataSource.AbstractDataSourceModel;

/**
 * Stand-in for the host's DataSourceVO: the settings that every data source has, and the hooks that
 * a data source type fills in.
 */
public abstract class DataSourceVO<T extends DataSourceVO<T>> implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id = Common.NEW_ID;
	private String xid;
	private String name;
	private transient DataSourceDefinition definition;

	public abstract ExportCodes getEventCodes();

	public abstract TranslatableMessage getConnectionDescription();

	public abstract PointLocatorVO createPointLocator();

	public abstract DataSourceRT<T> createDataSourceRT();

	protected abstract void addEventTypes(List<EventTypeVO> eventTypes);

	public abstract AbstractDataSourceModel<T> asModel();

	public List<EventTypeVO> getEventTypes() {
		final List<EventTypeVO> eventTypes = new ArrayList<>();
		addEventTypes(eventTypes);
		return eventTypes;
	}

	/**
	 * An event type with no duplicate handling and no alarm level set (both 0).
	 */
	protected EventTypeVO createEventType(final int eventId, final TranslatableMessage message) {
		return createEventType(eventId, message, 0, 0);
	}

	protected EventTypeVO createEventType(final int eventId, final TranslatableMessage message,
			final int duplicateHandling, final int alarmLevel) {
		return new EventTypeVO(eventId, message, duplicateHandling, alarmLevel);
	}

	public void validate(final ProcessResult response) {
		if (org.apache.commons.lang3.StringUtils.isBlank(xid))
			response.addContextualMessage("xid", "validate.required");
		if (org.apache.commons.lang3.StringUtils.isBlank(name))
			response.addContextualMessage("name", "validate.required");
	}

	public void jsonWrite(final ObjectWriter writer) throws IOException, JsonException {
		writer.writeEntry("type", definition.getDataSourceTypeName());
		writer.writeEntry("xid", xid);
		writer.writeEntry("name", name);
	}

	public void jsonRead(final JsonReader reader, final JsonObject jsonObject) throws JsonException {
		if (jsonObject.getString("xid") != null)
			xid = jsonObject.getString("xid");
		if (jsonObject.getString("name") != null)
			name = jsonObject.getString("name");
	}

	protected void writeUpdatePeriodType(final ObjectWriter writer, final int updatePeriodType) {
		writer.writeEntry("updatePeriodType", Common.TIME_PERIOD_CODES.getCode(updatePeriodType));
	}

	/**
	 * @return the imported update period type, or null when the import has none
	 */
	protected Integer readUpdatePeriodType(final JsonObject jsonObject) throws JsonException {
		final String text = jsonObject.getString("updatePeriodType");
		if (text == null)
			return null;
		final int value = Common.TIME_PERIOD_CODES.getId(text);
		if (value == -1)
			throw new TranslatableJsonException("emport.error.invalid", "updatePeriodType", text,
					Common.TIME_PERIOD_CODES.getCodeList());
		return value;
	}

	public int getId() {
		return id;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public String getXid() {
		return xid;
	}

	public void setXid(final String xid) {
		this.xid = xid;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public DataSourceDefinition getDefinition() {
		return definition;
	}

	public void setDefinition(final DataSourceDefinition definition) {
		this.definition = definition;
	}
}
