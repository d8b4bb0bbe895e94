/*
 * Collects INE complement data: process type, committee and contabilidad, plus two tabs that each
 * add entity rows. Both tab tables are bound to the same model.getEntidades() list. A row added in
 * either tab therefore appears in both tables, and deleting from either removes it from the shared
 * list. The two add handlers build the rows from the model's current selections and then clear
 * that tab's inputs. Model properties decide whether the committee, the contabilidad field and
 * each tab are enabled. Those bindings are set together with the validators in the deferred block.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.ContabilidadINEComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.EntidadINEComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.AmbitoINEComplemento;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoComiteINEComplemento;
import com.obvivia.facturable.comprobantesFiscales.enums.complemento.TipoProcesoINEComplemento;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.fx.ui.controllers.PaneController;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.TableViewHelper;
import com.obvivia.facturable.fx.utilis.RB;
import com.obvivia.facturable.local.ui.models.ventas.INEModel;

import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import javafx.application.Platform;
import javafx.beans.property.SimpleListProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Tab;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class INEController extends PaneController<INEModel> {	
	
	@FXML private LabeledChoice<TipoProcesoINEComplemento> proceso;
	@FXML private LabeledChoice<TipoComiteINEComplemento> comite;
	@FXML private LabeledText contabilidad;
	
	@FXML private LabeledChoice<EstadoTO> claveE1;
	@FXML private LabeledText contabilidadE1;
	@FXML private Button btnAddE1;
	
	@FXML private LabeledChoice<EstadoTO> claveE2;
	@FXML private LabeledChoice<AmbitoINEComplemento> ambitoE2;
	@FXML private LabeledText contabilidadE2;
	@FXML private Button btnAddE2;
	
	@FXML private Tab entidad1;
	@FXML private FTableView<EntidadINEComplementoVO> entidades1;

	@FXML private Tab entidad2;
	@FXML private FTableView<EntidadINEComplementoVO> entidades2;
	
	public INEController() {
		super(new INEModel());
	}
	
	@FXML
	public void initialize() {
		proceso.bind(model.getProcesos(), model.procesoProperty(), TipoProcesoINEComplemento::getNombre);
		comite.bind(model.getComites(), model.comiteProperty(), TipoComiteINEComplemento::getNombre);
		contabilidad.bindBidirectional(model.contabilidadProperty());		
		
		// States are displayed with getestado, but the add handlers store getCodigo on the row.
		claveE1.bind(model.getEstados(), model.entidadE1Property(), EstadoTO::getestado);
		contabilidadE1.bindBidirectional(model.contabilidadE1Property());
		btnAddE1.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
		btnAddE1.setOnAction(event -> agregarEntidad1Click());
		btnAddE1.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));

		
		claveE2.bind(model.getEstados(), model.entidadE2Property(), EstadoTO::getestado);
		ambitoE2.bind(model.getAmbitos(), model.ambitoProperty(), AmbitoINEComplemento::getNombre);
		contabilidadE2.bindBidirectional(model.contabilidadE2Property());
		btnAddE2.setGraphic(Glyph.create("FontAwesome|PLUS").color(Color.WHITE));
		btnAddE2.setOnAction(event -> agregarEntidad2Click());
		btnAddE2.setTooltip(new Tooltip(RB.getInstance("mule").get("btn.add.tooltip")));
		
		// Validators and enable bindings are deferred with runLater until after initialize
		// returns.
		Platform.runLater(() -> {
			proceso.setValidator(model.getProcesoAValidator(), visualizer);
			comite.setValidator(model.getComiteEValidator(), visualizer);
			contabilidad.setValidator(model.getContabilidadValidator(), visualizer);
			ambitoE2.setValidator(model.getAmbitoValidator(), visualizer);
			
			// The committee's disabled and visible states follow the same model flag, so a hidden
			// committee field is also disabled. The contabilidad field below works the same way.
			comite.disableProperty().bind(model.comiteEnabledProperty().not());
			comite.visibleProperty().bind(model.comiteEnabledProperty());
			
			contabilidad.disableProperty().bind(model.contabilidadEnabledProperty().not());
			contabilidad.visibleProperty().bind(model.contabilidadEnabledProperty());			
			
			claveE1.setValidator(model.getEntidadE1Validator(), visualizer);
			contabilidadE1.setValidator(model.getContabilidadE1Validator(), visualizer);
			entidad1.disableProperty().bind(model.entidad1EnabledProperty().not());
			// Tab 1's add button follows getEstatalValidator, and tab 2's follows
			// getCampañaValidator. Each handler relies on this gating before it reads the
			// selections.
			btnAddE1.disableProperty().bind(model.getEstatalValidator().getValidationStatus().validProperty().not());
			
			claveE2.setValidator(model.getEntidadE2Validator(), visualizer);
			contabilidadE2.setValidator(model.getContabilidadE2Validator(), visualizer);
			entidad2.disableProperty().bind(model.entidad2EnabledProperty().not());
			btnAddE2.disableProperty().bind(model.getCampañaValidator().getValidationStatus().validProperty().not());
			
			proceso.requestFocus();
		});
		// Unlike the validators, table setup runs immediately inside initialize.
		initConceptosE1();
		initConceptosE2();
	}
	
	private void initConceptosE1() {			
		// The Contabilidad column calls getContabilidad() without a null check. Rows added by this
		// controller always get a ContabilidadINEComplementoVO.
		TableColumn nombreCol= new ColumnBuilder<EntidadINEComplementoVO, String>("Clave").getter(x -> x.getClaveEntidad()).width(300).build();
		TableColumn imCol= new ColumnBuilder<EntidadINEComplementoVO, String>("Contabilidad").getter(x -> x.getContabilidad().getIdContabilidad()).width(300).build();
		
		entidades1.getColumns().addAll(nombreCol, imCol,
				TableViewHelper.generaDeleteColumn((item, index) -> {
					// Removal is by item, not by index, because the displayed list is shared by
					// two tables. List.remove(Object) takes the first element equal to the item.
					model.getEntidades().remove(item);
					return item;
				}, p -> p.getClaveEntidad() == null));
		entidades1.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getEntidades()));
	}
	
	private void initConceptosE2() {
		TableColumn nombreCol= new ColumnBuilder<EntidadINEComplementoVO, String>("Clave").getter(x -> x.getClaveEntidad()).width(200).build();
		TableColumn cCol= new ColumnBuilder<EntidadINEComplementoVO, String>("Ambito")
				.getter(x -> {
					// The ambito is looked up only when it is non-null and above zero. For
					// example, an ambito of 0 or a row with no ambito, such as those added from
					// tab 1, shows an empty cell, as does a tipo with no matching
					// AmbitoINEComplemento.
					AmbitoINEComplemento ambito = null;
					if (x.getAmbito() != null && x.getAmbito().intValue() > 0)
						ambito = model.getAmbitos().stream().filter(y -> y.getTipo() == x.getAmbito().intValue()).findFirst().orElse(null);
					if (ambito != null)
						return ambito.getNombre();
					return "";
				})
				.width(200).build();
		TableColumn imCol= new ColumnBuilder<EntidadINEComplementoVO, String>("Contabilidad").getter(x -> x.getContabilidad().getIdContabilidad()).width(200).build();
		
		entidades2.getColumns().addAll(nombreCol, cCol, imCol,
				TableViewHelper.generaDeleteColumn((item, index) -> {
					model.getEntidades().remove(item);
					return item;
				}, p -> p.getClaveEntidad() == null));
		entidades2.itemsProperty().bindBidirectional(new SimpleListProperty<>(model.getEntidades()));
	}
	
	/**
	 * Builds a tab 1 row: the selected state's code becomes claveEntidad, and the E1 contabilidad
	 * value goes into a new contabilidad object. No ambito is set. getCodigo is called on the
	 * selected state without a null check, so this depends on the button being enabled only under
	 * a valid estatal status.
	 */
	private void agregarEntidad1Click() {
		EntidadINEComplementoVO to = new EntidadINEComplementoVO();
		to.setClaveEntidad(model.getEntidadE1().getCodigo());
		to.setContabilidad(new ContabilidadINEComplementoVO());
		to.getContabilidad().setIdContabilidad(model.getContabilidadE1());
		
		model.getEntidades().add(to);
		model.clearFormE1();
	}
	
	/**
	 * Same as tab 1, but it also stores the selected ambito's tipo. It therefore needs both a
	 * state and an ambito selected, which the campaña validator gates through the button.
	 */
	private void agregarEntidad2Click() {
		EntidadINEComplementoVO to = new EntidadINEComplementoVO();
		to.setAmbito(model.getAmbito().getTipo());
		to.setClaveEntidad(model.getEntidadE2().getCodigo());
		to.setContabilidad(new ContabilidadINEComplementoVO());
		to.getContabilidad().setIdContabilidad(model.getContabilidadE2());
		
		model.getEntidades().add(to);
		model.clearFormE2();
	}
	
	/**
	 * Saving runs the model's save command. formValidation returns the model's status for the
	 * containing form.
	 */
	public void save() {
		model.getSaveCommand().execute();
	}

	@Override
	public ValidationStatus formValidation() {
		return model.formValidation();
	}

}
