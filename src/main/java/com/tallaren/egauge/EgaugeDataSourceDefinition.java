/*
 * Plugs the eGauge data source into the module framework by overriding DataSourceDefinition hooks
 * that supply its type name, description key, VO factory, JSP edit page, DWR class and REST model
 * class.
 */
package com.tallaren.egauge;

import com.tallaren.egauge.vo.EgaugeDataSourceModel;
import com.tallaren.egauge.vo.EgaugeDataSourceVO;
import com.tallaren.egauge.web.EgaugeDataSourceDwr;
import com.serotonin.m2m2.module.DataSourceDefinition;
import com.serotonin.m2m2.vo.dataSource.DataSourceVO;
import com.serotonin.m2m2.web.mvc.rest.v1.model.dataSource.AbstractDataSourceModel;

public class EgaugeDataSourceDefinition extends DataSourceDefinition{

	/**
	 * Returned as-is by getDataSourceTypeName, so any change here changes the type name this
	 * definition reports.
	 */
	public static String DATA_SOURCE_TYPE_NAME = "EGAUGE";
	
	@Override
	public String getDataSourceTypeName() {
		return DATA_SOURCE_TYPE_NAME;
	}

	@Override
	public String getDescriptionKey() {
		return "dsEdit.egauge";
	}

	@Override
	protected DataSourceVO<?> createDataSourceVO() {
		return new EgaugeDataSourceVO();
	}

	@Override
	public String getEditPagePath() {
		return "web/editEgauge.jsp";
	}

	@Override
	public Class<?> getDwrClass() {
	    return EgaugeDataSourceDwr.class;
	}

	@Override
	public Class<? extends AbstractDataSourceModel<?>> getModelClass() {
	    return EgaugeDataSourceModel.class;
	}
}
