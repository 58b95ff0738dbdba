/*
 * Runs an install4j update step as a JavaFX Task: downloadOrUpdate picks between launching the
 * updater application and applying an already scheduled update, and done() then applies any update
 * that is still scheduled after a successful run.
 */
package com.Ixmebex.ixmebexUpdate;

import com.install4j.api.launcher.ApplicationLauncher;
import com.install4j.api.update.UpdateChecker;

import java.util.Arrays;
import java.util.concurrent.ExecutionException;

import javafx.concurrent.Task;

public class IxmebexDownloadUpdate extends Task<Void> {

    /**
     * Must be set before the task runs; a null value makes call() throw on unboxing, which fails
     * the task.
     */
    private Boolean downloadOrUpdate;

    @Override
    protected Void call() throws Exception {
        // false starts the downloader and true runs the scheduled update. A failure fails the
        // task, so done() reports it.
        if (!downloadOrUpdate) {
            downloadAndUpdate();
        } else {
            executeUpdate();
        }
        return null;
    }

    @Override
    protected void done() {
        try {
            // get() rethrows a failure from call() as ExecutionException, so the scheduled update
            // runs only after a successful call.
            this.get();
            if (UpdateChecker.isUpdateScheduled()) {
                executeUpdate();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    private void downloadAndUpdate() throws Exception {
        // The third argument, true, blocks until the launched updater exits, so done() sees any
        // update it scheduled.
        ApplicationLauncher.launchApplication(
                "624",
                null,
                true,
                null);
    }

    private void executeUpdate() {
        UpdateChecker.executeScheduledUpdate(
                Arrays.asList("-q", "Updating PFROEX..."),
                true,
                null
        );
    }

    public Boolean isDownloadOrUpdate() {
        return downloadOrUpdate;
    }

    public void setDownloadOrUpdate(Boolean downloadOrUpdate) {
        this.downloadOrUpdate = downloadOrUpdate;
    }

    public Boolean getDownloadOrUpdate() {
        return downloadOrUpdate;
    }
}
