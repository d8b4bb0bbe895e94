/*
 * Backs a detail report of mobile point-of-sale sales. The view binds to the date, transport and
 * flag properties, then runs searchCommand. That command builds a PosVentaSearchRequest, fetches
 * ReporteVentaDetalle rows and computes one total row. It then publishes both lists on the JavaFX
 * thread. exportCommand sends whatever searchResult currently holds to the sales service to build
 * a spreadsheet, so it reflects the last completed search. initialize must run before any command
 * or validator is used, because those fields stay null until it does.
 */
package com.obvivia.facturable.local.ui.models.reportes;

import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoBase;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.campo.ReporteVentaDetalle;
import com.obvivia.facturable.extra.pos.domain.reportes.campo.ReporteVentaDetalleProducto;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.helpers.SumRow;
import com.obvivia.facturable.fx.ui.models.AbstractSumReportModel;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.local.domain.utils.TipoFiltroVentaDetalle;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.campo.Trasporte;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class RptVentasCampoDetalleModel extends AbstractSumReportModel<ReporteVentaDetalle> {

	/**
	 * Services are looked up from the bean container when the model is constructed, not in
	 * initialize.
	 */
	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);

	/**
	 * Both dates default to today, while clearSearch moves fechaIni back to the Monday of the
	 * current week.
	 */
	private final ObjectProperty<LocalDate> fechaIni = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<LocalDate> fechaFin = new SimpleObjectProperty<>(LocalDate.now());
	private final ObjectProperty<Trasporte> trasporte = new SimpleObjectProperty<>();
	/**
	 * filtro and tipoFiltros are exposed to the view, but searchCommand never reads filtro when
	 * building the request.
	 */
	private final ObjectProperty<TipoFiltroVentaDetalle> filtro = new SimpleObjectProperty<>(TipoFiltroVentaDetalle.VENTA);
	/**
	 * tproductos is forwarded as the second argument of getReporteDetalle. When tclientes is true,
	 * the request's client id is set to -1. When sinCorte is true, BORRADOR is added to the
	 * requested statuses.
	 */
	private final BooleanProperty tproductos = new SimpleBooleanProperty(false);
	private final BooleanProperty tclientes = new SimpleBooleanProperty(false);
        private final BooleanProperty sinCorte = new SimpleBooleanProperty(false);

	private final ObservableList<Trasporte> trasportes = FXCollections.observableArrayList();
	private final ObservableList<ProductoBase> productos = FXCollections.observableArrayList();
	private final ObservableList<TipoFiltroVentaDetalle> tipoFiltros = FXCollections.observableArrayList();

	/**
	 * Assigned in initialize, so it is null until that method has run.
	 */
	private Validator trasporteValidator;
	private final CompositeValidator searchValidator = new CompositeValidator();

	private DelegateCommand exportCommand;

	@Override
	public void initialize() {
		// Option lists are appended to, not replaced, so calling initialize a second time would
		// duplicate every entry.
		tipoFiltros.addAll(TipoFiltroVentaDetalle.values());
		trasportes.addAll(ventasService.getTrasportes());
		// The product list is limited to items flagged both for sale and for field use.
		FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
		search.setParaVenta(true);
		search.setParaCampo(true);
		productos.addAll(productoService.getProductosBase(search));		

		// searchValidator wraps only this validator, so a missing transport is the only condition
		// it reports.
		trasporteValidator = ValidationUtils.createNotNullValidator(trasporte, "El trasporte es requerido");

		searchValidator.addValidators(trasporteValidator);
		// The true flag makes DelegateCommand run action on a background thread, which is why
		// every change to the observable lists is posted with Platform.runLater.
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				// This clear is queued before the fetch, and the add below is queued after it, so
				// the FX thread applies them in that order and old rows never mix with new ones.
				Platform.runLater(() -> {
					searchResult.clear();
					sumResult.clear();
				});
				
				PosVentaSearchRequest request = new PosVentaSearchRequest();
				request.setTipo(TipoVentaPos.POS_MOVIL);
				request.setRangoFecha(new RangoFechasVO(fechaIni.get(), fechaFin.get()));
				// CORTADA is always requested. With sinCorte on, the request carries both CORTADA
				// and BORRADOR, so both cut and draft sales come back.
				request.addEstatus(EstatusVenta.CORTADA);
                                if (sinCorte.get()) {
                                    request.addEstatus(EstatusVenta.BORRADOR);
                                }
                                // With no transport selected the branch id stays unset. The
                                // transport id is narrowed to int to fit setSucursalId.
                                if (trasporte.get() != null) {
                                    request.setSucursalId((int) trasporte.get().getId());
                                }
                                if (tclientes.get()) {
                                    request.setClienteId(-1);
                                }
				
				// The second argument passes the tproductos flag straight to the service; the
				// sums below stream over the same fetched rows that are then shown.
				List<ReporteVentaDetalle> rows = ventasService.getReporteDetalle(request, tproductos.get());
				// The first sum adds each row's sale total, counting zero when the inner sale is
				// null; totals of 100 and 50 plus one null sale give 150. The second and third
				// sums add cantidad and merma over every product entry in every row's detalles
				// map.
				SumRow total = new SumRow("Total",
                                        rows.stream().map((t) -> {
                                            if (t.getVenta().getVenta() != null) {
                                                    return t.getVenta().getVenta().getTotal();
                                            }
                                            return BigDecimal.ZERO;
                                        }).reduce(BigDecimal.ZERO, BigDecimal::add), 
                                        rows.stream()
                                                .flatMap(r -> r.getDetalles().values().stream().map(ReporteVentaDetalleProducto::getCantidad))
                                                .reduce(BigDecimal.ZERO, BigDecimal::add),
                                        rows.stream()
                                                .flatMap(r -> r.getDetalles().values().stream().map(ReporteVentaDetalleProducto::getMerma))
                                                .reduce(BigDecimal.ZERO, BigDecimal::add)
					);
				// rows and total were built off the FX thread and are published together in one
				// queued task.
				Platform.runLater(() -> {
					searchResult.addAll(rows);
					sumResult.add(total);
				});
			}
		}, true);
		
		// Runs in the background and exports searchResult exactly as it stands, including when it
		// is empty.
		exportCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				ResultadoWS rw = ventasService.getReporteDetalleExcel(searchResult);
				// On success, the result's message is passed to DownloadHelper.downlowadTmp, and
				// the returned file opens when the notification is clicked. On failure only an
				// error notification is shown.
				if (rw.isSuccess()) {
					Platform.runLater(() -> {
						NotificationHelper.showConformationNotif("Reporte Ventas Detalle", "Xls generado.\nDa click para abrir", FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje())));
					});
				} else {
					Platform.runLater(() -> {
						NotificationHelper.showErrorNotif("Reporte Ventas Detalle", "Hubo un error al generar el reporte", null);
					});
				}
			}
		}, true);
	}

	/**
	 * Resets the dates to Monday of this week through today, clears the transport and all three
	 * flags, and empties searchResult. filtro and sumResult are left as they are.
	 */
	public void clearSearch() {
		fechaIni.set(LocalDate.now().with(DayOfWeek.MONDAY));
		fechaFin.set(LocalDate.now());
		trasporte.set(null);
		tclientes.set(false);
		tproductos.set(false);
                sinCorte.set(false);
		
		searchResult.clear();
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
	
	public ObservableList<Trasporte> getTrasportes() {
		return trasportes;
	}
	
	public Trasporte getTrasporte() {
		return trasporte.get();
	}
	public ObjectProperty<Trasporte> trasporteProperty() {
		return trasporte;
	}
	public void setTrasporte(Trasporte trasporte) {
		this.trasporte.set(trasporte);
	}

	public ObservableList<ProductoBase> getProductos() {
		return productos;
	}

	/**
	 * Exposed so the view can bind its own validation display to the transport check.
	 */
	public Validator getTrasporteValidator() {
		return trasporteValidator;
	}
	
	public CompositeValidator getSearchValidator() {
		return searchValidator;
	}	

	public TipoFiltroVentaDetalle getFiltro() {
		return filtro.get();
	}

	public ObjectProperty<TipoFiltroVentaDetalle> filtroProperty() {
		return filtro;
	}

	public void setFiltro(TipoFiltroVentaDetalle filtro) {
		this.filtro.set(filtro);
	}

	public ObservableList<TipoFiltroVentaDetalle> getTipoFiltros() {
		return tipoFiltros;
	}

	public DelegateCommand getExportCommand() {
		return exportCommand;
	}

	public boolean isTproductos() {
		return tproductos.get();
	}

	public BooleanProperty tproductosProperty() {
		return tproductos;
	}

	public void setTproductos(boolean tproductos) {
		this.tproductos.set(tproductos);
	}
	
	public boolean isTclientes() {
		return tclientes.get();
	}

	public BooleanProperty tclientesProperty() {
		return tclientes;
	}

	public void setTclientes(boolean tclientes) {
		this.tclientes.set(tclientes);
	}

        public boolean isSinCorte() {
            return sinCorte.get();
        }

        
        public BooleanProperty sinCorteProperty() {
            return sinCorte;
        }

        public void setSinCorte(boolean sinCorte) {
            this.sinCorte.set(sinCorte);
        }

}
