/*
 * Small helpers for uuid formatting, low-byte comparison and hex output.
 */
package com.evdelix.androidble.util;

import android.os.Handler;
import android.os.Looper;

public class UuidUtils {
	public static String formatUuid(String in) {
		if (null == in)
			return null;

		if (in.contains("-"))
			return in;

		// A 32-character id becomes groups of 8, 4, 4 and 4 characters, followed by the last 12
		// characters.
		if (in.length() < 28)
			return in;

		StringBuilder builder = new StringBuilder();
		builder.append(in.substring(0, 8)).append("-");
		builder.append(in.substring(8, 12)).append("-");
		builder.append(in.substring(12, 16)).append("-");
		builder.append(in.substring(16, 20)).append("-");
		builder.append(in.substring(in.length() - 12));

		return builder.toString();
	}

	public static boolean lowByteEquals(int a, int b) {
		// Only the low 8 bits count, so 0x1FF equals 0xFF.
		a &= 0xFF;
		b &= 0xFF;

		return a == b;
	}

	public static String toHex(byte[] data) {
		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < data.length; i++) {
			// Each byte gives two lowercase hex digits, and negative bytes print unsigned, so -1
			// becomes ff.
			builder.append(String.format("%02x", data[i]));
		}

		return builder.toString();
	}

	static {
		new Handler(Looper.getMainLooper());
	}
}
