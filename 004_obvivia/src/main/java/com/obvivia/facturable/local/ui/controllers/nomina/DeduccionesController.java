/*
 * Drives the JavaFX form for deduction concepts by binding each FXML control to a property of a
 * DeducionModel. Form fields get validators from the model, and their results are shown through
 * the inherited visualizer. A filter bar with version and type selectors reads the same type list
 * as the form but writes to separate filter properties. initialize calls the parent setup first,
 * then gates saving by permission, binds every control and finally adds the result table columns
 * in initSearch.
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
import com.obvivia.facturable.local.ui.models.nomina.DeducionModel;
import com.obvivia.facturable.nomina.to.ConceptoDeduccionTO;
import com.obvivia.facturable.nomina.to.TipoDeduccionTO;

import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

public class DeduccionesController extends FormController<DeducionModel, ConceptoDeduccionTO>{
    
    /**
     * The form's type selector; ftipos reads the same model list but stores its choice elsewhere.
     */
    @FXML private LabeledAutoComplete<TipoDeduccionTO> tipoDeduccion;
    @FXML private LabeledText clave;
    @FXML private LabeledText descripcion;
    @FXML private LabeledAutoComplete<CuentaContableTO> cuentas;
    
    // filtro
    @FXML private LabeledChoice<VersionNomina> fversiones;
    @FXML private LabeledAutoComplete<TipoDeduccionTO> ftipos;
    
    public DeduccionesController(){
        // Hands FormController a fresh model plus two string keys; their meaning is defined in the
        // parent class.
        super(new DeducionModel(), "mule", "deduccion");
    }
    
    @Override
    public void initialize() {
        // Parent setup runs first, before this method uses base, model and visualizer from
        // FormController.
        super.initialize();
        
        // Saving is tied to the accounting catalog permission rather than to a deduction-specific
        // one.
        base.getSaveButton().setPermiso(Permiso.CONTABILIDAD_CATALOGOS.getPermiso());
        
        // Label example: a type with version 1, clave A and descripcion B shows as "v1.1 - A - B".
        // Any version other than 1 shows "v1.2".
        tipoDeduccion.bind(
            model.getTipoDeducciones(),
            model.tipodeduccionProperty(), 
            x -> String.format("%s - %s - %s", x.getVersion().intValue() == 1 ? "v1.1":"v1.2", x.getClave(), x.getDescripcion()),
            CommonSelectors.buildDeduccionesColumns()
        );
        tipoDeduccion.setValidator(model.getTipoValidator(), visualizer);
        clave.bindBidirectional(model.claveProperty());
        clave.setValidator(model.getClaveValidator(), visualizer);
        descripcion.bindBidirectional(model.descripcionProperty());
        descripcion.setValidator(model.getDescripcionValidator(), visualizer);
        
        // The shared helper sets up the accounting account autocomplete, so its display and
        // columns match other catalog screens.
        CommonSelectors.configureCuentasContableAutocomplete(cuentas, model.getCuentas(), model.cuentaContableProperty());
        
        // Writes to ftipoProperty, so picking a filter type leaves the form's tipodeduccion
        // selection untouched.
        ftipos.bind(
            model.getTipoDeducciones(),
            model.ftipoProperty(), 
            x -> String.format("%s - %s - %s", x.getVersion().intValue() == 1 ? "v1.1":"v1.2", x.getClave(), x.getDescripcion()),
            CommonSelectors.buildDeduccionesColumns()
        );
        // Version options show only their clave, with no description.
        fversiones.bind(
            model.getFversiones(),
            model.fversionProperty(), 
            x -> String.format("%s", x.getClave())
        );
        // Runs last so the result columns are added after all bindings are in place.
        initSearch();
    }
    
    private void initSearch() {
        // The value is computed, not read from a property: getVersion 1 gives "v1.1", and 2 or any
        // other number gives "v1.2".
        TableColumn versionColumn = new ColumnBuilder<ConceptoDeduccionTO, String>("Versión")
            .getter(x -> String.format("%s", x.getVersion().intValue() == 1 ? "v1.1":"v1.2"))
            .width(100).build();
        TableColumn tipoColumn = new ColumnBuilder("Tipo Deducción", "tipoDeduccion").width(400).build();
        TableColumn desColumn = new ColumnBuilder("Descripción", "descripcion").width(150).build();
        TableColumn claveColumn = new ColumnBuilder("Clave", "clave").width(150).build();
        
        // A selection column goes first; the order listed here is the left-to-right column order.
        base.getResultados().getColumns().addAll(
            TableViewHelper.getSelectColumn(base.getResultados()),
            versionColumn,
            tipoColumn,
            desColumn,
            claveColumn
        );
    }
    
}
