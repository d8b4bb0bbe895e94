/*
 * A form for searching a product/service key catalog and adding keys from the results, using a
 * ClavesProdServModel built with true. The filters are description, exact key, the noexiste flag
 * and a four-level cascade of Tipo, then Division, then Grupo, then Clase. Each cascade level
 * after Tipo is filled only through a selector dialog, and that dialog opens only when every level
 * above it is set. The Buscar and Limpiar buttons call the model, and the results list from the
 * model is shown in the table. Add hands the rows selected in the table to model.agregar.
 */
package com.obvivia.facturable.local.ui.controllers.compartido;

import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServClaseVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServDivisionVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServGrupoVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServTipoVO;
import com.obvivia.facturable.admin.vo.catsat.CSClaveProdServVO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledCmdText;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.ui.dialogs.ClaseSelector;
import com.obvivia.facturable.local.ui.dialogs.DivisionSelector;
import com.obvivia.facturable.local.ui.dialogs.GrupoSelector;
import com.obvivia.facturable.local.ui.models.compartido.ClavesProdServModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.util.function.Consumer;

import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;
import javafx.util.StringConverter;

import org.controlsfx.glyphfont.Glyph;

public class ClaveProdServAltasController extends PaneController<ClavesProdServModel> {
	
	@FXML private LabeledText descripcion;
	@FXML private LabeledText claveexacta;
	@FXML private LabeledCheckbox noexiste;
	@FXML private LabeledChoice<CSClaveProdServTipoVO> tipo; 
	@FXML private LabeledCmdText<CSClaveProdServDivisionVO> division; 
	@FXML private LabeledCmdText<CSClaveProdServGrupoVO> grupo; 
	@FXML private LabeledCmdText<CSClaveProdServClaseVO> clase; 
	@FXML private FTableView<CSClaveProdServVO> clavesprodserv;
	
	@FXML private Button btnLimpiar;
	@FXML private Button btnBuscar;
	@FXML private Button btnAdd; 
	
	public ClaveProdServAltasController() {
		super(new ClavesProdServModel(true));
	}

