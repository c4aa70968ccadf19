package com.serotonin.m2m2.vo.dataSource;

import java.io.Serializable;

import com.serotonin.m2m2.i18n.ProcessResult;
import com.serotonin.m2m2.rt.dataSource.PointLocatorRT;

/**
 * Stand-in for the host's point locator type: where a point's value comes from on its data source.
 */
public interface PointLocatorVO extends Serializable {

	PointLocatorRT<?> createRuntime();

	void validate(ProcessResult response);
}
