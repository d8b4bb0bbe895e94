/*
 * Shows the accounting entries held by the model in a table, opens a detail dialog for the
 * selected row, and starts the model's regeneration commands. The table and the model share one
 * list, so changes to the model's list appear in the table. The show and regenerate buttons are
 * enabled only while a row is selected. Saving and validation are handed straight to the model.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.contabilidad.enums.EstatusPoliza;
import com.obvivia.facturable.contabilidad.enums.MesesBalanza;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaPolizaContableVO;
import com.obvivia.facturable.fservices.domain.inventarios.PolizaCompleta;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.models.compartido.PolizasRelacionadasModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.math.BigDecimal;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class PolizasRelacionadasController extends PaneController<PolizasRelacionadasModel> {

    @FXML
    private ShiroButton btnShow, btnRgnPoliza;
    @FXML
    private FTableView<ResultadoBusquedaPolizaContableVO> polizas;

    public PolizasRelacionadasController() {
        super(new PolizasRelacionadasModel());
    }

    @FXML
    @Override
    public void initialize() {

        // Each column is built from a getter lambda that turns the row into display text. The
        // columns are held as raw TableColumn values so they can all be added in one call.
        TableColumn numCol=new ColumnBuilder<ResultadoBusquedaPolizaContableVO, String>("Numero").getter(m -> m.getNumero()).width(100D).build();
        TableColumn diaCol=new ColumnBuilder<ResultadoBusquedaPolizaContableVO, String>("Dia").getter(m -> m.getDia().toString()).width(100D).build();
        // A month above zero is turned into its long name through MesesBalanza; zero or a negative
        // value shows as an empty cell. For example, mes 3 shows the long name that
        // mesBalanzafromInt(3) returns.
        TableColumn mesCol=new ColumnBuilder<ResultadoBusquedaPolizaContableVO, String>("Mes").getter(x-> x.getMes().intValue() > 0 ? MesesBalanza.mesBalanzafromInt(x.getMes()).
                        getMesLargo() : "")
                .width(120D).build();
        TableColumn descCol=new ColumnBuilder<ResultadoBusquedaPolizaContableVO, String>("Descripción").getter(m -> m.getDescripcion()).width(300D).build();
        // A charge that is null, zero or negative is shown as a formatted zero. For example, a
        // charge of -5 and a missing charge both display the same zero amount. The Abono column
        // below follows the same rule.
        TableColumn carCol=new ColumnBuilder<ResultadoBusquedaPolizaContableVO, String>("Cargo").getter(
                x -> x.getCargo()!=null && x.getCargo().doubleValue() > 0D
                        ? Formatter.MONEY_FORMAT.format(x.getCargo())
                        : Formatter.MONEY_FORMAT.format(BigDecimal.ZERO)).width(100D).build();
        TableColumn aboCol=new ColumnBuilder<ResultadoBusquedaPolizaContableVO, String>("Abono").getter(
                x -> x.getAbono()!=null && x.getAbono().doubleValue() > 0D
                        ? Formatter.MONEY_FORMAT.format(x.getAbono())
                        : Formatter.MONEY_FORMAT.format(BigDecimal.ZERO)).width(100D).build();
        // A null processed code is shown with the NO_PROCESADA name, not left blank.
        TableColumn procCol=new ColumnBuilder<ResultadoBusquedaPolizaContableVO, String>("Procesado")
                .getter(x -> x.getProcesado()!=null ? EstatusPoliza.fromInt(x.getProcesado()).getNombre() : EstatusPoliza.NO_PROCESADA.getNombre())
                .width(100D).build();

        // Wrapping the model's list in a SimpleListProperty lets the table's items property bind
        // to it, so the table shows the model's list.
        polizas.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getPolizas()));

        // The display order differs from the order the columns were built: month comes before day.
        polizas.getColumns().addAll(numCol, mesCol, diaCol, descCol, carCol, aboCol, procCol);

        btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));

        // The button is disabled while the selection is empty and enabled once any row is
        // selected.
        btnShow.disableProperty()
                .bind(Bindings.isNotEmpty(polizas.getSelectionModel().getSelectedItems()).not());

        // The dialog is loaded for the first selected row through model.findPoliza. Next and
        // previous use the row index, so they step through the table's items.
        btnShow.setOnAction((ActionEvent event) -> {

            DialogPop<PolizaCompleta> dialog=new DialogPop<>(
                    model.findPoliza(polizas.getSelectionModel().getSelectedItems().get(0)),
                    Scenes.POLIZA_DETALLE, Configs.getInstance(), "Poliza");

            // navigation index refers to the table rows, not to the selection
            dialog.showNextPrevButton(index -> model.findPoliza(polizas.getItems().get(index)),
                    polizas.getSelectionModel().getSelectedIndices().get(0),
                    model.getPolizas().size());

            // Blocks until the dialog is closed.
            dialog.showAndWait();
        });

        // Uses the same selection rule as the show button.
        btnRgnPoliza.disableProperty()
                .bind(Bindings.isNotEmpty(polizas.getSelectionModel().getSelectedItems()).not());
    }

    @Override
    public void save() {
        model.getSaveCommand().execute();
    }

    @Override
    public ValidationStatus formValidation() {

        return model.formValidation();
    }

    /**
     * The selected row's id and the row itself are both stored on the model before the
     * regeneration command runs. With nothing selected, the method does nothing.
     */
    public void regenerarPoliza(ActionEvent actionEvent) {

        if (polizas.getSelectionModel().getSelectedItems().size() > 0) {

            model.setIdPoliza(polizas.getSelectionModel().getSelectedItems().get(0).getIdPoliza());
            model.setPoliza(polizas.getSelectionModel().getSelectedItems().get(0));
            model.getRegeneraPolizaCommand().execute();
        }

    }

    /**
     * Runs the model's bulk regeneration command. Unlike regenerarPoliza, it does not read the
     * table selection.
     */
    public void regenerarPolizas(ActionEvent actionEvent) {
        model.getRegeneraPolizasCommand().execute();
    }

    /**
     * Runs the daily-entry regeneration command, whatever is selected.
     */
    public void regenerarPolizasDiario(ActionEvent actionEvent) {
        model.getRegeneraPolizasDiarioCommand().execute();

    }

    /**
     * Runs the complementary-entry regeneration command, whatever is selected.
     */
    public void regenerarPolizasComplementario(ActionEvent actionEvent) {
        model.getRegeneraPolizasComplementariaCommand().execute();

    }
}
