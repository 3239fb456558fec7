// Stand-in for the realtime-chat client library (see WarpClient): the callbacks the app implements.
package com.shephertz.app42.gaming.multiplayer.client.listener;

import java.util.HashMap;

import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LobbyData;
import com.shephertz.app42.gaming.multiplayer.client.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.UpdateEvent;

/**
 * Unlike the library's interface, where every method must be implemented, this stub gives
 * onRoomCreated and onRoomDestroyed empty defaults, so an implementer that omits them still
 * compiles here.
 */
public interface NotifyListener {
    void onChatReceived(ChatEvent event);

    void onPrivateChatReceived(String sender, String message);

    void onPrivateUpdateReceived(String sender, byte[] update, boolean isUdp);

    // Not every screen of the app takes these two: they do nothing unless overridden.
    default void onRoomCreated(RoomData data) {
    }

    default void onRoomDestroyed(RoomData data) {
    }

    void onUpdatePeersReceived(UpdateEvent event);

    void onUserChangeRoomProperty(RoomData data, String sender, HashMap<String, Object> properties,
            HashMap<String, String> lockedProperties);

    void onUserJoinedLobby(LobbyData data, String userName);

    void onUserLeftLobby(LobbyData data, String userName);

    void onUserJoinedRoom(RoomData data, String userName);

    void onUserLeftRoom(RoomData data, String userName);

    void onUserPaused(String locationId, boolean isLobby, String userName);

    void onUserResumed(String locationId, boolean isLobby, String userName);

    void onGameStarted(String sender, String roomId, String nextTurn);

    void onGameStopped(String sender, String roomId);

    void onMoveCompleted(MoveEvent event);

    void onNextTurnRequest(String lastTurn);
}
