// Stand-in for the realtime-chat client library (see WarpClient): an event as the app reads it.
package com.shephertz.app42.gaming.multiplayer.client.events;

public class RoomData {
    private final String id;

    public RoomData(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
