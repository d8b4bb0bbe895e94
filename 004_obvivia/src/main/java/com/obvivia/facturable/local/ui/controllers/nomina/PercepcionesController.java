/*
 * Drives the JavaFX form for perception concepts by binding FXML controls to a PercepcionModel.
 * The type, key and description fields get model validators, and results are displayed through the
 * inherited visualizer. A version choice and a type filter share the model's lists but write to
 * their own filter properties. initialize performs the parent setup, permission gating, the
 * bindings, and then the result table columns.
 */
package com.obvivia.facturable.local.ui.controllers.nomina;

import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fservices.domain.nomina.VersionNomina;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.nomina.PercepcionModel;
import com.obvivia.facturable.nomina.to.ConceptoPercepcionTO;
import com.obvivia.facturable.nomina.to.TipoPercepcionTO;

import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class PercepcionesController extends FormController<PercepcionModel, ConceptoPercepcionTO>{
    
    /**
     * Form type selector; the ftipos filter selector reads the same getTipoPercepciones list.
     */
    @FXML private LabeledAutoComplete<TipoPercepcionTO> tipoPercepcion;
    @FXML private LabeledText clave;
    @FXML private LabeledText descripcion;
    @FXML private LabeledAutoComplete<CuentaContableTO> cuentas;
    
    // filtro
    @FXML private LabeledChoice<VersionNomina> fversiones;
    @FXML private LabeledAutoComplete<TipoPercepcionTO> ftipos;
    
    public PercepcionesController(){
        // Provides the model and two string keys to FormController, which handles what the keys
        // refer to.
        super(new PercepcionModel(), "mule", "percepcion");
    }
    
    @Override
    public void initialize() {
        // Kept first, because the lines below use base, model and visualizer from the parent.
        super.initialize();
        
        // Saving is gated by the accounting catalog permission, as on the other payroll catalog
        // screens.
        base.getSaveButton().setPermiso(Permiso.CONTABILIDAD_CATALOGOS.getPermiso());
        
        // A type with version 1, clave A and descripcion B is labelled "v1.1 - A - B". Every other
        // version number is labelled "v1.2".
        tipoPercepcion.bind(model.getTipoPercepciones(), model.tipoPercepcionProperty(), 
            x -> String.format("%s - %s - %s", x.getVersion().intValue() == 1 ? "v1.1":"v1.2", x.getClave(), x.getDescripcion()),
            CommonSelectors.buildPercepcionesColumns()
        );
        // The type selection is checked by the model's type validator.
        tipoPercepcion.setValidator(model.getTipoValidator(), visualizer);
        
        clave.bindBidirectional(model.claveProperty());
        clave.setValidator(model.getClaveValidator(), visualizer);
        
        descripcion.bindBidirectional(model.descripcionProperty());
        descripcion.setValidator(model.getDescripcionValidator(), visualizer);
        
        // The accounting account selector is configured through the common helper shared with
        // other catalogs.
        CommonSelectors.configureCuentasContableAutocomplete(cuentas, model.getCuentas(), model.cuentaContableProperty());
        
        // Mirrors the form selector but writes to ftipoProperty, keeping the filter separate from
        // the edited record.
        ftipos.bind(model.getTipoPercepciones(), model.ftipoProperty(), 
            x -> String.format("%s - %s - %s", x.getVersion().intValue() == 1 ? "v1.1":"v1.2", x.getClave(), x.getDescripcion()),
            CommonSelectors.buildPercepcionesColumns()
        );
        // Each version option is labelled by its clave alone.
        fversiones.bind(
            model.getFversiones(),
            model.fversionProperty(), 
            x -> String.format("%s", x.getClave())
        );
        // Builds the result table after the bindings.
        initSearch();
    }
    
    private void initSearch() {
        // Computed column: version 1 becomes "v1.1", and any other value, such as 2, becomes
        // "v1.2".
        TableColumn versionColumn = new ColumnBuilder<ConceptoPercepcionTO, String>("Versión")
            .getter(x -> String.format("%s", x.getVersion().intValue() == 1 ? "v1.1":"v1.2"))
            .width(100).build();
        // The remaining columns are bound by property name on ConceptoPercepcionTO.
        TableColumn tipoColumn = new ColumnBuilder("Tipo Percepción", "tipoPercepcion").width(400).build();
        TableColumn desColumn = new ColumnBuilder("Descripción", "descripcion").width(150).build();
        TableColumn claveColumn = new ColumnBuilder("Clave", "clave").width(150).build();
        
        // The selection column comes first, followed by version, type, description and key.
        base.getResultados().getColumns().addAll(
            TableViewHelper.getSelectColumn(base.getResultados()),
            versionColumn,
            tipoColumn,
            desColumn,
            claveColumn
        );
    }
    
}
