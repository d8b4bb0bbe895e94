/*
 * Search-and-edit screen for cost centers, built on the shared FormController. It embeds a
 * CentroCostoPaneController whose model supplies the lists of business units and parent centers.
 * The results grid uses those lists to show each center's unit and parent as a key plus
 * description, rather than as a bare id. It also binds the search fields and wires an export
 * button.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad;

import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.contabilidad.to.UnidadNegocioTO;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.local.ui.controllers.proveedores.CentroCostoPaneController;
import com.obvivia.facturable.local.ui.models.contabilidad.CentroCostoModel;

import javafx.fxml.FXML;
import javafx.scene.control.Button;

public class CentroCostoController extends FormController<CentroCostoModel, CentroCostoTO> {

	@FXML private CentroCostoPaneController paneController;
	
	@FXML private LabeledText fclave;
	@FXML private LabeledText fnombre;
	@FXML private Button btnExportar;
	
	public CentroCostoController() {
		super(new CentroCostoModel(), "mule", "centrosCostos", true);
	}
	
	@Override
	@FXML
	public void initialize() {
		// The pane model is attached before the model and base form initialize, because the result
		// columns below look up units and parents through getPaneModel().
		this.model.setPaneModel(paneController.getModel());
		this.model.initialize();
		super.initialize();
		// Saving is limited to users with the accounting-catalogs permission.
		this.base.getSaveButton().setPermiso(Permiso.CONTABILIDAD_CATALOGOS.getPermiso());
		this.initSearch();
		this.btnExportar.setOnAction(e -> { this.model.getExportCommand().execute(); });
	}
	
	private void initSearch() {
		this.fclave.bindBidirectional(this.model.fclaveProperty());
		this.fnombre.bindBidirectional(this.model.fnombreProperty());
		this.base.getResultados().getColumns().addAll(
			new ColumnBuilder<CentroCostoTO, String>("Clave", "claveCC").width(100).build()
			, new ColumnBuilder<CentroCostoTO, String>("Nombre", "descripcion").width(250).build()
			, new ColumnBuilder<CentroCostoTO, String>("Unidad Negocio")
				.getter(x -> {
					// Each cell scans the unit list for a matching id. No match, or a match with
					// id 0 or less, shows an empty string.
					UnidadNegocioTO unidad = this.model.getPaneModel().getUnidades().stream()
    					.filter(c -> x.getIdUnidad() == c.getIdunidad())
    					.findFirst().orElse(null);
    			
		    			if(unidad != null && unidad.getIdunidad() > 0) {
		    				return String.format("%s %s", unidad.getClaveUN(), unidad.getDescripcion());
		    			}
		    			return "";
	    			}
				)
				.width(250)
				.build()
			, new ColumnBuilder<CentroCostoTO, String>("Padre")
    			.getter(x -> {
	    			// A root center with idCentroPadre 0 may match a parent entry with id 0, but
	    			// the positive-id check still turns it into an empty cell.
	    			CentroCostoTO centro = this.model.getPaneModel().getPadres().stream()
	    				.filter(c -> x.getIdCentroPadre() == c.getIdCentro())
	    				.findFirst().orElse(null);
	    			if(centro != null && centro.getIdCentro() > 0) {
	    				return String.format("%s %s", centro.getClaveCC(), centro.getDescripcion());
	    			}
	    			return "";
				})
    			.width(250)
				.build()
		);
	}
}
