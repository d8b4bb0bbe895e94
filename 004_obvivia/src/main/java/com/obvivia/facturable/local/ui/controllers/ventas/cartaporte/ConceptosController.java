/*
 * Builds a search-and-edit form for concepts. The constructor hands a new ConceptosModel to
 * FormController, and initialize binds each control to a model property, attaches validators and
 * adds columns to the inherited results table. The edit fields and the f-prefixed filter fields
 * use separate model properties. Table cells resolve their descriptions by searching the same
 * catalog lists that feed the choice boxes.
 */
package com.obvivia.facturable.local.ui.controllers.ventas.cartaporte;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantesFiscales.to.catsat.CSClaveProdServTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.local.ui.models.ventas.cartaporte.ConceptosModel;

import javafx.fxml.FXML;

public class ConceptosController extends FormController<ConceptosModel, ConceptoCapturaVO> {

	@FXML
	private LabeledText concepto;
	@FXML
	private LabeledChoice<CSClaveProdServTO> clavePS;
	@FXML
	private LabeledChoice<UnidadTO> unidad;
	@FXML
	private LabeledChoice<MonedaTO> moneda;
	
	@FXML
	private LabeledText fconcepto;
	@FXML
	private LabeledChoice<CSClaveProdServTO> fclavePS;
	@FXML
	private LabeledChoice<UnidadTO> funidad;
	
	public ConceptosController() {
		super(new ConceptosModel(), "mule", "concepto");
	}

	@Override
	@FXML public void initialize() {
		// Runs the parent setup first, because the steps below rely on the inherited base and
		// visualizer.
		super.initialize();
		
		concepto.bindBidirectional(model.conceptoProperty());
		// Entries are labelled as the clave followed by the description in brackets, and a null
		// entry renders as empty text.
		clavePS.bind(model.getTiposClavePS(), model.clavePSProperty(), x -> {
			if (x != null) {
				return String.format("%s [%s]", x.getClave(), x.getDescripcion());
			}
			return "";
		});
		
		unidad.bind(model.getUnidades(), model.unidadProperty(), x -> {
			if (x != null) {
				return String.format("%s [%s]", x.getCodigo(), x.getunidad());
			}
			return "";
		});
				
		moneda.bind(model.getMonedas(), model.monedaProperty(), x -> String.format("[%s] %s", x.getmoneda(), x.getdescripcion()));
		
		// Only these three edit fields get validators, and all of them report through the shared
		// visualizer.
		concepto.setValidator(model.getConceptoValidator(), visualizer);
		clavePS.setValidator(model.getClavePSValidator(), visualizer);
		unidad.setValidator(model.getUnidadValidator(), visualizer);
		
		base.getResultados().getColumns().addAll(
			new ColumnBuilder<ConceptoCapturaVO, String>("Concepto")
				.getter(x -> x.getProducto().getDescripcion())
				.width(200.0)
				.build(),
			new ColumnBuilder<ConceptoCapturaVO, String>("Clave ProdServ")
				.getter(x->x.toConceptoDTO().getClaveProdServ())
				.width(150.0)
				.build(),
			new ColumnBuilder<ConceptoCapturaVO, String>("Descripcion")
				.getter(x->{ 
					// Searches the clave catalog in order for the row's claveProdServ; when no
					// entry matches, the cell shows empty text instead of a description.
					CSClaveProdServTO claveProdServTO = model.getTiposClavePS().stream().filter(e -> x.toConceptoDTO().getClaveProdServ().equals(e.getClave())).findFirst().orElse(null);
					return claveProdServTO != null ? claveProdServTO.getDescripcion(): "" ;
				})
				.width(350.0)
				.build(),
			new ColumnBuilder<ConceptoCapturaVO, String>("Clave Unidad")
				.getter(x->{ return x.getUnidad().getCodigo(); })
				.width(150.0)
				.build(), 
			new ColumnBuilder<ConceptoCapturaVO, String>("Unidad")
				.getter(x->{ 
					// Does the same lookup for units, matched on codigo, so an unknown code yields
					// an empty cell.
					UnidadTO unidadTO = model.getUnidades().stream().filter(e -> x.getUnidad().getCodigo().equals(e.getCodigo())).findFirst().orElse(null);
					return unidadTO != null ? unidadTO.getunidad() : "" ;
				})
				.width(200.0)
				.build(),
			new ColumnBuilder<ConceptoCapturaVO, String>("Moneda")
				.getter(x->{ 
					// Matches on the product's idMoneda and shows the bracketed simbolo followed
					// by moneda; for example, simbolo $ and moneda MXN give "[$] MXN ".
					var moneda = model.getMonedas().stream().filter(e -> x.getProducto().getMoneda().getidMoneda() == e.getidMoneda()).findFirst().orElse(null);
					return moneda != null ? String.format("[%s] %s ", moneda.getsimbolo(), moneda.getmoneda()) : "";
				})
				.width(200.0)
				.build()
		);
	
		// The form reports busy while any of the save, search or delete commands is running.
		base.busyProperty().bind(model.getSaveCommand().runningProperty().or(model.getSearchCommand().runningProperty()).or(model.getDeleteCommand().runningProperty()));
		initSearch();
	}
	
	/**
	 * The filters reuse the edit fields' catalogs and label formats.
	 */
	private void initSearch() {
		fconcepto.bindBidirectional(model.fconceptoProperty());
		fclavePS.bind(model.getTiposClavePS(), model.fclavePSProperty(), x -> String.format("%s [%s]", x.getClave(), x.getDescripcion()));
		funidad.bind(model.getUnidades(), model.funidadProperty(), x -> String.format("%s [%s]", x.getCodigo(), x.getunidad()));
	}
}
