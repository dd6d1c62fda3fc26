/*
 * Keeps one process-wide static map from alias to true name; resolve returns the mapped name, or
 * its input unchanged when no mapping exists.
 */
package app.net;

import java.util.HashMap;

public final class AliasRegistry {
  private static final HashMap<String, String> aliases = new HashMap<>();

  public static String resolve(String original) {
    return aliases.containsKey(original) ? aliases.get(original) : original;
  }

  public static void register(String alias, String trueName) {
    aliases.put(alias, trueName);
  }
}
