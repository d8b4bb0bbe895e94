/*
 * Manages point-of-sale returns in two parts. The capture side binds date, folio, sale type,
 * motive and warehouse to the model, runs the model's note search when the filter button is
 * pressed, and lists the found lines with an editable quantity to return, capped at each line's
 * quantity. The search side binds a date range and a client to the model and adds the result
 * columns for past returns, with deletion and editing turned off. An options menu, enabled only
 * while results are selected, offers PDF, cancellation and Excel export, acting on the first
 * selected return.
 */
package com.obvivia.facturable.local.ui.controllers.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.extra.pos.domain.DevolucionSearchResult;
import com.obvivia.facturable.fservices.domain.pos.PartidaDevolucionVO;
import com.obvivia.facturable.fservices.domain.ventas.ConceptoDevolucionVO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.FTableView;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.controls.ShiroButton;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.utilis.BigDecimalConverter;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.inventarios.to.AlmacenTO;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.DevolucionesPosModel;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import java.math.BigDecimal;

import javafx.beans.property.SimpleListProperty;
import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.MenuButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.paint.Color;

import org.controlsfx.glyphfont.Glyph;

public class DevolucionesPosController extends FormController<DevolucionesPosModel, DevolucionSearchResult>{

    @FXML
    private LabeledDatePicker fecha;

    @FXML
    private LabeledText folio;

    @FXML
	private LabeledChoice<TipoVentaPos> tipo;

    @FXML
    private Button btnSearch;

    @FXML
    private LabeledText motivo;

    @FXML
    private LabeledAutoComplete<AlmacenTO> almacen;

    @FXML
    private FTableView<PartidaDevolucionVO> conceptos;

    @FXML
	private LabeledDateRangePicker ffecha;

	@FXML
	private LabeledAutoComplete<ClienteBase> fcliente;

	@FXML
	private CheckBox imprimir;

	@FXML
	private MenuButton btnOptions;

	@FXML
	protected ShiroButton btnExcel;

	/**
	 * initOptionMenu's listener calls bind on this item and on mnCancelar, so both must be set
	 * before the first result is selected.
	 */
	public DynamicMenuItem<DevolucionSearchResult> mnPdf;

	public DynamicMenuItem<DevolucionSearchResult> mnCancelar;
	
	public DevolucionesPosController() {
		super(new DevolucionesPosModel(), "mule", "devolucion");
	}
	
	@Override
	public void initialize(){
		super.initialize();
		// The date field carries the model's search-date validator, and the folio is bound both
		// ways so the model's search reads what the user typed.
		fecha.bindBidirectional(model.fechaProperty());
		fecha.setValidator(model.getFechaBusquedaValidator(), visualizer);
		folio.bindBidirectional(model.folioProperty());

		// Choices come from the model's type list, the selection is tied to tipoProperty, and each
		// option shows its getLabel text.
		tipo.bind(model.getTipos(), model.tipoProperty(), TipoVentaPos::getLabel);
		
		motivo.bindBidirectional(model.motivoProperty());
		
	    CommonSelectors.configureAlmacenAutocomplete(almacen, model.getAlmacenes(), model.almacenProperty());
	    almacen.setValidator(model.getAlmacenValidator(), visualizer);
		
		btnSearch.setGraphic(Glyph.create("FontAwesome|FILTER").color(Color.WHITE));
		
		// Clears the table selection before the search command refills the model's lines.
		btnSearch.setOnAction((ActionEvent event) -> {
                conceptos.getSelectionModel().clearSelection();
                model.getSearchNota().execute();
		});
		
	    // Enabled only while the model's combined search validator is valid.
	    btnSearch.disableProperty().bind(model.getBusquedaValidator().getValidationStatus().validProperty().not());
		
        base.getSaveButton().setText("Devolver");
		
		initConceptos();
		initSearch();
		initOptionMenu();

		imprimir.selectedProperty().bindBidirectional(model.imprimirProperty());
	}
	
