/*
 * Holds observable state for a form: three title strings (title, titleCapura and titleBusqueda)
 * and the modoBusqueda flag, each kept as a JavaFX property so views can bind to it. The plain
 * getters and setters read and write those same properties, so bound views see changes made either
 * way.
 */
package com.obvivia.facturable.fx.ui.components.models;

import com.obvivia.facturable.fx.ui.models.BaseModel;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class BaseFormModel implements BaseModel {
    private final StringProperty title = new SimpleStringProperty();
    private final StringProperty titleCapura = new SimpleStringProperty();
    private final StringProperty titleBusqueda = new SimpleStringProperty();
    /**
     * This starts false, while the three title properties start with no value.
     */
    private final BooleanProperty modoBusqueda = new SimpleBooleanProperty(false);

    /**
     * BaseModel requires this method, but the field initializers already set up all the state, so
     * there is nothing left to do here.
     */
    @Override
    public void initialize() {

    }

    public String getTitle() {
        return title.get();
    }

    public StringProperty titleProperty() {
        return title;
    }

    public void setTitle(String title) {
        this.title.set(title);
    }

    public String getTitleCapura() {
        return titleCapura.get();
    }

    public StringProperty titleCapuraProperty() {
        return titleCapura;
    }

    public void setTitleCapura(String titleCapura) {
        this.titleCapura.set(titleCapura);
    }

    public String getTitleBusqueda() {
        return titleBusqueda.get();
    }

    public StringProperty titleBusquedaProperty() {
        return titleBusqueda;
    }

    public void setTitleBusqueda(String titleBusqueda) {
        this.titleBusqueda.set(titleBusqueda);
    }

    public boolean isModoBusqueda() {
        return modoBusqueda.get();
    }

    public BooleanProperty modoBusquedaProperty() {
        return modoBusqueda;
    }

    public void setModoBusqueda(boolean modoBusqueda) {
        this.modoBusqueda.set(modoBusqueda);
    }
}
