/*
 * Holds, per favouriteId, a Realm list of favourite items and the location they belong to.
 * findOrCreate gets or makes the record inside the caller's write transaction. process copies an
 * OrderState onto it, keeping the stored location when the state sets none and replacing the whole
 * item list only when itemsRef is set.
 */
package com.evdelix.fastpass.model.favourite;

import com.evdelix.fastpass.model.FPLocation;

import app.location.detail.LocationDetail;
import app.order2.OrderRecord;
import app.order2.OrderState;
import app.order.item.ItemModel;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.g1;
import io.realm.internal.RealmObjectProxy;

import java.util.List;

public class FPLocationFavourites extends RealmObject implements OrderRecord, g1
{
  private RealmList<FPFavouriteItem> items;
  private int favouriteId;
  private FPLocation location;
  
  public FPLocationFavourites() {
    // Managed Realm proxies set up their object context here.
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }
  
  /**
   * Needs an open write transaction for createObject; favouriteId is set only on a new record, and
   * an existing one is returned unchanged.
   */
  public static FPLocationFavourites findOrCreate(Realm realm, int id)
  {
    RealmQuery<FPLocationFavourites> query = realm.where(FPLocationFavourites.class);
    query.equalTo("favouriteId", id);
    
    FPLocationFavourites favourites = query.findFirst();
    if (favourites == null)
    {
      favourites = realm.createObject(FPLocationFavourites.class);
      favourites.D4(id);
    }
    
    return favourites;
  }
  
  @Override
  public void D4(int favouriteId)
  {
    this.favouriteId = favouriteId;
  }
  
  @Override
  public int P1()
  {
    return favouriteId;
  }
  
  @Override
  public FPLocation c() {
    return location;
  }
  
  @Override
  public void d(FPLocation location) {
    this.location = location;
  }
  
  public LocationDetail getLocation()
  {
    return c();
  }
  
  @Override
  public RealmList<FPFavouriteItem> k4() {
    return items;
  }
  
  @Override
  public int getKind() {
    // getKind and getId both report favouriteId.
    return getId();
  }

  public int getId()
  {
    return P1();
  }
  
  @Override
  public void y6(RealmList items) {
    this.items = items;
  }
  
  @Override
  public void process(OrderState state) {
    d((FPLocation)state.locationRef.getOrDefault(c()));
    
    if (state.itemsRef.isSet()) {
      k4().clear();
      for (ItemModel item : (List<ItemModel>)(List)state.itemsRef.getValue()) {
        // Each item must be an FPFavouriteItem; an itemsRef that is set but empty leaves the list
        // empty.
        k4().add((FPFavouriteItem)item);
      }
    }
  }
}
