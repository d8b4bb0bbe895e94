/*
 * Report screen for service commissions. It holds filter properties and the option lists for its
 * combo boxes, and builds a FiltroServicioVehiculoVO from them. Its search command fetches report
 * rows and adds a single "Totales" row with the summed commission and total. The export command
 * writes the current rows to a spreadsheet, choosing the columns by the grouped-by-mechanic flag.
 * The PDF command has the service generate the report, then downloads it and offers it in a
 * notification. initialize must run before any command getter is used, because it fills the lists
 * and creates all three commands.
 */
package com.obvivia.facturable.local.ui.models.ventas.servicio.taller;

import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IServicioAuto;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.models.AbstractSumReportModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.local.utils.ExportUtils;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.servicio.taller.EstatusServicio;
import com.obvivia.facturable.ventas.servicio.taller.enums.TipoFechaServicio;
import com.obvivia.facturable.ventas.servicio.taller.vos.FiltroServicioVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.ReporteServicioVehiculoVO;
import com.obvivia.facturable.ventas.servicio.taller.vos.ServicioVehiculoVO;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;

import java.math.BigDecimal;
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

public class RptComisionesServiciosModel extends AbstractSumReportModel<ReporteServicioVehiculoVO>{

	private final IServicioAuto servicioAuto;
	private final IVentasService 			ventasService;
	private final ICatalogosService			catalogosService;

	/**
	 * The filter properties below are read each time a command runs, so changes made in the UI
	 * after initialize are picked up.
	 */
	private final ObjectProperty<LocalDate>					fechaIni;
	private final ObjectProperty<LocalDate>					fechaFin;
	private final BooleanProperty							fechaEnabled;
	private final ObjectProperty<VendedorTO>				vendedor;
	private final ObjectProperty<EstatusServicio>			estatus;
	private final ObjectProperty<SucursalTO>				sucursal;
	private final StringProperty							placas;
	private final ObjectProperty<TipoFechaServicio>			tipoFecha;
	private final BooleanProperty							fAgrupadoMecanico;
	
	private final ObservableList<EstatusServicio> 	estatuses;
	private final ObservableList<SucursalTO> 		sucursales;
	private final ObservableList<TipoFechaServicio> 		tiposFecha;
	private final ObservableList<VendedorTO> 		vendedores;
	
	private DelegateCommand exportCommand;
	private Command 		generaPfCommand;
	
	public RptComisionesServiciosModel() {
		this.servicioAuto 		= BeanUtil.getBean(IServicioAuto.class);
		this.ventasService 		= BeanUtil.getBean(IVentasService.class);
		this.catalogosService 	= BeanUtil.getBean(ICatalogosService.class);
		
		// The default range runs from the first of the current month to today; for example, on the
		// 17th it covers days 1 to 17.
		this.fechaIni 			= new SimpleObjectProperty<LocalDate>(LocalDate.now().withDayOfMonth(1));
		this.fechaFin 			= new SimpleObjectProperty<LocalDate>(LocalDate.now());
		this.fechaEnabled 		= new SimpleBooleanProperty(true);
		this.vendedor 			= new SimpleObjectProperty<VendedorTO>();
		this.estatus 			= new SimpleObjectProperty<EstatusServicio>();
		// Defaults to the session's branch, as clearSearch does too.
		this.sucursal 			= new SimpleObjectProperty<SucursalTO>(SessionHelper.getSucursal());
		this.placas 			= new SimpleStringProperty();
		this.tipoFecha 			= new SimpleObjectProperty<TipoFechaServicio>(TipoFechaServicio.FECHA_CAPTURA);
		// When true, the service returns one row per mechanic instead of one per service, and
		// export switches to the four-column layout.
		this.fAgrupadoMecanico 	= new SimpleBooleanProperty(false);
		
		this.estatuses 			= FXCollections.observableArrayList();
		this.sucursales 		= FXCollections.observableArrayList();
		this.tiposFecha 		= FXCollections.observableArrayList();
		this.vendedores 		= FXCollections.observableArrayList();
	}

