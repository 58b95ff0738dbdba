/*
 * Process-wide static state shared by the websocket client: the current session, a reconnect gate
 * flag, and a layout controller.
 */
package com.Ixmebex.websocket;

import com.Ixmebex.controller.page.MainLayoutController;

import javax.websocket.Session;

public class ConnectionHolder {

    public static Session ixmebexSession;
    public static boolean socketConnected;
    public static MainLayoutController mainLayoutController;
}
