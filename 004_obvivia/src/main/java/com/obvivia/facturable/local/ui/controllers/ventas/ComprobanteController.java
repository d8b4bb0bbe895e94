/*
 * Base controller for the sales-document screens: it wires the search filters and result table of
 * the inherited form, and runs the edit dialog for one concept line of the document being
 * captured. Subclasses supply the concrete model type. initSearch dereferences every filter
 * control and the base results table, so the FXML fields must be injected before it runs. A
 * concept is edited by taking it out of the model's list, editing it in a modal DialogPop backed
 * by a FacturaConceptosModel, and handing the result back through relacionarConcepto, or the
 * concept itself if the dialog returns nothing.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.IntegerConverter;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.models.ventas.ComprobantesModel;
import com.obvivia.facturable.local.ui.models.ventas.FacturaConceptosModel;

import java.util.concurrent.atomic.AtomicInteger;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TableColumn;

public abstract class ComprobanteController<T extends ComprobantesModel> extends FormController<T,ResultadoBusquedaComprobanteVO> {   
    @FXML protected Label importe;
    @FXML protected Label descuento;
    @FXML protected Label subtotal;
    @FXML protected Label retenidos;
    @FXML protected Label trasladados;
    @FXML protected Label total;    
    /**
     * Filter controls; initSearch binds each one to the matching filter property of the model, so
     * editing them changes the search criteria directly.
     */
    @FXML protected LabeledText frazon;
    @FXML protected LabeledText frfc;
    @FXML protected LabeledText fdescripcion;
    @FXML protected LabeledDatePicker finicial;
    @FXML protected LabeledDatePicker ffinal;
    @FXML protected LabeledChoice<EstatusDocumento> festatus;
    @FXML protected LabeledChoice<MonedaTO> fmoneda;
    @FXML protected LabeledText ffolio;
    @FXML protected ShiroButton btnShow;
    @FXML protected MenuButton btnOptions;
    @FXML protected ShiroButton btnPrevio;
    
    public ComprobanteController(T model, String rbFile,String rbEntity) {
        super(model, rbFile, rbEntity);
    }

    /**
     * Binds each filter control two-way to the model, builds the seven result columns and then
     * disables the delete and edit actions for this search.
     */
    protected void initSearch()
    {             
        frazon.bindBidirectional(model.frazonSocialProperty());
        frfc.bindBidirectional(model.frfcProperty());
        fdescripcion.bindBidirectional(model.fdescripcionProperty());
        finicial.bindBidirectional(model.finicialProperty());
        ffinal.bindBidirectional(model.ffinalProperty());
        // Folio is an integer property, so its text goes through IntegerConverter, and the numeric
        // formatter limits the field to numeric input.
        ffolio.bindBidirectional(model.ffolioProperty(), new IntegerConverter());
        ffolio.setTextFormatter(Formatter.getNumericFormatter());
        // Choice controls take the option list, the selected-value property and the function that
        // builds each option's label.
        fmoneda.bind(model.getMonedas(), model.fmonedaProperty(), MonedaTO::getmoneda);
        festatus.bind(model.getEstatuses(), model.festatusProperty(), EstatusDocumento::getString);
        
        // Joins serie and folio with no separator and treats a null serie as empty: serie "A" with
        // folio 15 gives "A15", and a null serie gives "15".
        TableColumn foColumn = new ColumnBuilder<ResultadoBusquedaComprobanteVO, String>("Folio")
                .getter((z) -> String.format("%s%s",(z.getSerie() != null)?z.getSerie():"",z.getFolio())).width(100).build();
        // Razón social and moneda columns read the row property by name rather than through a
        // getter lambda.
        TableColumn rsColumn = new ColumnBuilder("Razón Social","razonSocialCliente").width(450).build();
        // Shows the document type: the numeric type id is mapped through TiposComprobante.fromInt
        // to its schema string.
        TableColumn rfcColumn = new ColumnBuilder<ResultadoBusquedaComprobanteVO, String>("Tipo").getter((x)->TiposComprobante.fromInt(x.getIdTipoComprobante()).getEsquemaString()).width(150).build();
        TableColumn fechaColumn = new ColumnBuilder<ResultadoBusquedaComprobanteVO, String>("Fecha").getter((x)->x.getFecha().toString()).width(200).build();
        
        // The cell holds formatted money text, so the builder's currency comparator is attached to
        // drive sorting of this column.
        TableColumn totColumn = new ColumnBuilder<ResultadoBusquedaComprobanteVO, String>("Total").getter((x)-> Formatter.MONEY_FORMAT.format(x.getTotal())).width(100).currecyComparator().build();
        TableColumn monColumn = new ColumnBuilder("Moneda","moneda").width(100).build();        
        
        TableColumn estColumn = new ColumnBuilder<ResultadoBusquedaComprobanteVO, String>("Estatus").getter((x)->x.getEstatus().getString()).width(150).build();


        base.getResultados().getColumns().addAll(foColumn,rsColumn,rfcColumn,fechaColumn,totColumn,monColumn,estColumn);
        disableDelete();
        disableEdit();
    }    
    /**
     * Edits the concept at index in a modal dialog. The concept leaves the model's list before the
     * dialog opens and goes back through relacionarConcepto afterwards; item always holds
     * whichever concept is currently out of the list.
     */
    protected void abrirPopConcepto(int index) 
    {                                
        // A property rather than a plain local, because the continue callback swaps the concept
        // being edited and locals captured by a lambda must be effectively final.
        ObjectProperty<ConceptoCapturaVO> item = new SimpleObjectProperty<>(model.getConceptos().get(index));        
        model.eliminarConcepto(index);        
        // The last argument runs against the dialog's model and loads the products and current
        // price list into it; this cast and the two below assume the CONCEPTO scene is backed by a
        // FacturaConceptosModel.
        DialogPop<ConceptoCapturaVO> dialog = new DialogPop<>(item.get(),Scenes.CONCEPTO,Configs.getInstance(),"Conceptos", x-> ( (FacturaConceptosModel) x).load(model.getProductos(), model.getListaPrecioId()));        
        ( (FacturaConceptosModel) dialog.getModel()).setMoneda(model.getMoneda());
        ( (FacturaConceptosModel) dialog.getModel()).setTipoCambio(model.getTipoCambio());                                
        //Si es el último elemento se agrega el boton continuar
        if(index == 0 && model.getConceptos().size() == 1 || index == model.getConceptos().size())
        {
            // The check above runs after the removal, so size is one less than before: with three
            // concepts and index 2, two remain and index == size; with two concepts and index 0,
            // the first clause holds. AtomicInteger gives the callback a position counter it can
            // update.
            AtomicInteger continueIdx = new AtomicInteger(index);
            // On continue, the saved concept goes back to the model, the next position is read
            // from the list as it stands after that call, and that concept is removed and returned
            // so the dialog shows it next.
            dialog.showContinueButton(saved->{       
                model.relacionarConcepto(saved);                                                                          
                continueIdx.set(continueIdx.get()+1);                
                ConceptoCapturaVO nuevo = model.getConceptos().get(continueIdx.get());
                model.eliminarConcepto(continueIdx.get());
                item.set(nuevo);
                return nuevo;
            });
        }
        
        
        // Blocks until the dialog closes; an empty result hands back item's current concept, so
        // the concept taken out of the list still reaches relacionarConcepto.
        model.relacionarConcepto( dialog.showAndWait().orElse(item.get())); 
    }
    
    
    
    
}
