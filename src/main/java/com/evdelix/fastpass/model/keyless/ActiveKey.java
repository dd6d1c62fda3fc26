package com.evdelix.fastpass.model.keyless;

import com.evdelix.fastpass.model.dao.ActiveKeyDao;

import app.api.json.JsonObjectWrapper;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.k1;

import java.util.Date;

public class ActiveKey extends RealmObject implements k1
{
  private long lastSeen;
  private String internalId;
  private String accessType;
  private Date expiryDate;
  private String bookingId;
  private Date issuedDate;
  private String doorType;
  private String locationCode;
  private String roomNumber;
  public static final Companion companion = new Companion();
  
  /**
   * Strings start empty and both dates start at the current time, so a fresh key has no null
   * fields; lastSeen starts at 0.
   */
  public ActiveKey() {
    if ((this instanceof RealmObjectProxy)) { ((RealmObjectProxy)this).realm$injectObjectContext();
    }
    z5("");
    v("");
    U3("");
    L7("");
    u3("");
    
    E1(new Date());
    p0(new Date());
    
    q0("");
  }
  
  @Override
  public Date A6()
  {
    return issuedDate;
  }
  
  @Override
  public void E1(Date issuedDate) {
    this.issuedDate = issuedDate;
  }
  
  @Override
  public void L7(String locationCode) {
    this.locationCode = locationCode;
  }
  
  @Override
  public String M4() {
    return internalId;
  }
  

  @Override
  public String N4()
  {
    return doorType;
  }
  
  @Override
  public void U3(String doorType) {
    this.doorType = doorType;
  }

  @Override
  public String W2() {
    return accessType;
  }
  

  @Override
  public void g(long lastSeen) { this.lastSeen = lastSeen; }
  

  @Override
  public String b1()
  {
    return locationCode;
  }
  
  @Override
  public long l() {
    return lastSeen;
  }
  
  @Override
  public String m0()
  {
    return roomNumber;
  }
  
  @Override
  public Date o0() {
    return expiryDate;
  }
  
  @Override
  public void p0(Date expiryDate) {
    this.expiryDate = expiryDate;
  }
  
  @Override
  public void q0(String roomNumber)
  {
    this.roomNumber = roomNumber;
  }
  
  public final String getRoomNumber() {
    return m0();
  }
  
  public final Date getIssuedDate() { return A6(); }
  

  @Override
  public String s()
  {
    return bookingId;
  }
  
  @Override
  public void u3(String accessType) {
    this.accessType = accessType;
  }
  
  @Override
  public void v(String bookingId) {
    this.bookingId = bookingId;
  }
  
  @Override
  public void z5(String internalId) {
    this.internalId = internalId;
  }
  
  public static enum Type {
    /**
     * Guest alone is built with true. The others go through the no-argument constructor, which
     * passes false.
     */
    Guest(true), 
    
    GeneralAccess, 
    
    GeneralAccessDescriptive, 
    
    Unknown;
    

    Type() {
      this(false);
    }
    
    Type(boolean guest) {}
  }
  
  public static final class Companion {
    private Companion() {}
    
    // The key internalId combines booking internalId and room number, with placeholders for missing values.
    public final ActiveKey fromJson(ActiveKeyDao dao, JsonObjectWrapper json) {
      // For example, bookingId "B1" and roomNumber "12" give "B1_12", and with both missing the internalId
      // is "noid_nonumber". Entries sharing booking and room share one record.
      String internalId = json.getStringOr("bookingId", "noid") + "_" + json.getStringOr("roomNumber", "nonumber");
      
      ActiveKey key = dao.findOrCreate(internalId);
      key.z5(internalId);
      key.g(System.currentTimeMillis());
      // The stored booking internalId and room number come straight from the JSON, so with keys missing
      // they need not match the parts of the internalId.
      key.v(json.getString("bookingId"));
      key.q0(json.getString("roomNumber"));
      key.L7(json.getString("locationCode"));
      key.U3(json.getString("doorType"));
      key.u3(json.getString("accessType"));
      // A missing date falls back to the current time, so a key without an expiry date expires at
      // the moment it was read.
      Date issuedDate = json.getDate("issuedDate");
      key.E1(issuedDate != null ? issuedDate : new Date());
      
      Date expiryDate = json.getDate("expiryDate");
      key.p0(expiryDate != null ? expiryDate : new Date());
      
      return key;
    }
  }
  
  public static enum Access { RoomOwner, 
    
    Other
  }
}
