/*
 * Binds the financing-account capture form to a CuentasFinaciamientoModel. It mirrors the bank
 * form with bank, currency, alias, account, CLABE, default flag and balance, and adds an opening
 * date and a contract field. It has one accounting-account autocomplete and no checkbook fields.
 * Validators for bank and alias are attached on a later pulse; currency has no validator here.
 * Save and validation go to the model.
 */
package com.obvivia.facturable.local.ui.controllers.tesoreria;

import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.to.BancoTO;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.tesoreria.CuentasFinaciamientoModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;

public class CuentasFinanciamentoController extends CuentaBaseController<CuentasFinaciamientoModel> {
    @FXML private LabeledAutoComplete<BancoTO> banco;
    @FXML private LabeledAutoComplete<CuentaContableTO> cc;

    @FXML private LabeledChoice<Moneda> moneda;
    @FXML private LabeledText alias;
    @FXML private LabeledText saldo;
    @FXML private LabeledCheckbox def;
    @FXML private LabeledText cuenta;
    @FXML private LabeledText clabe;
    @FXML private LabeledDatePicker apertura;
    @FXML private LabeledText contrato;

    public CuentasFinanciamentoController() {
        super(new CuentasFinaciamientoModel());
    }

    @FXML
    public void initialize() {
        // When a bank has no name, it shows as empty text. The popup lists name and description.
        banco.bind(model.getBancos(), model.bancoProperty(), x -> x.getNombre() != null ? x.getNombre() : "",
                new ColumnBuilder("Nombre", "nombre").width(150D).build(),
                new ColumnBuilder("Descripción", "descripcion").width(350D).build());

        // Currencies are shown in the same "[code] description" form as in the bank-account form.
        moneda.bind(model.getMonedas(), model.monedaProperty(), x -> String.format("[%s] %s", x.getCodigo(), x.getDescripcion()));

        alias.bindBidirectional(model.aliasProperty());
        cuenta.bindBidirectional(model.cuentaBancoProperty());
        cuenta.setTextFormatter(Formatter.getNumericFormatter());
        clabe.bindBidirectional(model.clabeProperty());
        clabe.setTextFormatter(Formatter.getNumericFormatter());
        def.bindBidirectional(model.predeterminadaProperty());
        saldo.bindBidirectional(model.saldoProperty(), new BigDecimalConverter());
        // The balance field is enabled only while the model allows the balance to be edited.
        saldo.enabledProperty().bind(model.saldoEditableProperty());
        saldo.setTextFormatter(Formatter.getDecimalFormater());

        // A single accounting account is chosen here, from the model's ccs list.
        CommonSelectors.configureCuentasContableAutocomplete(cc, model.getCcs(), model.ccProperty());

        // The opening date and the contract are bound both ways to the model.
        apertura.bindBidirectional(model.aperturaProperty());
        contrato.bindBidirectional(model.contratoProperty());

        // The validators and focus are deferred until after initialize, once the loaded node has
        // been added to the parent pane.
        Platform.runLater(() -> {
            banco.setValidator(model.getBancoValidator(), visualizer);
            alias.setValidator(model.getAliasValidator(), visualizer);
            banco.requestFocus();
        });
    }

    /**
     * This runs the model's save command without checking formValidation.
     */
    public void save() {
        model.getSaveCommand().execute();
    }

    /**
     * This returns the model's validation status for callers to inspect.
     */
    public ValidationStatus formValidation() {
        return model.formValidation();
    }
}