	@SuppressWarnings("unchecked")
	private void initConceptos(){
		// Getters return an empty string when their source is null; the unit, unit price and
		// amount columns are shown only when cantidad is non-null.
		TableColumn cantidadCol = new ColumnBuilder<PartidaDevolucionVO, String>("Cantidad")
				.<PartidaDevolucionVO>getter((PartidaDevolucionVO x) -> {
                    if (x.getPartida().getCantidad() != null)
                        return Formatter.DECIMAL_FORMAT.format(x.getPartida().getCantidad());
                    return "";
                }).width(100).build();

		TableColumn unidadCol = new ColumnBuilder<PartidaDevolucionVO, String>("Unidad")
				.<PartidaDevolucionVO>getter((PartidaDevolucionVO x) -> {
                    if (x.getPartida().getCantidad() != null)
                        return x.getPartida().getProducto().getUnidad().getunidad();
                    return "";
                }).width(100).build();

		TableColumn prodCol = new ColumnBuilder<PartidaDevolucionVO, String>("Producto")
				.<PartidaDevolucionVO>getter((PartidaDevolucionVO x) -> {
                    if (x.getPartida().getDescripcion() != null)
                        return x.getPartida().getDescripcion();
                    return "";
                }).width(400).build();

		TableColumn vuCol = new ColumnBuilder<PartidaDevolucionVO, String>("Valor Unitario")
				.<PartidaDevolucionVO>getter((PartidaDevolucionVO x) -> {
                    if (x.getPartida().getCantidad() != null)
                        return Formatter.MONEY_FORMAT.format(x.getPartida().getPrecio());
                    return "";
                }).width(100).build();

		// Amount is precio * cantidad with no discount terms; precio 12.50 and cantidad 4 show 50
		// in money format.
		TableColumn imCol = new ColumnBuilder<PartidaDevolucionVO, String>("Importe")
				.<PartidaDevolucionVO>getter((PartidaDevolucionVO x) -> {
                    if (x.getPartida().getCantidad() != null)
                        return Formatter.MONEY_FORMAT.format(x.getPartida().getPrecio().multiply(x.getPartida().getCantidad()));
                    return "";
                }).width(100).build();

		TableColumn devolucionCol = armaCeldaEditableDevolver();
		conceptos.setEditable(true);
		conceptos.getColumns().addAll(cantidadCol, unidadCol, prodCol, vuCol, imCol,devolucionCol);
		// The list property wraps the model's list, so lines loaded by the search appear in the
		// table.
		conceptos.itemsProperty().bindBidirectional(new SimpleListProperty<PartidaDevolucionVO>(model.getConceptos()));
	}
	
	@SuppressWarnings("unchecked")
	private TableColumn armaCeldaEditableDevolver(){
		TableColumn<ConceptoDevolucionVO, BigDecimal> col = new TableColumn<ConceptoDevolucionVO, BigDecimal>("Devolver");
		col.setCellValueFactory(new PropertyValueFactory<ConceptoDevolucionVO,BigDecimal>("devolucion"));
		col.setEditable(true);
		col.setCellFactory(TextFieldTableCell.<ConceptoDevolucionVO,BigDecimal>forTableColumn(new BigDecimalConverter()));
		col.setOnEditCommit(event -> {
			// Null or unchanged values are ignored, and a quantity equal to the line's quantity is
			// accepted.
			if(event.getNewValue() != null){
				if(!event.getNewValue().equals(event.getOldValue())){
					if(event.getNewValue().compareTo(model.getConceptos().get(event.getTablePosition().getRow()).getPartida().getCantidad()) > 0){
						NotificationHelper.showErrorNotif("Cantidad inválida", "La cantidad a devolver no puede ser mayor a la de la factura",null);
						model.getConceptos().get(event.getTablePosition().getRow()).setDevolucion(event.getOldValue());
					}else{
						model.getConceptos().get(event.getTablePosition().getRow()).setDevolucion(event.getNewValue());
					}
		            // Redraws the rows so a restored value replaces what was typed in the cell.
		            event.getTableView().refresh();
				}
			}
		});
		col.setPrefWidth(200);
		return col;
	}

