/*
 * Polls an eGauge meter over HTTP, parses its XML replies with JAXB and writes the register
 * readings into this data source's points. Each poll builds the instantaneous query from the VO
 * flags, fetches it through getData with retries, then matches each returned register to points by
 * register name and type, and can create points for registers with no match. When history is
 * enabled and a point's last value is older than the history period, queryHistory is run at most
 * once per poll; it writes the stored rows straight to the point caches and can derive
 * instantaneous values from successive cumulative readings. A changed configuration serial is
 * copied into the VO, and saveNeeded makes terminate persist it; sequentiallyQueryHistory splits a
 * long back-fill into one-week requests.
 */
package com.tallaren.egauge.rt;

import com.tallaren.egauge.jaxb.HistoryDataGroup;
import com.tallaren.egauge.jaxb.InstantaneousData;
import com.tallaren.egauge.vo.EgaugeDataSourceVO;
import com.tallaren.egauge.vo.EgaugePointLocatorVO;
import com.serotonin.m2m2.Common;
import com.serotonin.m2m2.i18n.ProcessMessage;
import com.serotonin.m2m2.i18n.ProcessResult;
import com.serotonin.m2m2.i18n.TranslatableException;
import com.serotonin.m2m2.i18n.TranslatableMessage;
import com.serotonin.m2m2.rt.dataImage.DataPointRT;
import com.serotonin.m2m2.rt.dataImage.PointValueTime;
import com.serotonin.m2m2.rt.dataImage.SetPointSource;
import com.serotonin.m2m2.rt.dataSource.DataSourceRT;
import com.serotonin.m2m2.rt.dataSource.PollingDataSource;
import com.serotonin.m2m2.vo.DataPointVO;
import com.serotonin.web.http.HttpUtils4;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * Responsible for collecting and syncing with an eGauge Data Source.
 *
 */
public class EgaugeDataSourceRT extends PollingDataSource<EgaugeDataSourceVO> {

    /**
     * Event type ids passed to raiseEvent and returnToNormal; retrieval failures are raised as
     * returning events and cleared by returnToNormal after the next successful fetch.
     */
    public static final int DATA_RETRIEVAL_FAILURE_EVENT = 1;
    public static final int HISTORY_GAP_DETECTED = 2;
    public static final int TEAM_COMMUNICATION_ERROR = 3;
    public static final int CONFIGURATION_CHANGE_EVENT = 4;
    public static final int DATA_PARSE_ERROR = 5;
    public static final int LICENSE_RESTRICTION_EVENT = 6;
    
    /**
     * Both paths are appended to vo.getUri(); the instantaneous path already carries a query, so
     * the flags in doPoll are added with "&".
     */
    private static final String INSTANT = "/cgi-bin/egauge?v1";
    private static final String HISTORY = "/cgi-bin/egauge-show?";

    private final Log LOG = LogFactory.getLog(EgaugeDataSourceRT.class);


    private final HttpClient httpClient;
    /**
     * Divisor applied to cumulative readings: 3,600,000 when convertToKwh is set, otherwise 1, so
     * a raw 7,200,000 becomes 2 after conversion.
     */
    private final int convertKWHFactor;
    /**
     * Byte limit passed to every getData call, live polls included; a read buffer setting of 2 MB
     * gives 2 × 1,048,576 = 2,097,152 bytes.
     */
    private final int historyBufferSize;
    /**
     * Set when a reply carries a new configuration serial, so the VO change is saved once at
     * terminate instead of on every poll.
     */
    private boolean saveNeeded = false;

    public EgaugeDataSourceRT(EgaugeDataSourceVO vo) {
    	super(vo);
    	setPollingPeriod(vo.getUpdatePeriodType(), vo.getUpdatePeriods(), false);
        this.httpClient = Common.getHttpClient(vo.getTimeoutSeconds() * 1000);
    	convertKWHFactor = vo.isConvertToKwh() ? (60 * 60 * 1000) : 1;
    	historyBufferSize = 1048576 * this.vo.getReadBufferSizeMB();
    }    
    
