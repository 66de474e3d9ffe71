/*
 * Stand-in for the board's own com.softwinner.Gpio, a device class that no
 * registry serves. On the board its own class takes this one's place. Here
 * each pin, by group and offset, keeps the last value written to it (0 before
 * any write) and the function value that setMulSel gave it.
 */
package com.softwinner;

import java.util.HashMap;
import java.util.Map;

public class Gpio {
	private static final Map<String, Integer> data = new HashMap<>();
	private static final Map<String, Integer> mulSel = new HashMap<>();

	private static String pin(char group, int offset) {
		return group + ":" + offset;
	}

	public static synchronized void setMulSel(char group, int offset, int cfgValue) {
		mulSel.put(pin(group, offset), cfgValue);
	}

	public static synchronized int readGpio(char group, int offset) {
		return data.getOrDefault(pin(group, offset), 0);
	}

	public static synchronized void writeGpio(char group, int offset, int dataValue) {
		data.put(pin(group, offset), dataValue);
	}
}
