/*
 * Lets the user assign cost centers to suppliers and to SAT product keys, through two tabs that
 * share one CentroCostoAsignacionModel. Each tab has an autocomplete or text field, an add button
 * and a grid with an edit column. The button and the edit column both open a cost-center dialog
 * for the chosen supplier or key. Before the dialog opens, the item's relations are taken out of
 * the model's relation list. They are put back afterwards, either as the edited result or
 * unchanged, and then the grids are refreshed. Saving and validation are delegated to the model.
 */
package com.obvivia.facturable.local.ui.controllers.contabilidad;

import com.obvivia.facturable.comprobantesFiscales.importers.ImportacionAvanzada;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.contabilidad.to.ClaveSATCentroCostoTO;
import com.obvivia.facturable.contabilidad.to.ProveedorCentroCostoTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.contabilidad.CentroCostoAsignacionModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.Optional;

import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class CentroCostoAsignacionController extends PaneController<CentroCostoAsignacionModel> {

	@FXML private FTableView<ProveedorVO> proveedores;
	@FXML private FTableView<String> clavesSAT; 
	
	@FXML private LabeledAutoComplete<ProveedorVO> proveedor;
	@FXML private LabeledText claveSAT;
	
	@FXML private Button btnAddP;
	@FXML private Button btnAddC;
	
	public CentroCostoAsignacionController() {
		super(new CentroCostoAsignacionModel());
	}
	
	@FXML
	public void initialize() {
		this.initTabs();
	}
	
	private void initTabs() {
		this.initSucursalTab();
		this.initProveedorTab();
		this.initClaveSATTab();
	}
	
	/**
	 * The branch-office tab has no setup here, so initTabs only wires the supplier and SAT-key
	 * tabs.
	 */
	private void initSucursalTab() {
		
	}
	
	private void initProveedorTab() {
		CommonSelectors.configureProveedoresAutocomplete(
				this.proveedor
				, this.model.getProveedores()
				, this.model.getProvsSelected()
				);
		
		this.btnAddP.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
		this.btnAddP.setOnAction(e -> proveedorCentrosClick());
		this.btnAddP.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));
		
		// The SimpleListProperty wraps the model's grid list, so whatever the model puts in that
		// list is what the table shows.
		this.proveedores.itemsProperty().bindBidirectional(new SimpleListProperty<>(this.model.getProvsGrid()));
		this.proveedores.getColumns().addAll(
			new ColumnBuilder<ProveedorVO, String>("Proveedor")
				.getter(x -> String.format("%s %s", x.getRfc(), x.getRazonSocial()))
				.width(450)
				.build()
		);
		
		// The edit column hands the row's supplier to the model before opening the dialog, so
		// editing a row and pressing add follow the same flow.
		this.proveedores.getColumns().add(TableViewHelper.generateEditColumn(
				(o, index) -> {
					this.model.setProvSelected(o);
					proveedorCentrosClick();
					return o;
				}
		));
	}
	
	private void initClaveSATTab() {
		this.claveSAT.bindBidirectional(this.model.claveSATProperty());
		
		this.btnAddC.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
		this.btnAddC.setOnAction(e -> claveSATCentrosClick());
		this.btnAddC.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));
		
		this.clavesSAT.itemsProperty().bindBidirectional(new SimpleListProperty<>(this.model.getClavesGrid()));
		this.clavesSAT.getColumns().addAll(
			new ColumnBuilder<String, String>("Clave SAT")
				.getter(x -> String.format("%s", x))
				.width(450)
				.build()
		);
		
		
		this.clavesSAT.getColumns().add(TableViewHelper.generateEditColumn(
				(o, index) -> {
					this.model.setClaveSAT(o);
					claveSATCentrosClick();
					return o;
				}
		));
	}
	
	public void proveedorCentrosClick() {
		
		// Without a selected supplier whose id is positive, the click does nothing: no dialog
		// opens and the grids are not refreshed.
		if(this.model.getProvsSelected().get() != null && this.model.getProvsSelected().get().getIdProveedor() > 0) {
			ObservableList<ProveedorCentroCostoTO> centros = FXCollections.observableArrayList();
			if(this.model.getRelCentrosCostosProv() != null
					&& this.model.getRelCentrosCostosProv().size() > 0) {
				for(ProveedorCentroCostoTO rel : this.model.getRelCentrosCostosProv()) {
					if(rel.getIdProveedor() == this.model.getProvsSelected().get().getIdProveedor()) {
						centros.add(rel);
					}
				}
			}
			
			// Sin relaciones previas: se agrega un registro vacío para editar en el diálogo
			if(centros == null || centros.size() == 0) {
				ProveedorCentroCostoTO dummy = new ProveedorCentroCostoTO();
				dummy.setIdProveedor(this.model.getProvsSelected().get().getIdProveedor());
				centros.add(dummy);
			}
			
			
			// The supplier's current relations are removed before the dialog, so the result can be
			// appended without duplicates. For example, with relations A1, A2 and B1 and supplier
			// A selected, centros holds A1 and A2 and the model keeps only B1. Accepting with A1'
			// gives B1, A1'; cancelling restores B1, A1, A2.
			this.model.removeProveedorActualCentrosCosto();
			
			
			// ImportacionAvanzada only carries the list to be edited into the dialog and the
			// edited list back out.
			ImportacionAvanzada importacionAvanzada = new ImportacionAvanzada();
			importacionAvanzada.setCentros(centros);
			DialogPop<ImportacionAvanzada> dialog = new DialogPop<ImportacionAvanzada>(
					importacionAvanzada
					, Scenes.PROVEEDOR_CENTROS_COSTO
					, Configs.getInstance()
					, "Centros de Costos"
					);
			

			// showAndWait blocks until the dialog closes, and an empty result is treated as a
			// cancel.
			Optional<ImportacionAvanzada> res = dialog.showAndWait();
			res.ifPresent(c -> {
				// On accept the dialog's relations take the place of the provider's removed above;
				// the other providers' relations stay.
				this.model.getRelCentrosCostosProv().addAll(c.getCentros());
			});
			
			if(!res.isPresent()) {
				this.model.getRelCentrosCostosProv().addAll(centros);
			}
			
			// Runs after both accept and cancel, so the grids always reflect the rebuilt relation
			// list.
			this.model.actualizarGridsCentrosCostos();
		}
	}
	
	public void claveSATCentrosClick() {
		
		// A null or empty SAT key makes the click do nothing.
		if(this.model.getClaveSAT() != null && ! this.model.getClaveSAT().isEmpty()) {
			ObservableList<ClaveSATCentroCostoTO> centros = FXCollections.observableArrayList();
			if(this.model.getRelCentrosCostosClaveSAT() != null
					&& this.model.getRelCentrosCostosClaveSAT().size() > 0) {
				for(ClaveSATCentroCostoTO rel : this.model.getRelCentrosCostosClaveSAT()) {
					// Keys are matched with equals, an exact, case-sensitive comparison against
					// the text typed in the field.
					if(rel.getClaveProdServ().equals(this.model.getClaveSAT())) {
						centros.add(rel);
					}
				}
			}
			
			// Sin relaciones previas: se agrega un registro vacío para editar en el diálogo
			if(centros == null || centros.size() == 0) {
				ClaveSATCentroCostoTO dummy = new ClaveSATCentroCostoTO();
				dummy.setClaveProdServ(this.model.getClaveSAT());
				centros.add(dummy);
			}
			
			
			// Same remove-then-re-add scheme as the supplier flow, keyed by the current SAT key.
			this.model.removeClaveSATActualCentrosCosto();
			
			// Unlike the supplier flow, the observable list itself is the dialog's value, with no
			// wrapper object.
			DialogPop<ObservableList<ClaveSATCentroCostoTO>> dialog = new DialogPop<>(
					centros
					, Scenes.CLAVE_SAT_CENTROS_COSTO
					, Configs.getInstance()
					, "Centros de Costos"
					);
			
			Optional<ObservableList<ClaveSATCentroCostoTO>> res = dialog.showAndWait();
			// As in the provider flow, the result is appended without clearing, so relations for
			// other keys stay.
			res.ifPresent(c -> this.model.getRelCentrosCostosClaveSAT().addAll(c));
			
			if(!res.isPresent()) {
				this.model.getRelCentrosCostosClaveSAT().addAll(centros);
			}
			
			this.model.actualizarGridsCentrosCostos();
		}
	}
	
	public void save() {
		this.model.getSaveCommand().execute();
	}
	
	public ValidationStatus formValidation() {
		return this.model.formValidation();
	}
}
