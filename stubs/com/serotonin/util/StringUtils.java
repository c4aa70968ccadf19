package com.serotonin.util;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Stand-in for the host's StringUtils.
 */
public class StringUtils {

	public static String generateRandomString(final int length, final String charSet) {
		final StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++)
			sb.append(charSet.charAt(ThreadLocalRandom.current().nextInt(charSet.length())));
		return sb.toString();
	}
}
