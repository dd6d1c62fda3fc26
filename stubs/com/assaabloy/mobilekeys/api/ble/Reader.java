// Stand-in for the ASSA ABLOY mobile keys SDK class com.assaabloy.mobilekeys.api.ble.Reader: a lock reader in range.
package com.assaabloy.mobilekeys.api.ble;

public final class Reader {
    private final String name;

    Reader(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Reader(" + name + ")";
    }
}
