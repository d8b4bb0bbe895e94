/*
 * Backs a JavaFX screen for the supplier payments report by holding bindable filter properties,
 * option lists and two background commands. initialize() fills the option lists from the
 * purchasing, billing and catalog services, then creates the search and export commands; both are
 * null until it runs. Each command builds a fresh FiltroReporteProveedoresVO through armaFiltro()
 * from the current property values and sends it to IReportesService. Search results go into the
 * inherited searchResult list and the resultado property, while export downloads the generated
 * workbook and offers it through a notification. clearSearch() resets most filters and empties the
 * result list.
 */
package com.obvivia.facturable.local.ui.models.tesoreria.reportes;

import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.FiltroReporteProveedoresVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.RegistroVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.proveedores.ReporteProveedoresVO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.to.BancoTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IComprasService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IReportesService;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.ui.models.AbstractReportModel;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.importacion.enums.TipoFecha;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.CompositeValidator;
import de.saxsys.mvvmfx.utils.validation.ValidationStatus;

import java.time.LocalDate;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * The row type RegistroVO fixes what searchResult holds, so each row comes from
 * ReporteProveedoresVO.getDataSource().
 */
public class RptPagosModel extends AbstractReportModel<RegistroVO> {
	
	/**
	 * Each service is looked up through BeanUtil once, when the instance is created, so the bean
	 * context must be ready before this model is built.
	 */
	private final IReportesService reportesService = BeanUtil.getBean(IReportesService.class);
	private final IComprasService comprasService = BeanUtil.getBean(IComprasService.class);
	private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	
	private final ObjectProperty<ProveedorVO> proveedor = new SimpleObjectProperty<>();
	private final ObjectProperty<Moneda> moneda = new SimpleObjectProperty<>();
	private final ObjectProperty<MetodoDePagoTO> fpago = new SimpleObjectProperty<>();
	private final ObjectProperty<BancoTO> banco = new SimpleObjectProperty<>();
	private final ObjectProperty<CuentaPagoTO> cuenta = new SimpleObjectProperty<>();
	private final StringProperty referencia = new SimpleStringProperty();
	private final StringProperty serie = new SimpleStringProperty();
	private final StringProperty folio = new SimpleStringProperty();
	/**
	 * These three flags start false and clearSearch() sets them back to false; fiscal decides
	 * whether the captured folio is sent as a UUID or as a folio.
	 */
	private final BooleanProperty agrupado = new SimpleBooleanProperty(false);
	private final BooleanProperty desglosar = new SimpleBooleanProperty(false);
	private final BooleanProperty fiscal = new SimpleBooleanProperty(false);
	
	
	/**
	 * The default range runs from the first of the current month to today; if today is the 17th,
	 * the filter covers the 1st through the 17th, and clearSearch() does not reset either date.
	 */
	private final ObjectProperty<LocalDate> inicial = new SimpleObjectProperty<>(LocalDate.now().withDayOfMonth(1));
	private final ObjectProperty<LocalDate> fin = new SimpleObjectProperty<>(LocalDate.now());
	/**
	 * When this is false, armaFiltro() sends neither the date type nor the two dates, so the
	 * report is not limited by date.
	 */
	private final BooleanProperty filtraFechas = new SimpleBooleanProperty(true);
	
	private final ObjectProperty<TipoFecha> tipoFiltroFecha = new SimpleObjectProperty<>(TipoFecha.FECHA_PAGO);
	
	/**
	 * These lists are filled only by initialize() through addAll, so each call appends the service
	 * results again rather than replacing them.
	 */
	private final ObservableList<ProveedorVO> proveedores = FXCollections.observableArrayList();
	private final ObservableList<Moneda> monedas = FXCollections.observableArrayList();
	private final ObservableList<TipoFecha> tiposFiltroFecha = FXCollections.observableArrayList();
	private final ObservableList<MetodoDePagoTO> formas = FXCollections.observableArrayList();
	private final ObservableList<BancoTO> bancos = FXCollections.observableArrayList();
	private final ObservableList<CuentaPagoTO> cuentas = FXCollections.observableArrayList();
	
	/**
	 * Keeps the whole report object from the last search, while searchResult gets only its rows;
	 * clearSearch() leaves this value as it is.
	 */
	private final ObjectProperty<ReporteProveedoresVO> resultado = new SimpleObjectProperty<>();
	/**
	 * No validators are added to this composite in this class, so formValidation() reports only
	 * what has been added from elsewhere.
	 */
	private CompositeValidator formValidator = new CompositeValidator();

	private DelegateCommand exportCommand;
	
