package com.serotonin.m2m2.web.dwr;

import com.serotonin.m2m2.Common;
import com.serotonin.m2m2.i18n.ProcessResult;
import com.serotonin.m2m2.vo.DataPointVO;
import com.serotonin.m2m2.vo.dataSource.DataSourceVO;
import com.serotonin.m2m2.vo.dataSource.PointLocatorVO;

/**
 * Stand-in for the host's base of a data source edit page's DWR class: the data source being
 * edited, and saving it or one of its points after validation.
 */
public class DataSourceEditDwr {
	private DataSourceVO<?> editDataSource;

	/**
	 * The host sets the data source that the page edits when it opens the page.
	 */
	public void setEditDataSource(final DataSourceVO<?> editDataSource) {
		this.editDataSource = editDataSource;
	}

	protected DataSourceVO<?> getEditDataSource() {
		return editDataSource;
	}

	protected ProcessResult tryDataSourceSave(final DataSourceVO<?> ds) {
		final ProcessResult response = new ProcessResult();
		ds.validate(response);
		if (!response.getHasMessages())
			Common.runtimeManager.saveDataSource(ds);
		return response;
	}

	/**
	 * Saves a new (NEW_ID) or stored point of the edited data source with the page's XID, name and
	 * locator, when they are valid.
	 */
	protected ProcessResult validatePoint(final int id, final String xid, final String name, final PointLocatorVO locator) {
		final ProcessResult response = new ProcessResult();
		if (org.apache.commons.lang3.StringUtils.isBlank(xid))
			response.addContextualMessage("xid", "validate.required");
		if (org.apache.commons.lang3.StringUtils.isBlank(name))
			response.addContextualMessage("name", "validate.required");
		locator.validate(response);
		if (!response.getHasMessages()) {
			final DataPointVO dp = id == Common.NEW_ID ? new DataPointVO() : Common.runtimeManager.getDataPointVO(id);
			dp.setId(id);
			dp.setDataSourceId(editDataSource.getId());
			dp.setXid(xid);
			dp.setName(name);
			dp.setPointLocator(locator);
			Common.runtimeManager.saveDataPoint(dp);
		}
		return response;
	}
}
