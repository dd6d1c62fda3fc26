// Stand-in for the ASSA ABLOY mobile keys SDK interface com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener.
package com.assaabloy.mobilekeys.api.ble;

public interface ReaderConnectionListener {
    void onReaderConnectionOpened(Reader reader, OpeningType openingType);

    void onReaderConnectionClosed(Reader reader, OpeningResult openingResult);

    void onReaderConnectionFailed(Reader reader, OpeningType openingType, OpeningStatus openingStatus);

    void onReadersInRange();
}