    @Override
    public void terminate() {
        super.terminate();
        // Persists the configuration count copied into the VO during polling.
        if (saveNeeded)
            Common.runtimeManager.saveDataSource(this.vo);
    }
    
	@Override
	protected void doPoll(long time) {
		
		// Each enabled VO flag adds one query option, in the order tot, noteam, teamstat, inst.
		String uri = vo.getUri() + INSTANT;
		if (vo.isTot())
			uri += "&tot";
		if (vo.isNoTeam())
			uri += "&noteam";
		if (vo.isTeamstat())
			uri += "&teamstat";
		if (vo.isInst())
			uri += "&inst";
			
		if (LOG.isDebugEnabled())
			LOG.debug("Querying eGauge at URI: " + uri + " at " + time);
		
		String raw;
		try {
			// On failure getData throws after its retries are used up, so reaching the next line
			// means a body was read.
			raw = getData(this.httpClient, uri, this.vo.getRetries(), this.historyBufferSize);
			if (LOG.isDebugEnabled())
				LOG.debug("Recieved raw data:\n" + raw);
		} catch (Exception e) {
			TranslatableMessage lm;
			if (e instanceof TranslatableException)
			    lm = ((TranslatableException)e).getTranslatableMessage();
            else
                lm = new TranslatableMessage("egauge.event.retrievalFailure", vo.getUri(), e.getMessage());
			// Raised as a returning event; the return skips parsing, so points keep their previous
			// values this poll.
			raiseEvent(DATA_RETRIEVAL_FAILURE_EVENT, time, true, lm);
			
			if (LOG.isDebugEnabled())
				LOG.debug("getData throw exception with message: " + lm.translate(Common.getTranslations()));
			
			return;
		}
		
		//If we reach here then there was no exception
        returnToNormal(DATA_RETRIEVAL_FAILURE_EVENT, time);
        
        JAXBContext context;
        try {
            // A new JAXBContext is built on every poll; any unmarshalling error lands in the
            // JAXBException handler at the bottom and raises a parse event.
            context = JAXBContext.newInstance(InstantaneousData.class);
            Unmarshaller un = context.createUnmarshaller();
            InstantaneousData data = (InstantaneousData)un.unmarshal(new StringReader(raw));
            
            // A null serial leaves the stored count alone; any other value that differs raises a
            // non-returning event and replaces the stored count.
            if ((data.getSerial() != null) && !data.getSerial().equals(vo.getConfigurationCount())) {
                LOG.info("eGauge configuration counter changed");
                raiseEvent(CONFIGURATION_CHANGE_EVENT, time, false, new TranslatableMessage("egauge.event.configuration"));
                vo.setConfigurationCount(data.getSerial());
                saveNeeded = true;
            }
            
            // The meter's timestamp is in seconds, and all readings from this reply share it, so
            // 1,600,000,000 becomes 1,600,000,000,000 ms.
            long ts = data.getTs() * 1000L; // convert to ms
            
            // Limits back-fill to one history query per poll, started by the first matching point
            // whose last value is too old.
            boolean historyQueried = false;
            
            for (InstantaneousData.R r : data.getR()) { 
                boolean found = false;
                for (DataPointRT rt : dataPoints) {
                    EgaugePointLocatorVO plvo = (EgaugePointLocatorVO)rt.getVO().getPointLocator();
                    // The point loop does not stop at a match, so several points with the same
                    // register name each receive the reading.
                    if (plvo.getRegisterName().equals(r.getN())) {
                        
                        //If history is enabled and the gap since the last value is larger than the history period, back fill from the history buffer (once per poll)
                        if (!historyQueried && vo.isQueryHistory()) { 
                            
                            PointValueTime previous = rt.getPointValue();
                            
                            // The gap is measured from the meter timestamp, not the poll time; a
                            // point with no value yet never starts a back-fill.
                            if (previous != null && ((ts - previous.getTime()) > Common.getMillis(vo.getHistoryPeriodType(), vo.getHistoryPeriods()))){
                                
                                try {
                                    // endTime 0 leaves the history request without an end bound;
                                    // errors here raise an event but the live reading below is
                                    // still stored.
                                    queryHistory(previous.getTime(), time, 0, historyBufferSize);
                                } catch (JAXBException e) {
                                    raiseEvent(DATA_PARSE_ERROR, time, false, new TranslatableMessage("egauge.event.parseErrorBuffer", r.getV()));
                                } catch (NumberFormatException e) {
                                    raiseEvent(DATA_PARSE_ERROR, time, false, new TranslatableMessage("egauge.event.parseMetaError"));
                                }
                                historyQueried = true;
                            }
                        }
                        //Register type 1 is cumulative, 2 is instantaneous
                        if (plvo.getRegisterType() == 1 && r.getV() != null) {
                            try {
                                // Stored value = raw / convertKWHFactor × multiplier + offset;
                                // with factor 1, multiplier 2 and offset 1, a raw "10" is stored
                                // as 21.
                                PointValueTime pvt = new PointValueTime(Double.parseDouble(r.getV()) / this.convertKWHFactor * plvo.getMultiplier() + plvo.getOffset(), ts);
                                rt.updatePointValue(pvt);
                            } catch (NumberFormatException e) {
                                LOG.error("Error parsing return data from eGauge, value: " + r.getV() + " from " + r.getN());
                                raiseEvent(DATA_PARSE_ERROR, Common.timer.currentTimeMillis(), false, new TranslatableMessage("egauge.event.parseError", r.getV()));
                            }
                            found = true;
                        } else if (plvo.getRegisterType() == 2 && r.getI() != null) {
                            try {
                                // Instantaneous readings skip the kWh divisor and only get
                                // multiplier and offset.
                                PointValueTime pvt = new PointValueTime(Double.parseDouble(r.getI()) * plvo.getMultiplier() + plvo.getOffset(), ts);
                                rt.updatePointValue(pvt);
                            } catch (NumberFormatException e) {
                                LOG.error("Error parsing return data from eGauge, value: " + r.getI() + " from " + r.getN());
                                raiseEvent(DATA_PARSE_ERROR, Common.timer.currentTimeMillis(), false, new TranslatableMessage("egauge.event.parseError", r.getI()));
                            }
                            found = true;
                        }
                        // A present Rt field marks the locator as a totaling register and saves
                        // the point each time the record carries it.
                        if (r.getRt() != null) {
                        	plvo.setTotalingRegister(true);
                        	Common.runtimeManager.saveDataPoint(rt.getVO()); //Update the PLVO
                        }
                    }
                }
                
                // If there isn't a point yet, create one and save the value
                if (!found && vo.isCreatePoints()) {
                	ProcessResult pr = new ProcessResult();
                	if (pr.getHasMessages()) {
                		raiseEvent(LICENSE_RESTRICTION_EVENT, 
								Common.timer.currentTimeMillis(), 
								false, ((ProcessMessage)pr.getMessages().get(0)).getGenericMessage());
                	}else {
	                    if (r.getV() != null) {
	                        DataPointRT newRT = createPoint(r, 1);
	                        if (newRT != null) {
	                            // Added to dataPoints so later records and polls match this
	                            // register instead of creating it again.
	                            dataPoints.add(newRT);
	                            try {
	                                // New points get the kWh divisor but no multiplier or offset
	                                // on this first value.
	                                PointValueTime pvt = new PointValueTime(Double.parseDouble(r.getV()) / this.convertKWHFactor, ts);
	                                newRT.updatePointValue(pvt);
	                            } catch (NumberFormatException e) {
	                                LOG.error("Error parsing return data from eGauge, value: " + r.getV() + " from " + r.getN());
	                                raiseEvent(DATA_PARSE_ERROR, Common.timer.currentTimeMillis(), false, new TranslatableMessage("egauge.event.parseError", r.getV()));
	                            }
	                        }
	                    }
	                    if (r.getI() != null) {
	                        DataPointRT newRT = createPoint(r, 2);
	
	                        if (newRT != null) {
	                            try {
	                                newRT.updatePointValue(new PointValueTime(Double.parseDouble(r.getI()), ts));
	                            } catch (NumberFormatException e) {
	                                LOG.error("Error parsing return data from eGauge, value: " + r.getI() + " from " + r.getN());
	                                raiseEvent(DATA_PARSE_ERROR, Common.timer.currentTimeMillis(), false, new TranslatableMessage("egauge.event.parseError", r.getI()));
	                            }
	                        }
	                    }
                	}
                }
                
            }
            
        } catch (JAXBException e) {
            // Covers unmarshalling errors and any NumberFormatException not handled by the inner
            // blocks.
            raiseEvent(DATA_PARSE_ERROR, time, false, new TranslatableMessage("egauge.event.jaxbError"));
        } catch (NumberFormatException e) {
            raiseEvent(DATA_PARSE_ERROR, time, false, new TranslatableMessage("egauge.event.parseError", e.getMessage()));
        }
	
	}
	
    
	/**
	 * Exact name match, then some special cases where we know of known mismatches
	 * @param register
	 * @param column
	 * @return
	 */
	private boolean namesMatch(String register, String column) {
	    // Register names from the point locators are matched against history column names; two
	    // known column aliases are accepted besides exact equality.
	    if (register.equals(column))
	        return true;
	    
	    //Special for Total Generation
	    if ("gen".equals(column) && "Total Generation".equals(register))
	        return true;
	    //Add more as and when we find them
	    
	    //Special for Total Use
        if ("use".equals(column) && "Total Usage".equals(register))
            return true;
	    
	    
	    return false;
	}
	
	
	/**
	 * Query the history in one week chunks from lastTime up to endTime
	 * (or time if endTime is 0)
	 * 
	 * @param lastTime
	 * @param time
	 * @param endTime
	 * @return
	 * @throws JAXBException
	 */
	public int sequentiallyQueryHistory(long lastTime, long time, long endTime, int historyBufferSize) throws JAXBException {
	    
	    int totalRows = 0;
	    
	    // 1000 × 60 × 60 × 24 × 7 = 604,800,000 ms, which fits in an int.
	    int ONE_WEEK = 1000*60*60*24*7;
	    
	    int retryCount = 0;

	    // An endTime of 0 means back-fill up to the poll time.
	    if (endTime == 0) {
	        endTime = time;
	    }
	    
	    //While the last time is more than one week before the end time query
	    while (lastTime + ONE_WEEK < endTime) {
	        try {
	            totalRows += queryHistory(lastTime, time, lastTime + ONE_WEEK, historyBufferSize);
	            lastTime += ONE_WEEK;
	            retryCount = 0;
	        } catch (JAXBException e) {
	            // A failed week is retried without advancing lastTime; after more than
	            // getRetries() failures the exception is rethrown and later weeks are not queried.
	            retryCount++;
	            //Once the retries are used up throw the exception
	            if (retryCount > vo.getRetries()) {
	                raiseEvent(DATA_PARSE_ERROR, time, false, new TranslatableMessage("egauge.event.parseErrorBuffer"));
	                throw new JAXBException(e);
	            }
	        } catch (NumberFormatException e) {
	            retryCount++;
	            if (retryCount > vo.getRetries()) {
	                raiseEvent(DATA_PARSE_ERROR, time, false, new TranslatableMessage("egauge.event.parseMetaError"));
	                // A week whose metadata cannot be parsed is skipped once retries are
	                // exhausted, and the loop moves on.
	                lastTime += ONE_WEEK;
	                retryCount = 0;
	            }
	        }
	    }
	    // Any part shorter than a week is queried last, up to endTime, and is tried getRetries() + 1
	    // times.
	    if (lastTime < endTime) {
	        retryCount = 0;
	        // Runs getRetries() + 1 attempts at most; retryCount is raised in finally, so a
	        // successful break also counts.
	        while (retryCount <= vo.getRetries()) {
	            try {
	                totalRows += queryHistory(lastTime, time, endTime, historyBufferSize);
	                break;
	            } catch (JAXBException e) {
	                // Only the last attempt raises the event and rethrows; earlier XML failures
	                // just loop again.
	                if (retryCount == vo.getRetries()) {
	                    raiseEvent(DATA_PARSE_ERROR, time, false, new TranslatableMessage("egauge.event.parseErrorBuffer"));
	                    throw new JAXBException(e);
	                }
	                
	            } catch (NumberFormatException e) {
	                if (retryCount == vo.getRetries()) {
	                    raiseEvent(DATA_PARSE_ERROR, time, false, new TranslatableMessage("egauge.event.parseMetaError"));
	                }
	            } finally {
	                retryCount++;
	            }
	        }
	    }
	    
	    return totalRows;
	}
	
