/*
 * Binds the bank-account capture form to a CuentasBancosModel. The form has a bank autocomplete, a
 * currency choice, text fields for alias, account, CLABE, balance and check number, two
 * accounting-account autocompletes and a checkbook switch. The checkbook switch shows or hides the
 * check number and format fields. Validators and initial focus are set on a later UI pulse.
 * CuentasController loads this form as a sub-view and reads its model through getModel when
 * saving.
 */
package com.obvivia.facturable.local.ui.controllers.tesoreria;

import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.to.BancoTO;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.tesoreria.CuentasBancosModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class CuentasBancoController extends CuentaBaseController<CuentasBancosModel> {
    @FXML private LabeledAutoComplete<BancoTO> banco;
    @FXML private LabeledAutoComplete<CuentaContableTO> cc;
    @FXML private LabeledAutoComplete<CuentaContableTO> ccComplementaria;

    @FXML private LabeledChoice<Moneda> moneda;
    @FXML private LabeledText alias;
    @FXML private LabeledText saldo;
    @FXML private LabeledCheckbox def;
    @FXML private LabeledText cuenta;
    @FXML private LabeledText clabe;
    @FXML private LabeledText noCheque;
    @FXML private LabeledChoice<Object> formato;
    @FXML private LabeledCheckbox usarChequera;

    public CuentasBancoController() {
        super(new CuentasBancosModel());
    }

    @FXML
    public void initialize() {
        // When a bank has no name, it is shown as an empty string. The popup shows name and
        // description columns.
        banco.bind(model.getBancos(), model.bancoProperty(), x -> x.getNombre() != null ? x.getNombre() : "",
                new ColumnBuilder("Nombre", "nombre").width(150D).build(),
                new ColumnBuilder("Descripción", "descripcion").width(350D).build());

        // Each currency is shown as its code in brackets followed by its description; for example,
        // code A and description B give "[A] B".
        moneda.bind(model.getMonedas(), model.monedaProperty(), x -> String.format("[%s] %s", x.getCodigo(), x.getDescripcion()));

        alias.bindBidirectional(model.aliasProperty());
        cuenta.bindBidirectional(model.cuentaBancoProperty());
        cuenta.setTextFormatter(Formatter.getNumericFormatter());
        clabe.bindBidirectional(model.clabeProperty());
        clabe.setTextFormatter(Formatter.getNumericFormatter());
        def.bindBidirectional(model.predeterminadaProperty());
        saldo.bindBidirectional(model.saldoProperty(), new BigDecimalConverter());
        // The balance can be edited only while the model's saldoEditable property is true.
        saldo.enabledProperty().bind(model.saldoEditableProperty());
        saldo.setTextFormatter(Formatter.getDecimalFormater());
        noCheque.bindBidirectional(model.noChequeProperty());
        usarChequera.bindBidirectional(model.usarChequeraProperty());
        // When the checkbook option is off, the check number and format fields are both disabled
        // and hidden.
        noCheque.disableProperty().bind(model.usarChequeraProperty().not());
        formato.disableProperty().bind(model.usarChequeraProperty().not());
        noCheque.visibleProperty().bind(model.usarChequeraProperty());
        formato.visibleProperty().bind(model.usarChequeraProperty());

        // Both autocompletes draw from the same candidate list, model.getCcs(), but write to
        // separate properties.
        CommonSelectors.configureCuentasContableAutocomplete(cc, model.getCcs(), model.ccProperty());
        CommonSelectors.configureCuentasContableAutocomplete(ccComplementaria, model.getCcs(), model.ccComplementariaProperty());

        // This work is deferred until after initialize and the current event finish. By then
        // CuentasController has added the loaded node to its work pane, so the focus request
        // targets a node that is already attached.
        Platform.runLater(() -> {
            banco.setValidator(model.getBancoValidator(), visualizer);
            alias.setValidator(model.getAliasValidator(), visualizer);
            moneda.setValidator(model.getMonedaValidator(), visualizer);
            banco.requestFocus();
        });
    }

    /**
     * This passes straight to the model's save command.
     */
    public void save() {
        model.getSaveCommand().execute();
    }

    /**
     * This returns the model's combined validation status.
     */
    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
