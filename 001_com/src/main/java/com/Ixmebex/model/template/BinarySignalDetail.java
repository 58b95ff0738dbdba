package com.Ixmebex.model.template;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

/**
 * The detail of a signal for one watch type. The tables keep the JSON order: rightTable holds at
 * least three entries (e.g. "Take Profit", "Stop Loss", "Time-frame"); leftTable holds "Symbol",
 * "Trend" and "Outlook", whose values (e.g. "Bullish") are bundle keys.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BinarySignalDetail {
    private String title;
    /**
     * The JSON order holds because Jackson builds a LinkedHashMap for a Map field by default. A
     * different map set here would lose the order of the rows.
     */
    private Map<String, String> rightTable;
    private Map<String, String> leftTable;
    /**
     * Entries read here carry only id and title, as Education explains.
     */
    private List<Education> educations;
    /**
     * Mutable: the detail view appends binaryDescription to it.
     */
    private List<String> description;
    private List<String> binaryDescription;
    private List<String> keyPoints;
    private List<String> notes;
    private List<String> tableOfSpec;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Map<String, String> getRightTable() {
        return rightTable;
    }

    public void setRightTable(Map<String, String> rightTable) {
        this.rightTable = rightTable;
    }

    public Map<String, String> getLeftTable() {
        return leftTable;
    }

    public void setLeftTable(Map<String, String> leftTable) {
        this.leftTable = leftTable;
    }

    public List<Education> getEducations() {
        return educations;
    }

    public void setEducations(List<Education> educations) {
        this.educations = educations;
    }

    public List<String> getDescription() {
        return description;
    }

    /**
     * The view appends to the list passed here. An immutable list would make that append throw
     * UnsupportedOperationException. Jackson's default ArrayList is fine.
     */
    public void setDescription(List<String> description) {
        this.description = description;
    }

    public List<String> getBinaryDescription() {
        return binaryDescription;
    }

    public void setBinaryDescription(List<String> binaryDescription) {
        this.binaryDescription = binaryDescription;
    }

    public List<String> getKeyPoints() {
        return keyPoints;
    }

    public void setKeyPoints(List<String> keyPoints) {
        this.keyPoints = keyPoints;
    }

    public List<String> getNotes() {
        return notes;
    }

    public void setNotes(List<String> notes) {
        this.notes = notes;
    }

    public List<String> getTableOfSpec() {
        return tableOfSpec;
    }

    public void setTableOfSpec(List<String> tableOfSpec) {
        this.tableOfSpec = tableOfSpec;
    }
}
