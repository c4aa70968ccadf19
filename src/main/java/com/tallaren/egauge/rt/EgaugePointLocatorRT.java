/*
 * Binds an eGauge point locator's settings into the runtime and reports every such point as not
 * settable, so values are only read.
 */
package com.tallaren.egauge.rt;

import com.tallaren.egauge.vo.EgaugePointLocatorVO;
import com.serotonin.m2m2.rt.dataSource.PointLocatorRT;

@SuppressWarnings("deprecation")
public class EgaugePointLocatorRT extends PointLocatorRT<EgaugePointLocatorVO> {

	public EgaugePointLocatorRT(EgaugePointLocatorVO vo) {
		super(vo);
	}
	

	@Override
	public boolean isSettable() {
		//eGauge points are read only
		return false;
	}

}
