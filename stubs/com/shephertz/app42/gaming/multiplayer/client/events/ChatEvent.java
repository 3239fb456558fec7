// Stand-in for the realtime-chat client library (see WarpClient): an event as the app reads it.
package com.shephertz.app42.gaming.multiplayer.client.events;

public class ChatEvent {
    private final String sender;
    private final String message;

    public ChatEvent(String sender, String message) {
        this.sender = sender;
        this.message = message;
    }

    public String getSender() {
        return sender;
    }

    public String getMessage() {
        return message;
    }
}
