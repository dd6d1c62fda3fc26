/*
 * Builds a string of agent pairs. The set given at construction is joined once and cached, and
 * each call to a appends the current pairs of the stored d_2 after one space when it has any.
 */
package com.google.firebase.p;

import com.google.firebase.components.q;

import java.util.Iterator;
import java.util.Set;

/**
 * Joins the registered library name/version pairs into a single string.
 */
public class c_2 implements i_2 {

  private final String a;

  private final d_2 b;

  c_2(Set<f_2> agents, d_2 heartbeatInfo) {
    this.a = d(agents);
    this.b = heartbeatInfo;
  }

  public static com.google.firebase.components.d_2<i_2> b() {
    com.google.firebase.components.d_2.b_2 builder = com.google.firebase.components.d_2.a(i_2.class);
    builder.b(q.j(f_2.class));
    builder.f(container -> new c_2(container.d(f_2.class), d_2.a()));
    return builder.d();
  }

  @Override
  public String a() {
    if (b.b().isEmpty()) {
      return a;
    }

    return a + ' ' + d(b.b());
  }

  /**
   * Writes b()/c() for each agent, separated by single spaces with no trailing space, so two
   * agents give x/1 y/2; an empty set gives an empty string.
   */
  private static String d(Set<f_2> agents) {
    StringBuilder builder = new StringBuilder();
    for (Iterator<f_2> iterator = agents.iterator(); iterator.hasNext(); ) {
      f_2 agent = iterator.next();
      builder.append(agent.b()).append('/').append(agent.c());
      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }
    return builder.toString();
  }
}
