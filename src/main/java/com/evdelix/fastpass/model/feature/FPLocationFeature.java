/*
 * A Realm record for a location banner, found or created by featureId and filled from BannerFields
 * by applyBanner. applyBanner stamps lastSeen with the current time and overwrites name, url,
 * label, active, order and color. isNearby stays outside that path. The public getters read across
 * names: getName returns label, getImageUrl returns name (which holds the thumbnail value) and
 * getDescription returns url.
 */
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
  private long lastSeen;
  private int featureId;
  private int order;
  private String name;
  private String url;
  private boolean active;
  private boolean isNearby;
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
    return url;
  }
  
  @Override
  public boolean K() {
    return active;
  }
  
  @Override
  public void O7(String name) {
    this.name = name;
  }
  
  @Override
  public void S4(String url) {
    this.url = url;
  }
  
  @Override
  public void T1(int featureId) {
    this.featureId = featureId;
  }
  
  @Override
  public void U0(int order) {
    this.order = order;
  }
  
  @Override
  public boolean X1() {
    return isNearby;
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
   * Realm's createObject needs an open write transaction; featureId is set only on a new record,
   * and an existing one is returned unchanged.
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
    return order;
  }
  
  @Override
  public void g(long lastSeen) {
    this.lastSeen = lastSeen;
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
    g(System.currentTimeMillis());
    // The thumbnail value goes into name, which getImageUrl later returns.
    O7(fields.thumbnailField.getValue());
    S4(fields.urlField.getValue());
    // Only the &amp; entity is turned back into &. Any other escaped text stays as received.
    a(fields.titleField.getValue().replace("&amp;", "&"));
    // applyBanner sets active only. isNearby changes only through setEnabled.
    u(fields.isActiveField.getValue());
    U0(fields.orderField.getValue());
    // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
    // IllegalArgumentException on anything else, and by then the earlier fields have already been
    // written.
    v3(Color.parseColor(fields.colorField.getValue()));
  }
  
  public String getImageUrl()
  {
    return z1();
  }
  
  public String getDescription()
  {
    return A0();
  }
  
  public void setEnabled(boolean isNearby)
  {
    u4(isNearby);
  }
  
  @Override
  public long l()
  {
    return lastSeen;
  }
  
  @Override
  public void u(boolean active)
  {
    this.active = active;
  }
  
  @Override
  public void u4(boolean isNearby) {
    this.isNearby = isNearby;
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