	@FXML
    public void initialize() {
		// Fills the choice from the model's list of tipos, keeps the chosen one in tipoProperty
		// and shows each entry by its description.
		tipo.bind(model.getTipos(),model.tipoProperty(), CSClaveProdServTipoVO::getDescripcion);
		
		descripcion.bindBidirectional(model.descripcionProperty());
		claveexacta.bindBidirectional(model.ClaveExactaProperty());
		noexiste.bindBidirectional(model.noexisteProperty());
		// The converter shows a division as "[clave] descripcion", for example clave 10 and
		// descripcion Animales display as "[10] Animales", and shows an empty string for null.
		// Because fromString returns null, typed text never becomes a division, so the value only
		// changes through the search action below.
		division.bindBidirectional(model.divisionProperty(),  new StringConverter<CSClaveProdServDivisionVO>() {
			@Override public String toString(CSClaveProdServDivisionVO object) {
				if(object != null) {
					return String.format("[%s] %s", object.getClave(), object.getDescripcion());
				}
				return "";
			}
			@Override public CSClaveProdServDivisionVO fromString(String string) {
				return null;
			}
		});
		division.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
		// The model's tipo is read when the button is clicked, not when the form is set up, so the
		// dialog always filters by the current Tipo.
		division.setContextAction(event ->{
			getDivisionAction(model.getTipo(), vo -> {model.setDivision(vo);});
		});
		
		grupo.bindBidirectional(model.grupoProperty(), new StringConverter<CSClaveProdServGrupoVO>() {
			@Override public String toString(CSClaveProdServGrupoVO object) {
				if(object != null) {
					return String.format("[%s] %s", object.getClave(), object.getDescripcion());
				}
				return "";
			}
			@Override public CSClaveProdServGrupoVO fromString(String string) {
				return null;
			}
		});
		grupo.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
		// Grupo needs both the current tipo and the current division; getGrupoAction warns if
		// either is missing.
		grupo.setContextAction(event ->{
			getGrupoAction(model.getTipo(), model.getDivision(),vo -> {model.setGrupo(vo);});
		});
		
		clase.bindBidirectional(model.claseProperty(),  new StringConverter<CSClaveProdServClaseVO>() {
			@Override public String toString(CSClaveProdServClaseVO object) {
				if(object != null) {
					return String.format("[%s] %s", object.getClave(), object.getDescripcion());
				}
				return "";
			}
			@Override public CSClaveProdServClaseVO fromString(String string) {
				return null;
			}
		});
		clase.setContextGraphic(Glyph.create("FontAwesome|SEARCH").color(Color.WHITE));
		clase.setContextAction(event ->{
			// Clase needs all three parent levels, and each is read from the model at click time.
			getClaseAction(model.getTipo(), model.getDivision(), model.getGrupo(), vo -> {model.setClase(vo);});
		});
		
		 btnAdd.setOnAction(event -> {
			// Sends the table's selected rows, which can be several because selection mode is
			// MULTIPLE; with no selection the list passed is empty.
			model.agregar(clavesprodserv.getSelectionModel().getSelectedItems());
		 });
		 // The tooltip text comes from the "mule" bundle under key btn.add.tooltip.
		 btnAdd.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));

		 btnBuscar.setOnAction(event -> {
			model.buscar();
		 });
		 
		 btnLimpiar.setOnAction(event -> {
			model.limpiar();
		 });
		 
		 TableColumn<CSClaveProdServVO, String> cpColumn = new ColumnBuilder<CSClaveProdServVO, String>("Clave", "clave")
			 	.width(150).build();
		 TableColumn<CSClaveProdServVO, String> colColumn = new ColumnBuilder<CSClaveProdServVO, String>("Descripci\u00f3n", "descripcion")
				 .width(350).build();
		 clavesprodserv.getColumns().addAll(cpColumn, colColumn);
		 // Wrapping the model's list in a SimpleListProperty makes the table show that same
		 // observable list, so results the model puts there after a search appear without further
		 // wiring.
		 clavesprodserv.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getLista()));
		 clavesprodserv.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
	}
	
	@Override
	public void save() {
	}
	
	@Override
	public ValidationStatus formValidation() {
		return model.formValidation();
	}
	
	/**
	 * With no Tipo selected, a warning is shown and no dialog opens. Otherwise showAndWait blocks
	 * until the dialog closes and calls the consumer only if it returns a division, so cancelling
	 * leaves the model's division as it was.
	 */
	private void getDivisionAction(CSClaveProdServTipoVO tipo, Consumer<CSClaveProdServDivisionVO> consumer) {
		if(tipo == null) {
			NotificationHelper.showWarningNotif("Division", "Es necesario seleccionar Tipo", null);
		} else {
			DivisionSelector selector = new DivisionSelector(tipo);
			selector.showAndWait().ifPresent(consumer);	
		}
	}
	
	/**
	 * Follows the same pattern as getDivisionAction, but the Grupo dialog is filtered by both Tipo
	 * and Division and is refused if either is null.
	 */
	private void getGrupoAction(CSClaveProdServTipoVO tipo, CSClaveProdServDivisionVO division, Consumer<CSClaveProdServGrupoVO> consumer) {
		if(tipo == null || division==null) {
			NotificationHelper.showWarningNotif("Grupo", "Es necesario seleccionar Tipo y Divisi\u00f3n", null);
		} else {
			GrupoSelector selector = new GrupoSelector(tipo,division);
			selector.showAndWait().ifPresent(consumer);	
		}
	}
	
	/**
	 * The Clase dialog needs all three parent levels; if any one is null, a single warning names
	 * all three.
	 */
	private void getClaseAction(CSClaveProdServTipoVO tipo, CSClaveProdServDivisionVO division, CSClaveProdServGrupoVO grupo, Consumer<CSClaveProdServClaseVO> consumer) {
		if(tipo == null || division==null || grupo==null) {
			NotificationHelper.showWarningNotif("Clase", "Es necesario seleccionar Tipo, Divisi\u00f3n y Grupo", null);
		} else {
			ClaseSelector selector = new ClaseSelector(tipo,division,grupo);
			selector.showAndWait().ifPresent(consumer);	
		}
	}
	
	
}
