/*
 * Binds a cash-account form to CajasChicaModel: alias, default flag and responsable are bound as
 * text or checkbox, saldo and limite through BigDecimalConverter with a decimal text formatter,
 * and the ledger account through the shared autocomplete setup in CommonSelectors. Saving and
 * validation go to the model.
 */
package com.obvivia.facturable.local.ui.controllers.tesoreria;

import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.tesoreria.CajasChicaModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.util.StringConverter;

public class CajasChicaController extends CuentaBaseController<CajasChicaModel> {

    @FXML
    private LabeledAutoComplete<CuentaContableTO> cc;

    @FXML
    private LabeledText alias;

    @FXML
    private LabeledText saldo;

    @FXML
    private LabeledCheckbox def;

    @FXML
    private LabeledText responsable;

    @FXML
    private LabeledText limite;

    public CajasChicaController() {
        super( new CajasChicaModel() );
    }

    @FXML
    public void initialize() {
        this.alias.bindBidirectional( this.model.aliasProperty() );
        this.def.bindBidirectional( this.model.predeterminadaProperty() );

        // Saldo is converted between text and BigDecimal, and the field is enabled only while the
        // model's saldoEditable property is true.
        this.saldo.bindBidirectional( this.model.saldoProperty(), (StringConverter) new BigDecimalConverter() );
        this.saldo.enabledProperty().bind( this.model.saldoEditableProperty() );
        this.saldo.setTextFormatter( Formatter.getDecimalFormater() );

        // The autocomplete offers the model's account list and writes the chosen account into
        // ccProperty.
        CommonSelectors.configureCuentasContableAutocomplete( this.cc, this.model.getCcs(), this.model.ccProperty() );
        this.responsable.bindBidirectional( this.model.responsableProperty() );

        // Limite uses the same conversion and formatter as saldo, but nothing binds its enabled
        // state.
        this.limite.bindBidirectional( this.model.limiteProperty(), (StringConverter) new BigDecimalConverter() );
        this.limite.setTextFormatter( Formatter.getDecimalFormater() );
        // The alias validator and the initial focus are deferred until after initialize returns.
        Platform.runLater( () -> {
            this.alias.setValidator( this.model.getAliasValidator(), this.visualizer );
            this.alias.requestFocus();
        } );
    }

    /**
     * Runs the model's save command. Whether the form is checked first depends on that command.
     */
    public void save() {
        this.model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return this.model.formValidation();
    }
}
