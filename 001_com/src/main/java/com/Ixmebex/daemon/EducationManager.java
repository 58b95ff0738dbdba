/*
 * Builds the education list on a background thread. The caller sets the educations, the target
 * cell list, the ListView and the controller, then starts the thread. run walks the educations in
 * order, adding a header cell whenever the category changes and one image cell per education. It
 * queues a thumbnail download into each cell's ImageView on a pool of five threads. It then hands
 * the filled list to the ListView and switches the controller to content 1 on the FX thread.
 */
package com.Ixmebex.daemon;

import com.Ixmebex.Main;
import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.connection.EducationImageDownloader;
import com.Ixmebex.controller.page.EducationController;
import com.Ixmebex.model.template.Education;
import com.Ixmebex.model.view.CellParent;
import com.Ixmebex.model.view.HBoxImageDownloader;
import com.Ixmebex.model.view.LabelCell;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ListView;

public class EducationManager extends Thread {
    private List<Education> educations;
    private List<CellParent> list;
    private ListView educationList;
    private EducationController educationController;

    /**
     * Header titles indexed by category number. Index 0 is a placeholder, so categories 1 to 8 map
     * to edu_title_1 to edu_title_8, and any category outside 0..8 throws. Main.bundle must be
     * loaded before this object is constructed, since the array is filled at construction.
     */
    private String[] cat= {"",
            Main.bundle.getString("edu_title_1"),
            Main.bundle.getString("edu_title_2"),
            Main.bundle.getString("edu_title_3"),
            Main.bundle.getString("edu_title_4"),
            Main.bundle.getString("edu_title_5"),
            Main.bundle.getString("edu_title_6"),
            Main.bundle.getString("edu_title_7"),
            Main.bundle.getString("edu_title_8")
    };

    @Override
    public void run() {
        try {
            // At most five thumbnails download at once. Further tasks wait in the pool's queue.
            final ExecutorService executorService = Executors.newFixedThreadPool(5);
            // The first header is the first education's category. An empty education list throws
            // here; the catch only prints the trace.
            list.add(new LabelCell(cat[educations.get(0).getCategory()], String.valueOf(educations.get(0).getCategory())));
            // The first education is handled before the loop, because the loop compares each item
            // with the one before it.
            Education firstEducation = educations.get(0);
            HBoxImageDownloader firstHBoxImageDownloader = new HBoxImageDownloader(educations.get(0));
            list.add(firstHBoxImageDownloader);
            EducationImageDownloader firstEducationImageDownloader = new EducationImageDownloader();
            // With useAltDomain set, the thumbnail URL is appended to a redirect prefix as its
            // query value. Otherwise it is used as is.
            firstEducationImageDownloader.setUrlString(LocationManager.useAltDomain ? "https://media-proxy.example/redirect.php?r=" + firstEducation.getVideo().getThumbnail() : firstEducation.getVideo().getThumbnail()
            );

            firstEducationImageDownloader.setEducationName(String.valueOf(firstEducation.getId()));
            firstEducationImageDownloader.setImageView(firstHBoxImageDownloader.getImageView());
            executorService.execute(firstEducationImageDownloader);

            // A header is added only when neighbouring categories differ, so the input must be
            // grouped by category. With categories 1,1,2,1 the list gets headers 1, 2 and then 1
            // again.
            for (int educationCounter = 1; educationCounter < educations.size(); educationCounter++) {
                Education education = educations.get(educationCounter);
                if (educations.get(educationCounter - 1).getCategory() != education.getCategory()) {
                    final LabelCell labelCell = new LabelCell(cat[education.getCategory()], String.valueOf(education.getCategory()));
                    // Only headers added in the loop get the PF_education_header style class. The
                    // first header does not.
                    labelCell.getStyleClass().add("PF_education_header");
                    list.add(labelCell);
                }
                final HBoxImageDownloader hBoxImageDownloader = new HBoxImageDownloader(education);
                list.add(hBoxImageDownloader);
                EducationImageDownloader educationImageDownloader = new EducationImageDownloader();
                educationImageDownloader.setUrlString(LocationManager.useAltDomain ? "https://media-proxy.example/redirect.php?r=" + education.getVideo().getThumbnail() :
                                education.getVideo().getThumbnail()
                );

                educationImageDownloader.setEducationName(String.valueOf(education.getId()));
                // Each download task writes into its own cell's ImageView, which ties the task to
                // that row.
                educationImageDownloader.setImageView(hBoxImageDownloader.getImageView());
                executorService.execute(educationImageDownloader);
            }
            // shutdown lets queued downloads finish but accepts no new tasks. run does not wait
            // for them, so thumbnails may still be loading when the list is shown.
            executorService.shutdown();
            // The observable list is backed by the same list passed to setList.
            ObservableList<CellParent> myObservableList = FXCollections.observableList(list);
            // The items are set on the FX thread, as the list is shown.
            Platform.runLater(() -> educationList.setItems(myObservableList));
            // This is queued after setItems, and runLater keeps that order, so the items are in
            // place before the controller switches content.
            Platform.runLater(() -> {
                getEducationController().changeContent(1);

            });
        } catch (Exception e) {
            // Any failure, such as a bad category index or an education without a video, only
            // prints the trace. The ListView is then left unchanged.
            e.printStackTrace();
        }
    }

    public List<Education> getEducations() {
        return educations;
    }

    /**
     * All four setters must be called before start, because run reads the fields without checks.
     */
    public void setEducations(List<Education> educations) {
        this.educations = educations;
    }

    public List<CellParent> getList() {
        return list;
    }

    public void setList(List<CellParent> list) {
        this.list = list;
    }

    public ListView getEducationList() {
        return educationList;
    }

    public void setEducationList(ListView educationList) {
        this.educationList = educationList;
    }

    public EducationController getEducationController() {
        return educationController;
    }

    public void setEducationController(EducationController educationController) {
        this.educationController = educationController;
    }
}
