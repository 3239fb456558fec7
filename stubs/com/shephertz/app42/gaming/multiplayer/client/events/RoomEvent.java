// Stand-in for the realtime-chat client library (see WarpClient): an event as the app reads it.
package com.shephertz.app42.gaming.multiplayer.client.events;

public class RoomEvent {
    private final byte result;
    private final RoomData data;

    public RoomEvent(byte result, RoomData data) {
        this.result = result;
        this.data = data;
    }

    public byte getResult() {
        return result;
    }

    public RoomData getData() {
        return data;
    }
}
