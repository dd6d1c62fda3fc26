/*
 * A Realm record for a device tied to a booking, keyed by deviceId and looked up or created
 * through a DeviceDAO. fromJson refreshes a record from a server object, and findOrCreate is the
 * shared lookup that fromJson and fromBundleOrNew both rely on. A device travels between screens
 * as its deviceId under "DEVICE_ID": withDeviceId writes it and fromBundleOrNew reads it back. The
 * public getters and setUuid delegate to the short-named field accessors.
 */
package com.evdelix.fastpass.model.keyless;

import android.os.Bundle;

import com.evdelix.fastpass.model.dao.DeviceDAO;

import app.api.json.JsonObjectWrapper;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.o1;

public class Device
  extends RealmObject
  implements o1
{
  private String name;
  private String uuid;
  private String bookingId;
  private long lastUpdated;
  private String deviceId;
  private String status;
  public static final Companion companion = new Companion();
  
  /**
   * All string fields start empty rather than null; lastUpdated starts at 0.
   */
  public Device() {
    if ((this instanceof RealmObjectProxy)) ((RealmObjectProxy)this).realm$injectObjectContext();
    v("");
    W1("");
    a("");
    
    N("");
    
    A("");
  }
  
  @Override
  public void A(String status)
  {
    this.status = status;
  }
  
  @Override
  public String A4() { return deviceId; }
  
  @Override
  public String J()
  {
    return uuid;
  }
  
  @Override
  public void N(String uuid) {
    this.uuid = uuid;
  }
  
  @Override
  public void W1(String deviceId) {
    this.deviceId = deviceId;
  }
  
  @Override
  public void a(String name) { this.name = name; }
  
  @Override
  public String b()
  {
    return name;
  }
  
  public final String getName()
  {
    return b();
  }
  
  public final String getDeviceId()
  {
    return A4();
  }
  
  public final String getUuid()
  {
    return J();
  }
  
  public final void setUuid(String uuid) {
    N(uuid);
  }
  
  /**
   * Stores deviceId under "DEVICE_ID", the key fromBundleOrNew reads, and creates a Bundle when
   * given null.
   */
  public final Bundle withDeviceId(Bundle bundle) {
    if (bundle == null) {
      bundle = new Bundle();
    }
    
    bundle.putString("DEVICE_ID", A4());
    return bundle;
  }
  
  @Override
  public long o() {
    return lastUpdated;
  }
  
  @Override
  public String r()
  {
    return status;
  }
  
  @Override
  public void t(long lastUpdated) {
    this.lastUpdated = lastUpdated;
  }
  
  @Override
  public String s() {
    return bookingId;
  }
  
  @Override
  public void v(String bookingId) {
    this.bookingId = bookingId;
  }
  

  public static final class Companion {
    /**
     * The record is keyed on the JSON "id". The booking id comes from the caller, not the JSON,
     * and lastUpdated is stamped with the current time.
     */
    public final Device fromJson(String bookingId, DeviceDAO context, JsonObjectWrapper json) {
      // name, uuid and status are overwritten on each call, whether the record was found or newly
      // created.
      Device key = findOrCreate(context, json.getString("id"));
      key.v(bookingId);
      key.t(System.currentTimeMillis());
      
      key.a(json.getString("name"));
      key.setUuid(json.getString("uuid"));
      key.A(json.getString("status"));
      
      return key;
    }
    
    // Looks up the device whose id is stored in the bundle, falling back to a new unmanaged device.
    public final Device fromBundleOrNew(Bundle bundle, DeviceDAO context) {
      if (bundle != null) {
        String id = bundle.getString("DEVICE_ID");
        if (id != null) {
          // An empty id counts as absent, so both a missing and an empty "DEVICE_ID" end in a new
          // Device.
          if (id.length() == 0) {
            id = null;
          }
          if (id != null) {
            Device key = Device.companion.findOrCreate(context, id);
            if (key != null) {
              return key;
            }
          }
        }
      }
      
      return new Device();
    }
    
    /**
     * The DAO alone decides lookup and creation. deviceId is set only on a newly created record,
     * so an existing one is returned unchanged.
     */
    public final Device findOrCreate(DeviceDAO context, String id) {
      Device key = context.findById(id);
      if (key == null) {
        key = context.create();
        key.W1(id);
      }
      
      return key;
    }
    
    private Companion() {}
  }
}