	// -------------
	// Busqueda
	// -------------
	protected void initSearch() {

		// The range picker writes both ends to the model's inicio and fin properties and is marked
		// required.
		ffecha.bindBidirectional(model.inicioProperty(), model.finProperty());
		ffecha.setRequired(true);

		// The client autocomplete matches on razón social, converts text back to a client from the
		// model's list, and shows the standard client columns in its dropdown.
		fcliente.bind(
				model.getClientes(),
				model.fclienteProperty(),
				StringConverterUtil.createConverter(ClienteBase::getRazonSocial, model.getClientes()),
				ClienteBase::getRazonSocial,
				CommonSelectors.buildClienteFacturaColumns());

		// Folio, Cliente, Almacen and both Vendedor columns read properties by name (id, cliente,
		// almacen, vendedor, vendedor_titular); fecha, monto and estatus use getters, and the
		// amount sorts with a currency comparator.
		TableColumn foColumn = new ColumnBuilder("Folio", "id").width(100).build();
		TableColumn fechaColumn = new ColumnBuilder<DevolucionSearchResult, String>("Fecha")
				.<String>getter((DevolucionSearchResult d) -> d.getFecha().toString()).width(200).build();
		TableColumn rsColumn = new ColumnBuilder<DevolucionSearchResult, String>("Cliente", "cliente").width(350).build();
		TableColumn totColumn = new ColumnBuilder<DevolucionSearchResult, String>("Monto")
				.<String>getter((DevolucionSearchResult d) -> {
                    return Formatter.MONEY_FORMAT.format(d.getTotal());
                }).width(150).currecyComparator().build();
		TableColumn alColumn = new ColumnBuilder<DevolucionSearchResult, String>("Almacen", "almacen").width(250).build();
		TableColumn esColumn = new ColumnBuilder<DevolucionSearchResult, String>("estatus")
				.<String>getter((DevolucionSearchResult d) -> d.getEstatus().getNombre()).width(200).build();
		TableColumn venColumn = new ColumnBuilder<DevolucionSearchResult, String>("Vendedor", "vendedor").width(250).build();
		TableColumn ventColumn = new ColumnBuilder<DevolucionSearchResult, String>("Vendedor Titular", "vendedor_titular").width(250).build();
		base.getResultados().getColumns().addAll(foColumn, fechaColumn, rsColumn, totColumn, alColumn,
				esColumn, venColumn, ventColumn);
		// Returns can't be deleted or edited from the results grid.
		disableDelete();
		disableEdit();
	}

	private void initOptionMenu() {
		// The menu stays disabled while nothing is selected in the results.
		btnOptions.disableProperty().bind(model.areSelected().not());

		// Only the first change in each notification is inspected, and only when it removes
		// nothing; the menu items are then bound to the first selected return.
		model.selectedItemesProperty().addListener((ListChangeListener.Change<? extends DevolucionSearchResult> c) -> {
			if (c.next()) {
				if (!c.wasRemoved()) {
					// PDF is offered for returns whose status id matches AFECTADO or CANCELADO;
					// cancelling is offered only for AFECTADO.
					mnPdf.bind(model.selectedItemesProperty().get(0), o -> o.getEstatus().getId() == EstatusDocumentoAdmin.AFECTADO.getId() || o.getEstatus().getId() == EstatusDocumentoAdmin.CANCELADO.getId());
					mnCancelar.bind(
							model.selectedItemesProperty().get(0),
							o -> o.getEstatus().getId() == EstatusDocumentoAdmin.AFECTADO.getId());
				}
			}
		});
	}

	/**
	 * Runs the model's export command; the model decides what data is exported.
	 */
	public void exportarXls(ActionEvent actionEvent) {
		model.getExportarCommand().execute();
	}

	public void abrirPdfClick(ActionEvent actionEvent){
		// Does nothing on an empty selection; with several returns selected, only the first is
		// opened.
		if (model.selectedItemesProperty().size() > 0) {
			model.abrirPdf(model.selectedItemesProperty().get(0));
		}
	}

	public void cancelarClick(){
		// Same rule as the PDF action: only the first selected return is sent to the model's
		// cancel method, and an empty selection does nothing.
		if (model.selectedItemesProperty().size() > 0) {
			model.cancelarDecolucion(model.selectedItemesProperty().get(0));
		}
	}
	
}
