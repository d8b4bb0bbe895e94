/*
 * Edits a list of payment accounts. A bank autocomplete with name and description columns, a
 * currency choice, and fields for alias, account, CLABE and the default flag are bound to the
 * model. The add button calls model.agregarCuenta and stays disabled until the add validator is
 * valid. The table wraps model.getLista() and shows the bank name by matching the account's bank
 * id against model.getBancos(). Delete is soft: the account is marked inactive and put back in
 * place, and a row factory installed on list changes greys out and disables inactive rows.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.BancoTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.ui.models.compartido.CuentasPagoModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

@SuppressWarnings({"unused", "ResultOfMethodCallIgnored"})
public class CuentasPagoController extends PaneController<CuentasPagoModel> {

    @FXML private LabeledAutoComplete<BancoTO> banco;
    @FXML private LabeledChoice<Moneda> moneda;
    @FXML private LabeledText alias;
    @FXML private LabeledCheckbox def;
    @FXML private LabeledText cuenta;
    @FXML private LabeledText clabe;
    @FXML private FTableView<CuentaPagoTO> cuentas;
    @FXML private Button btnAdd;

    public CuentasPagoController() {
        super(new CuentasPagoModel());
    }

    @FXML
    @SuppressWarnings({"unchecked", "Duplicates"})
    public void initialize() {
        // The label falls back to "" for a bank with a null name. The two columns lay out the
        // autocomplete's popup table.
        banco.bind(model.getBancos(), model.bancoProperty(), x -> (x.getNombre() != null ? x.getNombre() : ""),
                new ColumnBuilder("Nombre", "nombre").width(150).build(),
                new ColumnBuilder("Descripción", "descripcion").width(350).build());
        // A currency with code C and description D is listed as "[C] D".
        moneda.bind(model.getMonedas(), model.monedaProperty(), x -> String.format("[%s] %s", x.getCodigo(), x.getDescripcion()));
        alias.bindBidirectional(model.aliasProperty());
        cuenta.bindBidirectional(model.cuentaProperty());
        // cuenta and clabe each get their own numeric formatter from Formatter.
        cuenta.setTextFormatter(Formatter.getNumericFormatter());
        clabe.bindBidirectional(model.clabeProperty());
        clabe.setTextFormatter(Formatter.getNumericFormatter());
        def.bindBidirectional(model.predeterminadaProperty());

        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        btnAdd.setOnAction(event -> model.agregarCuenta());
        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));
        // The binding keeps the add button disabled while the add validator's status is invalid.
        btnAdd.disableProperty().bind(model.getAddValidator().getValidationStatus().validProperty().not());

        // Inactive accounts are shown greyed out and disabled
        model.getLista().addListener((ListChangeListener<CuentaPagoTO>) c -> {
            // The row factory is replaced on each list change and first takes effect after the
            // first change.
            cuentas.setRowFactory(param -> new TableRow<CuentaPagoTO>(){
                @Override
                protected void updateItem(CuentaPagoTO item, boolean empty) {
                    super.updateItem(item, empty);
                    // The !empty test comes first because empty rows carry a null item.
                    if (!empty && !item.getActivo()) {
                        setStyle("-fx-background-color: lightgrey;");
                        setDisable(true);
                    } else {
                        // Reused rows must drop the grey style and disabled state left by an
                        // earlier inactive item.
                        setStyle("");
                        setDisable(false);
                    }
                }
            });
        });

        TableColumn banColumn = new ColumnBuilder<CuentaPagoTO, String>("Banco").getter(x -> {
            // The bank is matched by id in the model's bank list, and the cell stays blank when no
            // bank matches.
            BancoTO banco = model.getBancos().stream().filter(y -> y.getIdBanco() == x.getIdBanco()).findAny().orElse(null);
            if(banco != null) {
                return banco.getNombre();
            }
            return "";
        }).width(100).build();
        TableColumn aliColumn = new ColumnBuilder("Alias", "descripcion").width(150).build();
        TableColumn ctaColumn = new ColumnBuilder("Cuenta", "cuentaPago").width(100).build();
        // The cell shows the enum's description, not its code.
        TableColumn monColumn = new ColumnBuilder<CuentaPagoTO, String>("Moneda").getter(x -> x.getMoneda().getDescripcion()).width(100).build();

        cuentas.getColumns().addAll(banColumn, aliColumn, ctaColumn, monColumn,
                TableViewHelper.generaDeleteColumn((productoTO, index) -> {
                    // Soft delete: mark inactive and re-insert so the row is refreshed
                    if (productoTO.getActivo()){
                        // The entry is read from the list at the index, marked inactive, then
                        // removed and re-added at the same position, so the order is unchanged
                        // while the list fires the change that redraws the row. intValue() selects
                        // remove(int).
                        CuentaPagoTO cuentaPagoTO = model.getLista().get(index);
                        cuentaPagoTO.setActivo(false);
                        model.getLista().remove(index.intValue());
                        model.getLista().add(index.intValue(), cuentaPagoTO);
                    }
                    return productoTO;
                })
        );
        cuentas.itemsProperty().bindBidirectional(new SimpleListProperty(model.getLista()));

        // The bank and alias validators are attached after initialize, then focus moves to the
        // bank field.
        Platform.runLater(() -> {
            banco.setValidator(model.getBancoValidator(), visualizer);
            alias.setValidator(model.getAliasValidator(), visualizer);
            banco.requestFocus();
        });
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
