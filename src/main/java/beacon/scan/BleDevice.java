/*
 * Holds one beacon's identity and reading state: parseScan finds the marker in a raw scan record
 * and decodes uuid, major, minor and txPower. merge either refreshes rssi and lastSeen only or
 * also adds a distance sample, whose running average getDistance computes lazily. Equality uses
 * only uuid, major and minor, which is how the scanner matches a new reading to a tracked entry.
 */
package beacon.scan;

import android.bluetooth.BluetoothDevice;

import com.evdelix.androidble.util.UuidUtils;

public class BleDevice {

	public String 		uuid;
	public int 			major;
	public int 			minor;
	public int 			txPower;
	public int 			rssi;
	
	private float 		distanceSum;
	private float 		distance;
	private int 		sampleCount;
	
	private long 		lastSeen 	= System.currentTimeMillis();
	private BluetoothDevice device;
	
	protected BleDevice() {
		copyFrom(null);
	}
	
	/**
	 * Tries offsets 2 through 5 and returns the first whose bytes at offset+2 and offset+3 match
	 * the marker, or -1 for a null, short or unmatched record.
	 */
	public static int findIBeaconOffset(byte[] scanRecord) {
		int offset;
			
		//look for the 0x02 0x15 marker that precedes the beacon data
		
		if(scanRecord == null) {
			return -1;
		}
		
		for(offset = 2; offset <= 5 && offset + 3 < scanRecord.length; offset++) {
			if(UuidUtils.lowByteEquals(scanRecord[offset + 2], 0x02) 
			&& UuidUtils.lowByteEquals(scanRecord[offset + 3], 0x15)) {
				return offset;
			}
		}
		return -1;
	}
	
	/**
	 * Shared by all instances and guarded by its own lock, since parseBeacon is static and every
	 * call writes into this one buffer.
	 */
	private static final byte[] uuidBuffer = new byte[16];
	
	private static void parseBeacon(BleDevice device, int offset, byte[] scanRecord) {
		
		// Data starts four bytes past the found offset: 16 uuid bytes, big-endian major and minor,
		// then a signed txPower byte; for offset 2 that is uuid 6-21, major 22-23, minor 24-25,
		// txPower 26.
		offset += 4;
		
		int i;
		
		synchronized(uuidBuffer) {
			for(i = 0; i < 16; i++) {
				if(offset + i >= scanRecord.length) {
					break;
				}
				uuidBuffer[i] = scanRecord[offset + i];
			}
			
			if(i == 16) {
				device.uuid = UuidUtils.toHex(uuidBuffer).toUpperCase();
			} else {
				device.uuid = null;
			}
		}
		offset += 16;
		
		device.major = ((scanRecord[offset] & 0xff) << 8) | (scanRecord[offset + 1] & 0xff);
		offset += 2;
		device.minor = ((scanRecord[offset] & 0xff) << 8) | (scanRecord[offset + 1] & 0xff);
		offset += 2;
		device.txPower = scanRecord[offset];
	}
	
	/**
	 * -1 marks the cached average as stale; addSample and copyFrom set it, so the division runs
	 * once per new sample, and with no samples it is 0/0, giving NaN.
	 */
	public float getDistance() {
		if(distance == -1) {			
			distance = distanceSum / (float) sampleCount;
		}
		
		return distance;
	}
	
	public BluetoothDevice getDevice() { return device; }
	
	boolean isExpired(long timeout) {
		return (System.currentTimeMillis() - lastSeen) >= timeout;
	}
	
	void setDevice(BluetoothDevice device) {
		this.device = device;
	}
	
	@Override
	public boolean equals(Object object) {
		
		if(object == null) {
			return false;
		}
		
		if(super.equals(object)) {
			return true;
		}
		
		if(!(object instanceof BleDevice)) {
			return false;
		}

		BleDevice other = (BleDevice) object;
		
		// A device without a parsed uuid is equal to nothing but itself.
		if(uuid == null || !uuid.equals(other.uuid)) {
			return false;
		}
		if(major != other.major) {
			return false;
		}
		return minor == other.minor;
	}
	
	void copyFrom(BleDevice other) {
		distanceSum = 0;
		distance = -1;
		sampleCount = 0;
		if (other != null) {
			uuid = other.uuid;
			major = other.major;
			minor = other.minor;
		}
	}
	
	boolean parseScan(int rssi, byte[] scanRecord) {
		int offset = findIBeaconOffset(scanRecord);
		// offset+24 is the txPower index, so this check guarantees every byte parseBeacon reads
		// exists; on failure the identity is cleared so the scratch entry cannot match a tracked
		// one.
		if(offset == -1 || offset + 24 >= scanRecord.length) {
			uuid = null;
			major = 0;
			minor = 0;
			return false;
		}
		updateRssi(rssi);
		parseBeacon(this, offset, scanRecord);
		
		return true;
	}
	
	void updateRssi(int newRSSI) {
		rssi = newRSSI;
		lastSeen = System.currentTimeMillis();
	}
	
	void addSample(int newRSSI, int rssiThreshold, float distanceFactor) {
		rssi = newRSSI;
		lastSeen = System.currentTimeMillis();
		
		distance = -1f;
		// Each sample is exp((rssi - rssiThreshold) / (-10 * distanceFactor)); with threshold -60
		// and factor 1, rssi -60 gives 1 and rssi -70 gives e, about 2.72.
		distanceSum += (float) Math.exp((newRSSI - rssiThreshold) / (-10f * distanceFactor));
		sampleCount++;
	}
	
	void merge(BleDevice other, boolean smoothing, int rssiThreshold, float distanceFactor) {
		txPower = other.txPower;
		int newRSSI = other.rssi;
		
		// With smoothing on, only rssi and lastSeen change and no distance sample is added.
		if(smoothing) {
			updateRssi(newRSSI);
		} else {
			addSample(newRSSI, rssiThreshold, distanceFactor);
		}
	}
}
