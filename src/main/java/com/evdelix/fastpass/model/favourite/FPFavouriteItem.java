/*
 * Stores a favourited order line in Realm, keyed by lineItemId: a menu item, its applied
 * modifiers, a count, a total and a purchase date. Items are found or created by lineItemId,
 * either directly inside a caller's write transaction or from a Bundle that putFavouriteId filled
 * under "favItemId". attach copies an ItemState over the stored values. When the modifiers change,
 * it recomputes favouriteCode from the whole item through FavouriteSync, so modValues must be
 * filled before that key is taken. The getters that ItemModel and LineItem need are thin delegates
 * over the short-named field accessors.
 */
package com.evdelix.fastpass.model.favourite;

import android.os.Bundle;

import com.evdelix.fastpass.location.FavouriteSync;
import com.evdelix.fastpass.model.LineItem;
import com.evdelix.fastpass.model.menu.FPMenuItem;
import com.evdelix.fastpass.model.menu.FPMenuModValue;

import app.menu.item.modifier.option.ModifierOption;
import app.order.item.ItemModel;
import app.order.item.ItemState;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.e1;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;
import java.util.List;

public class  FPFavouriteItem
  extends RealmObject
  implements ItemModel, LineItem, e1
{
  private FPMenuItem menuItem;
  private int quantity;
  private long lastUpdated;
  private Date date;
  private RealmList<FPMenuModValue> modValues;
  private int lineItemId;
  private int favouriteCode;
  private int count;
  
  public FPFavouriteItem() {
    // Managed Realm proxies set up their object context here.
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }
  
  public static FPFavouriteItem fromBundle(Bundle bundle)
  {
    if (bundle == null) {
      return null;
    }
    FPFavouriteItem found = null;
    // An id of 0 stands for absent, so an item whose lineItemId is 0 can never be reached this way
    // and the method returns null.
    int id = bundle.getInt("favItemId", 0);
    if (id != 0)
    {
      Realm realm = Realm.getDefaultInstance();
      // A missing item is created rather than reported, inside a write transaction opened here
      // when none is.
      boolean ownTransaction = !realm.isInTransaction();
      if (ownTransaction) realm.beginTransaction();
      found = findOrCreate(realm, id);
      if (ownTransaction) realm.commitTransaction();
    }
    return found;
  }
  

  /**
   * Realm's createObject needs an open write transaction, so callers must already be inside one.
   * lineItemId is set only on a new row, and an existing row is returned unchanged.
   */
  public static FPFavouriteItem findOrCreate(Realm realm, int id)
  {
    RealmQuery<FPFavouriteItem> query = realm.where(FPFavouriteItem.class);
    query.equalTo("lineItemId", id);
    
    FPFavouriteItem item = query.findFirst();
    if (item == null)
    {
      item = realm.createObject(FPFavouriteItem.class);
      item.I(id);
    }
    
    return item;
  }
  
  @Override
  public void B(int favouriteCode)
  {
    this.favouriteCode = favouriteCode;
  }
  
  @Override
  public FPFavouriteItem getFavouriteItem()
  {
    return this;
  }
  
  @Override
  public RealmList<FPMenuModValue> C() {
    return modValues;
  }
  
  @Override
  public int D()
  {
    return lineItemId;
  }
  
  @Override
  public int E()
  {
    return favouriteCode;
  }
  
  @Override
  public void E7(Date date) {
    this.date = date;
  }
  
  @Override
  public void F(FPMenuItem item) {
    menuItem = item;
  }
  
  @Override
  public Date F0()
  {
    return date;
  }
  
  @Override
  public int getLineId()
  {
    return D();
  }
  
  @Override
  public void I(int lineItemId)
  {
    this.lineItemId = lineItemId;
  }
  
  @Override
  public boolean isFavourite() { return true; }
  
  /**
   * quantity holds what attach takes from state.total and is what getLineTotal returns; it is kept
   * apart from count, which getCount returns.
   */
  @Override
  public int X()
  {
    return quantity;
  }
  
  @Override
  public int getCount()
  {
    return y();
  }
  
  @Override
  public FPMenuItem getMenuItem()
  {
    return p();
  }
  
  @Override
  public List<FPMenuModValue> getAppliedModifiers()
  {
    return C();
  }
  
  /**
   * Writes under the same "favItemId" key that fromBundle reads, and creates a Bundle when given
   * null; a lineItemId of 0 written here reads back as null.
   */
  public Bundle putFavouriteId(Bundle bundle) {
    if (bundle == null) {
      bundle = new Bundle();
    }
    bundle.putInt("favItemId", D());
    return bundle;
  }
  
  @Override
  public long o()
  {
    return lastUpdated;
  }
  
  @Override
  public FPMenuItem p()
  {
    return menuItem;
  }
  
  @Override
  public void r0(int quantity) {
    this.quantity = quantity;
  }
  
  // Copies the state's values over the stored ones; replacing the modifiers also refreshes the favouriteCode.
  @Override
  public void attach(ItemState state) {
    // The lastUpdated is refreshed on every attach, even when the state sets nothing else.
    t(System.currentTimeMillis());
    // Each getOrDefault falls back to the stored value, so a field the state leaves unset keeps
    // its current value.
    x(state.count.getOrDefault(y()));
    F((FPMenuItem)state.item.getOrDefault(p()));
    E7(state.purchaseTime.getOrDefault(F0()));
    r0(state.total.getOrDefault(X()));
    
    if (state.appliedModifiers.isSet()) {
      C().clear();
      for (ModifierOption mod : (List<ModifierOption>)(List)state.appliedModifiers.getValue()) {
        // Every applied modifier must be an FPMenuModValue, or the cast throws ClassCastException
        // after the list has already been cleared.
        C().add((FPMenuModValue)mod);
      }
      
      // Runs after the list is rebuilt so the key reflects the new modifiers. An unset modifier
      // state leaves favouriteCode untouched.
      B(FavouriteSync.lineItemKey(this));
    }
  }
  
  @Override
  public void t(long lastUpdated) {
    this.lastUpdated = lastUpdated;
  }
  
  @Override
  public int getLineTotal() {
    return X();
  }
  
  @Override
  public void w(RealmList modValues) {
    this.modValues = modValues;
  }
  
  @Override
  public void x(int count) {
    this.count = count;
  }
  
  @Override
  public int y() {
    return count;
  }
}
