/*
 * Backs an advance-payment invoice capture screen: it loads catalogs from the injected services,
 * keeps a ComprobanteCapturaVO of type ANTICIPO_40 that always carries one generated concept taxed
 * with 16% IVA, and turns the form's properties back into that VO for validation, generation,
 * saving and preview. Property listeners registered in initialize react to changes of client,
 * payment type and currency by refilling dependent lists and picking defaults. Background commands
 * talk to the billing service and hand results to the FX thread with Platform.runLater, while
 * shared state such as factura, conceptos, cliente and moneda comes from ComprobantesModel.
 * initialize must run before anything else, since it fills the catalogs, builds the commands and
 * validators and adds the first concept.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.Exportacion;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuestoSAT;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReceptor;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.RFCUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Addenda;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fservices.domain.ventas.CfdAddendaEdicionVO;
import com.obvivia.facturable.fservices.domain.ventas.DescuentoManual;
import com.obvivia.facturable.fservices.domain.ventas.ReferenciaFacturacionVO;
import com.obvivia.facturable.fservices.domain.ventas.TiposRelacionCfdi;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.services.rest.DownloadService;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.StorageHelper;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.storage.io.ZipRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.ArmadoComprobanteHelper;
import com.obvivia.facturable.ventas.campo.Flete;

import de.saxsys.mvvmfx.MvvmFX;
import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * View model for advance-payment comprobantes; most form state lives in the inherited
 * ComprobantesModel properties, and the fields here add the catalog lists, selections and commands
 * specific to this screen.
 */
public class AnticiposModel extends ComprobantesModel{

	private static final Logger  logger=LoggerFactory.getLogger(AnticiposModel.class);

	/**
	 * Services are looked up through BeanUtil when the model instance is created, so they are
	 * available before initialize runs.
	 */
	private final IVentasService  ventasService=BeanUtil.getBean(IVentasService.class);
	private final IProductoService productoService=BeanUtil.getBean(IProductoService.class);
	private final IFacturacionService facturacionService =BeanUtil.getBean(IFacturacionService.class);
	private final ICatalogosService    catalogosService=BeanUtil.getBean(ICatalogosService.class);
	private final DownloadService       downloadService=BeanUtil.getBean(DownloadService.class);
	
	/**
	 * Topic name on the MvvmFX notification center; validarCommand publishes the list of
	 * pre-validation errors under it, wrapped in a one-element Object array.
	 */
	public final static String ERROR_VALIDACION="ERROR_VALIDACION";
	
	private final ObjectProperty<RegimenFiscalTO>  regimenEmpresa=new SimpleObjectProperty<>();
	private final ObjectProperty<RegimenFiscalTO>  regimenCliente=new SimpleObjectProperty<>();
	/**
	 * Chosen CFDI use; its options in usos are reloaded for each client's RFC, so a value is only
	 * valid against the current client.
	 */
	private final ObjectProperty<UsoCfdTO>                   uso=new SimpleObjectProperty<>();
	private final ObjectProperty<FolioTO>                 serie=new SimpleObjectProperty<>();
	/**
	 * Holds the 16% IVA transfer tax loaded in initialize; agregarConceptoAnticipo reads it, so no
	 * concept can be built before it is set.
	 */
	private final ObjectProperty<ImpuestoTO>              iva16=new SimpleObjectProperty<>();
	/**
	 * Payment entries chosen for the comprobante; preparaComprobanteVo copies them into a new list
	 * on the VO, and the tipoPago listener replaces them when the type is not CONTADO.
	 */
	private final ObservableList<MetodoDePagoTO> selectedFormas=FXCollections.observableArrayList();
	
	/**
	 * Filled by the tipoPago listener with the catalog entry whose clave is PUE for CONTADO or PPD
	 * otherwise; preparaComprobanteVo reads its id, so it must be set before a VO is built.
	 */
	private final ObjectProperty<FormaDePagoTO>  metodoPago=new SimpleObjectProperty<>();
	private final BooleanProperty                   mpagoEditable=new SimpleBooleanProperty(false);

	/**
	 * Turned on only when tipoPago is CONTADO, so the view can lock selectedFormas for any other
	 * type.
	 */
	private final BooleanProperty                   fpagoEditable=new SimpleBooleanProperty(false);
	
	private final StringProperty                  observaciones=new SimpleStringProperty("");
	private final StringProperty                 descripcion=new SimpleStringProperty();
	
	private final ObjectProperty<VendedorTO>        vendedor=new SimpleObjectProperty<>();
	/**
	 * Both editable flags are reset to true by clearForm.
	 */
	private final BooleanProperty                          clienteEditable=new SimpleBooleanProperty(true);
	private final BooleanProperty                   conceptosEditables=new SimpleBooleanProperty(true);
	
	/**
	 * Only its id is written to the VO; setEntidad uses a stored flete id to drop zero-price lines
	 * of that flete's product.
	 */
	private final ObjectProperty<Flete>             flete=new SimpleObjectProperty<>();
	/**
	 * Rebuilt by setEntidad only when the document has a discount above zero; preparaComprobanteVo
	 * lets it override the plain descuento value.
	 */
	private final ObjectProperty<DescuentoManual>    descuentoManual=new SimpleObjectProperty<>();
	
