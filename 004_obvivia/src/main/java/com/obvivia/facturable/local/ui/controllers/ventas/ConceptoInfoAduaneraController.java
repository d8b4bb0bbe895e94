/*
 * Controller for the customs-information pane of a concept: the user enters a pedimento number,
 * date and customs office, adds the entry to a list, and sees the list in a table with a delete
 * column. Fields are bound two-way to ConceptoInfoAduaneraModel, and listeners turn a field red
 * while it holds an empty value. The add button is enabled only while the model's alta validator
 * passes. Saving and validation are delegated to the model.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.dtos.AduanaConceptoDTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.ui.models.ventas.ConceptoInfoAduaneraModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class ConceptoInfoAduaneraController extends PaneController<ConceptoInfoAduaneraModel> {
    
    @FXML private LabeledText pedimento;
    @FXML private LabeledDatePicker fecha;
    @FXML private LabeledText aduana;        
    @FXML private Button btnAdd;    
    @FXML private FTableView<AduanaConceptoDTO> aduanas;
    
    public ConceptoInfoAduaneraController() {
        super(new ConceptoInfoAduaneraModel());                
    }   
    
    @FXML
    @Override
    public void initialize() {
        pedimento.bindBidirectional(model.pedimentoProperty());        
        aduana.bindBidirectional(model.aduanaProperty());
        fecha.bindBidirectional(model.fechaProperty());        
        
        // Only an empty string turns the field red; a null value, as before any input, clears the
        // style instead.
        model.pedimentoProperty().addListener( (observable, oldValue, newValue) -> {
            if (newValue != null && newValue.length() <= 0) {
                pedimento.setStyle("-fx-control-inner-background: red;");
            } else {pedimento.setStyle("");}
        });
        
        model.aduanaProperty().addListener( (observable, oldValue, newValue) -> {
            if (newValue != null && newValue.length() <= 0) {
                aduana.setStyle("-fx-control-inner-background: red;");
            } else {aduana.setStyle("");}
        });
        
        // The date is checked through its text form under the same rule: a non-null value with
        // empty text turns red, and anything else clears the style.
        model.fechaProperty().addListener( (observable, oldValue, newValue) -> {
            if (newValue != null && newValue.toString().length() <= 0) {
                fecha.setStyle("-fx-control-inner-background: red;");
            } else {fecha.setStyle("");}
        });                
        
        // Add button: plus icon, the model's agregarAduana on click and a tooltip from the mule
        // bundle; its disabled state is the inverse of the alta validator's valid property, so the
        // button re-enables as soon as the entry becomes valid.
        btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
        btnAdd.setOnAction( event -> { model.agregarAduana();});
        btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));
        btnAdd.disableProperty().bind(model.getaltaValidator().getValidationStatus().validProperty().not());
        
        // Validators and the initial focus are set on a later FX pulse, after initialize returns.
        Platform.runLater(() -> {
            pedimento.setValidator(model.getPedimentoValidator(), visualizer);
            aduana.setValidator(model.getAduanaValidator(), visualizer);
            fecha.setValidator(model.getFechaValidator(), visualizer);                                                         
            pedimento.requestFocus();                                                
        });                
        
        initConceptos();
    }        
    
    private void initConceptos()
    {
        TableColumn nombreCol = new ColumnBuilder<AduanaConceptoDTO, String>("Número").getter(x -> x.getNumero()).width(200).build();
        // The date column formats the DTO's date with the shared DATE_FORMAT instead of its
        // default text.
        TableColumn cCol = new ColumnBuilder<AduanaConceptoDTO, String>("Fecha").getter(x -> Formatter.DATE_FORMAT.format(x.getFecha())).width(200).build(); 
        TableColumn imCol = new ColumnBuilder<AduanaConceptoDTO, String>("Aduana").getter(x -> x.getAduana()).width(100).build();       
        // The delete column's action removes the clicked row from the model's list and returns it;
        // the second lambda tests each row for a null número, and what that test controls lies in
        // TableViewHelper.
        aduanas.getColumns().addAll(nombreCol,cCol,imCol,
                TableViewHelper.generaDeleteColumn((item,index)->{
                    model.getAduanas().remove(item);
                    return item;
                }, x -> x.getNumero() == null)
        );
        // SimpleListProperty holds the model's own observable list, so both additions from
        // agregarAduana and removals from the delete column show up in the table.
        aduanas.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getAduanas()));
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
