/*
 * Edits the list of report relations held by ReporteRelacionModel. The combo picks a report from
 * model.getLista() and the name field feeds the model. The add button calls
 * model.relacionarCentro(), and the table shows model.getReportes() with comprobante, report and
 * name columns plus a delete column. The add button is enabled only while the model's report
 * validator is valid, and save and validation go straight to the model.
 */
package com.obvivia.facturable.local.ui.controllers.configuracion;

import com.obvivia.facturable.comprobantesFiscales.to.ReporteTO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.ReporteRelacionTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledCombo;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.ui.models.configuracion.ReporteRelacionModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

/**
 * Controller del form para Reportes Relaciones.
 *
 */
public class ReporteRelacionController extends PaneController<ReporteRelacionModel> {

    @FXML
    private LabeledCombo<ReporteTO> reporte;
    @FXML
    private LabeledText nombre;
    @FXML
    private Button btnAdd;
    @FXML
    private FTableView<ReporteRelacionTO> reportes;


    public ReporteRelacionController() {
        super(new ReporteRelacionModel());
    }

    @FXML
    public void initialize() {
        nombre.bindBidirectional(model.nombreProperty());
        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        // The button is enabled or disabled by the binding set up at the end of initialize, so
        // this action runs only while the report validator reports valid.
        btnAdd.setOnAction(event -> model.relacionarCentro());
        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));

        // Each report is shown as its code in brackets followed by its description, so code "R1"
        // with description "Ventas" shows "[R1] Ventas".
        reporte.bind(model.getLista(), model.reporteProperty(), x -> String.format("[%s] %s", x.getreporte(), x.getDescripcion()));

        // The stored integer id is turned into a TiposComprobante through fromInt, and the column
        // shows that type's schema string.
        TableColumn comColumn = new ColumnBuilder<ReporteRelacionTO, String>("Comprobante").getter(x -> TiposComprobante.fromInt(x.getIdComprobante()).getEsquemaString()).width(150).build();
        // Looks up the report by matching its id against model.getLista(). When no report matches,
        // a fresh ReporteTO supplies the cell value, so the cell shows that object's default code.
        TableColumn repColumn = new ColumnBuilder<ReporteRelacionTO, String>("Reporte").getter(x ->
                model.getLista().stream().filter(r -> r.getidReporte() == x.getIdReporte()).findFirst().orElse(new ReporteTO()).getreporte()
        ).width(150).build();
        // Shows an empty string when the relation has no added report or that report's value is
        // null.
        TableColumn tituloColumn = new ColumnBuilder<ReporteRelacionTO, String>("Nombre").getter(x ->
                x.getReporteAgregado() != null && x.getReporteAgregado().getValor() != null ? x.getReporteAgregado().getValor() : "").width(150).build();

        // The delete column removes the row by index from model.getReportes() directly and returns
        // the list it was given unchanged.
        reportes.getColumns().addAll(comColumn, repColumn, tituloColumn, TableViewHelper.generaDeleteColumn((list, index) -> {
            model.getReportes().remove(index.intValue());
            return list;
        }));
        // Wrapping the model's own list in a SimpleListProperty means that adds and removes on
        // model.getReportes() show up in the table.
        reportes.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getReportes()));

        // Deferred with Platform.runLater, so this binding is made after initialize returns rather
        // than during it.
        Platform.runLater(() -> btnAdd.disableProperty().bind(model.getReporteVal().getValidationStatus().validProperty().not()));
    }


    @Override
    public void save() {
        model.getSaveCommand().execute();
    }


    @Override
    public ValidationStatus formValidation() {
        return model.formValidation();
    }



}
