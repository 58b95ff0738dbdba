/*
 * Background thread that asks the install4j update server whether a newer version exists and flags
 * the main layout when one is usable. It runs only when the install4j schedule says a check is
 * due, sends the request with a browser User-Agent, and ignores archive entries that are not
 * single bundles. It records in updateDownloaded whether the update file is already downloaded and
 * not yet scheduled. Any exception is printed and ends the check.
 */
package com.Ixmebex.ixmebexUpdate;

import com.Ixmebex.controller.page.MainLayoutController;
import com.Ixmebex.util.NotificationUtil;
import com.install4j.api.launcher.Variables;
import com.install4j.api.update.ApplicationDisplayMode;
import com.install4j.api.update.UpdateCheckRequest;
import com.install4j.api.update.UpdateChecker;
import com.install4j.api.update.UpdateDescriptor;
import com.install4j.api.update.UpdateDescriptorEntry;
import com.install4j.api.update.UpdateScheduleRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.control.Button;

import tray.notification.NotificationType;

public class IxmebexUpdater extends Thread {

    /**
     * Stays null if run() returns early or throws before reaching a usable update entry.
     */
    private Boolean updateDownloaded;
    private Button btnUpdate ;

    @Override
    public void run() {
        try {
            // checkAndReset both tests and resets the schedule, so a second run before the next
            // due time returns at once.
            if (!UpdateScheduleRegistry.checkAndReset()) {
                return;
            }
            String updateUrl = Variables.getCompilerVariable("sys.updatesUrl");
            UpdateCheckRequest updateCheckRequest = new UpdateCheckRequest(updateUrl);
            updateCheckRequest.applicationDisplayMode(ApplicationDisplayMode.GUI);
            List<String> headersStrings = new ArrayList<>();
            headersStrings.add("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
            Map<String, List<String>> stringListMap = new HashMap<>();
            stringListMap.put("User-Agent", headersStrings);
            updateCheckRequest.requestHeaders(stringListMap);
            UpdateDescriptor updateDescriptor = UpdateChecker.getUpdateDescriptor(updateCheckRequest);
            // Null when the descriptor holds no entry that applies to this installation.
            UpdateDescriptorEntry updateDescriptorEntry = updateDescriptor.getPossibleUpdateEntry();

            if (updateDescriptorEntry == null ||
                    (updateDescriptorEntry.isArchive() && !updateDescriptorEntry.isSingleBundle())) {
                return;
            }

            // Every branch below sets updateReady to true; only a downloaded update that is not
            // yet scheduled sets updateDownloaded to true, and the others set it false.
            if (!updateDescriptorEntry.isDownloaded()) {
                MainLayoutController.updateReady.setValue(true);
                updateDownloaded = false;
            } else {
                if (UpdateChecker.isUpdateScheduled()) {
                    NotificationUtil.showNotification("Change Status" , "Number TWO" , NotificationType.INFORMATION);
                    MainLayoutController.updateReady.setValue(true);
                    updateDownloaded = false;
                } else {
                    if (updateDescriptorEntry.isDownloaded()) {
                        MainLayoutController.updateReady.setValue(true);
                        updateDownloaded = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUpdateButton(Button btnUpdate) {
        this.btnUpdate = btnUpdate;
    }

    public Boolean getUpdateDownloaded() {
        return updateDownloaded;
    }

    public void setUpdateDownloaded(Boolean updateDownloaded) {
        this.updateDownloaded = updateDownloaded;
    }
}