	private final ObservableList<RegimenFiscalTO>           regimenes=FXCollections.observableArrayList();
	private final ObservableList<RegimenFiscalTO>    regimenesCliente=FXCollections.observableArrayList();
	private final ObservableList<UsoCfdTO>                   usos=FXCollections.observableArrayList();
	private final ObservableList<FolioTO>                    series=FXCollections.observableArrayList();
	/**
	 * Filled from getMetodosPagoFacturacion and holds MetodoDePagoTO items, while metodosPago
	 * below holds FormaDePagoTO items from getFormasPago.
	 */
	private final ObservableList<MetodoDePagoTO>     	   formasPago=FXCollections.observableArrayList();
	private final ObservableList<FormaDePagoTO>            metodosPago=FXCollections.observableArrayList();
	private final ObservableList<VendedorTO>                vendedores=FXCollections.observableArrayList();
	private final ObservableList<TiposRelacionCfdi>         tiposRelacion=FXCollections.observableArrayList();

	/**
	 * The command fields stay null until initialize builds them, so their getters return null
	 * before that call.
	 */
	private Command                                  vistaPreviaCommand;
	private Command                                        validarCommand;
	private Command                                           acuseCommand;		
	/**
	 * True only while validarCommand is pre-validating, letting the view show progress; it is
	 * cleared before generation starts or errors are published.
	 */
	private final BooleanProperty                  validating=new SimpleBooleanProperty(false);
	private Command                                       exportarCommand;
	private Command                                             zipCommand;

	
	/**
	 * Not-null validators built in initialize and registered on the inherited formValidator.
	 */
	private Validator                                      clienteValidator;
	private Validator                                 regimenEmpresaValidator;
	private Validator                                  regimenClienteValidator;
	private Validator                                          usoValidator;
		
	/**
	 * Defaults captured in initialize and applied by setDefaults whenever the matching selection
	 * is empty.
	 */
	private MonedaTO    monedaDefault;
	private RegimenFiscalTO regminDefault;
	private TipoPago        tpagoDefault;
	private FolioTO          serieDefault;
	

	/**
	 * Fills only the selections that are still empty, so values already set from a loaded document
	 * or a client's defaults are kept; it runs at the end of initialize and of setEntidad.
	 */
	private void setDefaults() {
		
		if (this.regimenEmpresa.get()==null && this.regminDefault!=null) {
			
			// Prefers the element of regimenes with the default id so the selection is the list's
			// own instance, and falls back to the default object itself when the list has no
			// match.
			this.regimenEmpresa.set(this.regimenes.stream().filter(x->x.getIdRegimen().equals(this.regminDefault.getIdRegimen())).findFirst().orElse(null));
			if (this.regimenEmpresa.get()==null)
				this.regimenEmpresa.set(this.regminDefault);
		}
		// Matches by id against the monedas catalog and relies on monedaDefault having been loaded
		// by initialize.
		if (this.moneda.get()==null)
			this.moneda.set(this.monedas.stream().filter(c->c.getidMoneda()==this.monedaDefault.getidMoneda()).findFirst().orElse(null));
		
		if (this.serieDefault!=null && this.serie.get()==null)
			this.serie.set(this.serieDefault);
		
		// Any empty payment type becomes CONTADO, which fires the tipoPago listener and selects
		// the PUE entry.
		if (this.tipoPago.get()==null)
			this.tipoPago.set(TipoPago.CONTADO);
		
	}
	
