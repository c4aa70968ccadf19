<%-- Edit page of an eGauge data source. The host sets dataSource to the data source being edited;
     the buttons call EgaugeDataSourceDwr. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="com.serotonin.m2m2.Common" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<script src="/dwr/engine.js"></script>
<script src="/dwr/interface/EgaugeDataSourceDwr.js"></script>
<script>
  var periodTypes = [[<%= Common.TimePeriods.SECONDS %>, "<fmt:message key='egauge.period.seconds'/>"],
      [<%= Common.TimePeriods.MINUTES %>, "<fmt:message key='egauge.period.minutes'/>"],
      [<%= Common.TimePeriods.HOURS %>, "<fmt:message key='egauge.period.hours'/>"],
      [<%= Common.TimePeriods.DAYS %>, "<fmt:message key='egauge.period.days'/>"]];
  function $v(id) { return document.getElementById(id).value; }
  function $c(id) { return document.getElementById(id).checked; }
  function periods(id, selected) {
    for (var i = 0; i < periodTypes.length; i++)
      document.getElementById(id).add(new Option(periodTypes[i][1], periodTypes[i][0], false, periodTypes[i][0] == selected));
  }
  function showMessages(target, result) {
    var text = "";
    for (var i = 0; i < result.messages.length; i++)
      text += result.messages[i].contextKey + ": " + result.messages[i].genericMessage + "\n";
    document.getElementById(target).textContent = text;
  }
  function saveDataSource() {
    EgaugeDataSourceDwr.saveEgaugeDataSource($v("uri"), $v("updatePeriods"), $v("updatePeriodType"),
        $v("historyPeriods"), $v("historyPeriodType"), $c("queryHistory"), $v("retries"), $v("timeoutSeconds"),
        $c("tot"), $c("noTeam"), $c("teamstat"), $c("inst"), $c("createPoints"), $c("convertToKwh"),
        $c("interpolateInstantaneous"), $v("readBufferSizeMB"), function(result) { showMessages("dataSourceMessages", result); });
  }
  function savePoint() {
    var locator = { registerName: $v("registerName"), registerType: $v("registerType"),
        totalingRegister: $c("totalingRegister"), multiplier: $v("multiplier"), offset: $v("offset") };
    EgaugeDataSourceDwr.saveEgaugePointLocator($v("pointId"), $v("pointXid"), $v("pointName"), locator,
        function(result) { showMessages("pointMessages", result); });
  }
  function queryHistory() {
    EgaugeDataSourceDwr.sequentiallyQueryHistory($v("sincePeriodType"), $v("sincePeriods"), $v("endPeriodType"),
        $v("endPeriods"), $v("historyReadBufferSizeMB"), function(result) { showMessages("historyMessages", result); });
  }
  window.onload = function() {
    periods("updatePeriodType", ${dataSource.updatePeriodType});
    periods("historyPeriodType", ${dataSource.historyPeriodType});
    periods("sincePeriodType", <%= Common.TimePeriods.DAYS %>);
    periods("endPeriodType", <%= Common.TimePeriods.DAYS %>);
  };
</script>

