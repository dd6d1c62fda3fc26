/*
 * Parses a JSON array of prompts that each carry an action and its type. The type is kept as raw
 * text and turned into an ActionType only when asked, and fields default to empty strings.
 */
package com.evdelix.fastpass.model.keyless;

import app.api.json.JsonArrayWrapper;
import app.api.json.JsonObjectWrapper;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class  MissingInfo
{
  private String prompt = "";
  

  private String actionTypeStr = "";
  
  private String action = "";
  
  public static final Companion companion = new Companion();
  
  public final String getPrompt() {
    return prompt;
  }
  
  /**
   * The type is parsed again on each call; the empty default and any unknown text both give APP.
   */
  public final ActionType getActionType() { return ActionType.companion.fromString(actionTypeStr); }
  
  public final String getActionTypeStr() {
    return actionTypeStr;
  }
  
  public final String getAction() { return action; }
  
  public static final class Companion {
    public final List<MissingInfo> parseList(boolean delim, String json)
    {
      List<MissingInfo> list = new ArrayList<>();
      Iterable<JsonObjectWrapper> objects = JsonArrayWrapper.parse(json).items();
      
      // collectionSizeOrDefault uses the real size when items() is a Collection and 10 otherwise,
      // and only as the starting capacity.
      Collection<MissingInfo> parsed = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(objects, 10));
      for (JsonObjectWrapper item : objects) {
        parsed.add(MissingInfo.companion.parseInfo(item));
      }
      list.addAll(parsed);
      return list;
    }
    
    // Missing keys keep the defaults of a fresh instance.
    private final MissingInfo parseInfo(JsonObjectWrapper json) {
      MissingInfo info = new MissingInfo();
      info.prompt = json.getStringOr("prompt", info.getPrompt());
      info.actionTypeStr = json.getStringOr("actionType", info.getActionTypeStr());
      info.action = json.getStringOr("action", info.getAction());
      
      return info;
    }
    
    private Companion() {}
  }
}
