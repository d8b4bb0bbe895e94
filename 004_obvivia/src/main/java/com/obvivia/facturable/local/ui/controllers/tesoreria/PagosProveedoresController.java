/*
 * Drives a search form over multiple supplier payments. The supplier, start-date and end-date
 * filters are bound to PagosProveedoresModel, and the results fill a five-column table. A selected
 * row enables an options menu that can delete the payment or open its related-payments dialog. The
 * supplier list comes from the embedded PagosProveedorPaneController's model, which initialize
 * hands to this model before it configures the autocomplete. cargarFiltro lets another screen
 * preload the filter once this scene has been loaded.
 */
package com.obvivia.facturable.local.ui.controllers.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.vo.BusquedaPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroCfdProveedorPorPagar;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.fx.ui.controllers.FormController;
import com.obvivia.facturable.fx.ui.controls.DynamicMenuItem;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledDatePicker;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.ui.pops.DialogPop;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.local.config.Configs;
import com.obvivia.facturable.local.config.Scenes;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.tesoreria.PagosProveedoresModel;

import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.MenuButton;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;

public class PagosProveedoresController extends FormController<PagosProveedoresModel, BusquedaPagoMultipleVO>{

	@FXML
	private PagosProveedorPaneController paneController;
	@FXML
	private LabeledAutoComplete<ProveedorVO> fproveedor;
	@FXML
	private LabeledDatePicker finicial;
	@FXML
	private LabeledDatePicker ffinal;

	@FXML
	private MenuButton btnOptions;
	@FXML
	private DynamicMenuItem<BusquedaPagoMultipleVO> mnBorrar;
	@FXML
	private DynamicMenuItem<BusquedaPagoMultipleVO> mnPagos;

	public PagosProveedoresController() {
		super(new PagosProveedoresModel(), "mule", "Pagos");
	}

	public void initialize()
	{
		super.initialize();

		// This must run before the autocomplete setup below, because that setup reads the supplier
		// list from this pane model.
		model.setPaneModel(paneController.getModel());

		// Plain columns read the named bean property. The date and amount columns format the row's
		// value themselves through the shared formatters.
		TableColumn rsColumn = new ColumnBuilder("Razón Social", "razonSocial")
				.width(500)
				.build();

		TableColumn fechaColumn = new ColumnBuilder<BusquedaPagoMultipleVO, String>("Fecha")
				.getter(x -> Formatter.DATE_FORMAT.format(x.getFecha()))
				.width(200)
				.build();

		TableColumn montoColumn = new ColumnBuilder<BusquedaPagoMultipleVO, String>("Monto")
				.getter(x -> Formatter.MONEY_FORMAT.format(x.getMonto()))
				.width(200)
				.build();

		TableColumn monedaColumn = new ColumnBuilder("Moneda", "moneda")
				.width(100)
				.build();

		TableColumn polizaColumn = new ColumnBuilder("Poliza", "poliza")
				.width(100)
				.build();
		base.getResultados().getColumns()
		.addAll(rsColumn, fechaColumn, montoColumn, monedaColumn, polizaColumn);

		// The form shows as busy while any of the save, search or delete commands is running.
		base.busyProperty()
		.bind(model.getSaveCommand().runningProperty()
				.or(model.getSearchCommand().runningProperty())
				.or(model.getDeleteCommand().runningProperty()));

		CommonSelectors.configureProveedoresAutocomplete(fproveedor, model.getPaneModel().getProveedores(), model.fproveedorProperty());

		finicial.bindBidirectional(model.finicialProperty());
		ffinal.bindBidirectional(model.ffinalProperty());

		disableDelete();
		disableEdit();

		initOptions();

		base.busyProperty()
		.bind(model.getSaveCommand().runningProperty()
				.or(model.getSearchCommand().runningProperty())
				.or(model.getDeleteCommand().runningProperty()));
	}


	private void initOptions() {
		// Only one row can be picked, and the options button stays disabled until the model
		// reports a selection.
		base.getResultados().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
		btnOptions.disableProperty()
		.bind(model.areSelected().not());

		model.selectedItemesProperty().addListener((ListChangeListener.Change<? extends BusquedaPagoMultipleVO> c)->{
			// next() must be called before wasRemoved() can be asked. Only the first change step
			// is examined, and a step that removed anything, including a replacement, leaves the
			// previous menu bindings in place.
			if(c.next()&&!c.wasRemoved()){
				// On each qualifying change, both menu items are re-bound to the first selected
				// row. Delete is tied to a status id of 0, and related payments is tied to exactly
				// one row being selected.
				mnBorrar.bind(model.selectedItemesProperty().get(0),
						o->o.getIdEstatusDocumentoPago()==0);

				mnPagos.bind(model.selectedItemesProperty().get(0), o->model.selectedItemesProperty().size()==1);
			}
		});
	}


	public void pagosClick()
	{
		// This assumes a selection exists, since get(0) throws on an empty list; the options
		// button is disabled whenever the model reports nothing selected. showAndWait blocks until
		// the dialog closes.
		DialogPop<BusquedaPagoMultipleVO> dialog = new DialogPop<BusquedaPagoMultipleVO>(model.selectedItemesProperty().get(0),
				Scenes.PAGOS_RELACIONADOS,
				Configs.getInstance(), "Pagos Relacionados");
		dialog.showAndWait();
	}


	public void borrarClick()
	{
		// Deletes by the multi-payment id of the first selected row.
		model.borrarComprobante(model.selectedItemesProperty().get(0).getIdPagosMultiples());
	}


	public void cargarFiltro(FiltroCfdProveedorPorPagar filtro)
	{
		// ResumenVencimientosPaneController calls this right after it loads this scene as a
		// dialog, passing the supplier and date range of its selected row.
		model.cargarFiltro(filtro);
	}
	
	public void exportarClick(ActionEvent event) {
		model.getExportCommand().execute();
	}
}