<table>
  <tr><td><fmt:message key="egauge.uri"/></td><td><input id="uri" type="text" value="${dataSource.uri}"/></td></tr>
  <tr><td><fmt:message key="egauge.updatePeriod"/></td>
    <td><input id="updatePeriods" type="number" value="${dataSource.updatePeriods}"/> <select id="updatePeriodType"></select></td></tr>
  <tr><td><fmt:message key="egauge.historyPeriod"/></td>
    <td><input id="historyPeriods" type="number" value="${dataSource.historyPeriods}"/> <select id="historyPeriodType"></select></td></tr>
  <tr><td><fmt:message key="egauge.queryHistory"/></td><td><input id="queryHistory" type="checkbox" ${dataSource.queryHistory ? 'checked' : ''}/></td></tr>
  <tr><td><fmt:message key="egauge.retries"/></td><td><input id="retries" type="number" value="${dataSource.retries}"/></td></tr>
  <tr><td><fmt:message key="egauge.timeoutSeconds"/></td><td><input id="timeoutSeconds" type="number" value="${dataSource.timeoutSeconds}"/></td></tr>
  <tr><td><fmt:message key="egauge.tot"/></td><td><input id="tot" type="checkbox" ${dataSource.tot ? 'checked' : ''}/></td></tr>
  <tr><td><fmt:message key="egauge.noTeam"/></td><td><input id="noTeam" type="checkbox" ${dataSource.noTeam ? 'checked' : ''}/></td></tr>
  <tr><td><fmt:message key="egauge.teamstat"/></td><td><input id="teamstat" type="checkbox" ${dataSource.teamstat ? 'checked' : ''}/></td></tr>
  <tr><td><fmt:message key="egauge.inst"/></td><td><input id="inst" type="checkbox" ${dataSource.inst ? 'checked' : ''}/></td></tr>
  <tr><td><fmt:message key="egauge.createPoints"/></td><td><input id="createPoints" type="checkbox" ${dataSource.createPoints ? 'checked' : ''}/></td></tr>
  <tr><td><fmt:message key="egauge.convertToKwh"/></td><td><input id="convertToKwh" type="checkbox" ${dataSource.convertToKwh ? 'checked' : ''}/></td></tr>
  <tr><td><fmt:message key="egauge.interpolateInstantaneous"/></td>
    <td><input id="interpolateInstantaneous" type="checkbox" ${dataSource.interpolateInstantaneous ? 'checked' : ''}/></td></tr>
  <tr><td><fmt:message key="egauge.readBufferSizeMB"/></td><td><input id="readBufferSizeMB" type="number" value="${dataSource.readBufferSizeMB}"/></td></tr>
  <tr><td></td><td><button type="button" onclick="saveDataSource()"><fmt:message key="egauge.save"/></button></td></tr>
</table>
<pre id="dataSourceMessages"></pre>

<input id="pointId" type="hidden" value="<%= Common.NEW_ID %>"/>
<table>
  <tr><td><fmt:message key="egauge.point.xid"/></td><td><input id="pointXid" type="text"/></td></tr>
  <tr><td><fmt:message key="egauge.point.name"/></td><td><input id="pointName" type="text"/></td></tr>
  <tr><td><fmt:message key="egauge.registerName"/></td><td><input id="registerName" type="text"/></td></tr>
  <tr><td><fmt:message key="egauge.registerType"/></td>
    <td><select id="registerType">
      <option value="1"><fmt:message key="egauge.registerType.cumulative"/></option>
      <option value="2"><fmt:message key="egauge.registerType.instantaneous"/></option>
    </select></td></tr>
  <tr><td><fmt:message key="egauge.totalingRegister"/></td><td><input id="totalingRegister" type="checkbox" disabled/></td></tr>
  <tr><td><fmt:message key="egauge.multiplier"/></td><td><input id="multiplier" type="number" step="any" value="1"/></td></tr>
  <tr><td><fmt:message key="egauge.offset"/></td><td><input id="offset" type="number" step="any" value="0"/></td></tr>
  <tr><td></td><td><button type="button" onclick="savePoint()"><fmt:message key="egauge.save"/></button></td></tr>
</table>
<pre id="pointMessages"></pre>

<h3><fmt:message key="egauge.history.query"/></h3>
<table>
  <tr><td><fmt:message key="egauge.history.since"/></td>
    <td><input id="sincePeriods" type="number" value="7"/> <select id="sincePeriodType"></select></td></tr>
  <tr><td><fmt:message key="egauge.history.end"/></td>
    <td><input id="endPeriods" type="number" value="0"/> <select id="endPeriodType"></select></td></tr>
  <tr><td><fmt:message key="egauge.readBufferSizeMB"/></td><td><input id="historyReadBufferSizeMB" type="number" value="${dataSource.readBufferSizeMB}"/></td></tr>
  <tr><td></td><td><button type="button" onclick="queryHistory()"><fmt:message key="egauge.history.run"/></button></td></tr>
</table>
<pre id="historyMessages"></pre>
