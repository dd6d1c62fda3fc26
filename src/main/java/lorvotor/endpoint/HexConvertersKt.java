package lorvotor.endpoint;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import kotlin.jvm.internal.Intrinsics;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class HexConvertersKt {

  public static final byte[] hexToBytes(String hex) {
    Intrinsics.checkParameterIsNotNull(hex, StringDecoder.decode("", '6', '\u0003'));
    return HexUtils.toBytes(hex);
  }

  public static final String bytesToHex(byte[] bytes) {
    Intrinsics.checkParameterIsNotNull(bytes, StringDecoder.decode("", '\u000f', '\u00d2', '\u0002'));
    return HexUtils.toHex(bytes);
  }

  public static final byte[] uuidToBytes(UUID uuid) {
    Intrinsics.checkParameterIsNotNull(uuid, StringDecoder.decode("", '\u008f', '\u0004'));
    return ByteBuffer.wrap(new byte[16]).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
  }
}
