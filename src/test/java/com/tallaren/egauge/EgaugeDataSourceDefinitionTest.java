/*
 * Checks the names and paths the definition registers, that its edit page exists as a file, and
 * that the VO it creates is an eGauge VO pointing back to the same definition.
 */
package com.tallaren.egauge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.serotonin.m2m2.vo.dataSource.DataSourceVO;
import com.tallaren.egauge.vo.EgaugeDataSourceModel;
import com.tallaren.egauge.vo.EgaugeDataSourceVO;
import com.tallaren.egauge.web.EgaugeDataSourceDwr;

public class EgaugeDataSourceDefinitionTest {

	@Test
	public void registersTheDataSourceType() {
		final EgaugeDataSourceDefinition definition = new EgaugeDataSourceDefinition();
		assertEquals("EGAUGE", definition.getDataSourceTypeName());
		assertEquals("dsEdit.egauge", definition.getDescriptionKey());
		assertEquals("web/editEgauge.jsp", definition.getEditPagePath());
		// The path is relative, so it resolves against the working directory and the test has to
		// run from the project root.
		assertTrue(new File(definition.getEditPagePath()).isFile());
		assertEquals(EgaugeDataSourceDwr.class, definition.getDwrClass());
		assertEquals(EgaugeDataSourceModel.class, definition.getModelClass());

		final DataSourceVO<?> vo = definition.baseCreateDataSourceVO();
		assertTrue(vo instanceof EgaugeDataSourceVO);
		// assertSame requires the very same definition instance, not an equal one.
		assertSame(definition, vo.getDefinition());
	}
}
