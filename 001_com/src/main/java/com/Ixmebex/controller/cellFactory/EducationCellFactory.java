package com.Ixmebex.controller.cellFactory;

import com.Ixmebex.model.template.Education;

import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;

/**
 * Cell factory for the education list; each EducationCell shows either a category header or a
 * lesson.
 */
public class EducationCellFactory implements Callback<ListView<Education>, ListCell<Education>> {

    /**
     * The ListView asks for cells as it needs them and reuses them for other items as it scrolls.
     */
    @Override
    public ListCell<Education> call(ListView<Education> param) {
        return new EducationCell();
    }
}
