/*
 * Controller for the predio pane of a concept: the user picks a predio from an autocomplete, adds
 * it to a list and removes entries from a table. The picker is bound to the model's predio list
 * and selected-predio property, and its context menu can create or edit a predio in the
 * PREDIO_PANE scene. The add button follows the model's add validator. Saving and validation are
 * delegated to the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.helpers.ContextMenuHelper;
import com.obvivia.facturable.local.ui.models.ventas.ConceptoPredioModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class ConceptoPredioController extends PaneController<ConceptoPredioModel> {
    
    @FXML private LabeledAutoComplete<PredioTO> predio;        
    @FXML private Button btnAdd;    
    @FXML private FTableView<PredioTO> listado;
    
    public ConceptoPredioController() {
        super(new ConceptoPredioModel());                
    }   
    
    @FXML
    @Override
    public void initialize() {    
        // The autocomplete labels each predio by its description and lists candidates in a popup
        // table whose two columns read numeroPredial and descripcion by property name.
        predio.bind(model.getPredios(),model.predioProperty(), PredioTO::getDescripcion,
                new TableColumn[]{ new ColumnBuilder("No Predial","numeroPredial").width(100).build(), 
                                                   new ColumnBuilder("Descripción","descripcion").width(200).build() });
        // The first context item opens PREDIO_PANE on a fresh PredioTO and works against the
        // model's predio list and selection; the second opens the same scene for the currently
        // selected predio.
        predio.setContextOptions(new MenuItem[]{ContextMenuHelper.createAgregarMenu(new PredioTO(), Scenes.PREDIO_PANE, "Predios", model.getPredios(), model.predioProperty())
                , ContextMenuHelper.createEditarMenu(model.predioProperty(), Scenes.PREDIO_PANE, "Predios", model.getPredios())});                
        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        // Adds whatever predio the picker holds; the button stays disabled while the add validator
        // reports invalid.
        btnAdd.setOnAction( event -> { model.agregarPredio(predio.getValue());});
        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));
        btnAdd.disableProperty().bind(model.getAddValidator().getValidationStatus().validProperty().not());
        
        Platform.runLater(() -> {
            predio.setValidator(model.getPredioValidator(), visualizer);                        
            predio.requestFocus();                                                
        });                
        
        initConceptos();
    }        
    
    private void initConceptos()
    {
        TableColumn noCol = new ColumnBuilder<PredioTO, String>("Número").getter(x -> x.getNumeroPredial()).width(200).build();
        TableColumn dCol = new ColumnBuilder<PredioTO, String>("Descripcion").getter(x -> x.getDescripcion()).width(100).build();                  
        // The delete column removes the row object from the model's listado; the second lambda
        // tests whether a row has no predial number.
        listado.getColumns().addAll(noCol,dCol,
                TableViewHelper.generaDeleteColumn((item,index)->{
                    model.getListado().remove(item);
                    return item;
                }, x -> x.getNumeroPredial() == null)
        );
        // Table items are the model's listado itself, so predios added by agregarPredio appear in
        // the table without a refresh.
        listado.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getListado()));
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
