/*
 * Drives a trailer ("remolque") form. A subtype choice, the plate and the number are bound to
 * RemolquesModel, with validators on the type and the plate. The results table shows each row's
 * subtype key and description by looking up the row's subtype value in the model's type list.
 * Separate filter controls bound to their own model properties feed the search.
 */
package com.obvivia.facturable.local.ui.controllers.ventas.cartaporte;

import com.obvivia.facturable.comprobantesFiscales.enums.complemento.SubTipoRemolque;
import com.obvivia.facturable.comprobantesFiscales.to.RemolqueTO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.local.ui.models.ventas.cartaporte.RemolquesModel;

import javafx.fxml.FXML;

public class RemolquesController extends FormController<RemolquesModel,RemolqueTO>{
	
	@FXML private LabeledChoice<SubTipoRemolque> tipoRemolque;
	@FXML private LabeledText placa;
	@FXML private LabeledText numero;
	
	@FXML private LabeledChoice<SubTipoRemolque> ftipoRemolque;
	@FXML private LabeledText fplaca;
	@FXML private LabeledText fnumero;

	public RemolquesController() {
		super(new RemolquesModel(),"mule","remolque");
	}

    @Override
    @FXML public void initialize() {
    	super.initialize();
    	// The converter returns "" for a null entry and "clave [descripcion]" otherwise, so clave
    	// A with description B shows "A [B]".
    	tipoRemolque.bind(model.getTipos(), model.tipoRemolquesProperty(),x->{
    		if(x!=null) return String.format("%s [%s]",x.getClave(),x.getDescripcion());
    		return "";
    	});
    	placa.bindBidirectional(model.placaProperty());
    	numero.bindBidirectional(model.numeroProperty());
    	tipoRemolque.setValidator(model.getTipoValidator(), visualizer);
    	placa.setValidator(model.getPlacaValidator(), visualizer);
    	
        base.getResultados().getColumns().
        addAll(
        		new ColumnBuilder<RemolqueTO, String>("Placa").getter(RemolqueTO::getPlaca).width(450).build(),
        		new ColumnBuilder<RemolqueTO, String>("Tipo").getter(x->{
        			// Scans model.getTipos() for the entry whose clave equals the row's
        			// getSubTipoRem().value(). If none matches, the cell is empty. The Descripcion
        			// column repeats the same lookup.
        			SubTipoRemolque subTipoRemolque=model.getTipos().stream().filter(e->x.getSubTipoRem().value().equals(e.getClave()))
        					.findFirst().orElse(null);
        			return subTipoRemolque!=null?subTipoRemolque.getClave():"";
        		}).width(150).build(),
        		new ColumnBuilder<RemolqueTO, String>("Descripcion").getter(x->{
        			SubTipoRemolque subTipoRemolque=model.getTipos().stream().filter(e->x.getSubTipoRem().value().equals(e.getClave()))
        					.findFirst().orElse(null);
        			return subTipoRemolque!=null?subTipoRemolque.getDescripcion():"";
        		}).width(150).build(),
        		new ColumnBuilder<RemolqueTO, String>("No.Economico").getter(RemolqueTO::getNumeroEconomico).width(450).build()
        		);
        initSearch();
    }
    
    private void initSearch(){
    	// Uses the same type list as the edit choice but a separate ftipoRemolques property, so
    	// choosing a filter never changes the edited trailer.
    	ftipoRemolque.bind(model.getTipos(), model.ftipoRemolquesProperty(),x->String.format("%s [%s]",x.getClave(),x.getDescripcion()));
	    fplaca.bindBidirectional(model.fplacaProperty());
	    fnumero.bindBidirectional(model.fnumeroProperty());
    }
}
