// Stand-in for the realtime-chat client library (see WarpClient): an event as the app reads it.
package com.shephertz.app42.gaming.multiplayer.client.events;

/** Named in listener methods that the app implements; the stand-in never sends one. */
public class MatchedRoomsEvent {
}
