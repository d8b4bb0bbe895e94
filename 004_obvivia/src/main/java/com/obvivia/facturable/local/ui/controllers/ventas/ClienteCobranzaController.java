/*
 * Binds a client's credit-terms form (credit days, credit limit and block type) both ways to a
 * CteCobranzaModel, converting the text through Integer and BigDecimal converters, and leaves
 * saving and validation to that model. The bindings only exist once FXML has called initialize, so
 * save and formValidation depend on it having run first.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.enums.TipoBloqueo;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.IntegerConverter;
import com.obvivia.facturable.local.ui.models.ventas.CteCobranzaModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.util.converter.BigDecimalStringConverter;

public class ClienteCobranzaController extends PaneController<CteCobranzaModel> {

    @FXML
    private LabeledText dias;
    @FXML
    private LabeledText limite;          
    @FXML
    private LabeledChoice<TipoBloqueo> bloqueo;
    
    public ClienteCobranzaController() {
        super(new CteCobranzaModel());
    }
    
    @FXML   
	public void initialize() {
        dias.bindBidirectional(model.diasCreditoProperty(),new IntegerConverter());
        dias.setTextFormatter(Formatter.getNumericFormatter());
        limite.bindBidirectional(model.limiteCreditoProperty(),new BigDecimalStringConverter());
        limite.setTextFormatter(Formatter.getDecimalFormater());
        // The choice list comes from model.getTipos() and shows each TipoBloqueo by its enum
        // constant name.
        bloqueo.bind(model.getTipos(),model.bloqueoProperty(),Enum::name);     
        // requestFocus only takes effect once the node sits in a showing scene, which is not yet
        // true while FXML is still loading, so it is deferred to a later FX-thread pulse.
        Platform.runLater(()->{
            dias.requestFocus();
        });
    }
        
    @Override
    public void save(){
        // The controller writes nothing itself; the model's save command reads the values the
        // bindings above have already pushed into it.
        model.getSaveCommand().execute();             
    }
    
    public ValidationStatus formValidation(){
        return model.formValidation();
    }
}
