// Stand-in for the realtime-chat client library (see WarpClient): an event as the app reads it.
package com.shephertz.app42.gaming.multiplayer.client.events;

/** A room's live state: its joined users, null when it has none. */
public class LiveRoomInfoEvent {
    private final byte result;
    private final String[] joinedUsers;

    public LiveRoomInfoEvent(byte result, String[] joinedUsers) {
        this.result = result;
        this.joinedUsers = joinedUsers;
    }

    public byte getResult() {
        return result;
    }

    public String[] getJoinedUsers() {
        return joinedUsers;
    }
}
