/*
 * Builds a filter form and result table for a detailed report of vehicle service lines, wiring
 * each filter control to a property on the report model. initialize binds the date range, code,
 * date type, line type, service type, client, currency, product and category controls to the
 * model. It then adds the result columns, and exportar hands off to the model's export command.
 * The model holds all filter state, and this controller only connects widgets to it.
 */
package com.obvivia.facturable.local.ui.controllers.ventas.servicio.taller;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fx.ui.controllers.ReportController;
import com.obvivia.facturable.fx.ui.controls.LabeledAutoComplete;
import com.obvivia.facturable.fx.ui.controls.LabeledChoice;
import com.obvivia.facturable.fx.ui.controls.LabeledDateRangePicker;
import com.obvivia.facturable.fx.ui.controls.LabeledText;
import com.obvivia.facturable.fx.ui.helpers.ColumnBuilder;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.StringConverterUtil;
import com.obvivia.facturable.local.ui.dialogs.CommonSelectors;
import com.obvivia.facturable.local.ui.models.ventas.servicio.taller.RptServiciosDetalladosModel;
import com.obvivia.facturable.toolkit.to.Catalogo;
import com.obvivia.facturable.ventas.servicio.taller.TipoServicioVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoFechaServicio;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoPartidaServicio;
import com.obvivia.facturable.ventas.servicio.taller.vos.RptServiciosDetallados;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.TableColumn;

/**
 * Specialises the generic report controller with its model and row type, so the inherited result
 * table at base.getResultados() holds RptServiciosDetallados rows.
 */
public class RptServiciosDetalladosController extends ReportController<RptServiciosDetalladosModel, RptServiciosDetallados>{

	@FXML
	private LabeledAutoComplete<ClienteBase> cliente;
	@FXML
	private LabeledChoice<MonedaTO> moneda;
	@FXML
	private LabeledChoice<TipoFechaServicio> tipoFecha;
	@FXML
	private LabeledDateRangePicker rango;
	@FXML
	private LabeledChoice<TipoPartidaServicio> tipo;
	@FXML
	private LabeledChoice<TipoServicioVehiculo> tipoServicio;
	@FXML
	private LabeledText codigo;
	@FXML
	private LabeledAutoComplete<ProductoBase> fproductos;
	@FXML
	private LabeledAutoComplete<TipoProductoTO> fcategoria;
	
	
	/**
	 * Creates the model here, so every controller instance owns a fresh model rather than a shared
	 * one.
	 */
	public RptServiciosDetalladosController() {
		super(new RptServiciosDetalladosModel());
	}
	
	@Override
	public void initialize() {
		super.initialize();
		// Both ends of the picker are bound two ways, so the model's start and end dates and the
		// picker always show the same values.
		rango.bindBidirectional(model.fechaIniProperty(), model.fechaFinProperty());
		codigo.bindBidirectional(model.codigoProperty());
		
		// The two enum choices show the constant's name() as their label; the service type catalog
		// shows Catalogo::getNombre instead.
		tipoFecha.bind(model.getTiposFechaServicio(), model.tipoFechaProperty(), Enum::name);
		tipo.bind(model.getTipos(), model.tipoProperty(), Enum::name);
		tipoServicio.bind(model.getTiposServicios(), model.tipoServicioVehiculoProperty(), Catalogo::getNombre);
		// Client lookup setup goes through the shared selector helper, so it matches other screens
		// that pick billing clients.
		CommonSelectors.configureClientesFacturacionAutocomplete(cliente, model.getClientes(), model.clienteProperty());
		// Each currency shows as "[code] description", for example moneda "USD" and descripcion
		// "Dolar" display as "[USD] Dolar".
		moneda.bind(model.getMonedas(), model.monedaProperty(), x-> String.format("[%s] %s",x.getmoneda(),x.getdescripcion()));
		
		// These four columns are passed as the last arguments to fproductos.bind below and show
		// Código, Producto, Categoría and Unidad for each candidate product.
		TableColumn coColumn = new ColumnBuilder<ProductoBase, String>("Código").getter(ProductoBase::getCodigo).width(100).build();
		TableColumn prdColumn = new ColumnBuilder<ProductoBase, String>("Producto").getter(ProductoBase::getProducto).width(200).build();
		TableColumn catColumn = new ColumnBuilder<ProductoBase, String>("Categoría").getter(x -> x.getTipoProducto()).width(200).build();
		// In the filter below, a null field is skipped rather than compared, and the chosen
		// product displays as "[code] name", e.g. code "A1" and product "Aceite" give "[A1]
		// Aceite".
		TableColumn umColumn = new ColumnBuilder<ProductoBase, String>("Unidad").getter(x -> x.getUnidad()).width(100).build();
		
		// Filter matches code, name, barcode or category, case-insensitive
		fproductos.bind(model.getProductos(), model.fproductoProperty(), 
				StringConverterUtil.createConverter(to->String.format("[%s] %s",to.getCodigo(), to.getProducto()), model.getProductos()),
				(to,str)->(
						(to.getCodigo()!=null && to.getCodigo().toLowerCase().contains(str.toLowerCase())) ||
						(to.getProducto()!=null && to.getProducto().toLowerCase().contains(str.toLowerCase()))||
						(to.getCodigoBarras()!=null &&to.getCodigoBarras().toLowerCase().contains(str.toLowerCase()))||
						(to.getTipoProducto()!=null &&to.getTipoProducto().toLowerCase().contains(str.toLowerCase()))
						),
				coColumn,prdColumn,catColumn,umColumn
				);
		
		 // Category lookup comes from the shared helper and writes into the model's fcategoria
		 // property.
		 CommonSelectors.configureCategorias(fcategoria, model.fcategoriaProperty());
		
		// Most columns read a named field given as the second argument, but Importe, Descuento and
		// Impuestos use getters that pass the value through Formatter.MONEY_FORMAT.
		base.getResultados().getColumns().addAll(
				new ColumnBuilder<RptServiciosDetallados,String>("Cantidad","cantidad").width(200).build(),
				new ColumnBuilder<RptServiciosDetallados,String>("Codigo","codigo").width(200).build(),
				new ColumnBuilder<RptServiciosDetallados,String>("C.Barras","codigoBarras").width(200).build(),
				new ColumnBuilder<RptServiciosDetallados,String>("Categoría","categoria").width(200).build(),
				new ColumnBuilder<RptServiciosDetallados,String>("Descripción","producto").width(350).build(),
				new ColumnBuilder<RptServiciosDetallados,String>("Importe").getter(x->Formatter.MONEY_FORMAT.format(x.getImporte())).width(150).build(),
				new ColumnBuilder<RptServiciosDetallados,String>("Descuento").getter(x->Formatter.MONEY_FORMAT.format(x.getDescuento())).width(150).build(),
				new ColumnBuilder<RptServiciosDetallados,String>("Impuestos").getter(x->Formatter.MONEY_FORMAT.format(x.getImpuestos())).width(150).build()
				);
		
	}
	
	/**
	 * Takes an ActionEvent so it can serve as a button handler; the event is ignored and the
	 * model's export command does the work.
	 */
	public void exportar(ActionEvent actionEvent) {
	        model.getExportCommand().execute();
	 }
		
}
