/*
 * Drives the cash register closing screen, which has a capture mode and an audit mode switched by
 * the model's creating flag. In capture mode the register and user pickers lead focus to the cash
 * button. One row per payment method is built from the model's list. Each row's model is
 * registered in the model's children by method id, and the cash row opens a counting dialog whose
 * result becomes its counted amount. Totals, difference, withdrawal, sales and ticket count are
 * bound labels. In audit mode the filters, results columns, detail dialog with next/previous and
 * the authorize, reprint and refresh actions all work on the model's search results and selection.
 */
package com.obvivia.facturable.local.extra.pos.ui.controllers.caja;

import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.extra.pos.domain.cajas.Caja;
import com.obvivia.facturable.extra.pos.domain.cajas.CorteCaja;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledCheckbox;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledLabel;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.IntegerConverter;
import com.obvivia.facturable.fx.utilis.SceneLoader;
import com.obvivia.facturable.local.extra.pos.config.Configs;
import com.obvivia.facturable.local.extra.pos.config.Scenes;
import com.obvivia.facturable.local.extra.pos.ui.components.ButtonCorteItem;
import com.obvivia.facturable.local.extra.pos.ui.components.CorteItem;
import com.obvivia.facturable.local.extra.pos.ui.components.LabelCorteItem;
import com.obvivia.facturable.local.extra.pos.ui.helpers.CommonSelectors;
import com.obvivia.facturable.local.extra.pos.ui.models.caja.CorteCajaModel;

import java.util.Optional;

