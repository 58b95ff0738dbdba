/*
 * Shows ControlsFX desktop notifications one after another. showNotification builds a styled
 * Notifications object and puts it, together with its type, into a bounded queue. A single
 * background thread started in the static initialiser takes items from that queue, shows each one
 * on the JavaFX thread and pauses 200 ms before taking the next.
 */
package com.Ixmebex.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;

import org.controlsfx.control.Notifications;

import tray.notification.NotificationType;

public class NotificationUtil {
    /**
     * Holds at most 20 pending notifications. Each entry is a map with the keys "type" and
     * "notif", which the consumer thread casts back to their types.
     */
    private static BlockingQueue<Map<String, Object>> notifQueue = new ArrayBlockingQueue<>(20);
    static {
        // Started once when the class loads. It loops forever, and an interrupt only prints the
        // stack trace before the loop continues.
        new Thread(() -> {
            while (true) {
                try {
                    Map<String, Object> item = notifQueue.take();
                    Notifications notification = (Notifications) item.get("notif");
                    // The show calls touch JavaFX nodes, so they are posted to the FX application
                    // thread, and this thread only queues them.
                    Platform.runLater(()-> {
                        switch ((NotificationType) item.get("type")) {
                            case SUCCESS:
                            case ERROR:
                            case CUSTOM: notification.show(); break;
                            case INFORMATION: notification.showInformation(); break;
                            case WARNING: notification.showWarning(); break;
                        }
                    });
                    // This spacing stops a burst of calls from opening all its popups at the same
                    // moment. Six queued items, for example, appear about 200 ms apart.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Queues six INFORMATION notifications from a separate thread, so their 200 ms pacing can be
     * seen without blocking the caller.
     */
    public static void testNotif() {
        new Thread(() -> {
            for (int i = 0; i < 6; i++) {
                showNotification("title " + i, "text message body " + i, NotificationType.INFORMATION);
            }
        }).start();
    }

    /**
     * SUCCESS, ERROR and CUSTOM get an icon graphic and are shown with show(). INFORMATION and
     * WARNING get no graphic and use the built-in showInformation and showWarning instead.
     */
    public static void showNotification(String title, String message, NotificationType notificationType) {
        Notifications notification = Notifications.create().title(title).text(message).darkStyle().position(Pos.BOTTOM_RIGHT);
        switch (notificationType) {
            case SUCCESS:
            case ERROR: {
                ImageView img = new ImageView();
                // The width is fixed at 42 pixels. A height of 0 with preserveRatio set lets
                // JavaFX compute the height from the image's aspect ratio.
                img.setImage(new Image(NotificationUtil.class.getResourceAsStream((notificationType == NotificationType.SUCCESS ? "/icon/finger_print_ok.png" : "/icon/finger_print_fail.png")), 42, 0, true, true));
                StackPane stack = new StackPane(img);
                stack.setPadding(new Insets(5, 5, 5, 5));
                notification.graphic(stack);
            } break;
            case CUSTOM: {
                ImageView imgSig = new ImageView();
                imgSig.setImage(new Image(NotificationUtil.class.getResourceAsStream("/icon/ic_logo_ixmebex.png"), 48, 0, true, true));
                StackPane stk = new StackPane(imgSig);
                stk.setPadding(new Insets(5, 5, 5, 5));
                notification.graphic(stk);
            } break;
        }

        Map<String, Object> item = new HashMap<>();
        item.put("type", notificationType);
        item.put("notif", notification);
        try {
            // put blocks the calling thread while 20 items are already waiting, and it resumes
            // once the consumer takes one.
            notifQueue.put(item);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
