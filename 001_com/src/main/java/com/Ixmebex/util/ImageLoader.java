/*
 * Loads images into ImageViews through one shared instance. with() names the target view, then
 * load() either shows a cached file from disk or starts an ImageHelper thread to fetch the URL.
 * Downloads that carry a name are scaled, shown and written to the cache directory; unnamed ones
 * load straight from the URL. The synchronized pool maps each view to its latest requested URL, so
 * a late named download cannot replace a newer request's image. with() and load() share fields on
 * the one instance, so each pair must run without another with() call in between.
 */
package com.Ixmebex.util;

import com.Ixmebex.constant.FileConstant;
import com.Ixmebex.fileUtil.FileUtil;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javafx.application.Platform;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;

import javax.imageio.ImageIO;

public class ImageLoader {
    /**
     * A named download shows its result only when remove(view, url) still matches here. Loading a
     * cached file also removes the entry, so an older download finishing later is dropped.
     */
    private Map<ImageView, String> pool;
    /**
     * Created eagerly and shared by all callers, along with imgToLoad, placeholder and listener.
     */
    private static ImageLoader imageLoader = new ImageLoader();
    private ImageView imgToLoad;
    private boolean placeholder;
    private imageLoadListener listener;

    private ImageLoader() {
        pool = Collections.synchronizedMap(new HashMap<>());
        FileUtil.createDirectory(FileConstant.Main_Directory + File.separator + "imgCache");
    }

    /**
     * Meant to be chained, as in ImageLoader.with(view).load(...); the target view stays set until
     * the next with() call.
     */
    public static ImageLoader with(ImageView imageView){
        imageLoader.imgToLoad = imageView;
        return imageLoader;
    }

    /**
     * A null imageName always downloads. Otherwise a cached file is shown at once, fitted within
     * width by height with its ratio kept and smooth scaling. A missing file starts a download
     * that will scale it and cache it.
     */
    public void load(String url, boolean placeholder, String imageName, double width, double height) {
        this.placeholder = placeholder;
        if (imageName != null) {
            File file = new File(FileConstant.Main_Directory + File.separator + "imgCache" + File.separator + imageName);
            if (file.exists()) {
                // A cached file is used directly at the requested size, without a network fetch; a
                // download still in flight for this view no longer waits for it.
                pool.remove(imgToLoad);
                imgToLoad.setImage(new Image("file:" + file.toPath().toString(), width, height, true, true));
            } else {
                pool.put(imgToLoad, url);
                new ImageHelper(imgToLoad, url, imageName, width, height).start();
            }
        } else {
            pool.put(this.imgToLoad, url);
            new ImageHelper(this.imgToLoad, url, imageName, width, height).start();
        }
    }

    /**
     * Never checks the cache and always downloads. The listener stays on the shared instance
     * afterwards, so later unnamed downloads report to it as well.
     */
    public void load(String url, boolean placeholder, String imageName, imageLoadListener listener, double width, double height) {
        this.placeholder = placeholder;
        this.listener = listener;
        pool.put(this.imgToLoad, url);
        new ImageHelper(this.imgToLoad, url, imageName, width, height).start();
    }

    /**
     * One thread per request. The placeholder flag is read when the thread is built, while the
     * listener is read from the shared instance when run() executes.
     */
    public class ImageHelper extends Thread {
        private String urlString;
        private String imageName;
        private ImageView imageView;
        private double width;
        private double height;

        ImageHelper(ImageView imageToLoad, String imagePath, String imageName, double width, double height) {
            this.imageView = imageToLoad;
            this.urlString = imagePath;
            this.imageName = imageName;
            this.width = width;
            this.height = height;
            // Shown here, on the caller's thread before the download starts, so it never covers an
            // image that an earlier download of the same view has already shown.
            if (placeholder)
                imageToLoad.setImage(new Image("/icon/loading.png"));
        }

        @Override
        public void run() {
            try {
                if (imageName == null) {
                    // Background loading makes this return at once while JavaFX fetches the
                    // pixels, so errors and progress arrive later through properties.
                    Image newImage = new Image(urlString, true);
                    if (listener != null) {
                        // The listener gets false when an error is flagged, and true when progress
                        // reaches 1.
                        newImage.errorProperty().addListener((observable, oldValue, imageError) -> listener.onImageLoaded(urlString, false));
                        if (!newImage.isError()) {
                            newImage.progressProperty().addListener((observable, oldValue, newValue) -> {
                                if (newValue.doubleValue() == 1)
                                    listener.onImageLoaded(urlString, true);
                            });
                        }
                    }
                    // Setting the image is posted to the JavaFX thread, because this code runs on
                    // the helper thread.
                    Platform.runLater(()->{
                        if (imageView != null) {
                            this.imageView.setImage(newImage);
                        }
                    });
                } else {
                    URL url = new URL(urlString);
                    // Blocking read on the helper thread. A format that ImageIO cannot decode
                    // yields null, and the exception that follows is caught below, so nothing is
                    // shown or cached.
                    BufferedImage image = ImageIO.read(url);
                    // Scaled to the requested size before caching, so a cached file keeps that
                    // size; a decoded type without a constant of its own is drawn as ARGB.
                    java.awt.Image tmp = image.getScaledInstance((int) Math.round(width), (int) Math.round(height), BufferedImage.SCALE_SMOOTH);
                    BufferedImage outputImage = new BufferedImage(tmp.getWidth(null), tmp.getHeight(null),
                            image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType());
                    Graphics2D g2d = outputImage.createGraphics();
                    g2d.drawImage(tmp, 0, 0, null);
                    g2d.dispose();
                    // Converted to an FX image only when this view still waits for this URL;
                    // otherwise the result is only cached.
                    if (pool.remove(imageView, urlString)) {
                        WritableImage img = SwingFXUtils.toFXImage(outputImage, null);
                        Platform.runLater(() -> {
                            this.imageView.setImage(img);
                        });
                    }

                    // Written under a name of its own and then moved in place, so a load that finds the
                    // cached file never reads it half written.
                    File cache = new File(FileConstant.Main_Directory, FileConstant.Image);
                    // The temp file is created in the target directory, so the atomic move is a
                    // rename within one directory. File.createTempFile rejects a prefix shorter
                    // than three characters, so such a name is shown but never cached.
                    File part = File.createTempFile(imageName, ".part", cache);
                    ImageIO.write(outputImage, "png", part);
                    Files.move(part.toPath(), new File(cache, imageName).toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
                }
            } catch (Exception e) {
                // Any failure is only printed, and the view keeps its placeholder or its earlier
                // image.
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the requested URL and whether the image loaded; used only by unnamed downloads.
     */
    public interface imageLoadListener {
        void onImageLoaded(String url, boolean loaded);
    }

    /**
     * Static and blocking on the caller's thread. It caches under the URL's last path segment with
     * '%' removed, so "a/b/c%20d.jpg" becomes "c20d.jpg". The file is written as PNG whatever its
     * name says. Fit sizes of 0 make JavaFX use the image's own size.
     */
    public static void setImage(ImageView imageView, String imagePath) {
        String[] parts = imagePath.split("/");
        String imageName = parts[parts.length - 1];
        File file = new File(FileConstant.Main_Directory + File.separator + "imgCache" + File.separator + imageName.replaceAll("%", ""));
        try {
            if (!file.exists()) {
                // Written directly with no temp file, only when no file of that name exists yet.
                ImageIO.write(ImageIO.read(new URL(imagePath)), "png", file);
            }
            imageView.setImage(new Image("file:" + file.toPath().toString(), imageView.getFitWidth(), imageView.getFitHeight(), true, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
