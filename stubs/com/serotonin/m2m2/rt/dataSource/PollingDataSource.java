package com.serotonin.m2m2.rt.dataSource;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.serotonin.m2m2.Common;
import com.serotonin.m2m2.vo.dataSource.DataSourceVO;

/**
 * Stand-in for the host's PollingDataSource: a data source that the host's scheduler polls once
 * every polling period.
 */
public abstract class PollingDataSource<VO extends DataSourceVO<VO>> extends DataSourceRT<VO> {
	private static final Log LOG = LogFactory.getLog(PollingDataSource.class);

	private long pollingPeriod;
	private ScheduledExecutorService scheduler;

	public PollingDataSource(final VO vo) {
		super(vo);
	}

	/**
	 * This stub ignores quantize, so polls run at fixed delays from beginPolling; the host can
	 * align each poll to a whole multiple of the period.
	 */
	protected void setPollingPeriod(final int periodType, final int periods, final boolean quantize) {
		pollingPeriod = Common.getMillis(periodType, periods);
	}

	protected abstract void doPoll(long time);

	/**
	 * Takes in the points handed so far, then polls once every polling period, the first time one
	 * period from now.
	 */
	public void beginPolling() {
		updateChangedPoints();
		scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
			final Thread thread = new Thread(r, "poll " + vo.getName());
			thread.setDaemon(true);
			return thread;
		});
		scheduler.scheduleAtFixedRate(() -> poll(Common.timer.currentTimeMillis()), pollingPeriod, pollingPeriod,
				TimeUnit.MILLISECONDS);
	}

	/**
	 * One poll, as the scheduler runs it: the handed points are taken in, then doPoll runs.
	 */
	public synchronized void poll(final long time) {
		updateChangedPoints();
		try {
			doPoll(time);
		} catch (final RuntimeException e) {
			LOG.error("Poll of " + vo.getName() + " failed", e);
		}
	}

	@Override
	public void terminate() {
		if (scheduler != null) {
			scheduler.shutdownNow();
			try {
				scheduler.awaitTermination(10, TimeUnit.SECONDS);
			} catch (final InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
