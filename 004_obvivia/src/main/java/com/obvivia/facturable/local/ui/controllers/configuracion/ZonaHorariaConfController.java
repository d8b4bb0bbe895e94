/*
 * Shows the current time zone and lets the user choose a new one from the model's zone list
 * through an autocomplete whose dropdown is a one-column table. The choice goes into the model's
 * nueva property and is saved by the model's save command.
 */
package com.obvivia.facturable.local.ui.controllers.configuracion;

import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.local.ui.models.configuracion.ZonaHorariaConfModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class ZonaHorariaConfController extends PaneController<ZonaHorariaConfModel> {

    @FXML
    private LabeledLabel actual;
    @FXML
    private LabeledAutoComplete<String> zonas;

    public ZonaHorariaConfController() {
        super(new ZonaHorariaConfModel());
    }

    @FXML
    public void initialize() {
        this.actual.bind(this.model.actualProperty());
        // Both the shown text and the dropdown column use toString, so each zone appears as its
        // raw string.
        this.zonas.bind(this.model.getZonas(), this.model.nuevaProperty(),
                x -> x.toString(), this.confAutoCompleteStr());
    }

    /**
     * Builds the autocomplete's single 400-wide "Nombre" column. It is returned as a raw array
     * because Java cannot create arrays of a generic type.
     */
    private TableColumn[] confAutoCompleteStr() {
        TableColumn<String, String> columnNombre = new ColumnBuilder<String, String>("Nombre")
                .getter(Object::toString)
                .width(400)
                .build();
        return new TableColumn[]{columnNombre};

    }

    @Override
    public void save() {
        this.model.getSaveCommand().execute();
    }

    @Override
    public ValidationStatus formValidation() {
        return this.model.formValidation();
    }
}