	/**
	 * Order matters here: catalogs are loaded first, then the listeners are attached, and only
	 * then setDefaults runs, so the defaults it sets fire those listeners (CONTADO picks PUE, a
	 * currency sets tipoCambio). Validators and commands follow, and the first concept is added
	 * last because it needs iva16 and the loaded catalogs.
	 */
	public void initialize() {
		
		clientes.addAll(facturacionService.getClientesFacturacion());
		regimenes.addAll(facturacionService.getRegimenesFacturacion());
		series.addAll(facturacionService.getSeriesFacturacion());
		monedas.addAll(catalogosService.getMonedas());
		formasPago.addAll(facturacionService.getMetodosPagoFacturacion());
		metodosPago.addAll(catalogosService.getFormasPago());
		// CONTADO is the only payment type offered, so setEntidad can only match a document whose
		// tipo de pago string is CONTADO; any other leaves tipoPago null until setDefaults sets
		// CONTADO.
		tiposPago.add(TipoPago.CONTADO);
		vendedores.addAll(ventasService.getAllVendedores());
		estatuses.addAll(EstatusDocumento.values());
		tiposRelacion.addAll(TiposRelacionCfdi.values());
		this.iva16.set(productoService.getImpuestoByTasa(TipoImpuesto.TRASLADO, TipoImpuestoSAT.IVA.getDescripcion(), new BigDecimal(16)));
		
		this.regminDefault=this.facturacionService.getRegimenDefault();
		this.monedaDefault=this.catalogosService.getMonedaDefault();
		this.tpagoDefault=TipoPago.CREDITO;
		// The first series in the catalog becomes the default; with an empty catalog serieDefault
		// stays null and setDefaults leaves serie empty.
		if (series.size()>0) {
			this.serieDefault=series.get(0);
		}
		
		// On each new client selection, loads the full client record, writes its id into the
		// factura and applies each client default only when its id is above zero, so a client
		// without defaults keeps the current choices. It then rebuilds cuentas, usos and
		// regimenesCliente for that client; the n==o check compares references, so reselecting the
		// same instance does nothing.
		clienteBase.addListener((ob,o,n)->{
			if (n==null || n==o) return;
			this.cliente.set(facturacionService.getClienteFacturacionById(n.getIdCliente()));
			this.factura.get().setIdCliente(this.cliente.get().getCliente().getIdCliente());
			if (this.cliente.get().getCliente().getDefaults().getRegimenId()>0)
				this.regimenEmpresa.set(this.regimenes.stream().filter(c->c.getIdRegimen().equals(this.cliente.get().getCliente().getDefaults().getRegimenId())).findFirst().orElse(null));
			if (this.cliente.get().getCliente().getDefaults().getMonedaId()>0)
				this.moneda.set(this.monedas.stream().filter(c->c.getidMoneda()==this.cliente.get().getCliente().getDefaults().getMonedaId()).findFirst().orElse(null));
			if (this.cliente.get().getCliente().getDefaults().getFolioId()>0)	
				this.serie.set(this.series.stream().filter(c->c.getidFolio().equals(this.cliente.get().getCliente().getDefaults().getFolioId())).findFirst().orElse(null));
			if (this.cliente.get().getCliente().getDefaults().getVendedorId()>0)
				this.vendedor.set(this.vendedores.stream().filter(c->c.getIdVendedor()==this.cliente.get().getCliente().getDefaults().getVendedorId()).findFirst().orElse(null));
			this.cuentas.clear();
			if (this.cliente.get().getCuentasPago()!=null) {
				this.cuentas.addAll(this.cliente.get().getCuentasPago());
			}
			this.usos.clear();
			// Uses are reloaded from the client's RFC; uso is only changed when the client has a
			// default code, so without one the previous selection stays even though the list was
			// replaced.
			this.usos.addAll(this.facturacionService.getUsos(n.getRfc()));
			if (this.cliente.get().getCliente().getDefaults().getCodigoUso()!=null && this.cliente.get().getCliente().getDefaults().getCodigoUso().length()>0)
				this.uso.set(this.usos.stream().filter(x->x.getUsoCFDI().equals(this.cliente.get().getCliente().getDefaults().getCodigoUso())).findFirst().orElse(null));
			this.regimenesCliente.clear(); 
			if (this.cliente.get().getRegimenes()!=null) {
				this.regimenesCliente.addAll(this.cliente.get().getRegimenes());
			}
			// With no regimes registered for the client, the list falls back to the catalog for
			// the RFC's person type and the selection is cleared, so regimenClienteValidator makes
			// the user choose; otherwise the first registered regime is selected.
			if (this.regimenesCliente.isEmpty()) {
				this.regimenesCliente.addAll(this.catalogosService.getRegimenesByTipoPersona(RFCUtil.isPersonaFisica(n.getRfc())));
				this.regimenCliente.set(null);
			}else {
				this.regimenCliente.set(this.regimenesCliente.stream().findFirst().orElse(null));
			}
		});
		
		// Ties the payment method to the payment type: CONTADO unlocks selectedFormas and picks
		// the PUE entry; any other type locks it, picks PPD and replaces selectedFormas with the
		// single entry whose clave is 99.
		this.tipoPago.addListener((ob,o,n)->{
			if (n==null || n==o) return;
			if (n.equals(TipoPago.CONTADO)) {
				this.fpagoEditable.set(true);
				this.mpagoEditable.set(false);
				this.metodoPago.set(this.metodosPago.stream().filter(x->x.getClave().equals("PUE")).findFirst().orElse(null));
			}else {
				this.fpagoEditable.set(false);
				this.mpagoEditable.set(false);
				this.metodoPago.set(this.metodosPago.stream().filter(x->x.getClave().equals("PPD")).findFirst().orElse(null));
				this.selectedFormas.clear();
				this.selectedFormas.add(this.formasPago.stream().filter(c->c.getClave().equals("99")).findFirst().orElse(null));
			}
		});
		
		// Currency changes set the exchange rate (MXN gives 1, USD the session's USD rate, any
		// other keeps the current rate) and then, if any concept has a positive quantity,
		// recalculates those partidas with the new rate, appends an empty concept, refreshes
		// totals and copies the factura's concepts back into the observable list.
		this.moneda.addListener((ob,o,n)->{
			if (n==null || n==o) return;
			if (n.getmoneda().equals("MXN")) {
				this.tipoCambio.set(BigDecimal.ONE);
			}else if (n.getmoneda().equals("USD")) {
				this.tipoCambio.set(SessionHelper.getTcUSD());
			}
			List<ConceptoCapturaVO> partidas=this.conceptos.stream().filter(p->p.getCantidad().doubleValue()>0).collect(Collectors.toList());
			if (partidas.size()>0) {
				this.factura.get().getPartidas().stream().filter(p->p.getCantidad().doubleValue()>0).forEach(p->{
					p.recalcularPartida(this.moneda.get(), this.tipoCambio.get());
				});
				ArmadoComprobanteHelper.agregarConceptoVacio(factura.get());
				this.refrescaTotales();
				this.conceptos.clear();
				this.conceptos.addAll(factura.get().getConceptos());
			}
		});
		
		// Runs after the listeners are attached so the default payment type and currency trigger
		// their side effects.
		setDefaults();
		
		clienteValidator=ValidationUtils.createNotNullValidator(this.cliente, "Debe seleccionar un cliente");
		regimenEmpresaValidator=ValidationUtils.createNotNullValidator(this.regimenEmpresa, "Debe seleccionar un regimen fiscal para la empresa");
		regimenClienteValidator=ValidationUtils.createNotNullValidator(this.regimenCliente, "Debe seleccionar un regimen fiscal para el cliente"); 
		usoValidator=ValidationUtils.createNotNullValidator(this.uso, "Debe seleccionar un uso para el comprobante");
		
		// These four checks join whatever validators the superclass already put in formValidator.
		this.formValidator.addValidators(clienteValidator,		                                        
										 regimenEmpresaValidator,		                                         
										 regimenClienteValidator,
										 usoValidator);		
		// Runs in the background (the true flag of DelegateCommand), so UI work goes through
		// Platform.runLater. It builds the VO, pre-validates it through the service and only
		// generates the CFDI when the service returns no errors; a result of 1 means success,
		// anything else shows an error notification.
		validarCommand=new DelegateCommand(()->new Action() {
			@Override
			protected void action() throws Exception {
				validating.set(true);
				ComprobanteCapturaVO vo=getEntidad();
				ReferenciaFacturacionVO wo=new ReferenciaFacturacionVO();
				wo.setVo(vo);
				ObservableList<?> errores=FXCollections.observableArrayList(facturacionService.preValidaFactura(wo));
				if (errores.size()==0) {
					// The form reset is queued on the FX thread while generation continues here
					// with the VO already taken from the form.
					Platform.runLater(()->clearForm());
					validating.set(false);
					ResultadoWS rw=facturacionService.generarFactura(vo,null,SessionHelper.getSucursal().getIdAlmacen());
					if (rw.getResultado()==1) {
						Platform.runLater(()->NotificationHelper.showConformationNotif("Facturación", "El cfdi fue generado exitosamente", null));
					}else {
						Platform.runLater(()->NotificationHelper.showErrorNotif("Facturación", "Hubo un error al generar el cfdi", null));
					}
				}else {
					validating.set(false);
					// The view subscribes to this topic to show the error list; nothing is
					// generated in this branch.
					MvvmFX.getNotificationCenter().publish(ERROR_VALIDACION, new Object[] {errores});
				}
			}
		},true);
		
		// Search runs in the background and the result list is replaced on the FX thread, since
		// searchResult is bound to the UI.
		this.searchCommand=new DelegateCommand(()->new Action() {
			@Override
			protected void action() throws Exception {
				List<ResultadoBusquedaComprobanteVO> facturas = facturacionService.searchFacturas(preparaFiltro());
				Platform.runLater(() -> {
					searchResult.clear();
					searchResult.addAll(facturas);
				});
			}
		},true);

		this.deleteCommand=new DelegateCommand(()->new Action() {
			@Override
			protected void action() throws Exception {

			}
		});
		
		// Saves without generating the CFDI; on a result of 1 the form is cleared and a
		// confirmation is shown, both on the FX thread.
		this.saveCommand=new DelegateCommand(()->new Action() {
			@Override
			protected void action() throws Exception {
				ResultadoWS rw=facturacionService.saveFactura(getEntidad());
				if (rw.getResultado()==1) {
					Platform.runLater(()->clearForm());
					Platform.runLater(()->NotificationHelper.showConformationNotif("Facturación", "El cfdi fue guardado exitosamente", null));
				}else {
					Platform.runLater(()->NotificationHelper.showErrorNotif("Facturación", "Hubo un error al guardar el cfdi", null));
				}
			}
		},true);
		
		// The service returns the preview location in the message; it is downloaded to a temporary
		// file and opened when the user clicks the notification.
		this.vistaPreviaCommand=new DelegateCommand(()->new Action() {
			@Override
			protected void action() throws Exception {
				ResultadoWS rw=AnticiposModel.this.facturacionService.vistaPreviaFactura(getEntidad());
				if (rw.getResultado()==1) {
					Platform.runLater(()->NotificationHelper.showConformationNotif("Facturación","Vista previa generada.\nDa click para abrir",
							FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
				}else {
					Platform.runLater(()->NotificationHelper.showErrorNotif("Facturación", "Hubo un error al generar la vista previa", null));
				}
			}
		},true);
		
		// Reuses the current search filter with a title and fixed column headers; on success the
		// message names a file in the temporary repository, which is opened with the desktop's
		// default application.
		this.exportarCommand=new DelegateCommand(()->new Action() {
			@Override
			protected void action() {
				FiltroBusquedaComprobanteVO filtro=preparaFiltro();
				filtro.setTitulo("Reporte de Facturas");
				filtro.setColumnas(new String[] {"Folio","RFC","Cliente","Fecha","Total","Moneda","Estatus"});
				ResultadoWS rw=facturacionService.generaExcelResultadoBusqueda(filtro);
				if (rw.isSuccess()) {
					try {
						Desktop.getDesktop().open(new File(DownloadHelper.armaTmpRequest(rw.getMensaje()).getPathForFileSystem()));
					} catch (IOException e) {
						logger.error(e.getMessage(),e);
						NotificationHelper.showErrorNotif("Facturas", "No se pudo abril el archivo", null);
					}
				}
			}
		},true);

		// Collects the XML and PDF paths of every search result, so n results give 2n entries,
		// zips them into a temporary-repository file named with today's date, and opens the folder
		// that holds the zip.
		this.zipCommand=new DelegateCommand(()->new Action() {
			@Override
			protected void action() throws Exception {
				List<StorageRequest> files=new java.util.ArrayList<>();
				for (ResultadoBusquedaComprobanteVO vo:searchResult) {
					files.add(vo.getRutaXML(SessionHelper.getDbSession()));
					files.add(vo.getRutaPDF(SessionHelper.getDbSession()));
				}
				ZipRequest request=new ZipRequest();
				StorageRequest srZ=new StorageRequest(SessionHelper.getDbSession(),Repository.TMP).setFileName(String.format("facturas_%s.zip",Formatter.DATE_FILE_FORMAT.format(LocalDate.now())));
				request.setFileNames(files).setZipName(srZ);
				try {
					StorageHelper.zip(request);
					Desktop.getDesktop().browse(new File(srZ.getPathForFileSystem()).getParentFile().toURI());
				} catch (StorageException e) {
					logger.error(e.getMessage(), e);
					NotificationHelper.showErrorNotif("Facturas", "No se pudo descargar el zip", null);
				}catch (IOException e) {
					logger.error(e.getMessage(), e);
					NotificationHelper.showErrorNotif("Facturas", "No se pudo guardar el zip", null);
				}
			}
		},true);
		
		// Works on the first selected search row, so at least one row must be selected. The acuse
		// file name is the text after the last slash of the service message, e.g. a message
		// a/b/acuse.xml opens acuses/acuse.xml from the files repository.
		this.acuseCommand=new DelegateCommand(()->new Action() {
			protected void action() {
				ResultadoWS rw=facturacionService.getAcuseCancelacion(selectedItemesProperty().get(0).getIdDocumento());
				if (rw.isSuccess()) {
					StorageRequest sr=new StorageRequest(SessionHelper.getDbSession(),Repository.FILES)
							.setSubFolder("acuses")
							.setFileName(rw.getMensaje().substring(rw.getMensaje().lastIndexOf("/")+1));
					try {
						FileHelper.openFile(Storage.getInstance().getAsFile(sr));
					} catch (StorageException e1) {
						logger.error(e1.getMessage(), e1);
						NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el acuse",null);
					}
				}else {
					NotificationHelper.showErrorNotif("Facturas", rw.getMensaje(), null);
				}
			}
		},true);
		
		// The first concept is added only after iva16 and the catalogs are loaded, since building
		// it reads iva16.
		relacionarConcepto(agregarConceptoAnticipo());
		
	}
	
	/**
	 * Builds the search filter from the search fields, always restricted to ANTICIPO_40
	 * comprobantes. A positive folio short-circuits: with ffolio 125 only the type, currency 0 and
	 * folio "125" are set and every other field is ignored.
	 */
	private FiltroBusquedaComprobanteVO preparaFiltro() {
		FiltroBusquedaComprobanteVO filtro=new FiltroBusquedaComprobanteVO();
		filtro.setIdTipoComprobante(TiposComprobante.ANTICIPO_40.getTipo());
		filtro.setIdMoneda(0);
		if (ffolio.get()>0) {
			filtro.setFolio(String.valueOf(ffolio.get()));
			return filtro;
		}
		filtro.setIdCliente(0);
		if (frazonSocial.get()!=null && !frazonSocial.get().isEmpty()) {
			// Wraps the text in SQL LIKE wildcards, e.g. abc becomes %abc%, to match it anywhere
			// in the receiver's name.
			filtro.setRazonSocialReceptor(String.format("%%%s%%", frazonSocial.get()));
		}
		filtro.setRfcEmisor(frfc.get());
		filtro.setDescripcion(fdescripcion.get());
		filtro.setFechaInicial(finicial.get());
		filtro.setFechaFinal(ffinal.get());
		filtro.setSerie(fserie.get());
		if (fmoneda.get()!=null)
			filtro.setIdMoneda(fmoneda.get().getidMoneda());
		if (festatus.get()!=null)
			filtro.setEstatus(Collections.singletonList(festatus.get()));
		return filtro;
	}
	
	@Override
	public void clearForm() {
		setEditingIndex(-1);
		setEntidad(new ComprobanteCapturaVO(SessionHelper.getSucursal()));
		this.conceptosEditables.set(true);
		this.clienteEditable.set(true);
		this.flete.set(null);
	}
	
	@Override
	public void duplicarFactura(ResultadoBusquedaComprobanteVO vo) {
		super.duplicarFactura(vo);
	}
	
	@Override
	public void setEntidad(ComprobanteCapturaVO vo) {
		if (vo.getIdDocumento()>0) {
			this.idDoc.set(vo.getIdDocumento());
		}else {
			this.idDoc.set(0);
		}
		this.tipoCambio.set(vo.getTipoCambio());
		// Cleared first so that, if no client regime matches the document's name below, the
		// selection falls back to whatever the client listener chose.
		this.regimenCliente.set(null);
		this.clienteBase.set(this.clientes.stream().filter(c->c.getIdCliente()==vo.getIdCliente()).findFirst().orElse(null));
		if (vo.getIdCliente() > 0) {
			this.cliente.set(this.facturacionService.getClienteFacturacionById(vo.getIdCliente()));
		}
		this.regimenEmpresa.set(this.regimenes.stream().filter(c->c.getIdRegimen().equals(vo.getIdRegimen())).findFirst().orElse(null));
		this.regimenCliente.set(this.regimenesCliente.stream().filter(c->c.getNombre().equals(vo.getRegimenCliente())).findFirst().orElse(this.regimenCliente.get()));
		this.uso.set(this.usos.stream().filter(x->x.getUsoCFDI().equals(vo.getCodigoUso())).findFirst().orElse(null));
		this.serie.set(this.series.stream().filter(x->x.getserie().equals(vo.getSerie())).findFirst().orElse(null));
		// Setting moneda can fire its listener, which for MXN or USD replaces the tipoCambio set
		// above.
		this.moneda.set(this.monedas.stream().filter(x->vo.getMoneda()!=null && x.getidMoneda()==vo.getMoneda().getidMoneda()).findFirst().orElse(null));
		this.tipoPago.set(this.tiposPago.stream().filter(x->x.getString().equals(vo.getTipoPago())).findFirst().orElse(null));
		this.metodoPago.set(this.metodosPago.stream().filter(x->x.getIdFormaDePago().equals(vo.getIdFormaDePago())).findFirst().orElse(null));
		this.selectedFormas.clear();
		if (vo.getMetodosDePago()!= null) {
			this.selectedFormas.addAll(vo.getMetodosDePago());
		}
		if (vo.getIdCuentaPagoCliente() != null) {
			this.cuenta.set(this.cuentas.stream().filter(x->x.getIdCuenta().equals(vo.getIdCuentaPagoCliente())).findFirst().orElse(null));
		}else {
			this.cuenta.set(null);
		}
		this.subtotal.set(vo.getSubtotal());
		this.descuento.set(vo.getDescuentoDocumento());
		this.total.set(vo.getTotal());
		this.observaciones.set(vo.getObservaciones());
		this.descripcion.set(vo.getDescripcion());
		if (vo.getIdVendedor()!=null) {
			this.vendedor.set(this.vendedores.stream().filter(x->x.getIdVendedor()==vo.getIdVendedor().intValue()).findFirst().orElse(null));
		}else {
			this.vendedor.set(null);
		}
		if (vo.getEstatusDocumento()!=null) {
			this.estatus.set(vo.getEstatusDocumento());
		}else {
			this.estatus.set(EstatusDocumento.PENDIENTE);
		}
		// Only a discount above zero rebuilds the manual-discount object, using the document
		// subtotal as its base amount; zero or null clears it.
		if (vo.getDescuentoManual()!=null && vo.getDescuentoManual().compareTo(BigDecimal.ZERO)>0) {
			this.descuentoManual.set(new DescuentoManual());
			this.descuentoManual.get().setDescuento(vo.getDescuentoManual());
			this.descuentoManual.get().setMotivo(vo.getMotivodescuento());
			this.descuentoManual.get().setImporte(vo.getSubtotal());
		}else {
			this.descuentoManual.set(null);
		}
		// The comprobante is reset, its first concept is dropped and a newly built anticipo
		// concept is related in its place, keeping the single-concept shape.
		resetFactura(vo);
		eliminarConcepto(0);
		relacionarConcepto(agregarConceptoAnticipo());	
		setDefaults();
		// Lines of the flete's product with a zero price are removed from the displayed concepts.
		if (vo.getIdFlete()!=null && vo.getIdFlete()>0) {
			Flete flete=this.ventasService.getFlete(vo.getIdFlete());
			conceptos.removeIf(x-> x.getProductoId()==flete.getProductoId() && x.getPrecio().compareTo(BigDecimal.ZERO)==0);
		}
	}

	
	@Override
	protected ComprobanteCapturaVO preparaComprobanteVo() {
		ComprobanteCapturaVO to=this.factura.get();
		
		to.setIdDocumento(this.idDoc.get());
		to.setIdComprobante(0);
		
		to.setIdCliente(this.cliente.get().getCliente().getIdCliente());
		to.setRegimenCliente(this.regimenCliente.get().getNombre());
		
		to.setIdRegimen(this.regimenEmpresa.get().getIdRegimen());
		to.setExportacion(Exportacion.NO_APLICA);
		
		to.setCodigoUso(this.uso.get().getUsoCFDI());
		
		to.setIdFolio(this.serie.get().getidFolio());
		to.setSerie(this.serie.get().getserie());
		to.setMoneda(this.moneda.get());
		to.setMetodosDePago(new ArrayList<>(this.selectedFormas));
		if (cuenta.get()!=null) {
			to.setCuentaPago(this.cuenta.get().getCuentaPago());
		}
		to.setTipoCambio(this.tipoCambio.get());
		to.setIdFormaDePago(this.metodoPago.get().getIdFormaDePago());
		to.setTipoPago(this.tipoPago.get().getString());
		// The plain discount is written first and replaced below when a manual discount above zero
		// exists, e.g. descuento 10 with a manual 25 sends 25.
		to.setDescuentoManual(this.descuento.get());
		to.setIdUsuario(SessionHelper.getUsuarioId());
		to.setObservaciones(this.observaciones.get());
		to.setDescripcion(this.descripcion.get());
		if (this.vendedor.get()!=null) {
			to.setIdVendedor(this.vendedor.get().getIdVendedor());
		}
		to.setTipoComprobante(TiposComprobante.ANTICIPO_40);
		to.setEstatusDocumento(this.estatus.get());
		to.setPagada(false);
		to.setIdUsuario(SessionHelper.getUsuarioId());
		to.setUsuario(SessionHelper.getUsuario());
		to.setTipoReceptor(TipoReceptor.CLIENTE.getTipo());
		if (this.flete.get()!=null) {
			to.setIdFlete(this.flete.get().getId());
		}
		if (this.descuentoManual.get()!=null && this.descuentoManual.get().getDescuento().compareTo(BigDecimal.ZERO)>0) {
			to.setDescuentoManual(this.descuentoManual.get().getDescuento());
			to.setMotivodescuento(this.descuentoManual.get().getMotivo());
		}
		// Concepts are rebuilt from copies of the lines with a positive quantity, so empty
		// placeholder lines such as the one the currency listener appends are never sent.
		to.getConceptos().clear();
		this.conceptos.forEach(x->{
			if (x.getCantidad().compareTo(BigDecimal.ZERO)>0) {
				to.addPartidaSinProcesar(x.duplicate());
			}
		});
		return to;
	}

	public RegimenFiscalTO getRegimenEmpresa() {
		return regimenEmpresa.get();
	}

	public ObjectProperty<RegimenFiscalTO> regimenEmpresaProperty() {
		return regimenEmpresa;
	}

	public void setRegimenEmpresa(RegimenFiscalTO regimenEmpresa) {
		this.regimenEmpresa.set(regimenEmpresa);
	}

	public RegimenFiscalTO getRegimenCliente() {
		return regimenCliente.get();
	}

	public ObjectProperty<RegimenFiscalTO> regimenClienteProperty() {
		return regimenCliente;
	}

	public void setRegimenCliente(RegimenFiscalTO regimenCliente) {
		this.regimenCliente.set(regimenCliente);
	}

	public UsoCfdTO getUso() {
		return uso.get();
	}

	public ObjectProperty<UsoCfdTO> usoProperty() {
		return uso;
	}

	public void setUso(UsoCfdTO uso) {
		this.uso.set(uso);
	}

	public FolioTO getSerie() {
		return serie.get();
	}

	public ObjectProperty<FolioTO> serieProperty() {
		return serie;
	}

	public void setSerie(FolioTO serie) {
		this.serie.set(serie);
	}

	public FormaDePagoTO getMetodoPago() {
		return metodoPago.get();
	}

	public ObjectProperty<FormaDePagoTO> metodoPagoProperty() {
		return metodoPago;
	}

	public void setMetodoPago(FormaDePagoTO metodoPago) {
		this.metodoPago.set(metodoPago);
	}
	
	public String getObservaciones() {
		return observaciones.get();
	}

	public StringProperty observacionesProperty() {
		return observaciones;
	}

	public void setObservaciones(String observaciones) {
		this.observaciones.set(observaciones);
	}
	
	public String getDescripcion() {
		return descripcion.get();
	}

	public StringProperty descripcionProperty() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion.set(descripcion);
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
	
	public boolean isMpagoEditable() {
		return mpagoEditable.get();
	}

	public BooleanProperty mpagoEditableProperty() {
		return mpagoEditable;
	}

	public void setMpagoEditable(boolean mpagoEditable) {
		this.mpagoEditable.set(mpagoEditable);
	}

	public boolean isFpagoEditable() {
		return fpagoEditable.get();
	}

	public BooleanProperty fpagoEditableProperty() {
		return fpagoEditable;
	}

	public void setFpagoEditable(boolean fpagoEditable) {
		this.fpagoEditable.set(fpagoEditable);
	}

	public ObservableList<RegimenFiscalTO> getRegimenes() {
		return regimenes;
	}

	public ObservableList<UsoCfdTO> getUsos() {
		return usos;
	}

	public ObservableList<FolioTO> getSeries() {
		return series;
	}

	public ObservableList<FormaDePagoTO> getMetodosPago() {
		return metodosPago;
	}
	
	public ObservableList<MetodoDePagoTO> getFormasPago() {
		return formasPago;
	}
	
	public ObservableList<VendedorTO> getVendedores() {
		return vendedores;
	}
	
	public Command getVistaPreviaCommand() {
		return vistaPreviaCommand;
	}
	
	public Command getValidarCommand() {
		return validarCommand;
	}

	public Validator getClienteValidator() {
		return clienteValidator;
	}

	public Validator getRegimenEmpresaValidator() {
		return regimenEmpresaValidator;
	}

	public Validator getRegimenClienteValidator() {
		return regimenClienteValidator;
	}

	public Validator getUsoValidator() {
		return usoValidator;
	}	

	public boolean isConceptosEditables() {
		return conceptosEditables.get();
	}

	public BooleanProperty conceptosEditablesProperty() {
		return conceptosEditables;
	}

	public void setConceptosEditables(boolean conceptosEditables) {
		this.conceptosEditables.set(conceptosEditables);
	}
	
	public ObservableList<MetodoDePagoTO> getSelectedFormas() {
		return selectedFormas;
	}
	
	public ObservableList<TiposRelacionCfdi> getTiposRelacion() {
		return tiposRelacion;
	}
	

	public boolean isClienteEditable() {
		return clienteEditable.get();
	}

	public BooleanProperty clienteEditableProperty() {
		return clienteEditable;
	}

	public void setClienteEditable(boolean clienteEditable) {
		this.clienteEditable.set(clienteEditable);
	}

	public Flete getFlete() {
		return flete.get();
	}

	public ObjectProperty<Flete> fleteProperty() {
		return flete;
	}

	public void setFlete(Flete flete) {
		this.flete.set(flete);
	}

	public DescuentoManual getDescuentoManual() {
		return descuentoManual.get();
	}

	public ObjectProperty<DescuentoManual> descuentoManualProperty() {
		return descuentoManual;
	}

	public void setDescuentoManual(DescuentoManual descuentoManual) {
		this.descuentoManual.set(descuentoManual);
	}
	
	/**
	 * Stores the discount and copies amount and reason straight into the current factura; the
	 * argument must not be null.
	 */
	public void aplicaDescuentoManual(DescuentoManual descuentoManual) {
		this.descuentoManual.set(descuentoManual);
		this.factura.get().setDescuentoManual(descuentoManual.getDescuento());
		this.factura.get().setMotivodescuento(descuentoManual.getMotivo());
	}
	
	/**
	 * Fetches the addenda edition data of the given CFD id from the billing service.
	 */
	public CfdAddendaEdicionVO getCfdAddendas(int idCfd) {
		return this.facturacionService.getAddendasCfd(idCfd);
	}
	
	/**
	 * Uses the service's alternate salesperson for the selected client; a positive id is looked up
	 * in vendedores (null when not listed), while zero or less, or no client, only shows a warning
	 * on the FX thread.
	 */
	public void setVendedorAlterno() {
		if (this.clienteBase.get()!=null) {
			int idVendedor=ventasService.getVendedorAlterno(this.clienteBase.get().getIdCliente());
			if (idVendedor>0) {
				this.vendedor.set(this.vendedores.stream().filter(x->x.getIdVendedor()==idVendedor).findFirst().orElse(null));
			}else {
				Platform.runLater(()->NotificationHelper.showWarningNotif("Vendedor Alterno", "No hay ninguno registrado", null));
			}
		}else {
			Platform.runLater(()->NotificationHelper.showWarningNotif("Vendedor Alterno", "Seleccione un cliente",null));
		}
	}
	
	/**
	 * Same flow as setVendedorAlterno but with the client's main salesperson.
	 */
	public void setVendedorTitular() {
		if (this.clienteBase.get()!=null) {
			int idVendedor=ventasService.getVendedorTitular(this.clienteBase.get().getIdCliente());
			if (idVendedor>0) {
				this.vendedor.set(this.vendedores.stream().filter(x->x.getIdVendedor()==idVendedor).findFirst().orElse(null));
			}else {
				Platform.runLater(()->NotificationHelper.showWarningNotif("Vendedor Titular", "No hay ninguno registrado", null));
			}
		}else {
			Platform.runLater(()->NotificationHelper.showWarningNotif("Vendedor Titular", "Seleccione un cliente",null));
		}
	}
	
	@Override
	public void eliminarConcepto(int index) {
		factura.get().eliminarConcepto(index);
		this.refrescaTotales();
		conceptos.clear();
		conceptos.addAll(factura.get().getConceptos());
	}

	@Override
	public void relacionarConcepto(ConceptoCapturaVO to) {
		factura.get().agregarConcepto(to, SessionHelper.getDbSession());
		// el anticipo conserva un solo concepto: se quita el que sobra al final
		if (factura.get().getConceptos().size()>1)
			factura.get().eliminarConcepto(factura.get().getConceptos().size()-1);
		conceptos.clear();
		conceptos.addAll(factura.get().getConceptos());
		this.refrescaTotales();
	}

	
	/**
	 * Builds the fixed anticipo concept: quantity 1, price 1, unit ACTIVIDAD/ACT, the same
	 * description on concept and product, the product-service code given below and one transfer
	 * tax equal to iva16. It needs iva16 to be loaded, so it can only be called after initialize
	 * has fetched it.
	 */
	public ConceptoCapturaVO agregarConceptoAnticipo() {
		ConceptoCapturaVO concepto = new ConceptoCapturaVO.ConceptoBuilder()
												.setProducto(new ProductoVentaVO.ProductoVentaBase(false).build(SessionHelper.getDbSession()))              
												.setCantidad(BigDecimal.ONE)
												.setPrecio(BigDecimal.ONE)
												.setDescripcion("Anticipo del bien o servicio").build();
		concepto.setUnidad(new UnidadTO("ACTIVIDAD", "ACT"));
		concepto.getProducto().setTipoProducto(new TipoProductoTO());
		concepto.getProducto().setUnidad(new UnidadTO("ACTIVIDAD", "ACT"));
		concepto.getProducto().setDescripcion("Anticipo del bien o servicio");
		concepto.getProducto().setProducto("Anticipo del bien o servicio");
		concepto.getProducto().setClaveProdServ("84111506");
		concepto.setObjetoImpuesto(ObjetoDeImpuesto.SI_OBJETO_DE_IMPUESTO);
		ProductoImpuestoTO imp=new ProductoImpuestoTO();
		imp.setidProducto(0);
		imp.setidImpuesto(0);
		imp.setTipoImpuesto(TipoImpuesto.TRASLADO);
		imp.setidImpuesto(iva16.get().getIdImpuesto()); 
		imp.setImpuesto(iva16.get());
		// The product gets a new tax list with just this IVA entry, so no other tax applies to the
		// concept.
		concepto.getProducto().setImpuestos(new ArrayList<>());
		concepto.getProducto().getImpuestos().add(imp);
		return concepto;
	}
	
	/**
	 * Loads the full CFD of a search row by its document id.
	 */
	public CfdTO showEntidad(ResultadoBusquedaComprobanteVO vo) {
		return facturacionService.getFacturaByDocumento(vo.getIdDocumento());
	}
	
	public Addenda getAddenda(Integer idCfd) {
		return null;
	}
	
	public Command getExportarCommand() {
		return exportarCommand;
	}

	public Command getZipCommand() {
		return zipCommand;
	}
	
	public Command getAcuseCommand() {
		return this.acuseCommand;
	}
	
	public boolean isValidating() {
		return validating.get();
	}

	public BooleanProperty validatingProperty() {
		return validating;
	}
	
	/**
	 * Opens the stored PDF named after the row's file name; if storage cannot provide it, asks the
	 * service to regenerate the PDF and tries once more, showing an error when regeneration fails
	 * or the second attempt also fails.
	 */
	public void abrirPdf(ResultadoBusquedaComprobanteVO vo) {
		try {
			FileHelper.openFile(Storage.getInstance().getAsFile(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES).setFileName(vo.getFileName()+".pdf")));
		} catch (StorageException e) {
			logger.error(e.getMessage(), e);
			ResultadoWS rw=this.facturacionService.regeneraPdfByIdDocumento(vo.getIdDocumento());
			if (!rw.isSuccess()) {
				NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el pdf",null);
			}else {
				try {
					FileHelper.openFile(Storage.getInstance().getAsFile(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES).setFileName(vo.getFileName()+".pdf")));
				} catch (StorageException e1) {
					logger.error(e1.getMessage(),e1);
					NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el pdf",null);
				}
			}
		}
	}
	

	/**
	 * Regimes offered for the current client, refilled by the client listener either from the
	 * client's own list or from the person-type catalog.
	 */
	public ObservableList<RegimenFiscalTO> getRegimenesCliente() {
		return regimenesCliente;
	}
	
}