	public void initialize() {
		// Calls the catalog and sales services on the calling thread before any command exists.
		estatuses.addAll(EstatusServicio.values());
		sucursales.addAll(catalogosService.getSucursalesPermitidas());
		tiposFecha.addAll(TipoFechaServicio.values());
		vendedores.addAll(ventasService.getAllVendedores());
		
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// This clear is queued before the runLater that adds results, and the FX thread
				// runs them in order, so old rows never mix with new ones.
				Platform.runLater(() -> {
					searchResult.clear();
					sumResult.clear();
				});
				FiltroServicioVehiculoVO request = new FiltroServicioVehiculoVO();
				if(tipoFecha!=null) request.setTipoFecha(tipoFecha.get());
				// Dates are sent only when enabled; the end date is widened to 23:59:59 so the
				// whole final day is included, e.g. an end of the 17th becomes the 17th at
				// 23:59:59.
				if(fechaEnabled.get()) {
					request.setFechaInicio(fechaIni.get().atStartOfDay());
					request.setFechaFin(fechaFin.get().atTime(23,59,59));
				}
				// Each filter left null in the UI is left unset on the request.
				if(vendedor.get()!=null) request.setVendedorId(vendedor.get().getIdVendedor());
				if(sucursal.get()!=null) request.setSucursal_id(sucursal.get().getIdSucursal());
				if(tipoFecha.get()!=null) request.setTipoFecha(tipoFecha.get());
				if(placas.get()!=null) request.setPlaca(placas.get());
				if(estatus.get()!=null) request.setEstatus(estatus.get().getId());
				request.setAgrupadoMecanico(agrupadoMecanicoProperty().get());
				
				List<ReporteServicioVehiculoVO> resultados = servicioAuto.generaReporteComisionesServicios(request);
				BigDecimal total 	= BigDecimal.ZERO,
						com1		= BigDecimal.ZERO;
				
				// A null commission counts as zero: rows with commissions 10, null and 5 give com1
				// = 15.
				for (ReporteServicioVehiculoVO res : resultados) {
					total = total.add(res.getTotal());
					com1 = com1.add(res.getComision()!=null?res.getComision():BigDecimal.ZERO);
				}
				
				// The sum row holds the commission first and then the total, in that order.
				SumRow totales = new SumRow("Totales", new BigDecimal[] {com1, total});
				Platform.runLater(() -> {
					searchResult.addAll(resultados);
					sumResult.add(totales);
				});
			}
		}, true);
		
		exportCommand = new DelegateCommand(()->new Action() {
			@Override
			protected void action() {
				// Nothing is exported when there are no rows.
				if(searchResult.size()>0) {
					List<Columna> cols = new ArrayList<Columna>();
					// Each column gives a header, a key matching a row field name (e.g. folio,
					// comision) and a width; ungrouped rows get twelve detail columns, grouped
					// rows get four summary columns.
					if(!isAgrupadoMecanico()) {
						cols.add(new Columna("Folio","folio", 200));
						cols.add(new Columna("Mecánico","vendedorNombre", 300));
						cols.add(new Columna("Cliente","cliente", 250));
						cols.add(new Columna("Fecha","fechaCaptura", 250));
						cols.add(new Columna("Servicio","tipoServicio", 200));
						cols.add(new Columna("Estatus","estatus", 150));
						cols.add(new Columna("# Factura","noFactura", 150));
						cols.add(new Columna("Marca","marca", 200));
						cols.add(new Columna("Modelo","modelo", 250));
						cols.add(new Columna("Placa","placas", 250));
						cols.add(new Columna("Comision","comision", 150));
						cols.add(new Columna("Total","total", 150));
					}else {
						cols.add(new Columna("Vendedor","vendedorNombre", 300));
						cols.add(new Columna("Servicios","cantidadServicios", 150));
						cols.add(new Columna("Comision","comision", 150));
						cols.add(new Columna("Total","total", 150));
					}
					
					
					// The data is the live searchResult list, and the file is a temporary .xls in
					// the session's TMP repository.
					FReporte reporte = new FReporte();
					reporte
						.setRazonSocial(SessionHelper.getEmpresa().getRazonSocial())
							.setTitulo("Reporte Comisiones - Servicios")
								.setLogo(SessionHelper.getLogo())
									.setArchivo(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName("comisionesServicios%d.xls"))
										.setColumnas(cols)
											.setData(searchResult);
					
					ExportUtils.export(reporte );
				}
			}
		},true);
		
		generaPfCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				// Builds its filter from the same properties as the search command, so a new
				// filter field has to be added in both places.
				FiltroServicioVehiculoVO request = new FiltroServicioVehiculoVO();
				if(tipoFecha!=null) request.setTipoFecha(tipoFecha.get());
				if(fechaEnabled.get()) {
					request.setFechaInicio(fechaIni.get().atStartOfDay());
					request.setFechaFin(fechaFin.get().atTime(23,59,59));
				}
				if(vendedor.get()!=null) request.setVendedorId(vendedor.get().getIdVendedor());
				if(sucursal.get()!=null) request.setSucursal_id(sucursal.get().getIdSucursal());
				if(tipoFecha.get()!=null) request.setTipoFecha(tipoFecha.get());
				if(placas.get()!=null) request.setPlaca(placas.get());
				if(estatus.get()!=null) request.setEstatus(estatus.get().getId());
				
				ResultadoWS rw = servicioAuto.generaReporteComisionesServiciosPdf(request);
				// On success, the response message is passed to DownloadHelper.downlowadTmp, and
				// the result becomes the handler that opens the file when the notification is
				// clicked; this download runs on the FX thread.
				if(rw.getResultado()==1) {
					Platform.runLater(()->{
						NotificationHelper.showConformationNotif("Reporte Comisiones PDF", "Reporte Comisiones generado.\nDa click para abrir", FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje())));
					});
				}else {
					Platform.runLater(()->{
						NotificationHelper.showErrorNotif("Reporte Comisiones PDF", "Hubo un error al generar el reporte de comisiones", null);
					});
					
				}
			}
		},true);
	}
	
	/**
	 * Restores the date type, date range, date flag, seller and branch to their defaults and
	 * clears the rows; plates, status and the grouping flag keep their values.
	 */
	public void clearSearch() {
		tipoFecha.set(TipoFechaServicio.FECHA_CAPTURA);
		fechaIni.set(LocalDate.now().withDayOfMonth(1));
		fechaFin.set(LocalDate.now());
		fechaEnabled.set(true);
		vendedor.set(null);
		sucursal.set(SessionHelper.getSucursal());
		searchResult.clear();
	}
	
	public EstatusServicio getEstatus() {
		return estatus.get();
	}

	public ObjectProperty<EstatusServicio> estatusProperty() {
		return estatus;
	}

	public void setEstatus(EstatusServicio estatus) {
		this.estatus.set(estatus);
	}

	public TipoFechaServicio getTipoFechaServicio() {
		return tipoFecha.get();
	}

	public ObjectProperty<TipoFechaServicio> tipoFechaProperty() {
		return tipoFecha;
	}

	public void setTipoFecha(TipoFechaServicio tipoFecha) {
		this.tipoFecha.set(tipoFecha);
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

	public boolean isFechaEnabled() {
		return fechaEnabled.get();
	}

	public BooleanProperty fechaEnabledProperty() {
		return fechaEnabled;
	}

	public void setFechaEnabled(boolean fechaEnabled) {
		this.fechaEnabled.set(fechaEnabled);
	}

	public VendedorTO getVendedor() {
		return vendedor.get();
	}

	public ObjectProperty<VendedorTO> vendedorProperty() {
		return vendedor;
	}

	public void setVendedor(VendedorTO vendedor) {
		this.vendedor.set(vendedor);
	}

	public String getPlaca() {
		return placas.get();
	}

	public StringProperty placaProperty() {
		return placas;
	}

	public void setPlaca(String placa) {
		this.placas.set(placa);
	}

	public SucursalTO getSucursal() {
		return sucursal.get();
	}

	public ObjectProperty<SucursalTO> sucursalProperty() {
		return sucursal;
	}

	public void setSucursal(SucursalTO sucursal) {
		this.sucursal.set(sucursal);
	}

	public boolean isAgrupadoMecanico() {
		return fAgrupadoMecanico.get();
	}

	public BooleanProperty agrupadoMecanicoProperty() {
		return fAgrupadoMecanico;
	}

	public void setAgrupadoMecanico(boolean agrupadoMecanico) {
		this.fAgrupadoMecanico.set(agrupadoMecanico);
	}

	public DelegateCommand getExportCommand() {
		return exportCommand;
	}

	/**
	 * Returns generaPfCommand, the PDF command.
	 */
	public Command getgeneraPdfCommand() {
		return generaPfCommand;
	}

	public ObservableList<VendedorTO> getVendedores() {
		return vendedores;
	}

	public ObservableList<EstatusServicio> getEstatuses() {
		return estatuses;
	}

	public ObservableList<TipoFechaServicio> getTiposFechaServicio() {
		return tiposFecha;
	}

	public ObservableList<SucursalTO> getSucursales() {
		return sucursales;
	}
	
	/**
	 * Loads the full service by id, cast to int, then overwrites client, contact, brand, model and
	 * plates with the values from the report row.
	 */
	public ServicioVehiculoVO getServicioCompleto(ReporteServicioVehiculoVO repVO) {
		ServicioVehiculoVO vo = new ServicioVehiculoVO(servicioAuto.getServicioAutomotrizById((int) repVO.getId()));
		vo.setCliente(repVO.getCliente());
		vo.setContacto(repVO.getContacto());
		vo.setMarca(repVO.getMarca());
		vo.setModelo(repVO.getModelo());
		vo.setPlacas(repVO.getPlacas());
		return vo;
	}

}