	/**
	 * Query history from lastTime up to endTime (no end limit if endTime is 0)
	 * @return the number of rows returned
	 * @throws JAXBException 
	 */
	public int queryHistory(long lastTime, long time, long endTime, int readLimit) throws JAXBException, NumberFormatException {
	    
	    // Example: with tot on, lastTime 1,700,000,000,000, three history periods and endTime 0,
	    // the query is the device URI, HISTORY, "a&w=1700000000&", the period code and "&s=2";
	    // "&f=" is added only for a nonzero endTime.
	    String query = vo.getUri() + HISTORY + (vo.isTot() ? "a&" : "") + "w=" + lastTime / 1000 + "&" 
	            + EgaugeDataSourceVO.TIME_CODES.get(vo.getHistoryPeriodType()) + (vo.getHistoryPeriods() > 1 ? "&s=" + (vo.getHistoryPeriods()-1) : "") +  (endTime != 0 ? ("&f=" + endTime / 1000) : "");
	    
	    if (LOG.isDebugEnabled())
	        LOG.debug("Querying Eguage History since " + lastTime + " via " + query);
	    
	    String raw;
        try {
            raw = getData(this.httpClient, query, vo.getRetries(), readLimit);
        } catch (Exception e) {
            TranslatableMessage lm;
            if (e instanceof TranslatableException)
                lm = ((TranslatableException)e).getTranslatableMessage();
            else
                lm = new TranslatableMessage("egauge.event.retrievalFailure", vo.getUri(), e.getMessage());
                
            raiseEvent(DATA_RETRIEVAL_FAILURE_EVENT, time, true, lm);
            
            // A failed fetch raises the event and reports zero rows instead of throwing, so
            // callers treat it as an empty chunk.
            return 0;
        }
        
        //If we reach here then there was no exception
        returnToNormal(DATA_RETRIEVAL_FAILURE_EVENT, time);
	    
	    JAXBContext context = JAXBContext.newInstance(HistoryDataGroup.class);
        Unmarshaller un = context.createUnmarshaller();
        
        HistoryDataGroup dataGroup = (HistoryDataGroup)un.unmarshal(new StringReader(raw));
        
        if ((dataGroup.getSerial() != null) && !dataGroup.getSerial().equals(vo.getConfigurationCount())) {
            LOG.debug("eGauge configuration counter changed");
            raiseEvent(CONFIGURATION_CHANGE_EVENT, time, false, new TranslatableMessage("egauge.event.configuration"));
            vo.setConfigurationCount(dataGroup.getSerial());
            saveNeeded = true;
        }
        
        HistoryDataGroup.Data data = dataGroup.getData();
        
        // The timestamp text is hex with a two-character prefix: "0x5f5e1000" is parsed as
        // 5f5e1000, which is 1,600,000,000 s, then scaled to ms.
        long ts = Long.parseLong(data.getTimeStamp().substring(2), 16) * 1000; // convert to ms and strip the leading 0x from the TimeStamp
        
        // The time delta arrives in seconds; a value of 60 gives a 60,000 ms step between rows.
        long timeStep = Long.parseLong(data.getTimeDelta()) * 1000; // convert to ms
        int columns = Integer.parseInt(data.getColumns());
        
        // Both lists are filled in column order with one entry per column name, null where no
        // point matches, so index k lines up with the k-th cell of each row.
        List<DataPointRT> cumulativePoints = new ArrayList<DataPointRT>(columns);
        List<DataPointRT> instantaneousPoints = new ArrayList<DataPointRT>(columns);
        
        //Work out which points to which column
        for(HistoryDataGroup.Data.Cname c : data.getCname()) {
            boolean foundCumulative = false, foundInstantaneous = false;
            
            for (DataPointRT rt : dataPoints) {
                EgaugePointLocatorVO plvo = (EgaugePointLocatorVO)rt.getVO().getPointLocator();
                // Each column is bound to the first point of each type whose register name
                // matches, and the inner loop stops once both are found.
                if (!foundCumulative && namesMatch(plvo.getRegisterName(), c.getValue()) && plvo.getRegisterType() == 1) {
                    cumulativePoints.add(rt);
                    foundCumulative = true;
                    if (foundCumulative && foundInstantaneous)
                        break;
                } else if (!foundInstantaneous && namesMatch(plvo.getRegisterName(), c.getValue()) && plvo.getRegisterType() == 2) {
                    instantaneousPoints.add(rt);
                    foundInstantaneous = true;
                    if (foundCumulative && foundInstantaneous)
                        break;
                }
            }
            if (!foundCumulative)
                cumulativePoints.add(null);
            if (!foundInstantaneous)
                instantaneousPoints.add(null);
        }
        
        // Row rowNum is stamped rowNum × timeStep before ts, so walking from the highest index
        // down processes older rows first.
        int rowNum = data.getR().size() - 1;
        
        DataPointRT cdprt = null;
        DataPointRT idprt = null;
        
        EgaugePointLocatorVO cplvo = null;
        EgaugePointLocatorVO iplvo = null;
        
        // Holds the raw cumulative reading of the previous row per column, used to derive rates
        // for the next row.
        PointValueTime[] lastCumulativeValues = new PointValueTime[columns];
        PointValueTime cpvt, lpvt;
        for (int k=0; k<lastCumulativeValues.length; k++) {
            lastCumulativeValues[k] = null;
        }
        
        while(rowNum > 0) {
            int k = 0;
            HistoryDataGroup.Data.R row = data.getR().get(rowNum);
            
            for (String val : row.getC()) {
                cdprt = cumulativePoints.get(k);
                idprt = instantaneousPoints.get(k);
                
                
                
                try {
                    // Each cell is read as a raw cumulative value; an unparsable cell raises an
                    // event and its column is skipped for this row, leaving its last value
                    // unchanged.
                    cpvt = new PointValueTime(Double.parseDouble(val), ts - (rowNum * timeStep));
                } catch (NumberFormatException e) {
                    raiseEvent(DATA_PARSE_ERROR, time, false, new TranslatableMessage("egauge.event.parseError", val));
                    k++;
                    continue;
                }
                
                
                
                //We need to grab the last value for this column
                lpvt = lastCumulativeValues[k];
                
                //If it's null (we're on the first time stamp) then get the latest value before this time stamp
                if ((lpvt == null) && (cdprt != null)) {
                    // For the first row of a column, the point's stored value just before this
                    // timestamp stands in as the previous reading.
                    lpvt = cdprt.getPointValueBefore(cpvt.getTime());
                    //Now convert the value to the raw value because the next block will use this to calculate an instantaneous value, after it we will use it to set the cached value
                    if (lpvt != null) {
                        cplvo = (EgaugePointLocatorVO)cdprt.getVO().getPointLocator();
                        // Reverses the stored scaling back to a raw reading: with multiplier 2,
                        // offset 1 and factor 1, a stored 21 becomes (21 − 1) / 2 × 1 = 10.
                        lpvt = new PointValueTime((lpvt.getDoubleValue() - cplvo.getOffset()) / cplvo.getMultiplier() * convertKWHFactor, lpvt.getTime());
                    }
                }
                
                // Instantaneous values are derived only when interpolation is on, the column has
                // an instantaneous point, and a previous reading exists.
                if (vo.isInterpolateInstantaneous() && (idprt != null) && (lpvt != null)) {
                
                    iplvo = (EgaugePointLocatorVO)idprt.getVO().getPointLocator();
                    
                    // Example: readings 1000 and 1600 taken 60,000 ms apart give 600 / 60 = 10 per
                    // second before multiplier and offset.
                    long intervalSeconds = (cpvt.getTime() - lpvt.getTime())/1000L;
                    
                    double delta = cpvt.getDoubleValue() - lpvt.getDoubleValue();
                    
                    // History values go straight into the point cache with the instantaneous
                    // point's multiplier and offset.
                    idprt.savePointValueDirectToCache(new PointValueTime(delta/intervalSeconds * iplvo.getMultiplier() + iplvo.getOffset(), cpvt.getTime()), null, true, true);
                }
                
                if ( cdprt != null) {
                    cplvo = (EgaugePointLocatorVO)cdprt.getVO().getPointLocator();
                    // Cumulative values get the same divisor, multiplier and offset as in doPoll.
                    cdprt.savePointValueDirectToCache(new PointValueTime(cpvt.getDoubleValue() / convertKWHFactor * cplvo.getMultiplier() + cplvo.getOffset(), cpvt.getTime()), null, true, true);
                }
                
                
                // The raw value is cached, not the scaled one, so the next row's delta is taken on
                // raw readings.
                lastCumulativeValues[k] = cpvt;
                k++;
            }
            
            rowNum--;
        }
        
        
        // Reports every row in the reply, counted by the weekly loop's total.
        return data.getR().size();
	}
    
    
	/**
	 * Create a Data Point
	 * @param r
	 * @return
	 */
	private DataPointRT createPoint(InstantaneousData.R r, int typeCode) {
	    if (LOG.isDebugEnabled())
	        LOG.debug("Creating point for unfound record " + r.getN() + " with typeCode " + typeCode);
	    
	    // The VO builds the point from the register name, its type field and the type code 1
	    // (cumulative) or 2 (instantaneous).
	    DataPointVO newPoint = vo.getNewPoint(r.getN(), r.getT(), typeCode);
	    Common.runtimeManager.saveDataPoint(newPoint);
	    // The point is saved first so that it has an id, then its runtime is looked up by that id.
	    return Common.runtimeManager.getDataPoint(newPoint.getId());
	}

