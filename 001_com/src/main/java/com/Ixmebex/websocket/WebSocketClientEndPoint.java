/*
 * Keeps a desktop websocket open to a server whose address is built from LocationManager.domain
 * and the user's token. The constructor connects on a background thread. onOpen publishes the
 * session to ConnectionHolder and starts a timer that sends pings. Replies of "pong" update
 * lastPong, and any other text goes to the single registered handler. A close or a failed connect
 * leads to retryConnect, which reconnects every 10 seconds and then downloads signals.
 */
package com.Ixmebex.websocket;

import com.Ixmebex.Main;
import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.connection.SignalDownloader;

import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;

import javax.websocket.ClientEndpoint;
import javax.websocket.CloseReason;
import javax.websocket.ContainerProvider;
import javax.websocket.EndpointConfig;
import javax.websocket.OnClose;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.WebSocketContainer;

@ClientEndpoint
public class WebSocketClientEndPoint {

    //Message handler
    private WebSocketClientEndPoint.MessageHandler messageHandler;

    private Timer pingTimer;

    /**
     * Epoch millis of the last "pong", also reset when an endpoint is constructed.
     */
    public static long lastPong;

    /**
     * Stops a second reconnect thread from starting; it is cleared only in onOpen.
     */
    private boolean retrying = false;

    /**
     * Constructor
     */
    public WebSocketClientEndPoint() {
        try {
            lastPong = System.currentTimeMillis();
            WebSocketContainer container = ContainerProvider.getWebSocketContainer();
            new Thread(()->{
            try{
                // With no logged-in user the thread returns without connecting or retrying.
                if (Main.user == null) return;
                container.connectToServer(this, new URI("wss://ws." + LocationManager.domain+ "/socket_login/desktop/" + Main.user.getToken()));
            }catch (Exception e1){
                e1.printStackTrace();
                // A failed first connect goes into the same retry path as a close.
                retryConnect();
            }}).start();
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    @OnOpen
    public void onOpen(Session session, EndpointConfig config) {
        // Stored globally so that sendMessage and the retry loop see this session.
        ConnectionHolder.ixmebexSession=session;
        retrying = false;
        pingTimer = new Timer();
        // The first ping is sent after 1 second, then every 30 seconds.
        pingTimer.scheduleAtFixedRate(new pingScheduler(),1000,30000);
    }

    @OnClose
    public void onClose(Session userSession, CloseReason reason) {
        // A new timer is created on the next onOpen.
        pingTimer.cancel();
        retryConnect();
    }

    /**
     * Message interface
     */
    public static interface MessageHandler {
        public void handleMessage(String message);
    }

    private class pingScheduler extends TimerTask {

        @Override
        public void run() {
            sendMessage("ping");
        }
    }

    /**
     * Retry if the connection is broken
     */
    public void retryConnect() {
        if(retrying) return;
        retrying = true;
        ConnectionHolder.ixmebexSession = null;

        // The session is cleared either way, but reconnecting happens only while socketConnected
        // is true.
        if (!ConnectionHolder.socketConnected) return;
        new Thread(()->{
            while (ConnectionHolder.ixmebexSession == null || !ConnectionHolder.ixmebexSession.isOpen()) {
                try {
                    WebSocketContainer  container = ContainerProvider.getWebSocketContainer();
                    // A non-null session ends the loop even if it is not open, so a connect is
                    // attempted only while the session is null.
                    if (ConnectionHolder.ixmebexSession == null ){
                        container.connectToServer(this,new URI("wss://ws."+LocationManager.domain+"/socket_login/desktop/"+ Main.user.getToken()));
                        // Signals are fetched again after each connect call that does not throw.
                        new SignalDownloader().getSignals();
                    }
                    else break;
                }
                catch (Exception e){
                    try {
                        e.printStackTrace();
                        Thread.sleep(10000);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
            }
        }).start();
    }

    @OnMessage
    public void onMessage(String message) {
        // Pong replies stop here and never reach the handler.
        if(message.equals("pong")) {
            lastPong = System.currentTimeMillis();
            return;
        }
        if (this.messageHandler != null) {
            this.messageHandler.handleMessage(message);
        }
    }

    /**
     * register message handler
     * @param msgHandler
     */
    public void addMessageHandler(WebSocketClientEndPoint.MessageHandler msgHandler) {
        // Replaces any earlier handler; only one is kept.
        this.messageHandler = msgHandler;
    }

    /**
     * Send a message.
     * @param message
     */
    public void sendMessage(String message) {
        // Messages, including pings, are dropped while no open session exists.
        if(ConnectionHolder.ixmebexSession==null||!ConnectionHolder.ixmebexSession.isOpen())return;
        ConnectionHolder.ixmebexSession.getAsyncRemote().sendText(message);
    }

}
