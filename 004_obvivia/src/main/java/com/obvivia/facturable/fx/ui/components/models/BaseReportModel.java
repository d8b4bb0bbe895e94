package com.obvivia.facturable.fx.ui.components.models;

import com.obvivia.facturable.fx.ui.models.BaseModel;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Model of the report frame: its title.
 */
public class BaseReportModel implements BaseModel {

    /**
     * The title starts null; initialize sets nothing.
     */
    private final StringProperty title = new SimpleStringProperty();

    @Override
    public void initialize() {
    }

    public StringProperty titleProperty() {
        return title;
    }
}
