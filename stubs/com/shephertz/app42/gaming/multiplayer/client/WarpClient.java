// Stand-in for the client of a hosted realtime-chat service, which can't be had here. It holds the
// service's state (who is connected, who joined and subscribed which room) in this process, and
// answers every request through the listeners, on the main looper, in request order.
package com.shephertz.app42.gaming.multiplayer.client;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ChatRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ConnectionRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.NotifyListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.RoomRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ZoneRequestListener;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Result codes: 0 success, 2 not found, 4 bad request, 5 connection error, 8 recovered.
 * Connection states: 0 connected, 2 disconnected.
 */
public class WarpClient {
    private static final byte SUCCESS = 0, NOT_FOUND = 2, BAD_REQUEST = 4, CONNECTION_ERROR = 5,
            RECOVERED = 8;

    private static WarpClient instance;
    private static int recoveryAllowance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<ConnectionRequestListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<RoomRequestListener> roomListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<NotifyListener> notifyListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ChatRequestListener> chatListeners = new CopyOnWriteArrayList<>();
    /** Room id to the names of the users who joined it, and who subscribed to it. */
    private final Map<String, Set<String>> joined = new HashMap<>(), subscribed = new HashMap<>();
    /** The connected user's name, null while disconnected; the last one, for recovery. */
    private String userName, lastUserName;
    private long disconnectedAt;

    /**
     * This stub ignores both keys and contacts nothing, so any pair works; the library's client
     * uses them to authenticate with its hosted service.
     */
    public static synchronized void initialize(String apiKey, String secretKey) {
        if (instance == null) {
            instance = new WarpClient();
        }
    }

    /** How many seconds after a disconnect RecoverConnection may still resume the session. */
    public static void setRecoveryAllowance(int seconds) {
        recoveryAllowance = seconds;
    }

    public static synchronized WarpClient getInstance() {
        return instance;
    }

    public void addConnectionRequestListener(ConnectionRequestListener listener) {
        connectionListeners.addIfAbsent(listener);
    }

    public void removeConnectionRequestListener(ConnectionRequestListener listener) {
        connectionListeners.remove(listener);
    }

    public void addRoomRequestListener(RoomRequestListener listener) {
        roomListeners.addIfAbsent(listener);
    }

    public void removeRoomRequestListener(RoomRequestListener listener) {
        roomListeners.remove(listener);
    }

    public void addNotificationListener(NotifyListener listener) {
        notifyListeners.addIfAbsent(listener);
    }

    public void removeNotificationListener(NotifyListener listener) {
        notifyListeners.remove(listener);
    }

    public void addChatRequestListener(ChatRequestListener listener) {
        chatListeners.addIfAbsent(listener);
    }

    public void removeChatRequestListener(ChatRequestListener listener) {
        chatListeners.remove(listener);
    }

    /** The app makes no zone request, so a zone listener is never answered and need not be held. */
    public void addZoneRequestListener(ZoneRequestListener listener) {
    }

    public void removeZoneRequestListener(ZoneRequestListener listener) {
    }

    public synchronized int getConnectionState() {
        return userName != null ? 0 : 2;
    }

    public synchronized void connectWithUserName(String name) {
        byte result = BAD_REQUEST;
        if (userName == null && name != null && !name.isEmpty()) {
            userName = lastUserName = name;
            result = SUCCESS;
        }
        final ConnectEvent event = new ConnectEvent(result);
        post(connectionListeners, l -> l.onConnectDone(event));
    }

    public synchronized void RecoverConnection() {
        byte result = BAD_REQUEST;
        if (userName == null && lastUserName != null
                && SystemClock.elapsedRealtime() - disconnectedAt <= recoveryAllowance * 1000L) {
            userName = lastUserName;
            result = RECOVERED;
        }
        final ConnectEvent event = new ConnectEvent(result);
        post(connectionListeners, l -> l.onConnectDone(event));
    }

    /** Leaves every room, then closes the connection. */
    public synchronized void disconnect() {
        byte result = BAD_REQUEST;
        if (userName != null) {
            for (Set<String> users : joined.values()) {
                users.remove(userName);
            }
            for (Set<String> users : subscribed.values()) {
                users.remove(userName);
            }
            userName = null;
            disconnectedAt = SystemClock.elapsedRealtime();
            result = SUCCESS;
        }
        final ConnectEvent event = new ConnectEvent(result);
        post(connectionListeners, l -> l.onDisconnectDone(event));
    }

