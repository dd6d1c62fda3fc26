/*
 * Stores a reward location as a Realm row with a name, a content URL, a b2c URL, an int id that
 * getSortOrderValue reports, and a lastSeen time. The Companion maps a JSON object through a
 * RewardsDAO: it looks the row up by the JSON "id", creates the row and stores the id if it is
 * missing, then refreshes the other fields with updateFromJson. The host getters parse the stored
 * URLs with Android's Uri.
 */
package com.evdelix.fastpass.model;

import android.net.Uri;

import com.evdelix.fastpass.api.ResponseMapper;
import com.evdelix.fastpass.model.dao.RewardsDAO;

import app.api.json.JsonObjectWrapper;

import io.realm.RealmObject;
import io.realm.y0;

public class RewardLocation extends RealmObject implements y0 {

  public static final Companion companion = new Companion();

  private String name;
  private String contentUrl;
  private String b2cUrl;
  private int id;
  private long lastSeen;

  /**
   * The string fields start as empty strings rather than null.
   */
  public RewardLocation() {
    a("");
    F2("");
    Y1("");
  }

  public static final void applySortOrder(RewardLocation location, int id) {
    location.S(id);
  }

  public final String getName() {
    return b();
  }

  /**
   * Keys absent from the JSON keep their current values. lastSeen is always set to now. Returns
   * this.
   */
  public final RewardLocation updateFromJson(JsonObjectWrapper json) {
    // lastSeen is set before any field is read, so it changes even when the JSON has none of the
    // keys.
    g(System.currentTimeMillis());

    final String name = json.getStringOr("name", b());

    a(name);

    final String b2cUrl = json.getStringOr("b2cUrl", j1());

    F2(b2cUrl);

    final String contentUrl = json.getStringOr("contentUrl", Q2());

    Y1(contentUrl);

    return this;
  }

  /**
   * For a URL with no authority, such as the empty default, getHost returns null.
   */
  public final String getContentHost() {
    final Uri parse = Uri.parse(Q2());

    return parse.getHost();
  }

  public final String getB2cHost() {
    final Uri parse = Uri.parse(j1());

    return parse.getHost();
  }

  @Override
  public String b() {
    return name;
  }

  @Override
  public void a(String name) {
    this.name = name;
  }

  @Override
  public String Q2() {
    return contentUrl;
  }

  @Override
  public void Y1(String contentUrl) {
    this.contentUrl = contentUrl;
  }

  public final String getContentUrlValue() {
    return Q2();
  }

  @Override
  public String j1() {
    return b2cUrl;
  }

  @Override
  public void F2(String b2cUrl) {
    this.b2cUrl = b2cUrl;
  }

  @Override
  public int t0() {
    return id;
  }

  @Override
  public void S(int id) {
    this.id = id;
  }

  public final int getSortOrderValue() {
    return t0();
  }

  @Override
  public long l() {
    return lastSeen;
  }

  @Override
  public void g(long lastSeen) {
    this.lastSeen = lastSeen;
  }

  public static final class Companion implements ResponseMapper<RewardsDAO, RewardLocation> {

    @Override
    public RewardLocation parse(RewardsDAO context, JsonObjectWrapper json) {
      // The JSON "id" is the key passed to getOrCreate. A newly created row stores it as its
      // id.
      final RewardLocation orCreate = getOrCreate(context, json.getInt("id"));

      orCreate.updateFromJson(json);

      return orCreate;
    }

    /**
     * Only newly created rows get id set, so existing rows keep their value.
     */
    public final RewardLocation getOrCreate(RewardsDAO context, int id) {
      RewardLocation rewardLocation = context.get(id);
      if (rewardLocation == null) {
        // applySortOrder writes the id field, the same value that getSortOrderValue and t0 return.
        rewardLocation = context.create();
        applySortOrder(rewardLocation, id);
      }

      return rewardLocation;
    }

    private Companion() { }
  }

}
