// Stand-in for the realtime-chat client library (see WarpClient): an event as the app reads it.
package com.shephertz.app42.gaming.multiplayer.client.events;

/** The online users of the zone; the count comes as text, as the service sends it. */
public class AllUsersEvent {
    private final String[] userNames;

    public AllUsersEvent(String[] userNames) {
        this.userNames = userNames;
    }

    public String[] getUserNames() {
        return userNames;
    }

    public String getUsersCount() {
        return String.valueOf(userNames.length);
    }
}
