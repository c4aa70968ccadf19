package com.serotonin.m2m2.rt.dataSource;

import com.serotonin.m2m2.vo.dataSource.PointLocatorVO;

/**
 * Stand-in for the host's PointLocatorRT: the running form of a point's locator.
 */
public abstract class PointLocatorRT<VO extends PointLocatorVO> {
	protected final VO vo;

	public PointLocatorRT(final VO vo) {
		this.vo = vo;
	}

	public abstract boolean isSettable();
}
