package com.evdelix.fastpass.model.keyless;

/**
 * Kinds of action a prompt can carry, parsed from text with APP as the fallback.
 */
public enum ActionType
{
  URL, 
  APP, 
  PHOTO;
  
  public static final Companion companion = new Companion();
  
  public static final class Companion
  {
    private Companion() {}
    
    // Matches case-insensitively; anything unrecognised is treated as APP.
    public final ActionType fromString(String str)
    {
      str = str.toLowerCase();
      // A null str throws NullPointerException at toLowerCase.
      switch (str.hashCode()) { case 116079: 
        if (!str.equals("url")) {
          break;
        }
        return ActionType.URL;
      case 106642994: 
        if (!str.equals("photo")) break;
        return ActionType.PHOTO;
      }
      return ActionType.APP;
    }
  }
}