import javafx.collections.ListChangeListener;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class CorteCajaController extends FormController<CorteCajaModel, CorteCaja> {
	
	@FXML
	private HBox capturaRow;
	
	@FXML
	private HBox auditRow;
	
	@FXML
	private LabeledAutoComplete<Caja> caja;
	
	@FXML
	private LabeledAutoComplete<UsuarioAdminTO> usuario;
	
	@FXML
	private LabeledDateRangePicker rango;
	
	@FXML
	private VBox formas;
	
	@FXML
	private Label lblTotalContado;
	
	@FXML
	private Label lblTotalCalculado;
	
	@FXML
	private Label lblTotalDiferencia;
	
	@FXML
	private Label lblTotalRetiro;
	
	@FXML
	private LabeledLabel acaja;
	
	@FXML
	private LabeledLabel ausuario;
	
	@FXML
	private LabeledLabel total;
	
	@FXML
	private LabeledLabel tickets;
	
	
	@FXML
	private LabeledDateRangePicker frango;
	
	@FXML
	private LabeledAutoComplete<Caja> fcaja;
	
	@FXML
	private LabeledAutoComplete<UsuarioAdminTO> foperador;
	
	@FXML
	private LabeledAutoComplete<UsuarioAdminTO> faprobador;
	
	
	@FXML
	private LabeledCheckbox fborrador;
	
	@FXML 
	protected ShiroButton btnShow;
	
	@FXML
	private Button btnRefresh;
	
	@FXML
	DynamicMenuItem<CorteCaja> mnAutorizar;
	
	
	
	
    /**
     * Replaced by a newly loaded counting dialog controller on each click of the cash button.
     */
    private CorteConteoController conteoController;
    
    /**
     * Assigned only for a payment method named exactly "Efectivo"; if several match, the last one
     * is kept.
     */
    private ButtonCorteItem bitem;

	public CorteCajaController() {
		super(new CorteCajaModel(), "pos", "corte");
    }
	
	@Override
	public void initialize() {
		super.initialize();
		
		// Binding both visible and managed keeps the hidden row from taking layout space.
		capturaRow.visibleProperty().bind(model.creatingProperty());
		capturaRow.managedProperty().bind(model.creatingProperty());
		
		auditRow.visibleProperty().bind(model.creatingProperty().not());
		auditRow.managedProperty().bind(model.creatingProperty().not());
		
		
		
		this.caja.bind(model.getCajas(), model.cajaProperty(), Caja::getNombre, CommonSelectors.buildCajaColumns());
		this.caja.setCallback( () -> {
			this.usuario.requestFocus();		
		}, true);
		
		TableColumn nameCol = new ColumnBuilder<UsuarioAdminTO, String>("Nombre").getter(UsuarioAdminTO::getNombre).width(300).build();
		this.usuario.bind(model.getUsuarios(), model.usuarioProperty(), UsuarioAdminTO::getNombre, nameCol);
		// Focus moves from the user picker to the cash row's button, completing the register,
		// user, cash order.
		this.usuario.setCallback( () -> {
			this.bitem.getBtnFormaPago().requestFocus();		
		}, true);
		
		
		// The range picker's enabled state stays in step with the model's usarRango flag in both
		// directions.
		this.rango.bindBidirectional(model.rinicialProperty(), model.rfinalProperty());
		this.rango.enabledProperty().bindBidirectional(model.usarRangoProperty());
		
		this.acaja.bind(model.acajaProperty());
		this.ausuario.bind(model.ausuarioProperty());
		
		for( MetodoDePagoTO fp: model.getFormaPagos() ){
			CorteItem item;
			// Matching uses case-sensitive String.equals on the method's name, so only the cash
			// method gets a count button.
			if( fp.getMetodoDePago().equals("Efectivo") ){
				this.bitem = new ButtonCorteItem();
				this.bitem.getBtnFormaPago().setOnAction( a -> {
					conteoController = (CorteConteoController) SceneLoader.loadDialogScene(Scenes.CONTEO_CORTE, "pos", "facturablefx.css","images/icono-ensumma.png", false, true);
					// The counted total from the dialog is written into the cash row's counted
					// amount.
					conteoController.setTotalCallback( contado -> {
						this.bitem.getContado().set(contado);
					});
				});
				item = this.bitem;
			}else{
				item = new LabelCorteItem();
			}
			item.setFormaPago(fp);
			// Each row starts with the model's calculated total for its method id, and its model
			// is then registered under that same id.
			item.setCalculado( model.getTotalFormaPago(fp.getIdMetodoDePago()));
			model.getChilds().put( fp.getIdMetodoDePago() , item.getModel());
			formas.getChildren().add(item);
		}
		
		// Totals use the format "$%,.2f", so 1234.5 shows as "$1,234.50".
		this.lblTotalContado.textProperty().bind(model.totalContadoProperty().asString("$%,.2f"));
		this.lblTotalCalculado.textProperty().bind(model.totalCalculadoProperty().asString("$%,.2f"));
		this.lblTotalDiferencia.textProperty().bind(model.totalDiferenciaProperty().asString("$%,.2f"));
		// The difference label's colour follows its value through Formatter.currencyLabelColor.
		this.lblTotalDiferencia.textFillProperty().bind(Formatter.currencyLabelColor(model.totalDiferenciaProperty()));
		
		this.lblTotalRetiro.textProperty().bind(model.totalRetiroProperty().asString("$%,.2f"));
		
		this.total.bind(model.totalProperty(), new BigDecimalConverter(Formatter.MONEY_FORMAT));
		this.tickets.bind(model.ticketsProperty(), new IntegerConverter());
		
		// Focus on the register picker is requested with runLater, so it runs after initialization
		// returns.
		Platform.runLater( () -> {
			this.caja.requestFocus();
		});
		
		initSearch();
		initShowButton();
		
		this.btnRefresh.setGraphic(Glyph.create("FontAwesome|REFRESH").color(Color.WHITE));
		this.btnRefresh.setTooltip(new Tooltip("Refrescar"));
		
		
		// Only the first change is inspected; the menu item follows the first selected corte
		model.selectedItemesProperty().addListener((ListChangeListener<CorteCaja>) c -> {
			// A change that only removes items does not rebind, so the menu keeps its previous
			// binding.
			if( c.next() && c.wasAdded() ){
				this.mnAutorizar.bind(model.selectedItemesProperty().get(0), CorteCaja::isBorrador);
			}
		});
		
		disableDelete();
        disableEdit();
        
        // The form shows busy while a save, a search or a closing initialization is running.
        base.busyProperty().bind(model.getSaveCommand().runningProperty().or(
				model.getSearchCommand().runningProperty()).or(model.getInitCorteCommand().runningProperty()));
		
	}
	
	
	private void initSearch(){
		this.frango.bindBidirectional(model.finicialProperty(), model.ffinalProperty());
		// The date range filter is marked required for searching.
		this.frango.setRequired(true);
		
		this.fborrador.bindBidirectional(model.fborradorProperty());
		
		this.fcaja.bind(model.getCajas(), model.fcajaProperty(), Caja::getNombre, CommonSelectors.buildCajaColumns());
		
		TableColumn operadorCol = new ColumnBuilder<UsuarioAdminTO, String>("Nombre").getter(UsuarioAdminTO::getNombre).width(400).build();
		this.foperador.bind(model.getFusuarios(), model.foperadorProperty(), UsuarioAdminTO::getNombre, operadorCol);
		
		TableColumn aprobadorCol = new ColumnBuilder<UsuarioAdminTO, String>("Nombre").getter(UsuarioAdminTO::getNombre).width(400).build();
		this.faprobador.bind(model.getFusuarios(), model.faprobadorProperty(), UsuarioAdminTO::getNombre, aprobadorCol);
		
		
		base.getResultados().getColumns().addAll(
				new ColumnBuilder<CorteCaja, String>("Folio", "id").width(100).build(),
				new ColumnBuilder<CorteCaja, String>("Fecha").getter(x -> {
					return Formatter.DATETIME_FORMAT.format(x.getFecha());
				}).width(250).build(),
				new ColumnBuilder<CorteCaja, String>("Cajero").getter(x -> {
					// A cashier id with no matching user falls back to a new, empty
					// UsuarioAdminTO, and the cell shows its name.
					UsuarioAdminTO n = model.getFusuarios().stream().filter( u -> u.getIdUsuario().equals( x.getOperadorId() ) ).findFirst().orElse(new UsuarioAdminTO());
					return n.getNombre();
				}).width(350).build(),
				new ColumnBuilder<CorteCaja, String>("Aprobador").getter(x -> {
					 // Each cell scans the filter user list. A corte whose approver id matches no
					 // user shows an empty string.
					 Optional<UsuarioAdminTO> ap = model.getFusuarios().stream().filter( u -> u.getIdUsuario().equals( x.getAprobadorId() ) ).findFirst();
					 if( ap.isPresent() ){
						 return ap.get().getNombre();
					 }
					 return "";
				}).width(350).build(),
				new ColumnBuilder<CorteCaja, String>("Cuadrado").getter(x -> {
					return x.isCuadrado() ? "Si" : "No";
				}).width(100).build(),
				new ColumnBuilder<CorteCaja, String>("Venta").getter(x -> {
					return Formatter.MONEY_FORMAT.format(x.getVenta());
				}).width(150).build(),
				new ColumnBuilder<CorteCaja, String>("Tickets","tickets").width(100).build()
				
		);
			

	}
	
	private void initShowButton(){
		this.btnShow.setGraphic(Glyph.create("FontAwesome|EYE").color(Color.WHITE));
        // The button is enabled only while the model reports a selection.
        this.btnShow.disableProperty().bind(model.areSelected().not());
        this.btnShow.setOnAction((ActionEvent event) -> {
            // The corte is fetched again by id from the model, using the first selected row,
            // rather than shown from the table row itself.
            CorteCaja mo = this.model.getById(this.model.selectedItemesProperty().get(0).getId());

            DialogPop<CorteCaja> dialog = new DialogPop<>(mo, Scenes.CORTE_CAJA_DETALLE, Configs.getInstance(), "Corte de Caja");
            // Next/previous maps an index in the search results to a corte fetched by id. It
            // starts at the first selected index, bounded by the result count.
            dialog.showNextPrevButton( index -> {
            	return this.model.getById(this.model.getSearchResult().get(index).getId());
            }, 
            this.model.selectedIndicesProperty().get(0),
            this.model.getSearchResult().size());
            dialog.showAndWait();
        });
	}
	
	/**
	 * Puts the form in editing mode on the first selected corte. The editing index and the fetched
	 * entity are set before switchClick, so the form view opens with them loaded. The switch is
	 * triggered by a new event whose source is the results table.
	 */
	public void autorizarClick(ActionEvent actionEvent) {
		base.setEditing(true);
		this.model.setEditingIndex( this.model.selectedIndicesProperty().get(0) );
		this.model.editEntidad( this.model.getById(this.model.selectedItemesProperty().get(0).getId()) );
		base.switchClick(new ActionEvent(base.getResultados(), null));
    }
	
	public void imprimirClick(ActionEvent actionEvent) {
		this.model.getReprintCommand().execute();
    }
	
	/**
	 * Runs the closing initialization command, which also drives the busy indicator.
	 */
	public void refreshClick(ActionEvent actionEvent) {
		this.model.getInitCorteCommand().execute();
    }
	
	
}
