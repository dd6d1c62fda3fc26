package lorvotor.endpoint;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty;
import com.assaabloy.mobilekeys.endpointApi.dto.UpdateProperties;

import d.e.b.f_2;

import j.b.b_2;
import j.b.c_2;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.zip.Adler32;

public class PropertySyncOperation implements SyncTask {

  private static final b_2 log = c_2.i(EndpointSync.class);

  private final KeyStore2 keyStore;
  private final MobileKeysCallback callback;
  private final SeosContext seosContext;
  private final ApplicationProperty[] properties;

  public PropertySyncOperation(KeyStore2 keyStore, MobileKeysCallback callback, SeosContext seosContext, ApplicationProperty... properties) {
    this.keyStore = keyStore;
    this.callback = callback;
    this.seosContext = seosContext;
    this.properties = properties;
  }

  private String buildRequestUrl() {
    return UrlBuilder.build(seosContext.getEndpoint().getDirectDownloadURL(), seosContext.getEndpoint().getSeosId(), seosContext.getStorage().getEndpointId());
  }

  private long computeChecksum(Map<EndpointApiProperty, String> properties) {
    Adler32 checksum = new Adler32();

    for (String value : properties.values()) {
      if (value != null && !value.isEmpty()) {
        checksum.update(value.getBytes(Charset.forName(StringDecoder.decode("", '\u00df', '\u00e2', '\u0003'))));
      }
    }

    return checksum.getValue();
  }

  @Override
  public SyncResponse execute() {
    Map<EndpointApiProperty, String> mappedProperties = ChecksumProperties.toPropertyMap(seosContext.getEndpoint(), seosContext.getStorage(), seosContext.getConfiguration(), properties);
    long newChecksum = computeChecksum(mappedProperties);
    // Nothing to send when the stored checksum already matches the current properties.
    if (seosContext.getStorage().getPropertiesChecksum() == newChecksum) {
      return (new SyncResult(callback));
    }
    try {
      String requestJson = (new f_2().t(new UpdateProperties().withProperties(mappedProperties)));
      ServerResponse response = keyStore.send(buildRequestUrl(), requestJson, KeyStore2.RequestType.UPDATE);

      if (!response.isSuccessful()) {
        return (new SyncResult(callback, new ApiException(InternalErrorCode.INTERNAL_ERROR, StringDecoder.decode("", 'D', '\u0004') + response.getStatusCode() + StringDecoder.decode("", '@', '\u0004') + response.getMessage())));
      }
      seosContext.getStorage().setPropertiesChecksum(newChecksum);
      if(seosContext.getEndpoint().isPersonalized()) {
        seosContext.getStorage().setLastSyncTime(seosContext.getEndpoint().getSeosId(), System.currentTimeMillis());
      }
    } catch (ServerException e) {
      e.getMessage();
      return new SyncResult(callback, new ApiException(InternalErrorCode.SERVER_COMMUNICATION_FAILED, e));
    }

    return new SyncResult(callback);
  }
}
