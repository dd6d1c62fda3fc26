package com.evdelix.fastpass.model.feature;

import android.graphics.Color;

import app.location.banner.BannerFields;
import app.location.banner.BannerTarget;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.i1;
import io.realm.internal.RealmObjectProxy;

public class  FPLocationFeature
  extends RealmObject
  implements BannerTarget, i1
{
  private int color;
  private long timestamp;
  private int featureId;
  private int rank;
  private String name;
  private String description;
  private boolean visible;
  private boolean enabled;
  private String label;
  
  public FPLocationFeature() {
    // Managed Realm proxies set up their object context here.
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }
  
  @Override
  public String A0()
  {
    return description;
  }
  
  @Override
  public boolean K() {
    return visible;
  }
  
  @Override
  public void O7(String name) {
    this.name = name;
  }
  
  @Override
  public void S4(String description) {
    this.description = description;
  }
  
  @Override
  public void T1(int featureId) {
    this.featureId = featureId;
  }
  
  @Override
  public void U0(int rank) {
    this.rank = rank;
  }
  
  @Override
  public boolean X1() {
    return enabled;
  }
  
  @Override
  public int X5() {
    return featureId;
  }
  
  @Override
  public void a(String label) {
    this.label = label;
  }
  

  /**
   * Keyed on featureId. A new record gets only that id, and its remaining fields stay at their
   * defaults until applyBanner runs.
   */
  public static FPLocationFeature findOrCreate(Realm realm, int id)
  {
    RealmQuery query = realm.where(FPLocationFeature.class);
    query.equalTo("featureId", id);
    
    FPLocationFeature tag = (FPLocationFeature)query.findFirst();
    if (tag == null) {
      tag = realm.createObject(FPLocationFeature.class);
      tag.T1(id);
    }
    
    return tag;
  }
  
  @Override
  public String b() {
    return label;
  }
  
  @Override
  public int e0()
  {
    return rank;
  }
  
  @Override
  public void g(long timestamp) {
    this.timestamp = timestamp;
  }
  
  @Override
  public int g1() {
    return color;
  }
  
  public String getName() {
    return b();
  }
  
  @Override
  public void applyBanner(BannerFields fields)
  {
    // Fields are written one by one, so if parseColor throws IllegalArgumentException on an
    // unreadable colour, the earlier fields are already changed.
    g(System.currentTimeMillis());
    O7(fields.thumbnailField.value());
    S4(fields.urlField.value());
    // Only the &amp; entity is turned back into &. Any other escaped text stays as received.
    a(fields.titleField.value().replace("&amp;", "&"));
    // applyBanner sets visible only. enabled changes only through setEnabled.
    u(fields.isActiveField.value());
    U0(fields.orderField.value());
    v3(Color.parseColor(fields.colorField.value()));
  }
  
  public String getTitle()
  {
    return z1();
  }
  
  public String getDescription()
  {
    return A0();
  }
  
  public void setEnabled(boolean enabled)
  {
    u4(enabled);
  }
  
  @Override
  public long l()
  {
    return timestamp;
  }
  
  @Override
  public void u(boolean visible)
  {
    this.visible = visible;
  }
  
  @Override
  public void u4(boolean enabled) {
    this.enabled = enabled;
  }
  
  @Override
  public void v3(int color) {
    this.color = color;
  }
  
  @Override
  public String z1() {
    return name;
  }
}
