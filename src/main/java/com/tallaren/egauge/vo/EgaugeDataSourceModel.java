/*
 * Exposes the eGauge data source settings to the REST v1 API as a JSON model around an
 * EgaugeDataSourceVO, held in the inherited data field. Each annotated getter and setter pair
 * reads or writes the VO property of the same name directly, so JSON bound through this model
 * lands in the wrapped VO with no separate copy step. pollPeriod is the one JSON property that
 * spans two VO fields.
 */
package com.tallaren.egauge.vo;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.serotonin.m2m2.web.mvc.rest.v1.model.dataSource.AbstractDataSourceModel;
import com.serotonin.m2m2.web.mvc.rest.v1.model.time.TimePeriod;
import com.serotonin.m2m2.web.mvc.rest.v1.model.time.TimePeriodType;

public class EgaugeDataSourceModel extends AbstractDataSourceModel<EgaugeDataSourceVO> {

	public EgaugeDataSourceModel(EgaugeDataSourceVO data) {
		super(data);
	}
	/**
	 * Starts from a fresh VO so that a deserializer can fill it in, and any property missing from
	 * the JSON keeps the VO's field default.
	 */
	public EgaugeDataSourceModel() {
		super(new EgaugeDataSourceVO());
	}

    /**
     * Combines updatePeriods and updatePeriodType into one TimePeriod, converting the integer
     * period code to the REST enum; with the VO defaults this yields 5 of MINUTES.
     */
    @JsonGetter("pollPeriod")
    public TimePeriod getPollPeriod(){
        return new TimePeriod(data.getUpdatePeriods(), TimePeriodType.convertTo(data.getUpdatePeriodType()));
    }

    /**
     * Splits the TimePeriod back into the count and the integer period code. pollPeriod must be
     * non-null, because its getters are called directly.
     */
    @JsonSetter("pollPeriod")
    public void setPollPeriod(TimePeriod pollPeriod){
        data.setUpdatePeriods(pollPeriod.getPeriods());
        data.setUpdatePeriodType(TimePeriodType.convertFrom(pollPeriod.getType()));
	}

	@JsonGetter("uri")
	public String getUri() {
		return data.getUri();
	}

	@JsonSetter("uri")
	public void setUri(String uri) {
		data.setUri(uri);
	}

	/**
	 * Unlike pollPeriod, the history period type passes as the raw integer period code with no
	 * conversion or check here; EgaugeDataSourceVO.validate later accepts only the codes held in
	 * TIME_CODES.
	 */
	@JsonGetter("historyPeriodType")
	public int getHistoryPeriodType() {
		return data.getHistoryPeriodType();
	}

	@JsonSetter("historyPeriodType")
	public void setHistoryPeriodType(int historyPeriodType) {
		data.setHistoryPeriodType(historyPeriodType);
	}
    @JsonGetter("historyPeriods")
	public int getHistoryPeriods() {
		return data.getHistoryPeriods();
	}

	@JsonSetter("historyPeriods")
	public void setHistoryPeriods(int historyPeriods) {
		data.setHistoryPeriods(historyPeriods);
	}

	@JsonGetter("queryHistory")
	public boolean isQueryHistory() {
		return data.isQueryHistory();
	}

	@JsonSetter("queryHistory")
	public void setQueryHistory(boolean queryHistory) {
		data.setQueryHistory(queryHistory);
	}

    @JsonGetter("retries")
	public int getRetries() {
		return data.getRetries();
	}

	@JsonSetter("retries")
	public void setRetries(int retries) {
		data.setRetries(retries);
	}

	@JsonGetter("timeoutSeconds")
	public int getTimeoutSeconds() {
		return data.getTimeoutSeconds();
	}

	@JsonSetter("timeoutSeconds")
	public void setTimeoutSeconds(int timeoutSeconds) {
		data.setTimeoutSeconds(timeoutSeconds);
	}

	@JsonGetter("tot")
	public boolean isTot() {
		return data.isTot();
	}

	@JsonSetter("tot")
	public void setTot(boolean tot) {
		data.setTot(tot);
	}

	@JsonGetter("noTeam")
	public boolean isNoTeam() {
		return data.isNoTeam();
	}

	@JsonSetter("noTeam")
	public void setNoTeam(boolean noTeam) {
		data.setNoTeam(noTeam);
	}

	@JsonGetter("teamstat")
	public boolean isTeamstat() {
		return data.isTeamstat();
	}

	@JsonSetter("teamstat")
	public void setTeamstat(boolean teamstat) {
		data.setTeamstat(teamstat);
	}

	@JsonGetter("inst")
	public boolean isInst() {
		return data.isInst();
	}

	@JsonSetter("inst")
	public void setInst(boolean inst) {
		data.setInst(inst);
	}

	@JsonGetter("createPoints")
	public boolean isCreatePoints() {
		return data.isCreatePoints();
	}

	@JsonSetter("createPoints")
	public void setCreatePoints(boolean createPoints) {
		data.setCreatePoints(createPoints);
	}

	/**
	 * Passed through as a string; the VO default is "0x00000000".
	 */
	@JsonGetter("configurationCount")
	public String getConfigurationCount() {
		return data.getConfigurationCount();
	}

	@JsonSetter("configurationCount")
	public void setConfigurationCount(String configurationCount) {
		data.setConfigurationCount(configurationCount);
	}

	@JsonGetter("convertToKwh")
	public boolean isConvertToKwh() {
		return data.isConvertToKwh();
	}

	@JsonSetter("convertToKwh")
	public void setConvertToKwh(boolean convertToKwh) {
		data.setConvertToKwh(convertToKwh);
	}

	@JsonGetter("interpolateInstantaneous")
	public boolean isInterpolateInstantaneous() {
		return data.isInterpolateInstantaneous();
	}

	@JsonSetter("interpolateInstantaneous")
	public void setInterpolateInstantaneous(boolean interpolateInstantaneous) {
		data.setInterpolateInstantaneous(interpolateInstantaneous);
	}

	/**
	 * Written without a range check; EgaugeDataSourceVO.validate rejects values of zero or less.
	 */
	@JsonGetter("readBufferSizeMB")
	public int getReadBufferSizeMB() {
		return data.getReadBufferSizeMB();
	}

	@JsonSetter("readBufferSizeMB")
	public void setReadBufferSizeMB(int readBufferSizeMB) {
		data.setReadBufferSizeMB(readBufferSizeMB);
	}
}
