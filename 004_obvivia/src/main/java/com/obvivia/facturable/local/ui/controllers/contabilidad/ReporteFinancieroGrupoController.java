/*
 * Edits a group of a financial report: the group is picked from the model's list, the title, order
 * and total legend are typed into text fields, and rubros are moved between a list of free ones
 * and a list assigned to the group. All inputs are bound to model properties or lists, so save and
 * validation only run the model's command and check on whatever the bindings have written there.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad;

import com.obvivia.facturable.contabilidad.to.RubroContableTO;
import com.obvivia.facturable.contabilidad.vo.GrupoRubroVO;
import com.obvivia.facturable.contabilidad.vo.RubroContableVO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.ListViewSelector;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.ui.models.contabilidad.ReporteFinancieroGrupoModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.fxml.FXML;

public class ReporteFinancieroGrupoController extends PaneController<ReporteFinancieroGrupoModel> {
    @FXML
    private LabeledLabel leyenda;
    @FXML
    private LabeledLabel Rubros;
    @FXML
    private LabeledChoice<GrupoRubroVO> grupo;
    @FXML
    private LabeledText titulo;
    @FXML
    private LabeledText orden;
    @FXML
    private LabeledText leyendaTotal;
    @FXML
    private ListViewSelector<RubroContableVO> rubrosSelector;
    
    public ReporteFinancieroGrupoController() {
        super(new ReporteFinancieroGrupoModel());
    }
    
    
    @FXML
    public void initialize() {
        // Choices are listed by their description, formatted through "%s" so a null description
        // shows as the text "null" instead of failing.
        grupo.bind(this.model.gruposProperty(),
                   this.model.grupoProperty(),
                   x -> String.format("%s", x.getDescripcion()));
    
        titulo.bindBidirectional(this.model.tituloProperty());
        orden.bindBidirectional(this.model.ordenProperty());
        orden.setTextFormatter(Formatter.getNumericFormatter());
        leyendaTotal.bindBidirectional(this.model.leyendaTotalProperty());
        // Only the group choice follows the enabled flag; title, order and legend stay editable
        // either way.
        grupo.disableProperty().bind(model.enabledProperty().not());
    
    
        // Both lists come from the model, so moving an item in the selector changes the free and
        // assigned lists the model keeps; free items are labelled through the format lambda,
        // assigned ones through getDescripcion.
        rubrosSelector.bind(this.model.getRubrosLibres(),
                            this.model.getRubrosAsignados(),
                            x -> String.format("%s", x.getDescripcion()),
                            RubroContableTO::getDescripcion);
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
