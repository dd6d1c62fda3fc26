package lorvotor.endpoint;

import com.assaabloy.mobilekeys.endpointApi.dto.AkeCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.Personalize;
import com.assaabloy.mobilekeys.endpointApi.dto.PollForMoreData;
import com.assaabloy.mobilekeys.endpointApi.dto.RunCdmSession;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommandType;

import d.e.b.f_2;
import d.e.b.q;

import java.util.HashMap;
import java.util.Map;

public class SetupCommandParser {

  private static final String LABEL = StringDecoder.decode("", '\u001e', '\u00ed', '\u0002');

  private static final Map<SetupCommandType, Class<? extends SetupCommand>> COMMAND_TYPES = new HashMap<SetupCommandType, Class<? extends SetupCommand>>();

  static {
    COMMAND_TYPES.put(SetupCommandType.PERSONALIZE, Personalize.class);
    COMMAND_TYPES.put(SetupCommandType.CDM, RunCdmSession.class);
    COMMAND_TYPES.put(SetupCommandType.POLL, PollForMoreData.class);
    COMMAND_TYPES.put(SetupCommandType.AKE, AkeCommand.class);
  }

  private static SetupCommandType parseType(String commandJson) {
    final String type = new q().c(commandJson).j().y(StringDecoder.decode("", '=', '\0')).o();

    return SetupCommandType.valueOf(type);
  }

  public static SetupCommand parse(String commandJson) {
    final SetupCommandType type = parseType(commandJson);

    Class<? extends SetupCommand> cls = COMMAND_TYPES.get(type);
    if (cls == null) {
      throw new IllegalArgumentException(StringDecoder.decode("", '\u00b5', '&', '\u0002') + type);
    }

    return (SetupCommand) new f_2().k(commandJson, cls);
  }
}
