/*
 * Keeps one clock, one runtime manager, one set of translations and one table of time-period codes
 * as static instances that every caller shares. getMillis turns a period type and a count into
 * milliseconds, so MINUTES and 5 give 300000, and it throws for any other type.
 */
package com.serotonin.m2m2;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClients;

import com.serotonin.m2m2.i18n.Translations;
import com.serotonin.m2m2.rt.RuntimeManager;
import com.serotonin.m2m2.util.ExportCodes;

/**
 * Stand-in for the host's Common: the shared constants and services that the module reaches.
 */
public class Common {
	public static final int NEW_ID = -1;

	public static final class TimePeriods {
		public static final int SECONDS = 1;
		public static final int MINUTES = 2;
		public static final int HOURS = 3;
		public static final int DAYS = 4;
	}

	public static final ExportCodes TIME_PERIOD_CODES = new ExportCodes();
	static {
		TIME_PERIOD_CODES.addElement(TimePeriods.SECONDS, "SECONDS");
		TIME_PERIOD_CODES.addElement(TimePeriods.MINUTES, "MINUTES");
		TIME_PERIOD_CODES.addElement(TimePeriods.HOURS, "HOURS");
		TIME_PERIOD_CODES.addElement(TimePeriods.DAYS, "DAYS");
	}

	/**
	 * The host's clock.
	 */
	public static final class Timer {
		public long currentTimeMillis() {
			return System.currentTimeMillis();
		}
	}

	public static final Timer timer = new Timer();

	public static final RuntimeManager runtimeManager = new RuntimeManager();

	private static final Translations TRANSLATIONS = new Translations("host-i18n.properties", "i18n.properties");

	public static Translations getTranslations() {
		return TRANSLATIONS;
	}

	public static long getMillis(final int periodType, final int periods) {
		switch (periodType) {
		case TimePeriods.SECONDS:
			return periods * 1000L;
		case TimePeriods.MINUTES:
			return periods * 60_000L;
		case TimePeriods.HOURS:
			return periods * 3_600_000L;
		case TimePeriods.DAYS:
			return periods * 86_400_000L;
		default:
			throw new IllegalArgumentException("Unknown time period type " + periodType);
		}
	}

	/**
	 * An HTTP client whose connect, socket and pool waits all end after the timeout.
	 */
	public static HttpClient getHttpClient(final int timeoutMs) {
		final RequestConfig config = RequestConfig.custom().setConnectTimeout(timeoutMs)
				.setSocketTimeout(timeoutMs).setConnectionRequestTimeout(timeoutMs).build();
		return HttpClients.custom().setDefaultRequestConfig(config).build();
	}
}
