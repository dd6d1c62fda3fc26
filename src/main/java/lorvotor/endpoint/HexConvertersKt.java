package lorvotor.endpoint;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import g.z.d.l;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class HexConvertersKt {

  public static final byte[] hexToBytes(String hex) {
    l.f(hex, StringDecoder.decode("", '6', '\u0003'));
    return HexUtils.toBytes(hex);
  }

  public static final String bytesToHex(byte[] bytes) {
    l.f(bytes, StringDecoder.decode("", '\u000f', '\u00d2', '\u0002'));
    return HexUtils.toHex(bytes);
  }

  public static final byte[] uuidToBytes(UUID uuid) {
    l.f(uuid, StringDecoder.decode("", '\u008f', '\u0004'));
    return ByteBuffer.wrap(new byte[16]).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
  }
}
