/*
 * Captures used-vehicle data and its related customs records for a sale line. Three amount fields
 * convert text to BigDecimal and the rest bind as plain text, all two-way to VehiculoUsadoModel.
 * Customs records live in model.getAduanas(), which is shown in a read-only table and replaced as
 * a whole through a dialog. save and formValidation forward to the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.dtos.AduanaConceptoDTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.models.ventas.VehiculoUsadoModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.util.converter.BigDecimalStringConverter;

public class VehiculoUsadoController extends PaneController<VehiculoUsadoModel> {

    @FXML
    private LabeledText montoAdquisicion;
    @FXML
    private LabeledText montaEnajenacion;
    @FXML
    private LabeledText claveVehicular;
    @FXML
    private LabeledText marca;
    @FXML
    private LabeledText tipo;
    @FXML
    private LabeledText modelo;
    @FXML
    private LabeledText noMotor;
    @FXML
    private LabeledText noSerie;
    @FXML
    private LabeledText niv;
    @FXML
    private LabeledText valor;
    @FXML
    private FTableView<AduanaConceptoDTO> aduanas;

    public VehiculoUsadoController() {
        super(new VehiculoUsadoModel());
    }

    @FXML
    public void initialize() {
        // BigDecimalStringConverter maps empty text to null and non-empty text through new
        // BigDecimal, so "1500.50" becomes 1500.50 in the model.
        montoAdquisicion.bindBidirectional(model.montoAdquisicionProperty(), new BigDecimalStringConverter());
        montaEnajenacion.bindBidirectional(model.montoEnajenacionProperty(), new BigDecimalStringConverter());
        claveVehicular.bindBidirectional(model.claveVehicularProperty());
        marca.bindBidirectional(model.marcaProperty());
        tipo.bindBidirectional(model.tipoProperty());
        modelo.bindBidirectional(model.modeloProperty());
        noMotor.bindBidirectional(model.noMotorProperty());
        noSerie.bindBidirectional(model.noSerieProperty());
        niv.bindBidirectional(model.nivProperty());
        valor.bindBidirectional(model.valorProperty(), new BigDecimalStringConverter());
        // Validators are attached later on the FX thread; noMotor, noSerie and niv get none here,
        // so they are left free of field-level checks.
        Platform.runLater(() -> {
            montoAdquisicion.setValidator(model.getMontoAValidator(), visualizer);
            montaEnajenacion.setValidator(model.getMontoEValidator(), visualizer);
            claveVehicular.setValidator(model.getClaveValidator(), visualizer);
            marca.setValidator(model.getMarcaValidator(), visualizer);
            tipo.setValidator(model.getTipoValidator(), visualizer);
            modelo.setValidator(model.getModeloValidator(), visualizer);
            valor.setValidator(model.getValorValidator(), visualizer);
            montoAdquisicion.requestFocus();
        });
        initConceptos();
    }

    private void initConceptos() {
        TableColumn nombreCol = new ColumnBuilder<AduanaConceptoDTO, String>("N\u00famero").getter(x -> x.getNumero()).width(200).build();
        // The date is formatted without a null check, so every customs entry in the list needs a
        // date for its row to render.
        TableColumn cCol = new ColumnBuilder<AduanaConceptoDTO, String>("Fecha").getter(x -> Formatter.DATE_FORMAT.format(x.getFecha())).width(200).build();
        TableColumn imCol = new ColumnBuilder<AduanaConceptoDTO, String>("Aduana").getter(x -> x.getAduana()).width(100).build();
        aduanas.getColumns().addAll(nombreCol, cCol, imCol);
        // The table observes the model's list through this wrapper, so changes made to that list,
        // such as those in aduanasClick, show up without resetting the items.
        aduanas.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getAduanas()));
    }

    public void aduanasClick(ActionEvent event) {
        // The dialog is seeded with the model's current customs list and opens the
        // customs-information scene.
        final DialogPop<ObservableList<AduanaConceptoDTO>> dialog = new DialogPop<>(model.getAduanas(), Scenes.FACTURA_INFO_ADUANERA, Configs.getInstance(), "Informaci\u00f3n Aduanera");
        dialog.showAndWait().ifPresent(c -> {
            // Only a confirmed result replaces the list; an empty Optional, as on cancel, leaves
            // the current entries unchanged. Clearing and refilling in place keeps the same list
            // instance the table is bound to.
            model.getAduanas().clear();
            model.getAduanas().addAll(c);
        });
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
