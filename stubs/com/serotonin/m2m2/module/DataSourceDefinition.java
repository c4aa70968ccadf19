package com.serotonin.m2m2.module;

import com.serotonin.m2m2.vo.dataSource.DataSourceVO;
import com.serotonin.m2m2.web.mvc.rest.v1.model.dataSource.AbstractDataSourceModel;

/**
 * Stand-in for the host's DataSourceDefinition: what a module registers for one data source type.
 */
public abstract class DataSourceDefinition {

	public abstract String getDataSourceTypeName();

	public abstract String getDescriptionKey();

	protected abstract DataSourceVO<?> createDataSourceVO();

	public abstract String getEditPagePath();

	public abstract Class<?> getDwrClass();

	public abstract Class<? extends AbstractDataSourceModel<?>> getModelClass();

	/**
	 * A new data source of this type, tied to this definition.
	 */
	public DataSourceVO<?> baseCreateDataSourceVO() {
		final DataSourceVO<?> vo = createDataSourceVO();
		vo.setDefinition(this);
		return vo;
	}
}
