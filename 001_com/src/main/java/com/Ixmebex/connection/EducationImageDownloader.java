/*
 * Background thread that shows an education image in an ImageView. It downloads the image once to
 * education/img/<educationName>.jpg under the main directory and reuses that file afterwards. The
 * name, URL and view must be set before start, and any error is only printed.
 */
package com.Ixmebex.connection;

import com.Ixmebex.constant.FileConstant;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Path;

import javafx.application.Platform;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import javax.imageio.ImageIO;

public class EducationImageDownloader extends Thread {


  private String educationName;
  private String urlString;
  private ImageView imageView;

  public void run()
  {

    try {

      File file = new File(FileConstant.Main_Directory + File.separator + "education" + File.separator + "img" + File.separator + getEducationName() + ".jpg");

      // The cache is keyed by name only, so if the URL changes for a name that is already cached,
      // the old file is still shown.
      if (!file.exists()) {
        URL url = new URL(getUrlString());
        BufferedImage image = ImageIO.read(url);
        ImageIO.write(image, "jpg", file);
      }

      // The image is scaled to 120 by 67.5 without keeping its ratio, with smoothing on.
      Path imagePath = file.toPath();
      // The image is set on the JavaFX application thread, as the view may be shown.
      Platform.runLater(() -> getImageView().setImage(new Image("file:" + imagePath.toString(), 120, 67.5, false,true )));

    } catch ( Exception e) {
      e.printStackTrace();
    }
  }

  public String getUrlString() {
    return urlString;
  }

  public void setUrlString(String urlString) {
    this.urlString = urlString;
  }

  public String getEducationName() {
    return educationName;
  }

  public void setEducationName(String educationName) {
    this.educationName = educationName;
  }

  public ImageView getImageView() {
    return imageView;
  }

  public void setImageView(ImageView imageView) {
    this.imageView = imageView;
  }
}
