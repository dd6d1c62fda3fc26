/*
 * Identifies a beacon by uuid, major and minor, and carries its scan data (core device, rssi, rssi
 * setting, distance) plus an optional parent beacon. Instances come from a scan result, a Bundle
 * or a text form. They go back out through toBundle or serialize, so fromBundle pairs with
 * toBundle and parse pairs with serialize. matches checks this device against a pattern and
 * records this device as the pattern's parent, which toBundleCascade can then export instead.
 */
package com.evdelix.androidble.util;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import beacon.scan.BleDevice;

import java.util.Comparator;

public class BLEDevice {
	public final String uuid;
	public final int major;
	public final int minor;

	private BluetoothDevice device;
	private int rssi;
	private int rssiSetting;
	public float distance;

	private BLEDevice parent = null;

	/**
	 * Orders by ascending distance; a NaN distance compares equal to every value.
	 */
	public static final Comparator<BLEDevice> COMPARATOR = new Comparator<BLEDevice>() {
		@Override
		public int compare(BLEDevice o1, BLEDevice o2) {
			if (o1.distance < o2.distance)
				return -1;
			if (o1.distance > o2.distance)
				return 1;
			return 0;
		}
	};

	public static BLEDevice fromBundle(Bundle bundle) {
		// Without a uuid key no device is built; missing major and minor fall back to -1, missing
		// rssi values to 0, and distance is never restored.
		if (null == bundle || !bundle.containsKey("uuid"))
			return null;

		String uuid = bundle.getString("uuid", "");
		int major = bundle.getInt("major", -1);
		int minor = bundle.getInt("minor", -1);

		BLEDevice result = new BLEDevice(uuid, major, minor);
		result.rssi = bundle.getInt("rssi", 0);
		result.rssiSetting = bundle.getInt("rssiSetting", 0);

		if (bundle.containsKey("coreDevice")) {
			result.device = bundle.getParcelable("coreDevice");
		}

		return result;
	}

	public static BLEDevice parse(String input) {
		if (null == input || input.length() == 0)
			return null;

		// Text such as AZ1Z2XXXBZ3Z4 splits into a child and its parent; any split other than two
		// pieces yields null.
		if (input.contains("XXX")) {
			String[] split = input.split("XXX");
			if (split.length != 2)
				return null;
			BLEDevice result = parse(split[0]);
			if (null != result)
				result.parent = parse(split[1]);
			return result;
		}

		String uuid;
		int major = -1;
		int minor = -1;

		// A missing major or minor stays -1, so AZ5 gives major 5 and minor -1; a non-numeric
		// piece throws NumberFormatException.
		String[] parts = input.split("Z");
		if (parts.length == 0)
			return null;

		uuid = parts[0];
		if (parts.length > 1)
			major = Integer.valueOf(parts[1]);
		if (parts.length > 2)
			minor = Integer.valueOf(parts[2]);

		return new BLEDevice(uuid, major, minor);
	}

	public String serialize() {
		StringBuilder builder = new StringBuilder();

		builder
			.append(uuid)
			.append("Z")
			.append(major)
			.append("Z")
			.append(minor);

		// Only the parent's own three fields are written, so a grandparent is lost.
		if (null != parent) {
			builder
				.append("XXX")
				.append(parent.uuid)
				.append("Z")
				.append(parent.major)
				.append("Z")
				.append(parent.minor);
		}

		return builder.toString();
	}

	public BLEDevice(String uuid, int major, int minor) {
		// Dashes are stripped so formatted and plain uuids compare equal.
		this.uuid = uuid.replace("-", "");
		this.major = major;
		this.minor = minor;
	}

	/**
	 * This uuid skips dash removal, and txPower becomes rssiSetting.
	 */
	public BLEDevice(BleDevice other) {
		this.uuid = other.uuid;
		this.major = other.major;
		this.minor = other.minor;
		this.device = other.getDevice();
		this.rssi = other.rssi;
		this.rssiSetting = other.txPower;
		this.distance = other.getDistance();
	}

	public Bundle toBundle() {
		return toBundleCascade(false);
	}

	public Bundle toBundleCascade(boolean cascade) {
		// The parent is exported through toBundle, which does not cascade, so only one level is
		// followed.
		if (cascade && parent != null)
			return parent.toBundle();

		Bundle result = new Bundle();

		result.putString("uuid", uuid);
		result.putInt("major", major);
		result.putInt("minor", minor);
		result.putInt("rssi", rssi);
		result.putInt("rssiSetting", rssiSetting);

		if (null != device) {
			result.putParcelable("coreDevice", device);
		}

		return result;
	}

	public boolean matches(BLEDevice other) {
		if (other == null)
			return false;

		if (!other.uuid.equals(uuid))
			return false;

		// The argument acts as a pattern in which -1 matches any value: pattern (abc,-1,7) matches
		// (abc,5,7) but not (abc,5,8).
		if (other.major != -1 && other.major != this.major)
			return false;

		if (other.minor != -1 && other.minor != this.minor)
			return false;

		// A successful match changes the argument by linking it back to this device.
		other.parent = this;

		return true;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;

		if (super.equals(o))
			return true;

		if (!(o instanceof BLEDevice))
			return false;

		BLEDevice other = (BLEDevice) o;
		if (!uuid.equals(other.uuid))
			return false;

		if (major != other.major)
			return false;

		if (minor != other.minor)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same three fields that equals compares, so equal devices hash alike.
		return ("[BLEDevice " + uuid + " " + major + " " + minor + "]").hashCode();
	}

	@Override
	public String toString() {
		return "[BLEDevice " + uuid + " " + major + " " + minor + " " + rssi + "]";
	}
}
