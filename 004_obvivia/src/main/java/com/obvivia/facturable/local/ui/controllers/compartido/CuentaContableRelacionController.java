/*
 * Builds the pane for relating accounting accounts. An autocomplete picks an account from the
 * model's catalog, choices pick the subtype and currency, a checkbox sets complementaria, and the
 * add button calls model.agregar. The model's enable flags switch the subtype and currency choices
 * on and off. Table cells resolve each relation's currency and account against the model's
 * catalogs, so what they show depends on those catalogs. Deleting removes the relation from
 * model.getLista(), which the table items wrap. Validators are attached after initialize through
 * Platform.runLater.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.contabilidad.enums.SubTipoCuentaContableRelacionada;
import com.obvivia.facturable.contabilidad.to.CuentaContableRelacionTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.compartido.CuentaContableRelacionModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

@SuppressWarnings({"unused", "ResultOfMethodCallIgnored"})
public class CuentaContableRelacionController extends PaneController<CuentaContableRelacionModel> {

    @FXML private LabeledAutoComplete<CuentaContableTO> cuentaContable;
    @FXML public LabeledChoice<SubTipoCuentaContableRelacionada> subTipo;
    @FXML public LabeledChoice<MonedaTO> moneda;
    @FXML public LabeledCheckbox complementaria;
    @FXML private FTableView<CuentaContableRelacionTO> relaciones;
    @FXML private Button btnAdd;

    public CuentaContableRelacionController() {
        super(new CuentaContableRelacionModel());
    }

    @FXML
    @SuppressWarnings({"unchecked", "Duplicates"})
    public void initialize() {
        // CommonSelectors wires the autocomplete to the model's account catalog and to
        // cuentaProperty.
        CommonSelectors.configureCuentasContableAutocomplete(cuentaContable, model.getCuentasContables(), model.cuentaProperty());
        complementaria.bindBidirectional(model.complementariaProperty());
        // The third argument is the label function; each subtype shows the text from getTipo.
        subTipo.bind(model.getTipos(), model.tipoProperty(), SubTipoCuentaContableRelacionada::getTipo);
        // The choice is disabled whenever the model's tipo-enabled flag is false; the currency
        // choice below follows its own flag the same way.
        subTipo.disableProperty().bind(model.getTipoEnabledProperty().not());
        moneda.bind(model.getMonedas(), model.monedaProperty(), MonedaTO::getmoneda);
        moneda.disableProperty().bind(model.getMonedaEnabledProperty().not());

        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        btnAdd.setOnAction(event -> model.agregar());
        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));

        // A relation with no subtype shows an empty cell instead of failing.
        TableColumn tipoColumn = new ColumnBuilder<CuentaContableRelacionTO, String>("Tipo").getter(x ->{
            if (x.getSubTipo() != null) {
                return x.getSubTipo().getTipo();
            } else {
                return "";
            }
        }).width(110).build();
        // The currency is looked up by id in the model's list and shown only when a match exists
        // with an id above 0. A relation whose currency id is 0, or is missing from getMonedas(),
        // shows blank.
        TableColumn monedaColumn = new ColumnBuilder<CuentaContableRelacionTO, String>("Moneda").getter(x ->{
            if (x.getMoneda() != null) {
                MonedaTO moneda = model.getMonedas().stream()
                        .filter(c -> c.getidMoneda() == x.getMoneda().getidMoneda()).findFirst().orElse(null);
                if (moneda != null && moneda.getidMoneda() > 0) {
                    return moneda.getmoneda();
                } else {
                    return "";
                }
            } else {
                return "";
            }
        }).width(100).build();
        // The account is found by equal id in the catalog and shown as "[number] name". An account
        // numbered N and named X reads "[N] X", while an id of 0 or less, or one not in the
        // catalog, shows blank.
        TableColumn cuentaColumn = new ColumnBuilder<CuentaContableRelacionTO, String>("Cuenta Contable").getter(x -> {
            if (x.getCuentaContable() != null) {
                CuentaContableTO cuenta = model.getCuentasContables().stream()
                        .filter(c -> c.getIdCuenta().equals(x.getCuentaContable().getIdCuenta())).findFirst().orElse(null);
                if (cuenta != null && cuenta.getIdCuenta() > 0) {
                    return String.format("[%s] %s", cuenta.getNoCuenta(), cuenta.getNombre());
                } else {
                    return "";
                }
            } else {
                return "";
            }
        }).width(350).build();
        // Renders the flag as "Si" or "No".
        TableColumn comColumn = new ColumnBuilder<CuentaContableRelacionTO, String>("Complementaria").getter(x -> x.isComplementaria() ? "Si" : "No").width(100).build();

        relaciones.getColumns().addAll(tipoColumn, monedaColumn, cuentaColumn, comColumn,
                TableViewHelper.generaDeleteColumn((cuentaRelacion, index) -> {
                    // This is a hard delete: the relation leaves the list at that position.
                    // intValue() selects remove(int) rather than remove(Object).
                    model.getLista().remove(index.intValue());
                    return cuentaRelacion;
                })
        );
        relaciones.itemsProperty().bindBidirectional(new SimpleListProperty(model.getLista()));

        // The subtype, account and currency validators are attached after initialize completes,
        // using the inherited visualizer.
        Platform.runLater(() -> {
            subTipo.setValidator(model.getTipoValidator(), visualizer);
            cuentaContable.setValidator(model.getCuentaValidator(), visualizer);
            moneda.setValidator(model.getMonedaValidator(), visualizer);
        });
    }

    // The ActionEvent parameter lets this serve as an FXML action handler. The event is ignored,
    // and the model regenerates the account.
    public void generarCClick(ActionEvent actionEvent) {
        model.regenerarCuentaContable();
    }

    public void save() {
        model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