	/**
	 * Call this once before the view uses getSearchCommand or getExportCommand, because it is
	 * where both commands are created.
	 */
	public void initialize() {
		proveedores.addAll(comprasService.getProveedoresTodosActivos());
		monedas.addAll(Moneda.aplicables());
		tiposFiltroFecha.addAll(TipoFecha.values());
		formas.addAll(facturacionService.getMetodosPagoFacturacion());
		bancos.addAll(catalogosService.getBancos());
		cuentas.addAll(catalogosService.getCuentasBanco());
		
		// The search runs as a background action (the second argument to DelegateCommand is true),
		// so the list is cleared before the call is made and filled after it, both through
		// Platform.runLater.
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				Platform.runLater(() -> searchResult.clear());
				ReporteProveedoresVO vos = reportesService.getRptPagosProveedor(armaFiltro());
				Platform.runLater(() ->{
					resultado.set(vos);
					searchResult.addAll(vos.getDataSource());
				});
			}
		}, true);
		

		
		
		// Runs in the background like the search; on success the service response carries the
		// generated file name in getMensaje().
		exportCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				ResultadoWS rw = reportesService.getExcelRptPagosProveedores(armaFiltro());
				if(rw.isSuccess()) {
					// The download runs inside runLater, on the FX thread, from the TMP repository
					// of the current database session; clicking the notification opens that
					// downloaded file.
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Reporte Pagos Proveedor", "Reporte generado exitosamente.\nDa click aqui para abrir",
							FileHelper.openFileHandler(
									DownloadHelper.downlowadTmp(new StorageRequest(SessionHelper.getDbSession(), Repository.TMP).setFileName(rw.getMensaje()).getPathForFileSystem()))));
				} else 
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Reporte Pagos Proveedor", "Hubo un error al generar el reporte", null));
			}
		}, true);
		
	}
	
	/**
	 * Translates the UI selections into the service filter. Supplier, account and bank fall back
	 * to id 0 when nothing is selected, while currency, payment method, reference and series are
	 * left unset when empty.
	 */
	private FiltroReporteProveedoresVO armaFiltro() {
		FiltroReporteProveedoresVO filtro = new FiltroReporteProveedoresVO();
		filtro.setTitulo("Reporte de Pagos a Proveedores");
		filtro.setEmpresa(SessionHelper.getEmpresa().getRazonSocial());
		// For example, with no supplier, account or bank chosen, the filter carries idProveedor 0,
		// idCuenta 0 and idBanco 0.
		if(proveedor.get() != null)
			filtro.setIdProveedor(proveedor.get().getIdProveedor());
		else 
			filtro.setIdProveedor(0);
		
		if(moneda.get() != null)
			filtro.setIdMoneda(moneda.get().getId());
		
		if(fpago.get() != null)
			filtro.setIdFormaDePago(fpago.get().getIdMetodoDePago());
			
		if(filtraFechas.get()) {
			// A null date type does not block the range; the dates are still sent, just without a
			// type.
			if(tipoFiltroFecha.get() != null)
				filtro.setTipoFecha(tipoFiltroFecha.get().getTipo());
			filtro.setFechaInicial(inicial.get());
			filtro.setFechaFinal(fin.get());
		}
		
		// Only null is skipped here, so an empty string typed in the field is sent to the service
		// as it is.
		if(referencia.get() != null)
			filtro.setReferencia(referencia.get());

		if(serie.get() != null)
			filtro.setSerie(serie.get());
		
		// en modo fiscal el folio capturado se toma como UUID
		if(folio.get() != null) {
			// For example, with fiscal on and folio "A12", only setUuid("A12") is called and the
			// folio field of the filter stays unset.
			if(fiscal.get())
				filtro.setUuid(folio.get());
			else 
				filtro.setFolio(folio.get());
		}
		
		// Both flags are always copied, even when false, since they never hold null.
		filtro.setAgrupado(agrupado.get());
		filtro.setDesglosarImpuestos(desglosar.get());
		
		if(cuenta.get() != null)
			filtro.setIdCuenta(cuenta.get().getIdCuenta());
		else 
			filtro.setIdCuenta(0);
		
		if(banco.get() != null)
			filtro.setIdBanco(banco.get().getIdBanco());
		else 
			filtro.setIdBanco(0);
		
		return filtro;
	}
	
	
	/**
	 * Resets the selections and text filters but leaves the dates, filtraFechas, tipoFiltroFecha
	 * and resultado unchanged.
	 */
	@Override
	public void clearSearch() {
		proveedor.set(null);
		moneda.set(null);
		fpago.set(null);
		banco.set(null);
		cuenta.set(null);
		referencia.set(null);
		serie.set(null);
		folio.set(null);
		agrupado.set(false);
		desglosar.set(false);
		fiscal.set(false);
		// The list is cleared on the calling thread here, unlike the search command, which clears
		// it through Platform.runLater.
		searchResult.clear();
	}

	public ProveedorVO getProveedor() {
		return proveedor.get();
	}

	public ObjectProperty<ProveedorVO> proveedorProperty() {
		return proveedor;
	}

	public void setProveedor(ProveedorVO proveedor) {
		this.proveedor.set(proveedor);
	}

	public TipoFecha getTipoFiltroFecha() {
		return tipoFiltroFecha.get();
	}

	public ObjectProperty<TipoFecha> tipoFiltroFechaProperty() {
		return tipoFiltroFecha;
	}

	public void setTipoFiltroFecha(TipoFecha tipoFiltroFecha) {
		this.tipoFiltroFecha.set(tipoFiltroFecha);
	}

	public Moneda getMoneda() {
		return moneda.get();
	}

	public ObjectProperty<Moneda> monedaProperty() {
		return moneda;
	}

	public void setMoneda(Moneda moneda) {
		this.moneda.set(moneda);
	}

	public LocalDate getInicial() {
		return inicial.get();
	}

	public ObjectProperty<LocalDate> inicialProperty() {
		return inicial;
	}

	public void setInicial(LocalDate inicial) {
		this.inicial.set(inicial);
	}

	public LocalDate getFin() {
		return fin.get();
	}

	public ObjectProperty<LocalDate> finProperty() {
		return fin;
	}

	public void setFin(LocalDate fin) {
		this.fin.set(fin);
	}

	public boolean isFiltraFechas() {
		return filtraFechas.get();
	}

	public BooleanProperty filtraFechasProperty() {
		return filtraFechas;
	}

	public void setFiltraFechas(boolean filtraFechas) {
		this.filtraFechas.set(filtraFechas);
	}

	/**
	 * The returned list is the live one that initialize() fills, so a bound combo box sees the
	 * entries once they are loaded.
	 */
	public ObservableList<ProveedorVO> getProveedores() {
		return proveedores;
	}

	public ObservableList<Moneda> getMonedas() {
		return monedas;
	}

	/**
	 * Returns the list of every TipoFecha value, loaded in initialize() from TipoFecha.values().
	 */
	public ObservableList<TipoFecha> getTipoFiltroFechas() {
		return tiposFiltroFecha;
	}
	
	/**
	 * Returns null if called before initialize().
	 */
	public DelegateCommand getExportCommand() {
		return exportCommand;
	}

	/**
	 * Returns the status of formValidator, which stays the same object for the life of the model.
	 */
	public ValidationStatus formValidation() {
		return formValidator.getValidationStatus();
	}

	public ReporteProveedoresVO getResultado() {
		return resultado.get();
	}

	public ObjectProperty<ReporteProveedoresVO> resultadoProperty() {
		return resultado;
	}

	/**
	 * Setting this does not touch searchResult; only the search command fills both together.
	 */
	public void setResultado(ReporteProveedoresVO resultado) {
		this.resultado.set(resultado);
	}

	public MetodoDePagoTO getFpago() {
		return fpago.get();
	}

	public ObjectProperty<MetodoDePagoTO> fpagoProperty() {
		return fpago;
	}

	public void setFpago(MetodoDePagoTO fpago) {
		this.fpago.set(fpago);
	}

	/**
	 * Holds the payment methods returned by getMetodosPagoFacturacion(), which feed the fpago
	 * selection.
	 */
	public ObservableList<MetodoDePagoTO> getFormas() {
		return formas;
	}

	public ObservableList<BancoTO> getBancos() {
		return bancos;
	}

	/**
	 * Holds the bank accounts from getCuentasBanco(); choosing one sets idCuenta in the filter,
	 * otherwise it is sent as 0.
	 */
	public ObservableList<CuentaPagoTO> getCuentas() {
		return cuentas;
	}

	public BancoTO getBanco() {
		return banco.get();
	}

	public ObjectProperty<BancoTO> bancoProperty() {
		return banco;
	}

	public void setBanco(BancoTO banco) {
		this.banco.set(banco);
	}

	public CuentaPagoTO getCuenta() {
		return cuenta.get();
	}

	public ObjectProperty<CuentaPagoTO> cuentaProperty() {
		return cuenta;
	}

	public void setCuenta(CuentaPagoTO cuenta) {
		this.cuenta.set(cuenta);
	}

	public String getReferencia() {
		return referencia.get();
	}

	public StringProperty referenciaProperty() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia.set(referencia);
	}

	public String getSerie() {
		return serie.get();
	}

	public StringProperty serieProperty() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie.set(serie);
	}

	public String getFolio() {
		return folio.get();
	}

	public StringProperty folioProperty() {
		return folio;
	}

	/**
	 * The value set here goes to the filter as a UUID or as a folio depending on fiscal at the
	 * moment armaFiltro() runs.
	 */
	public void setFolio(String folio) {
		this.folio.set(folio);
	}

	public boolean isAgrupado() {
		return agrupado.get();
	}

	public BooleanProperty agrupadoProperty() {
		return agrupado;
	}

	public void setAgrupado(boolean agrupado) {
		this.agrupado.set(agrupado);
	}

	public boolean isDesglosar() {
		return desglosar.get();
	}

	public BooleanProperty desglosarProperty() {
		return desglosar;
	}

	public void setDesglosar(boolean desglosar) {
		this.desglosar.set(desglosar);
	}

	public boolean isFiscal() {
		return fiscal.get();
	}

	public BooleanProperty fiscalProperty() {
		return fiscal;
	}

	/**
	 * Changing this alone does not rerun the search; it takes effect on the next search or export.
	 */
	public void setFiscal(boolean fiscal) {
		this.fiscal.set(fiscal);
	}
	


}
