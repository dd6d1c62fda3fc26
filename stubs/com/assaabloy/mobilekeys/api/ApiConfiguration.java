// Stand-in for the ASSA ABLOY mobile keys SDK class com.assaabloy.mobilekeys.api.ApiConfiguration.
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.hce.NfcConfiguration;

public final class ApiConfiguration {
    private final String applicationId;
    private final String applicationDescription;
    /**
     * The NFC settings are kept but never read here, unlike the SDK, which applies them to NFC
     * card emulation.
     */
    private final NfcConfiguration nfcConfiguration;

    private ApiConfiguration(Builder builder) {
        this.applicationId = builder.applicationId;
        this.applicationDescription = builder.applicationDescription;
        this.nfcConfiguration = builder.nfcConfiguration;
    }

    String getApplicationId() {
        return applicationId;
    }

    public static final class Builder {
        private String applicationId;
        private String applicationDescription;
        private NfcConfiguration nfcConfiguration;

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setApplicationDescription(String applicationDescription) {
            this.applicationDescription = applicationDescription;
            return this;
        }

        public Builder setNfcParameters(NfcConfiguration nfcConfiguration) {
            this.nfcConfiguration = nfcConfiguration;
            return this;
        }

        public ApiConfiguration build() {
            if (applicationId == null || applicationId.isEmpty()) {
                throw new IllegalArgumentException("applicationId is required");
            }
            return new ApiConfiguration(this);
        }
    }
}
