/*
 * Checks the type-to-filter pair box and the image loader. The pair box is shown in its own stage
 * with focus, and key presses are fired at it to check editing and filtering. Image tests write
 * one-colour PNGs to temporary files or a local HTTP server, load them into views, and then look
 * at the cache directory and the pixel shown.
 */
package com.Ixmebex.util;

import static com.Ixmebex.StandIn.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import com.Ixmebex.constant.FileConstant;
import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;

import javafx.collections.FXCollections;
import javafx.event.Event;
import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

/**
 * The type-to-filter pair box the trading tools use, and the image loader's downloads and cache.
 */
class UtilitiesTest {

    static final List<String> PAIRS = List.of("EURUSD", "GBPUSD", "USDJPY", "AUDUSD");

    /** A shown pair box, as a tool fills it. */
    static ComboBox<String> pairBox() throws Exception {
        // The box is shown and focused, so key events behave as they would on a focused box.
        return fx(() -> {
            ComboBox<String> box = new ComboBox<>(FXCollections.observableArrayList(PAIRS));
            Stage stage = new Stage();
            stage.setScene(new Scene(new StackPane(box), 300, 200));
            stage.show();
            box.requestFocus();
            return box;
        });
    }

    static void key(ComboBox<String> box, KeyCode code) {
        // Each key is fired as a press followed by a release.
        Event.fireEvent(box, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", code, false, false, false, false));
        Event.fireEvent(box, new KeyEvent(KeyEvent.KEY_RELEASED, "", "", code, false, false, false, false));
    }

    @Test
    void typeToFilter() throws Exception {
        ComboBox<String> box = pairBox();
        // a start index selects that item
        fx(() -> new AutoCompleteBox(box, 2));
        assertEquals("USDJPY", fx(() -> box.getSelectionModel().getSelectedItem()));

        // one backspace takes the one character before the caret, whether an item is selected or not
        for (boolean selected : new boolean[]{true, false}) {
            String text = fx(() -> {
                if (!selected)
                    box.getSelectionModel().clearSelection();
                box.getEditor().setText("GBPUSD");
                box.getEditor().positionCaret(3);
                key(box, KeyCode.BACK_SPACE);
                // Removing 'P' from "GBPUSD" with the caret at 3 leaves "GBUSD" with the caret at
                // 2, whether or not an item was selected.
                return box.getEditor().getText() + " " + box.getEditor().getCaretPosition();
            });
            assertEquals("GBUSD 2", text);
        }
        String filtered = fx(() -> {
            box.getEditor().setText("USDJ");
            box.getEditor().end();
            key(box, KeyCode.BACK_SPACE);
            // All four pairs contain "USD", so after deleting back to "USD" the full list, in its
            // first order, is expected.
            return box.getEditor().getText() + " " + box.getItems();
        });
        assertEquals("USD [EURUSD, GBPUSD, USDJPY, AUDUSD]", filtered);
    }

    static File cache(String name) {
        return new File(FileConstant.Main_Directory + File.separator + FileConstant.Image, name);
    }

    /** A PNG file of one colour; with alpha, as a gray-with-alpha PNG. */
    static File png(String name, Color color, boolean grayAlpha) throws Exception {
        // The image is 20 by 10 pixels. Pixel (5, 5) read by `color` lies inside the fill.
        BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB);
        if (grayAlpha)
            image = new BufferedImage(new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), true, false,
                    Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE), new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY),
                    true, false, Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE).createCompatibleWritableRaster(20, 10), false, null);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 20, 10);
        g.dispose();
        // The temp file gets a random suffix, so the cache checks use its real name.
        File file = File.createTempFile(name, ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    static String color(ImageView view) throws Exception {
        // Returns "none" for no image or a failed one. Otherwise it returns the JavaFX colour
        // string in RGBA hex, for example "0x0000ffff" for opaque blue.
        return fx(() -> view.getImage() == null || view.getImage().isError() ? "none"
                : view.getImage().getPixelReader().getColor(5, 5).toString());
    }

    /** A transparent PNG banner and a gray PNG with alpha are cached and shown. */
    @Test
    void imagesWithAlpha() throws Exception {
        ImageView banner = new ImageView();
        // An alpha of 128 of 255 is about 0.502 opacity, within 0.01 of 0.5.
        File translucent = png("utilities-banner", new Color(255, 0, 0, 128), false);
        fx(() -> {
            ImageLoader.setImage(banner, translucent.toURI().toString());
            return null;
        });
        // Checked straight after the call, so setImage has cached the file by the time it returns.
        assertTrue(cache(translucent.getName()).exists());
        assertEquals(0.5, fx(() -> banner.getImage().getPixelReader().getColor(5, 5).getOpacity()), 0.01);

        ImageView view = new ImageView();
        String gray = png("gray", new Color(128, 128, 128, 255), true).toURI().toString();
        fx(() -> {
            ImageLoader.with(view).load(gray, false, "utilities-gray.png", 20, 10);
            return null;
        });
        // The gray load is awaited, since its image and cache file come later.
        waitFor(() -> view.getImage() != null && view.getImage().getWidth() == 20);
        waitFor(() -> cache("utilities-gray.png").exists());
    }

    /** A view waiting for a slow download, then given a cached image, keeps the cached one. */
    @Test
    void cachedImageIsNotCoveredByAnEarlierDownload() throws Exception {
        ByteArrayOutputStream red = new ByteArrayOutputStream();
        ImageIO.write(ImageIO.read(png("red", Color.RED, false)), "png", red);
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 takes any free port. The handler holds every response until `release` is counted
        // down, so the red download stays pending.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            exchange.sendResponseHeaders(200, red.size());
            exchange.getResponseBody().write(red.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            // Blue is written to the cache before either load, so the second load finds it there.
            ImageIO.write(ImageIO.read(png("blue", Color.BLUE, false)), "png", cache("utilities-blue.png"));
            ImageView view = new ImageView();
            fx(() -> {
                ImageLoader.with(view).load("http://127.0.0.1:" + server.getAddress().getPort() + "/red.png", false, "utilities-red.png", 20, 10);
                ImageLoader.with(view).load("http://127.0.0.1/blue.png", false, "utilities-blue.png", 20, 10);
                return null;
            });
            // Blue must show while red is still held by the server.
            assertEquals("0x0000ffff", color(view));
            release.countDown();
            waitFor(() -> cache("utilities-red.png").exists());
            fx(() -> null);
            // Read again after the red download has been cached. The earlier download must not
            // replace the blue image.
            assertEquals("0x0000ffff", color(view));
        } finally {
            // A delay of 0 stops the server at once, even when an assertion failed.
            server.stop(0);
        }
    }
}
