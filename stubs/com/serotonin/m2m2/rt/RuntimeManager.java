package com.serotonin.m2m2.rt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.NavigableMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.serotonin.m2m2.Common;
import com.serotonin.m2m2.module.DataSourceDefinition;
import com.serotonin.m2m2.rt.dataImage.DataPointRT;
import com.serotonin.m2m2.rt.dataImage.PointValueTime;
import com.serotonin.m2m2.rt.dataSource.DataSourceRT;
import com.serotonin.m2m2.rt.dataSource.PollingDataSource;
import com.serotonin.m2m2.vo.DataPointVO;
import com.serotonin.m2m2.vo.dataSource.DataSourceVO;

/**
 * Stand-in for the host's runtime manager: stores data sources (in their binary form) and points,
 * starts and stops data sources, and hands saved points to the data source that runs them. Point
 * values are kept in memory by point id, so they outlast the point's runtime.
 */
public class RuntimeManager {
	/**
	 * One counter gives ids to data sources and points alike, and everything lives in memory only;
	 * the host stores both in its database with their own ids.
	 */
	private final AtomicInteger nextId = new AtomicInteger(1);
	private final Map<Integer, byte[]> dataSources = new ConcurrentHashMap<>();
	private final Map<Integer, DataSourceDefinition> definitions = new ConcurrentHashMap<>();
	private final Map<Integer, DataPointVO> dataPoints = new ConcurrentHashMap<>();
	private final Map<Integer, NavigableMap<Long, PointValueTime>> pointValues = new ConcurrentHashMap<>();
	private final Map<Integer, DataSourceRT<?>> runningDataSources = new ConcurrentHashMap<>();
	private final Map<Integer, DataPointRT> runningDataPoints = new ConcurrentHashMap<>();

	/**
	 * Stores the data source, giving a new one its id.
	 */
	public void saveDataSource(final DataSourceVO<?> vo) {
		if (vo.getId() == Common.NEW_ID)
			vo.setId(nextId.getAndIncrement());
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(vo);
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
		dataSources.put(vo.getId(), bytes.toByteArray());
		definitions.put(vo.getId(), vo.getDefinition());
	}

	/**
	 * @return the stored data source, read back from its binary form, or null when there is none
	 */
	public DataSourceVO<?> getDataSource(final int id) {
		final byte[] bytes = dataSources.get(id);
		if (bytes == null)
			return null;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			final DataSourceVO<?> vo = (DataSourceVO<?>) in.readObject();
			vo.setDefinition(definitions.get(id));
			return vo;
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		} catch (final ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Starts the stored data source with its saved points and begins polling it.
	 */
	public DataSourceRT<?> startDataSource(final int id) {
		final DataSourceRT<?> rt = getDataSource(id).createDataSourceRT();
		runningDataSources.put(id, rt);
		for (final DataPointVO point : dataPoints.values())
			if (point.getDataSourceId() == id)
				startDataPoint(point, rt);
		if (rt instanceof PollingDataSource)
			((PollingDataSource<?>) rt).beginPolling();
		return rt;
	}

	public void stopDataSource(final int id) {
		final DataSourceRT<?> rt = runningDataSources.remove(id);
		if (rt != null) {
			runningDataPoints.values().removeIf(p -> p.getVO().getDataSourceId() == id);
			rt.terminate();
		}
	}

	public DataSourceRT<?> getRunningDataSource(final int id) {
		return runningDataSources.get(id);
	}

	/**
	 * Stores the point, giving a new one its id; when its data source runs, the point is handed to it.
	 */
	public void saveDataPoint(final DataPointVO point) {
		if (point.getId() == Common.NEW_ID)
			point.setId(nextId.getAndIncrement());
		dataPoints.put(point.getId(), point);
		final DataSourceRT<?> rt = runningDataSources.get(point.getDataSourceId());
		if (rt != null)
			startDataPoint(point, rt);
	}

	public DataPointVO getDataPointVO(final int id) {
		return dataPoints.get(id);
	}

	/**
	 * @return the running point, or null when it does not run
	 */
	public DataPointRT getDataPoint(final int id) {
		return runningDataPoints.get(id);
	}

	private void startDataPoint(final DataPointVO point, final DataSourceRT<?> rt) {
		final DataPointRT pointRT = new DataPointRT(point, point.getPointLocator().createRuntime(),
				pointValues.computeIfAbsent(point.getId(), k -> new ConcurrentSkipListMap<>()));
		runningDataPoints.put(point.getId(), pointRT);
		rt.addDataPoint(pointRT);
	}
}
