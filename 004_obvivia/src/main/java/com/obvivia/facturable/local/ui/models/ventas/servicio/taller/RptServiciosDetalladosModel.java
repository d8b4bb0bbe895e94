/*
 * Backs a detailed workshop-services report screen. Filter criteria live in JavaFX properties, and
 * the choice lists are filled from backend services in initialize. Two commands are built there.
 * Search turns the current filters into a FiltroServicioVehiculoVO, calls servicioAutoService off
 * the UI thread, and posts the rows into the inherited searchResult list. Export writes those rows
 * to a spreadsheet with fixed columns. clearSearch puts the filters back to their defaults.
 * initialize must run before either command is used, because both are null until then.
 */
package com.obvivia.facturable.local.ui.models.ventas.servicio.taller;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IServicioAuto;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.servicio.taller.TipoServicioVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoFechaServicio;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoPartidaServicio;
import com.obvivia.facturable.ventas.servicio.taller.vos.FiltroServicioVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.RptServiciosDetallados;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RptServiciosDetalladosModel extends AbstractReportModel<RptServiciosDetallados> {

	/**
	 * Each service is looked up through BeanUtil when the model is constructed, so the beans must
	 * already be available at that point.
	 */
	private final IProductoService			productoService				= BeanUtil.getBean(IProductoService.class);
	private final IFacturacionService		facturacionService			= BeanUtil.getBean(IFacturacionService.class);
	private final ICatalogosService			catalogosService			= BeanUtil.getBean(ICatalogosService.class);
	private final IServicioAuto				servicioAutoService			= BeanUtil.getBean(IServicioAuto.class);
	/**
	 * Starts at FECHA_CAPTURA, and clearSearch restores that value.
	 */
	private final ObjectProperty<TipoFechaServicio>			tipoFecha= new SimpleObjectProperty<>(TipoFechaServicio.FECHA_CAPTURA);
	/**
	 * Controls whether the date range goes into the search request and onto the exported report.
	 * clearSearch does not reset it.
	 */
	private final BooleanProperty			fechaEnabled= new SimpleBooleanProperty(true);
	/**
	 * Defaults to the first day of the current month, so on the 17th the range runs from the 1st
	 * to the 17th.
	 */
	private final ObjectProperty<LocalDate>	fechaIni	= new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
	private final ObjectProperty<LocalDate>	fechaFin	= new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<MonedaTO>	moneda		= new SimpleObjectProperty<>();
	private final ObjectProperty<ClienteBase>	cliente		= new SimpleObjectProperty<>();
	private final ObjectProperty<ProductoBase>	fproducto		= new SimpleObjectProperty<>();
	private final ObjectProperty<TipoProductoTO>	fcategoria	= new SimpleObjectProperty<>();
	private final StringProperty codigo					= new SimpleStringProperty();
	private final ObjectProperty<TipoServicioVehiculo>	tipoServicio = new SimpleObjectProperty<>();
	private final ObjectProperty<TipoPartidaServicio>	tipo = new SimpleObjectProperty<>();
	/**
	 * These lists are the choice sources for the filters and are filled in initialize.
	 */
	private final ObservableList<MonedaTO>		monedas		= FXCollections.observableArrayList();
	private final ObservableList<ClienteBase>	clientes	= FXCollections.observableArrayList();
	private final ObservableList<ProductoBase>	productos	= FXCollections.observableArrayList();
	private final ObservableList<TipoFechaServicio>	tiposFecha	= FXCollections.observableArrayList();
	private final ObservableList<TipoPartidaServicio>	tipos	= FXCollections.observableArrayList();
	private final ObservableList<TipoServicioVehiculo>	tiposServicios	= FXCollections.observableArrayList();
	
	/**
	 * Stays null until initialize runs.
	 */
	private DelegateCommand						exportCommand;
	
	public RptServiciosDetalladosModel() {
		super();
	}
	
	@Override
	public void initialize() {
		// The lookups run synchronously on the calling thread.
		clientes.addAll(facturacionService.getClientesFacturacion());
		monedas.addAll(catalogosService.getMonedas());
		tiposFecha.addAll(TipoFechaServicio.getTipoFechaPendientes());
		tipos.clear();
		// Only these two partida types are offered as choices.
		tipos.addAll(TipoPartidaServicio.MANO_OBRA, TipoPartidaServicio.REFACCION);
		tiposServicios.addAll(servicioAutoService.getTiposServicios());
		// A newly constructed filter with no fields set is passed to the product lookup.
		FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
		productos.clear();
		productos.addAll(productoService.getProductosBase(search));
		
		// The true flag makes DelegateCommand run the action on a background thread. Because of
		// that, searchResult is only changed through Platform.runLater.
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// The clear is queued before the service call. runLater runs tasks in the order
				// they were posted, so it always happens before the addAll queued at the end of
				// this action.
				Platform.runLater(() -> searchResult.clear());
				FiltroServicioVehiculoVO request = new FiltroServicioVehiculoVO();
				// The filter sends the user's date-type choice from tipoFecha, falling back to
				// FECHA_CAPTURA when none is selected.
				request.setTipoFecha(tipoFecha.get() != null ? tipoFecha.get() : TipoFechaServicio.FECHA_CAPTURA);
				// When dates are disabled, neither bound is set on the request. When enabled, both
				// fechaIni and fechaFin must be non-null or the calls below throw.
				if (fechaEnabled.get()) {
					// The range covers whole days. For example, 1st to 17th becomes 1st 00:00:00
					// through 17th 23:59:59.
					request.setFechaInicio(fechaIni.get().atStartOfDay());
					request.setFechaFin(fechaFin.get().atTime(23, 59, 59));
				}
				if(tipo.get()!=null) {
					request.setTipo(tipo.get());
				}
				if(tipoServicio.get()!=null) {
					request.setTipoServicioId((int)tipoServicio.get().getId());
				}
				
				if(cliente.get()!=null) {
					request.setClienteId(cliente.get().getIdCliente());
				}
				// Unlike the other optional filters, the product id is sent explicitly as 0 when
				// no product is chosen, instead of being left unset.
				if(fproducto.get()!= null) {
					request.setProductoId(fproducto.get().getIdProducto());
				}else {
					request.setProductoId(0);
				}
				
				if(fcategoria.get()!=null) {
					request.setIdTipoProducto(fcategoria.get().getidTipoProducto());
				}
				
				// Both null and "" count as no code. clearSearch sets "", so a cleared form sends
				// no code filter. Whitespace-only text is still sent.
				if (codigo.get()!=null && !codigo.get().isEmpty()) {
					request.setCodigo(codigo.get());
				}
				// This is a blocking call, which is acceptable here because the action runs in the
				// background.
				List<RptServiciosDetallados> resultados = servicioAutoService.generaReporteServiciosDetallados(request);
				Platform.runLater(() -> searchResult.addAll(resultados));
			}
		}, true);
		
		
		exportCommand= new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// With no results the command does nothing, so no file is produced and no message
				// is shown.
				if (searchResult.size() > 0) {
					List<Columna> cols = new ArrayList<>();
					cols.add(new Columna("Cantidad", "cantidad", 55, true));
					cols.add(new Columna("Codigo", "codigo", 150));
					cols.add(new Columna("C.Barras", "codigoBarras", 200));
					cols.add(new Columna("Categoría", "categoria", 200));
					cols.add(new Columna("Descripción", "producto", 200));
					cols.add(new Columna("Importe", "importe", 55, true, true));
					cols.add(new Columna("Descuento", "descuento", 55, true, true));
					cols.add(new Columna("Impuestos", "impuestos", 55, true, true));
					FReporte reporte = new FReporte();
					// The report gets the company name, the logo, the column list and the current
					// searchResult rows. It is written to a file in the TMP repository of the
					// current database session.
					reporte.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial()).setTitulo("Reporte de Servicios Detallados")
							.setArchivo(new StorageRequest(SessionHelper.getDbSession(),
									Repository.TMP).setFileName("rptServiciosDet%d.xls"))
							.setLogo(SessionHelper.getLogo()).setColumnas(cols).setData(searchResult);
															
					// The export range is taken from fechaIni/fechaFin only when fechaEnabled is
					// true, matching the range used by the search.
					if (fechaEnabled.get()) {
						reporte.setRango(new RangoFechasVO(fechaIni.get().atStartOfDay(), fechaFin.get().atTime(23, 59, 59)));
					}
					// The export runs inside the background action, not on the FX thread.
					ExportUtils.export(reporte);
				}
			}
		}, true);
		
	}
	
	/**
	 * Resets every filter except fechaEnabled. The date defaults are recomputed from the current
	 * day. searchResult is cleared directly rather than through runLater, so this method should be
	 * called from the FX thread.
	 */
	public void clearSearch() {
		tipoFecha.set(TipoFechaServicio.FECHA_CAPTURA);
		fechaIni.set(LocalDate.now().withDayOfMonth(1));
		fechaFin.set(LocalDate.now());
		moneda.set(null);
		fproducto.set(null);
		fcategoria.set(null);
		cliente.set(null);
		codigo.set("");
		tipo.set(null);
		tipoServicio.set(null);
		
		searchResult.clear();
	}
	

	/**
	 * The tipoServicio field is exposed under the name tipoServicioVehiculo, so views bind through
	 * tipoServicioVehiculoProperty.
	 */
	public TipoServicioVehiculo getTipoServicioVehiculo() {
		return tipoServicio.get();
	}
	
	public ObjectProperty<TipoServicioVehiculo> tipoServicioVehiculoProperty() {
		return tipoServicio;
	}
	
	public void setTipoServicioVehiculo(TipoServicioVehiculo tipoServicio) {
		this.tipoServicio.set(tipoServicio);
	}
	
	public TipoPartidaServicio getTipo() {
		return tipo.get();
	}
	
	public ObjectProperty<TipoPartidaServicio> tipoProperty() {
		return tipo;
	}
	
	public void setTipo(TipoPartidaServicio tipo) {
		this.tipo.set(tipo);
	}

	/**
	 * The getter is named getTipoFechaServicio, but the setter and the property accessor use
	 * tipoFecha. Both names refer to the same property.
	 */
	public TipoFechaServicio getTipoFechaServicio() {
		return tipoFecha.get();
	}
	
	public ObjectProperty<TipoFechaServicio> tipoFechaProperty() {
		return tipoFecha;
	}
	
	public void setTipoFecha(TipoFechaServicio tipoFecha) {
		this.tipoFecha.set(tipoFecha);
	}

	public boolean isFechaEnabled() {
		return fechaEnabled.get();
	}
	
	/**
	 * Binding this property to a toggle in the view enables or disables date filtering for both
	 * search and export.
	 */
	public BooleanProperty fechaEnabledProperty() {
		return fechaEnabled;
		
	}
	
	public void setFechaEnabled(boolean fechaEnabled) {
		this.fechaEnabled.set(fechaEnabled);
	}	
	
	
	public LocalDate getFechaIni() {
		return fechaIni.get();
	}
	
	public ObjectProperty<LocalDate> fechaIniProperty() {
		return fechaIni;
	}
	
	public void setFechaIni(LocalDate fechaIni) {
		this.fechaIni.set(fechaIni);
	}
	
	public LocalDate getFechaFin() {
		return fechaFin.get();
	}
	
	public ObjectProperty<LocalDate> fechaFinProperty() {
		return fechaFin;
	}
	
	public void setFechaFin(LocalDate fechaFin) {
		this.fechaFin.set(fechaFin);
	}
	
	/**
	 * moneda is reset by clearSearch, but the search request built above never reads it.
	 */
	public MonedaTO getMoneda() {
		return moneda.get();
	}
	
	public ObjectProperty<MonedaTO> monedaProperty() {
		return moneda;
	}
	
	public void setMoneda(MonedaTO moneda) {
		this.moneda.set(moneda);
	}
	
	public ClienteBase getCliente() {
		return cliente.get();
	}
	
	public ObjectProperty<ClienteBase> clienteProperty() {
		return cliente;
	}
	
	public void setCliente(ClienteBase cliente) {
		this.cliente.set(cliente);
	}

	public ProductoBase getFproducto() {
		return fproducto.get();
	}
	
	public ObjectProperty<ProductoBase> fproductoProperty() {
		return fproducto;
	}
	
	public void setFproducto(ProductoBase fproducto) {
		this.fproducto.set(fproducto);
	}
	
	public TipoProductoTO getFcategoria() {
		return fcategoria.get();
	}
	
	public ObjectProperty<TipoProductoTO> fcategoriaProperty() {
		return fcategoria;
	}
	
	public void setFcategoria(TipoProductoTO fcategoria) {
		this.fcategoria.set(fcategoria);
	}

	public String getCodigo() {
		return codigo.get();
	}
	
	public StringProperty codigoProperty() {
		return codigo;
	}
	
	public void setCodigo(String codigo) {
		this.codigo.set(codigo);
	}
	
	/**
	 * Each list getter returns the live observable list itself, so views that bind to it see the
	 * contents loaded in initialize.
	 */
	public ObservableList<TipoServicioVehiculo> getTiposServicios() {
		return tiposServicios;
	}

	public ObservableList<TipoPartidaServicio> getTipos() {
		return tipos;
	}
	
	public ObservableList<TipoFechaServicio> getTiposFechaServicio() {
		return tiposFecha;
	}
	
	public ObservableList<MonedaTO> getMonedas() {
		return monedas;
	}
	
	public ObservableList<ClienteBase> getClientes() {
		return clientes;
	}
	
	public ObservableList<ProductoBase> getProductos() {
		return productos;
	}
	
	/**
	 * Returns null if called before initialize has built the command.
	 */
	public DelegateCommand getExportCommand() {
		return exportCommand;
	}
}
