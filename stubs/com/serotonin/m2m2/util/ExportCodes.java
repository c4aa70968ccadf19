package com.serotonin.m2m2.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host's ExportCodes: the text codes under which int ids are exported.
 */
public class ExportCodes {
	private final Map<Integer, String> codes = new LinkedHashMap<>();

	public void addElement(final int id, final String code) {
		codes.put(id, code);
	}

	public String getCode(final int id) {
		return codes.get(id);
	}

	/**
	 * @return the id of the code, or -1 when the code is unknown
	 */
	public int getId(final String code) {
		for (final Map.Entry<Integer, String> e : codes.entrySet())
			if (e.getValue().equals(code))
				return e.getKey();
		return -1;
	}

	public boolean isValidId(final int id) {
		return codes.containsKey(id);
	}

	public List<String> getCodeList() {
		return new ArrayList<>(codes.values());
	}
}
