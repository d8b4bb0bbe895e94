/*
 * Edits adjustment periods (PeriodoAjusteMO) through a form and a table that share the model's
 * period list. Clicking a row's edit action takes that period out of the list and loads it into
 * the form. The add button and the clear button put the form's period back into the list, and add
 * also runs the model's save command before clearing. So a period being edited sits outside the
 * list, held by the form, and returns to it before another is loaded or the form is cleared.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad;

import com.obvivia.facturable.fservices.domain.contabilidad.PeriodoAjusteMO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.ui.models.contabilidad.PeriodosAjusteModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.control.cell.PropertyValueFactory;

public class PeriodosAjusteController extends PaneController<PeriodosAjusteModel> {
    @FXML
    private LabeledText nombre;
    @FXML
    private LabeledCheckbox activo;
    @FXML
    private Button btnAdd;
    @FXML
    private Button btnClear;
    @FXML
    private FTableView<PeriodoAjusteMO> periodos;
    
    public PeriodosAjusteController() {
        super(new PeriodosAjusteModel()); //instantiate the view-model and call the super
    }
    
    @FXML
    public void initialize() {
        nombre.bindBidirectional(this.model.nombreProperty());
        activo.bindBidirectional(this.model.activoProperty());
        
        // Name and active inputs stay read-only until a row is picked for editing, since editClick
        // is what turns the model's enabled flag on.
        nombre.disableProperty().bind(model.enabledProperty().not());
        activo.disableProperty().bind(model.enabledProperty().not());
    
        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));
        btnAdd.setOnAction(event -> addClick());
    
        btnClear.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));
        btnClear.setOnAction(event -> clearClick());
        
        TableColumn<PeriodoAjusteMO, String> codigoColumn = new TableColumn<PeriodoAjusteMO, String>("Mes");
        codigoColumn.setCellValueFactory(new PropertyValueFactory<>("Mes"));
        codigoColumn.setEditable(false);
        codigoColumn.setPrefWidth(150);
        
        TableColumn<PeriodoAjusteMO, String> nombreColumn = new TableColumn<PeriodoAjusteMO, String>("Nombre");
        nombreColumn.setCellValueFactory(new PropertyValueFactory<>("nombre"));
        nombreColumn.setEditable(false);
        nombreColumn.setPrefWidth(250);
        
        // The check column shows each row's active flag, and the edit column's callback hands the
        // row to editClick and returns it unchanged.
        periodos.getColumns().addAll(
                codigoColumn,
                nombreColumn,
                TableViewHelper.generateCheckColumn("activo", "Activo"),
                TableViewHelper.generateEditColumn((o, index) -> {
                    editClick(o);
                    return o;
                })
        );
        // Wrapping the model's list makes the table show that same list, so the adds and removes
        // done in editClick, addClick and clearClick appear in the table at once.
        periodos.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getPeriodos()));
    }
    
    /**
     * Trace: with list [A, B], editing A gives list [B] and A in the form; editing B next adds A
     * back to give [B, A], removes B to give [A], and loads B.
     */
    public void editClick(PeriodoAjusteMO periodo){
        // Put back a period still being edited in the form, so switching rows does not drop it.
        if(model.enabled())
            model.getPeriodos().add(model.getPeriodo());
        model.setEnabled(true);
        
        model.getPeriodos().remove(periodo);
        model.setPeriodo(periodo);
        
    }
    
    public void addClick(){
        
        // The form's period goes back into the list before the save command runs, and the form is
        // cleared only after the save.
        model.getPeriodos().add(model.getPeriodo());
        
        model.getSaveCommand().execute();
        model.clearForm();
    }
    
    public void clearClick(){
        
        // Skips re-adding when the form holds no period, so no null row is put into the table.
        if(model.getPeriodo() != null)
            model.getPeriodos().add(model.getPeriodo());
        
        model.clearForm();
    }
    
    
    @Override
    public void save() {
        model.getSaveCommand().execute();
    }
    
    @Override
    public ValidationStatus formValidation() {
        return model.formValidation();
    }
    
}
