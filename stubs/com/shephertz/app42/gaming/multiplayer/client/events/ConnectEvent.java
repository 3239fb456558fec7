// Stand-in for the realtime-chat client library (see WarpClient): an event as the app reads it.
package com.shephertz.app42.gaming.multiplayer.client.events;

public class ConnectEvent {
    private final byte result;

    public ConnectEvent(byte result) {
        this.result = result;
    }

    public byte getResult() {
        return result;
    }
}
