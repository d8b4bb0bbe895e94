/*
 * Manages which locations a product is assigned to within warehouses. The user picks a location
 * and a warehouse, and the add button asks the model to append an entry to its list; the table
 * shows that list through a shared list property. Deleting an entry only marks it inactive and
 * reinserts it at the same position, so inactive rows stay visible, greyed and disabled. A context
 * option on the location field opens a dialog to create a location and then reloads the location
 * list from the almacenes service.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.UbicacionProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.UbicacionTO;
import com.obvivia.facturable.fservices.api.IAlmacenesService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.UbicacionProductoPaneModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class UbicacionProductoPaneController extends PaneController<UbicacionProductoPaneModel>{

	/**
	 * Looked up from the bean registry when the controller is constructed, and used only to reload
	 * locations after the create dialog closes.
	 */
	private final IAlmacenesService almacenesService = BeanUtil.getBean(IAlmacenesService.class);
	
	@FXML private LabeledAutoComplete<UbicacionTO> ubicacion;
	@FXML private LabeledAutoComplete<AlmacenTO> almacen;
	@FXML private FTableView<UbicacionProductoTO> ubicacionProducto;
	@FXML private Label mensaje;
	@FXML private Button btnAdd;
	

	public UbicacionProductoPaneController() {
		super(new UbicacionProductoPaneModel());
	}
	
	@FXML 
	public void initialize(){
		// Each candidate location shows its name and the name of the warehouse whose id matches
		// its idAlmacen.
		ubicacion.bind(model.getUbicaciones(), model.ubicacionProperty(),UbicacionTO::getNombreUbicacion,
				new ColumnBuilder<UbicacionTO, String>("Nombre", "nombreUbicacion").width(200).build(),
				new ColumnBuilder<UbicacionTO, String>("Almacen").getter(x -> model.getAlmacenes().stream()
						.filter(u -> u.getIdAlmacen() == x.getIdAlmacen()).findFirst().orElse(new AlmacenTO()).getNombre())
						.width(300).build());
		
		MenuItem agregarUbicacion = new MenuItem("Agregar");		
		agregarUbicacion.setOnAction(event -> {
			DialogPop<UbicacionTO> dialogPop = new DialogPop<>(new UbicacionTO(), Scenes.UBICACION_PANE,
	                Configs.getInstance(), "Ubicación");
			// showAndWait blocks until the dialog closes, so the reload below sees any location
			// the dialog created.
			dialogPop.showAndWait();
			
			// The list is refilled in place rather than reassigned, so the autocomplete stays
			// bound to the same list.
			model.getUbicaciones().clear();
			model.getUbicaciones().addAll(almacenesService.getAllUbicaciones());
		});
		
		ubicacion.setContextOptions(new MenuItem[] {agregarUbicacion});
		
		CommonSelectors.configureAlmacenAutocomplete(almacen, model.getAlmacenes(), model.almacenProperty());
		
		
		btnAdd.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
		btnAdd.setOnAction(event -> model.agregarUbicacionProducto());
		btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));
		
		// The button is enabled only while the model's add validator reports a valid state.
		btnAdd.disableProperty().bind(model.getAddValidator().getValidationStatus().validProperty().not());
		
		model.getLista().addListener(new ListChangeListener<UbicacionProductoTO>() {

			@Override
			public void onChanged(Change<? extends UbicacionProductoTO> c) {
				// Set again on every list change. Rows holding an inactive entry are greyed and
				// disabled, while empty or active rows have their style and disabled flag cleared,
				// because table rows are reused for other items.
				ubicacionProducto.setRowFactory(table -> new TableRow<UbicacionProductoTO>() {
					@Override
					protected void updateItem(UbicacionProductoTO item, boolean empty) {
						super.updateItem(item, empty);
						if (!empty && !item.isActivo()) {
							setStyle("-fx-background-color: lightgrey;");
							setDisable(true);
						} else {
							setStyle("");
							setDisable(false);
						}
					}
				});
			}
		});		
		
		almacen.addChangeListener((observableValue, oldValue, newValue) -> {
		    if (newValue != null && !newValue.equals(oldValue)) {
		    	// Shows the message when any listed entry already belongs to the newly selected
		    	// warehouse.
		    	mensaje.setVisible(model.getLista().stream().anyMatch(x -> x.getIdAlmacen() == almacen.getValue().getIdAlmacen()));		        
		    }
		});
		
		// The location name is resolved from the model's full location list rather than the
		// selectable one.
		TableColumn<UbicacionProductoTO, String> ubColumn = new ColumnBuilder<UbicacionProductoTO, String>("Ubicacion")
				.getter(x -> model.getAllUbicaciones().stream().filter(u -> u.getIdUbicacion() == x.getIdUbicacion())
						.findFirst().orElse(new UbicacionTO()).getNombreUbicacion())
				.width(300).build();
		
		TableColumn<UbicacionProductoTO, String> alColumn = new ColumnBuilder<UbicacionProductoTO, String>("Almacen")
				.getter(x -> model.getAlmacenes().stream().filter(u -> u.getIdAlmacen() == x.getIdAlmacen())
						.findFirst().orElse(new AlmacenTO()).getNombre())
				.width(300).build();		
		
		
		ubicacionProducto.getColumns().addAll(ubColumn, alColumn,
        		TableViewHelper.generaDeleteColumn((ubicacionProductoTO, index) -> {
        			// Only active entries change; an entry that is already inactive is returned as
        			// it is.
        			if(ubicacionProductoTO.isActivo()){
	        			UbicacionProductoTO ubicacionProdTO = model.getLista().get(index);
	        			ubicacionProdTO.setActivo(false);
	        			// Removing and reinserting the same object at its index makes the
	        			// observable list report a change, so the table and the row listener
	        			// refresh the now greyed row.
	        			model.getLista().remove(index.intValue());
	        			model.getLista().add(index.intValue(), ubicacionProdTO);        			
        			}
        			return ubicacionProductoTO;
        		})
        		);
		
		// The table's items wrap the model's list, so entries added or changed through the model
		// appear in the table.
		ubicacionProducto.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getLista()));
	  }	
	
	public void save() {
		model.getSaveCommand().execute();
	}
	
	public ValidationStatus formValidation() {
		return model.formValidation();
	}

}
