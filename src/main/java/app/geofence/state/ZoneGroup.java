/*
 * Holds one zone kind and title, with Zone objects built from ZoneShapes and Segments keyed by
 * TransitionSpec id. indexTransitions and loadZones each clear their collection before rebuilding,
 * so calling them again replaces the contents rather than appending.
 */
package app.geofence.state;

import android.util.SparseArray;

import app.geofence.spec.TransitionSpec;
import app.geofence.spec.ZoneInfo;
import app.geofence.spec.ZoneShape;

import java.util.ArrayList;
import java.util.List;

public class ZoneGroup {
  public final int kind;
  public final String title;
  public final List<Transition> transitions;
  private final List<Zone> zones;
  public final SparseArray<app.geofence.state.Segment> segmentsById;

  public ZoneGroup(ZoneInfo zoneInfo) {
    new ArrayList<>();
    new ArrayList<>();
    this.segmentsById = new SparseArray<>();
    this.zones = new ArrayList<>();
    this.transitions = new ArrayList<>();
    this.kind = zoneInfo.getKind();
    this.title = zoneInfo.getTitle();
  }

  public List<Zone> getZones() {
    // Returns the live list, so a later loadZones call changes what earlier callers see.
    return this.zones;
  }

  public void indexTransitions(List<TransitionSpec> isectDefs) {
    this.segmentsById.clear();
    for (TransitionSpec def : isectDefs) {
      // A repeated id replaces the earlier segment, leaving one per id.
      this.segmentsById.put(def.getId(), new app.geofence.state.Segment(def));
    }
  }

  public void loadZones(List<ZoneShape> zones) {
    this.zones.clear();
    for (ZoneShape def : zones) {
      this.zones.add(new Zone(def));
    }
  }
}