    public synchronized void joinRoom(String roomId) {
        final RoomEvent event = roomChange(joined, roomId, true);
        post(roomListeners, l -> l.onJoinRoomDone(event));
    }

    public synchronized void leaveRoom(String roomId) {
        final RoomEvent event = roomChange(joined, roomId, false);
        post(roomListeners, l -> l.onLeaveRoomDone(event));
    }

    public synchronized void subscribeRoom(String roomId) {
        final RoomEvent event = roomChange(subscribed, roomId, true);
        post(roomListeners, l -> l.onSubscribeRoomDone(event));
    }

    public synchronized void unsubscribeRoom(String roomId) {
        final RoomEvent event = roomChange(subscribed, roomId, false);
        post(roomListeners, l -> l.onUnSubscribeRoomDone(event));
    }

    public synchronized void getLiveRoomInfo(String roomId) {
        LiveRoomInfoEvent event = new LiveRoomInfoEvent(CONNECTION_ERROR, null);
        if (userName != null) {
            Set<String> users = members(joined, roomId);
            event = new LiveRoomInfoEvent(SUCCESS, users.isEmpty() ? null : users.toArray(new String[0]));
        }
        final LiveRoomInfoEvent answer = event;
        post(roomListeners, l -> l.onGetLiveRoomInfoDone(answer));
    }

    /** Goes to every subscriber of each room that the sender subscribed to. */
    public synchronized void sendChat(String message) {
        // The library's client sends the chat to its server, which notifies the room's subscribers
        // on their own devices. This stub delivers it only to this process's listeners, once per
        // subscribed room, so a user subscribed to two rooms gets one message twice.
        byte result = CONNECTION_ERROR;
        if (userName != null) {
            final ChatEvent chat = new ChatEvent(userName, message);
            for (Set<String> users : subscribed.values()) {
                if (users.contains(userName)) {
                    result = SUCCESS;
                    // The users of this process are the one connected user.
                    post(notifyListeners, l -> l.onChatReceived(chat));
                }
            }
        }
        final byte done = result;
        post(chatListeners, l -> l.onSendChatDone(done));
    }

    public synchronized void sendPrivateChat(String toUser, String message) {
        // Here the only reachable user is the connected one, whereas the library's client can
        // reach any online user. A private chat to oneself arrives through onPrivateChatReceived
        // with result 0, and any other name gets 2.
        byte result = CONNECTION_ERROR;
        if (userName != null) {
            result = NOT_FOUND;
            if (userName.equals(toUser)) {
                final String sender = userName;
                post(notifyListeners, l -> l.onPrivateChatReceived(sender, message));
                result = SUCCESS;
            }
        }
        final byte done = result;
        post(chatListeners, l -> l.onSendPrivateChatDone(done));
    }

    /** Adds or removes the connected user; a room exists from its first use. */
    private RoomEvent roomChange(Map<String, Set<String>> rooms, String roomId, boolean add) {
        byte result = CONNECTION_ERROR;
        if (userName != null) {
            // Any room id gets a member set on first use, so joining or subscribing to a room that
            // was never created succeeds in this stub, whereas the library's service answers an
            // unknown room with a not-found result.
            Set<String> users = members(rooms, roomId);
            result = (add ? users.add(userName) : users.remove(userName)) ? SUCCESS : BAD_REQUEST;
        }
        return new RoomEvent(result, new RoomData(roomId));
    }

    private static Set<String> members(Map<String, Set<String>> rooms, String roomId) {
        Set<String> users = rooms.get(roomId);
        if (users == null) {
            users = new LinkedHashSet<>();
            rooms.put(roomId, users);
        }
        return users;
    }

    private interface Delivery<T> {
        void to(T listener);
    }

    /** Answers after the call, to the listeners registered when the answer is delivered. */
    private <T> void post(final List<T> listeners, final Delivery<T> delivery) {
        mainHandler.post(() -> {
            for (T listener : listeners) {
                delivery.to(listener);
            }
        });
    }
}
