package com.serotonin.m2m2.web.mvc.rest.v1.model.dataSource;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.serotonin.m2m2.vo.dataSource.DataSourceVO;

/**
 * Stand-in for the host's REST model of a data source: holds the VO that its properties read and
 * write.
 */
public abstract class AbstractDataSourceModel<T extends DataSourceVO<T>> {
	protected final T data;

	public AbstractDataSourceModel(final T data) {
		this.data = data;
	}

	@JsonIgnore
	public T getData() {
		return data;
	}
}
