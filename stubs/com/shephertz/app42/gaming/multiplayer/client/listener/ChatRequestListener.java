// Stand-in for the realtime-chat client library (see WarpClient): the callbacks the app implements.
package com.shephertz.app42.gaming.multiplayer.client.listener;

public interface ChatRequestListener {
    void onSendChatDone(byte result);

    void onSendPrivateChatDone(byte result);
}
