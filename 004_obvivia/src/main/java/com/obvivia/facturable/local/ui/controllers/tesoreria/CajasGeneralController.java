/*
 * Binds a cash-account form to CajasGeneralModel: alias, default flag and responsable directly,
 * saldo through BigDecimalConverter with a decimal formatter, and the ledger account through the
 * shared CommonSelectors autocomplete. Save and validation go to the model.
 */
package com.obvivia.facturable.local.ui.controllers.tesoreria;

import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.tesoreria.CajasGeneralModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.util.StringConverter;

public class CajasGeneralController extends CuentaBaseController<CajasGeneralModel> {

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

    public CajasGeneralController() {
        super( new CajasGeneralModel() );
    }

    @FXML
    public void initialize() {
        this.alias.bindBidirectional( this.model.aliasProperty() );
        this.def.bindBidirectional( this.model.predeterminadaProperty() );

        // The text is converted to and from BigDecimal. The field can be edited only while the
        // model's saldoEditable property is true.
        this.saldo.bindBidirectional( this.model.saldoProperty(), (StringConverter) new BigDecimalConverter() );
        this.saldo.enabledProperty().bind( this.model.saldoEditableProperty() );
        this.saldo.setTextFormatter( Formatter.getDecimalFormater() );

        // The autocomplete lists the model's accounts and stores the selection in ccProperty.
        CommonSelectors.configureCuentasContableAutocomplete( this.cc, this.model.getCcs(), this.model.ccProperty() );
        this.responsable.bindBidirectional( this.model.responsableProperty() );
        // The validator and the initial focus on alias wait until initialize has returned.
        Platform.runLater( () -> {
            this.alias.setValidator( this.model.getAliasValidator(), this.visualizer );
            this.alias.requestFocus();
        } );
    }

    public void save() {
        this.model.getSaveCommand().execute();
    }

    public ValidationStatus formValidation() {
        return this.model.formValidation();
    }
}
