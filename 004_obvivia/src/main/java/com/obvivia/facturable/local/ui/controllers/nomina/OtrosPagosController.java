/*
 * Drives the JavaFX form for "other payment" concepts by binding FXML controls to an
 * OtrosPagosModel. The type, key and description fields get model validators reported through the
 * inherited visualizer. A filter type selector shares the form's type list but stores its choice
 * in a separate property. Unlike the deduction and perception screens, it has no version filter,
 * its labels carry no version prefix, and the type popup columns are built inline.
 */
package com.obvivia.facturable.local.ui.controllers.nomina;

import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.nomina.OtrosPagosModel;
import com.obvivia.facturable.nomina.to.ConceptoOtroPagoTO;
import com.obvivia.facturable.nomina.to.TipoOtroPagoTO;

import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class OtrosPagosController extends FormController<OtrosPagosModel, ConceptoOtroPagoTO>{

    /**
     * The form's type selector; ftipos draws from the same getTipos list.
     */
    @FXML private LabeledAutoComplete<TipoOtroPagoTO> tipos;
    @FXML private LabeledText clave;
    @FXML private LabeledText descripcion;
    @FXML private LabeledAutoComplete<CuentaContableTO> cuentas;
    
    // filtro
    @FXML private LabeledAutoComplete<TipoOtroPagoTO> ftipos;
    
    public OtrosPagosController(){
        // Passes a new model and two string keys to FormController, which decides what they
        // select.
        super(new OtrosPagosModel(), "mule", "otroPago");
    }
    
    @Override
    public void initialize() {
        // Must run before the following lines, which rely on base, model and visualizer set up by
        // the parent.
        super.initialize();
        
        // Saving requires the accounting catalog permission.
        base.getSaveButton().setPermiso(Permiso.CONTABILIDAD_CATALOGOS.getPermiso());
        
        // Label example: clave A with descripcion B shows as "A - B". The two ColumnBuilder
        // arguments add a code column and a description column to the selector.
        tipos.bind(model.getTipos(), model.tipoProperty(), 
            x -> String.format("%s - %s", x.getClave(), x.getDescripcion()),
            new ColumnBuilder("Código", "Clave").width(100).build(),
            new ColumnBuilder("Descripción", "descripcion").width(250).build()
        );
        // Validation messages go to the shared visualizer inherited from FormController.
        tipos.setValidator(model.getTipoValidator(), visualizer);
        
        clave.bindBidirectional(model.claveProperty());
        clave.setValidator(model.getClaveValidator(), visualizer);
        
        descripcion.bindBidirectional(model.descripcionProperty());
        descripcion.setValidator(model.getDescripcionValidator(), visualizer);
        
        // The account selector uses the common helper instead of an inline bind.
        CommonSelectors.configureCuentasContableAutocomplete(cuentas, model.getCuentas(), model.cuentaContableProperty());
        
        // Same list, label and columns as the form selector, but the choice goes to ftipoProperty
        // and so only affects the filter.
        ftipos.bind(model.getTipos(), model.ftipoProperty(), 
            x -> String.format("%s - %s", x.getClave(), x.getDescripcion()),
            new ColumnBuilder("Código", "Clave").width(100).build(),
            new ColumnBuilder("Descripción", "descripcion").width(250).build()
        );
        
        // Adds the result columns once all controls are bound.
        initSearch();
    }
    
    private void initSearch() {
        // Each column reads the named property from the row object, so renaming a property in
        // ConceptoOtroPagoTO breaks that column.
        TableColumn tipoColumn = new ColumnBuilder("Tipo Otro Pago", "tipoOtroPago").width(400).build();
        TableColumn desColumn = new ColumnBuilder("Descripción", "descripcion").width(150).build();
        TableColumn claveColumn = new ColumnBuilder("Clave", "clave").width(150).build();
        
        // The selection column is placed first; rows show type, description and key in that order.
        base.getResultados().getColumns().addAll(
            TableViewHelper.getSelectColumn(base.getResultados()),
            tipoColumn,
            desColumn,
            claveColumn
        );
    }
    
}