	@Override
	public void setPointValueImpl(DataPointRT dataPoint, PointValueTime valueTime, SetPointSource source) {
		// Writes are ignored, matching the locator reporting points as not settable.
		return; //eGauge does not support writing back to its outputs
	}
	
	/**
	 * Fetch the response body of uri, retrying on failure
	 * @param uri
	 * @return
	 * @throws TranslatableException 
	 */
	public static String getData(HttpClient client, String uri, int retries, int readLimit) throws TranslatableException {
		// The first attempt plus up to retries more are made, one second apart, and the last
		// failure message is thrown, at once if the wait is interrupted.
		while (true) {
		    HttpGet request = null;
			TranslatableMessage message;
			try {
				request = new HttpGet(uri);
                HttpResponse response = client.execute(request);
                // Only status 200 returns a body, read up to readLimit bytes; any other status
                // becomes a bad-response message and counts as a failed attempt.
                if (response.getStatusLine().getStatusCode() == 200) {
                    return HttpUtils4.readResponseBody(response, readLimit);
                }
                
                message = new TranslatableMessage("egauge.event.badResponse", 
						uri, response.getStatusLine().getStatusCode());
			} catch (Exception e) {
				// Connection and read errors are turned into a message and retried like a bad
				// status.
				message = DataSourceRT.getExceptionMessage(e);
			} finally {
			    // Resetting the request frees its connection whether the attempt succeeded or
			    // failed.
			    if (request != null) {
			        request.reset();
			    }
			}
			

			// With retries 2, the loop makes three attempts before throwing the last message.
			if (retries <= 0)
				throw new TranslatableException(message);

			retries--;

			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
			    // Restores the interrupt flag so callers can still see it after the early throw.
			    Thread.currentThread().interrupt();
			    throw new TranslatableException(message);
            }
		}
	}
}
