/*
 * Backs a JavaFX form that captures, searches and reissues transfer comprobantes with a carta
 * porte 3.1 complemento (tipo TRASLADO_40_C31). Much of its state is inherited from
 * ComprobantesModel: clientes, cliente, factura, conceptos, moneda, the search filters and the
 * commands it assigns. initialize loads the catalogues and defaults, attaches a listener that
 * refills client-dependent fields, and then builds the validators and commands. Most commands are
 * DelegateCommands created with inBackground true, so their actions run off the FX thread and push
 * UI changes through Platform.runLater. preparaComprobanteVo turns the form's cargas, ubicaciones
 * and figuras into zero-priced, untaxed partidas plus the complemento. setEntidad and clearForm
 * load or reset the form and end by refilling defaults. initialize must run before any command or
 * validator getter is used, because those fields are only assigned there.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteCartaPorteVO;
import com.obvivia.facturable.cliente.vo.ClienteConListaPrecioVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.Exportacion;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.ObjetoDeImpuesto;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaPorte31.CartaPorte31ComplementoVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte.UbicacionVO;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.cartaporte30.MercanciaVO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoOperador;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReceptor;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.OperadorTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.RFCUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Addenda;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.api.IVentasService;
import com.obvivia.facturable.fservices.domain.ventas.CfdiRelacionado;
import com.obvivia.facturable.fservices.domain.ventas.ReferenciaFacturacionVO;
import com.obvivia.facturable.fservices.domain.ventas.TiposRelacionCfdi;
import com.obvivia.facturable.fservices.domain.wrapers.ReferenciasFacturacionWO;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.utilis.Formatter;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.local.services.rest.DownloadService;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.local.utils.PrintHelper;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.StorageHelper;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.storage.io.ZipRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.ArmadoComprobanteHelper;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;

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
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrasladosCP20Model extends ComprobantesModel {

	private static final Logger logger = LoggerFactory.getLogger(TrasladosCP20Model.class);

	/**
	 * The service beans are looked up once per model instance, when the fields are initialised.
	 * That happens before any constructor body runs, so initialize can call them.
	 */
	private final IVentasService ventasService = BeanUtil.getBean(IVentasService.class);
	private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
	private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
	private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
	private final DownloadService downloadService = BeanUtil.getBean(DownloadService.class);

	/**
	 * Topic key on the MvvmFX notification center. validarCommand publishes the list of
	 * prevalidation error strings under it, so a view subscribed to this key can display them.
	 */
	public static final String ERROR_VALIDACION = "ERROR_VALIDACION";

	private final ObjectProperty<RegimenFiscalTO> regimenEmpresa = new SimpleObjectProperty<RegimenFiscalTO>();
	private final ObjectProperty<RegimenFiscalTO> regimenCliente = new SimpleObjectProperty<RegimenFiscalTO>();
	private final ObjectProperty<UsoCfdTO> uso = new SimpleObjectProperty<UsoCfdTO>();
	private final ObjectProperty<FolioTO> serie = new SimpleObjectProperty<FolioTO>();
	/**
	 * Starts as SUSTITUCION. preparaComprobanteVo resets it on every call from the tipo relacion
	 * it writes into the comprobante.
	 */
	private final ObjectProperty<TiposRelacionCfdi> tipoRelacion = new SimpleObjectProperty<TiposRelacionCfdi>(
			TiposRelacionCfdi.SUSTITUCION);

	/**
	 * Holds the reference chosen in relacionarRelacionados. validarCommand sends it alongside the
	 * comprobante for prevalidation, and clearForm sets it back to null.
	 */
	private final ObjectProperty<ReferenciaFacturacion> relacionados = new SimpleObjectProperty<ReferenciaFacturacion>();

	/**
	 * preparaComprobanteVo attaches this same object to the comprobante and overwrites its totals,
	 * mercancias, ubicaciones and figures. It must therefore hold a complemento before that method
	 * runs.
	 */
	private final ObjectProperty<CartaPorte31ComplementoVO> complementoCP = new SimpleObjectProperty<CartaPorte31ComplementoVO>();

	/**
	 * Filled by the clienteBase listener with the carta porte view of the selected client. The
	 * same object is also stored in the inherited cliente property.
	 */
	private final ObjectProperty<ClienteCartaPorteVO> clienteCP = new SimpleObjectProperty<ClienteCartaPorteVO>();

	/**
	 * Only entries whose operator type is PROPIETARIO or ARRENDATARIO are copied into the
	 * complemento. Entries of other types stay in the list but are not sent.
	 */
	private final ObservableList<OperadorTO> figuras = FXCollections.observableArrayList();
	private final ObservableList<UbicacionVO> ubicaciones = FXCollections.observableArrayList();
	private final ObservableList<MercanciaVO> cargas = FXCollections.observableArrayList();
	private final ObservableList<TiposRelacionCfdi> tiposRelacion = FXCollections.observableArrayList();
	private final ObservableList<CfdiRelacionado> cfdiRelacionados = FXCollections.observableArrayList();

	/**
	 * relacionarRelacionados sets both flags to false, locking the client and the concepts once a
	 * reference supplies them. clearForm sets them back to true.
	 */
	private final BooleanProperty clienteEditable = new SimpleBooleanProperty(true);
	private final BooleanProperty conceptosEditables = new SimpleBooleanProperty(true);

	private final ObservableList<RegimenFiscalTO> regimenes = FXCollections.observableArrayList();
	private final ObservableList<RegimenFiscalTO> regimenesCliente = FXCollections.observableArrayList();
	private final ObservableList<UsoCfdTO> usos = FXCollections.observableArrayList();
	private final ObservableList<FolioTO> series = FXCollections.observableArrayList();

	private Command vistaPreviaCommand;
	private Command validarCommand;
	private Command acuseCommand;
	/**
	 * Set to true while preValidaFactura runs. It goes back to false as soon as the errors are
	 * known, before generation starts.
	 */
	private final BooleanProperty validating = new SimpleBooleanProperty(false);

	private Command exportarCommand;
	private Command zipCommand;

	private Validator clienteValidator;
	private Validator regimenEmpresaValidator;
	private Validator regimenClienteValidator;
	private Validator usoValidator;

	/**
	 * These defaults are captured once in initialize. setDefaults uses them only to fill fields
	 * that are still empty.
	 */
	private MonedaTO monedaDefault;
	private RegimenFiscalTO regminDefault;
	private TipoPago tpagoDefault;
	private FolioTO serieDefault;

	/**
	 * Fills only the fields that are still null, so values loaded by setEntidad or chosen by the
	 * user survive. For the regimen, it prefers the matching instance inside regimenes, so a combo
	 * bound to that list finds its selected item. It falls back to the default object itself when
	 * no id matches. Moneda is matched by id in monedas and stays null if nothing matches.
	 * tipoPago is set only if tpagoDefault appears in tiposPago.
	 */
	private void setDefaults() {
		if (regimenEmpresa.get() == null && regminDefault != null) {
			regimenEmpresa.set(regimenes.stream().filter(x -> x.getIdRegimen().equals(regminDefault.getIdRegimen()))
					.findFirst().orElse(null));
			if (regimenEmpresa.get() == null) {
				regimenEmpresa.set(regminDefault);
			}
		}

		if (moneda.get() == null) {
			moneda.set(monedas.stream().filter(c -> c.getidMoneda() == monedaDefault.getidMoneda()).findFirst()
					.orElse(null));
		}

		if (serieDefault != null && serie.get() == null) {
			serie.set(serieDefault);
		}

		if (tipoPago.get() == null) {
			tipoPago.set(tiposPago.stream().filter(c -> c.equals(tpagoDefault)).findFirst().orElse(null));
		}

		// Ends with one blank carga row for the table to edit. agregarCargaVacia adds it only when
		// no row without a positive weight exists, so repeated calls do not stack blank rows.
		agregarCargaVacia();

	}

	/**
	 * Order matters here. Catalogues and defaults load first, because the listener and setDefaults
	 * look values up in them. The validators and commands come next, and the blank concepto last.
	 */
	public void initialize() {
		clientes.addAll(facturacionService.getClientesFacturacion());
		regimenes.addAll(facturacionService.getRegimenesFacturacion());
		series.addAll(facturacionService.getSeriesFacturacion());
		monedas.addAll(catalogosService.getMonedas());
		tiposPago.addAll(TipoPago.values());
		estatuses.addAll(EstatusDocumento.values());
		// SUSTITUCION is the only relation type offered, which also decides the lookup in
		// preparaComprobanteVo.
		tiposRelacion.addAll(TiposRelacionCfdi.SUSTITUCION);

		productos.addAll(CacheProductos.INSTANCE.getProductosBaseParaVenta());

		regminDefault = facturacionService.getRegimenDefault();

		monedaDefault = catalogosService.getMonedaDefault();

		tpagoDefault = TipoPago.CREDITO;

		// With no series available, serieDefault stays null and setDefaults leaves serie empty.
		if (series.size() > 0) {
			serieDefault = series.get(0);
		}

		// Runs on every change of the selected ClienteBase. A null selection does nothing, so
		// values derived from the previous client remain. Otherwise it loads the carta porte
		// client and applies that client's default regimen, moneda and folio. It then reloads the
		// accounts, the usos for the client's RFC, the client regimenes and the lista de precio.
		clienteBase.addListener((observable, oldValue, newValue) -> {
			ClienteBase newCliente = newValue;
			if (newCliente != null) {
				// This is a reference comparison. Setting the very same instance again skips the
				// reload.
				if (newValue != oldValue) {
					clienteCP.set(facturacionService.getClienteCartaPorteById(newCliente.getIdCliente()));
					((ObjectProperty) cliente).set(clienteCP.get());
					factura.get().setIdCliente(cliente.get().getCliente().getIdCliente());

					// A default id of 0 or less means the client has no default and the current
					// value is kept. A positive id that is missing from the list sets the field to
					// null. For example, regimenId 7 with no regimen 7 in regimenes leaves
					// regimenEmpresa null, so regimenEmpresaValidator fails.
					if (cliente.get().getCliente().getDefaults().getRegimenId() > 0) {
						regimenEmpresa.set(regimenes.stream()
								.filter(c -> c.getIdRegimen().equals(cliente.get().getCliente().getDefaults().getRegimenId()))
								.findFirst().orElse(null));
					}

					if (cliente.get().getCliente().getDefaults().getMonedaId() > 0) {
						moneda.set(monedas.stream()
								.filter(c -> c.getidMoneda() == cliente.get().getCliente().getDefaults().getMonedaId())
								.findFirst().orElse(null));
					}

					if (cliente.get().getCliente().getDefaults().getMonedaId() > 0) {
						moneda.set(monedas.stream()
								.filter(c -> c.getidMoneda() == cliente.get().getCliente().getDefaults().getMonedaId())
								.findFirst().orElse(null));
					}

					// The folio default follows the same rule: it applies only when positive, and
					// an id with no match clears serie.
					if (cliente.get().getCliente().getDefaults().getFolioId() > 0) {
						serie.set(series.stream()
								.filter(c -> c.getidFolio().equals(cliente.get().getCliente().getDefaults().getFolioId()))
								.findFirst().orElse(null));
					}

					// The list is cleared first so the previous client's accounts do not remain. A
					// client with no account list leaves it empty.
					cuentas.clear();
					if (cliente.get().getCuentasPago() != null) {
						cuentas.addAll(cliente.get().getCuentasPago());
					}

					usos.clear();
					// The usos depend on the RFC, so they are reloaded for each client before a
					// uso is picked from them.
					usos.addAll(facturacionService.getUsos(newCliente.getRfc()));

					// Preselects the uso whose code is S01. If the usos returned for this RFC lack
					// that code, uso becomes null and usoValidator fails.
					uso.set(usos.stream().filter(x -> x.getUsoCFDI().equals("S01")).findFirst().orElse(null));

					regimenesCliente.clear();
					if (cliente.get().getRegimenes() != null) {
						regimenesCliente.addAll(cliente.get().getRegimenes());
					}
					// When the client has no registered regimenes, the list falls back to the
					// catalogue for the person type that RFCUtil derives from the RFC. No item is
					// preselected, so the user must choose one. Otherwise the client's first
					// regimen is preselected.
					if (regimenesCliente.isEmpty()) {
						regimenesCliente.addAll(
								catalogosService.getRegimenesByTipoPersona(RFCUtil.isPersonaFisica(newCliente.getRfc())));
						regimenCliente.set(null);
					} else {
						regimenCliente.set(regimenesCliente.stream().findFirst().orElse(null));
					}

					// The client's lista de precio replaces the current one only when the ids
					// differ. A client with no entry resets it to 0.
					ClienteConListaPrecioVO clp = ventasService.getClienteConListaById(newCliente.getIdCliente());
					if (clp != null) {
						if (clp.getListaPrecioId() != listaPrecioId.get()) {
							listaPrecioId.set(clp.getListaPrecioId());
							if (conceptos.size() > 1) {
							}
						}
					} else {
						listaPrecioId.set(0);
					}
				}
			}
		});

		regimenEmpresa.addListener((observable, oldValue, newValue) -> {
		});

		setDefaults();

		clienteValidator = ValidationUtils.createNotNullValidator(cliente, "Debe seleccionar un cliente");
		regimenEmpresaValidator = ValidationUtils.createNotNullValidator(regimenEmpresa,
				"Debe seleccionar un regimen fiscal para la empresa");
		regimenClienteValidator = ValidationUtils.createNotNullValidator(regimenCliente,
				"Debe seleccionar un regimen fiscal para el cliente");
		usoValidator = ValidationUtils.createNotNullValidator(uso, "Debe seleccionar un uso para el comprobante");

		formValidator.addValidators(clienteValidator, regimenEmpresaValidator, regimenClienteValidator, usoValidator);

		// Builds a ReferenciaFacturacionVO from getEntidad() and the related reference, then asks
		// the service to prevalidate it. An empty error list leads to generarCartaPorte. Any
		// errors are published under ERROR_VALIDACION instead, and nothing is generated.
		validarCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				validating.set(true);
				ReferenciaFacturacionVO wo = new ReferenciaFacturacionVO();
				wo.setVo(getEntidad());
				wo.setReferencia(relacionados.get());
				// The service's errors are wrapped in an ObservableList, which is what gets
				// published to subscribers.
				ObservableList<String> errores = FXCollections
						.observableArrayList(facturacionService.preValidaFactura(wo));
				if (errores.size() == 0) {
					validating.set(false);
					ResultadoWS rw = facturacionService.generarCartaPorte(wo.getVo());
					// The form is cleared once the comprobante is generated: clearing reloads the
					// form's catalogues through the same connection the generation uses.
					Platform.runLater(() -> clearForm());
					// A resultado of 1 means success. rw.getValor() identifies the generated
					// document for descargaPdf, and the returned mensaje is the storage path of
					// its PDF.
					if (rw.getResultado() == 1) {
						ResultadoWS rpdf = facturacionService.descargaPdf(rw.getValor());
						StorageRequest sr = DownloadHelper.armaRequestFullPath(Repository.FILES, rpdf.getMensaje());
						// A printing failure only prints the stack trace. The success notification
						// with its open-file handler is still shown.
						if (imprimir.get()) {
							try {
								PrintHelper.printPdf(sr);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación",
								"La factura fue generada.\nDa click para abrir",
								FileHelper.openFileHandler(sr.getPathForFileSystem())));

					} else {
						Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación",
								"Hubo un error al generar el cfdi", null));
					}
				} else {
					validating.set(false);
					MvvmFX.getNotificationCenter().publish(ERROR_VALIDACION, errores);
				}
			}
		}, true);

		// The search runs on the background thread. The results replace searchResult inside
		// runLater, because that list is bound to the FX table.
		searchCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				List<ResultadoBusquedaComprobanteVO> traslados = facturacionService.searchFacturas(preparaFiltro());
				Platform.runLater(() -> {
					searchResult.clear();
					searchResult.addAll(traslados);
				});
			}
		}, true);

		deleteCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
			}
		});

		// Saves through saveFactura without calling preValidaFactura. Only a resultado of 1 clears
		// the form.
		saveCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				ResultadoWS rw = facturacionService.saveFactura(getEntidad());
				if (rw.getResultado() == 1) {
					Platform.runLater(() -> clearForm());
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación",
							"El cfdi fue guardado exitosamente", null));
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Facturación",
							"Hubo un error al guardar el cfdi", null));
				}
			}
		}, true);

		// On success, rw.getMensaje() names a file that DownloadHelper.downlowadTmp fetches into
		// temporary storage. The notification then opens it on click.
		vistaPreviaCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {
				ResultadoWS rw = facturacionService.vistaPreviaFactura(getEntidad());
				if (rw.getResultado() == 1) {
					Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación",
							"Vista previa generada.\nDa click para abrir",
							FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
				} else {
					Platform.runLater(() -> NotificationHelper.showErrorNotif("Facturación",
							"Hubo un error al generar la vista previa", null));
				}
			}
		}, true);

		// Reuses the current search filter, adding a report title and the column headers. On
		// success, it opens the generated spreadsheet with the desktop's default application.
		exportarCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() {
				FiltroBusquedaComprobanteVO filtro = preparaFiltro();
				filtro.setTitulo("Reporte de Facturas");
				filtro.setColumnas(new String[] { "Folio", "RFC", "Cliente", "Fecha", "Total", "Moneda", "Estatus" });
				ResultadoWS rw = facturacionService.generaExcelResultadoBusqueda(filtro);
				if (rw.isSuccess()) {

					try {
						Desktop.getDesktop()
								.open(new File(DownloadHelper.armaTmpRequest(rw.getMensaje()).getPathForFileSystem()));
					} catch (IOException e) {
						logger.error(e.getMessage(), e);
						NotificationHelper.showErrorNotif("Facturas", "No se pudo abril el archivo", null);
					}

				}
			}
		}, true);

		// Each search result contributes its XML and its PDF, so three results give six entries.
		// They are zipped into facturas_<date>.zip in the TMP repository, and then the folder
		// holding the zip is opened in the desktop browser.
		zipCommand = new DelegateCommand(() -> new Action() {
			@Override
			protected void action() throws Exception {

				List<StorageRequest> files = new ArrayList<>();
				for (ResultadoBusquedaComprobanteVO vo : searchResult) {
					files.add(vo.getRutaXML(SessionHelper.getDbSession()));
					files.add(vo.getRutaPDF(SessionHelper.getDbSession()));
				}
				ZipRequest request = new ZipRequest();

				StorageRequest srZ = new StorageRequest(SessionHelper.getDbSession(), Repository.TMP)
						.setFileName(String.format("facturas_%s.zip", Formatter.DATE_FILE_FORMAT.format(LocalDate.now())));
				request.setFileNames(files).setZipName(srZ);

				try {
					StorageHelper.zip(request);
					Desktop.getDesktop().browse(new File(srZ.getPathForFileSystem()).getParentFile().toURI());
				} catch (StorageException e) {
					logger.error(e.getMessage(), e);
					NotificationHelper.showErrorNotif("Facturas", "No se pudo descargar el zip", null);
				} catch (IOException e) {
					logger.error(e.getMessage(), e);
					NotificationHelper.showErrorNotif("Facturas", "No se pudo guardar el zip", null);
				}
			}
		}, true);

		// Reads the first selected search result, so at least one item must be selected. The
		// stored file name is the text after the last slash of rw.getMensaje(): "a/b/acuse.xml"
		// gives "acuse.xml", and a path with no slash gives the whole string (-1 + 1 = 0).
		acuseCommand = new DelegateCommand(() -> new Action() {

			@Override
			protected void action() {
				ResultadoWS rw = facturacionService.getAcuseCancelacion(selectedItemesProperty().get(0).getIdDocumento());
				if (rw.isSuccess()) {
					StorageRequest sr = new StorageRequest(SessionHelper.getDbSession(), Repository.FILES)
							.setSubFolder("acuses")
							.setFileName(rw.getMensaje().substring(rw.getMensaje().lastIndexOf("/") + 1));
					try {
						FileHelper.openFile(Storage.getInstance().getAsFile(sr));
					} catch (StorageException e) {
						logger.error(e.getMessage(), e);
						NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el acuse", null);
					}
				} else {
					NotificationHelper.showErrorNotif("Facturas", rw.getMensaje(), null);
				}
			}
		}, true);

		// Adds a blank concepto to the factura, then makes conceptos mirror the factura's concept
		// list so the table shows that row.
		ArmadoComprobanteHelper.agregarConceptoVacio(factura.get());
		conceptos.clear();
		conceptos.addAll(factura.get().getConceptos());
	}

	/**
	 * A positive folio makes the search by folio alone: only the comprobante type, moneda 0 and
	 * the folio are set, and every other filter is ignored. Otherwise the razon social is wrapped
	 * as a pattern, so "norte" becomes "%norte%". Moneda stays 0 unless one is chosen, and a
	 * chosen estatus is sent as a one-element list.
	 */
	private FiltroBusquedaComprobanteVO preparaFiltro() {
		FiltroBusquedaComprobanteVO filtro = new FiltroBusquedaComprobanteVO();
		filtro.setIdTipoComprobante(TiposComprobante.TRASLADO_40_C31.getTipo());
		filtro.setIdMoneda(0);
		if (ffolio.get() > 0) {
			filtro.setFolio(String.valueOf(ffolio.get()));
		} else {
			filtro.setIdCliente(0);
			if (frazonSocial.get() != null && !frazonSocial.get().isEmpty()) {
				filtro.setRazonSocialReceptor(String.format("%%%s%%", frazonSocial.get()));
			}
			filtro.setRfcEmisor(frfc.get());
			filtro.setDescripcion(fdescripcion.get());
			filtro.setFechaInicial(finicial.get());
			filtro.setFechaFinal(ffinal.get());
			if (fmoneda.get() != null) {
				filtro.setIdMoneda(fmoneda.get().getidMoneda());
			}
			filtro.setSerie(fserie.get());
			if (festatus.get() != null) {
				filtro.setEstatus(Collections.singletonList(festatus.get()));
			}
		}
		return filtro;
	}

	/**
	 * cargas is cleared before setEntidad, so its final setDefaults leaves exactly one blank
	 * carga. Among the carta porte lists, only cargas is reset here: ubicaciones and figuras keep
	 * their content. The new entity is created for the current sucursal.
	 */
	@Override
	public void clearForm() {
		setEditingIndex(-1);
		cargas.clear();
		relacionados.set(null);
		setEntidad(new ComprobanteCapturaVO(SessionHelper.getSucursal()));
		conceptosEditables.set(true);
		clienteEditable.set(true);
		listaPrecioId.set(0);
	}

	/**
	 * Replaces every partida with concepts built from the reference, using the current moneda,
	 * tipo de cambio and the historic-concepts setting. It then locks the client and the concepts.
	 * The uso is set to the code P01 after clienteBase changes, because the client listener picks
	 * S01 when it fires.
	 */
	public void relacionarRelacionados(ReferenciaFacturacion to) {
		relacionados.set(to);
		factura.get().eliminarPartidas();
		conceptos.clear();
		ReferenciasFacturacionWO data = new ReferenciasFacturacionWO();
		data.setReferencia(to);
		data.setMoneda(moneda.get());
		data.setTipoCambio(tipoCambio.get());
		data.setUsarHistorico(SessionHelper.getConfiguracionAsBool("facturacion.conceptos.historico"));
		List<ConceptoCapturaVO> cvos = ventasService.armarConceptosReferenciasFactura(data);
		// Both the concept and its product lose their price and taxes, so no partida from the
		// reference carries a price or a tax.
		for (ConceptoCapturaVO concepto : cvos) {
			concepto.setPrecio(BigDecimal.ZERO);
			concepto.setObjetoImpuesto(ObjetoDeImpuesto.NO_OBJETO_DE_IMPUESTO);
			concepto.getImpuestos().clear();
			concepto.getProducto().getImpuestos().clear();
			concepto.getProducto().setPrecio(BigDecimal.ZERO);
		}
		factura.get().addPartidasSinPoliticas(cvos);
		conceptos.addAll(cvos);

		// Selecting the client triggers the clienteBase listener when the selection changes.
		// cliente is then overwritten with the billing view of that client.
		clienteBase.set(clientes.stream().filter(x -> x.getIdCliente() == to.getClienteId()).findFirst().orElse(null));
		cliente.set(facturacionService.getClienteFacturacionById(to.getClienteId()));
		clienteEditable.set(false);
		factura.get().recalcularTotalesBasePartidas();
		conceptosEditables.set(false);
		uso.set(usos.stream().filter(x -> x.getUsoCFDI().equals("P01")).findFirst().orElse(null));
		tipoPago.set(tpagoDefault);

	}

	@Override
	public void duplicarFactura(ResultadoBusquedaComprobanteVO vo) {
		super.duplicarFactura(vo);

	}

	/**
	 * Copies a stored comprobante into the form properties. Fields whose value finds no match in
	 * its catalogue are left null here, and setDefaults at the end refills the regimen, moneda and
	 * serie from the defaults.
	 */
	@Override
	public void setEntidad(ComprobanteCapturaVO vo) {

		// Document ids of 0 or less are normalised to 0, which marks a comprobante not yet stored.
		if (vo.getIdDocumento() > 0) {
			idDoc.set(vo.getIdDocumento());
		} else {
			idDoc.set(0);
		}

		tipoCambio.set(vo.getTipoCambio());

		// regimenCliente is cleared before the client changes. If the listener fires, it may set
		// the client's first regimen; the name lookup below keeps that choice, or null, when the
		// stored name is not found.
		regimenCliente.set(null);

		clienteBase.set(clientes.stream().filter(c -> c.getIdCliente() == vo.getIdCliente()).findFirst().orElse(null));

		// For a comprobante with no client id, cliente is not touched here.
		if (vo.getIdCliente() > 0) {
			cliente.set(facturacionService.getClienteFacturacionById(vo.getIdCliente()));
		}

		regimenEmpresa.set(
				regimenes.stream().filter(c -> c.getIdRegimen().equals(vo.getIdRegimen())).findFirst().orElse(null));

		regimenCliente.set(regimenesCliente.stream().filter(c -> c.getNombre().equals(vo.getRegimenCliente()))
				.findFirst().orElse(regimenCliente.get()));

		uso.set(usos.stream().filter(x -> x.getUsoCFDI().equals(vo.getCodigoUso())).findFirst().orElse(null));

		serie.set(series.stream().filter(x -> x.getserie().equals(vo.getSerie())).findFirst().orElse(null));

		// A comprobante without a moneda gives null here, and setDefaults then applies the default
		// moneda.
		moneda.set(monedas.stream().filter(x -> vo.getMoneda() != null && x.getidMoneda() == vo.getMoneda().getidMoneda())
				.findFirst().orElse(null));

		// A missing status is shown as PENDIENTE.
		if (vo.getEstatusDocumento() != null) {
			estatus.set(vo.getEstatusDocumento());
		} else {
			estatus.set(EstatusDocumento.PENDIENTE);
		}

		resetFactura(vo);

		setDefaults();
	}

	/**
	 * Mutates and returns the factura held by the model itself. cliente, regimenCliente,
	 * regimenEmpresa, uso and serie must all be set, because each one is dereferenced.
	 */
	@Override
	protected ComprobanteCapturaVO preparaComprobanteVo() {
		ComprobanteCapturaVO to = factura.get();

		to.setIdDocumento(idDoc.get());

		// The comprobante is sent with no currency, payment method or form, tipo de cambio or
		// export, whatever the form's moneda or tipo de pago hold.
		to.setIdComprobante(0);
		to.setIdCliente(cliente.get().getCliente().getIdCliente());
		to.setRegimenCliente(regimenCliente.get().getNombre());

		to.setIdRegimen(regimenEmpresa.get().getIdRegimen());
		to.setMoneda(Moneda.NINGUNA_MONEDA.toMonedaTO());
		to.setIdMetodoDePago(0);
		to.setIdFormaDePago(0);
		to.setMetodosDePago(null);
		to.setTipoCambio(null);
		to.setExportacion(Exportacion.NO_APLICA);
		to.setCodigoUso(uso.get().getUsoCFDI());

		to.setIdFolio(serie.get().getidFolio());
		to.setSerie(serie.get().getserie());

		to.setTipoComprobante(TiposComprobante.TRASLADO_40_C31);

		to.setEstatusDocumento(estatus.get());
		to.setPagada(false);
		to.setIdUsuario(SessionHelper.getUsuarioId());
		to.setUsuario(SessionHelper.getUsuario());
		to.setTipoReceptor(TipoReceptor.CLIENTE.getTipo());

		// The tipo relacion is fixed to 04, so the condition below always holds. While
		// tiposRelacion holds only SUSTITUCION, as initialize leaves it, tipoRelacion ends up
		// SUSTITUCION whether or not clave 04 matches.
		to.setTipoRelacion("04");
		cfdiRelacionados.clear();

		if (to.getTipoRelacion() != null && to.getTipoRelacion().length() > 0) {
			tipoRelacion.set(tiposRelacion.stream().filter(x -> x.getClave().equals(to.getTipoRelacion())).findFirst()
					.orElse(TiposRelacionCfdi.SUSTITUCION));
		}

		// cfdisRelacionados is a comma-separated list of UUIDs. For example, "u1,u2" gives two
		// CfdiRelacionado entries for the current client and tipo. The list is cleared beforehand,
		// so repeated calls do not accumulate entries.
		if (to.getCfdisRelacionados() != null && to.getCfdisRelacionados().length() > 0) {
			String[] uuids = to.getCfdisRelacionados().split(",");
			for (String uuid : uuids) {
				CfdiRelacionado cr = new CfdiRelacionado();
				cr.setClienteId(cliente.get().getCliente().getIdCliente());
				cr.setTipo(tipoRelacion.get());
				cr.setUuid(uuid);
				cfdiRelacionados.add(cr);
			}
		}

		// Partidas are rebuilt from scratch on each call. Each carga with a positive cantidad
		// becomes one partida whose unit comes from the carga and whose product key and
		// identification come from bienesTransp, with price 0 and no tax.
		to.getConceptos().clear();
		// Carga rows whose cantidad is zero or negative are removed from the observable list, not
		// just skipped, so they also disappear from the UI and from the mercancias list set on the
		// complemento below, as is the blank row the table ends with (its cantidad starts at zero).
		cargas.removeIf(x -> x.getCantidad().compareTo(BigDecimal.ZERO) <= 0);
		cargas.forEach(x -> {
			if (x.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
				ProductoVentaVO.ProductoVentaBase pbuilder = new ProductoVentaVO.ProductoVentaBase(false);
				ConceptoCapturaVO.ConceptoBuilder builder = new ConceptoCapturaVO.ConceptoBuilder(moneda.get(), tipoCambio.get())
						.setProducto(pbuilder.setUnidad(new com.obvivia.facturable.admin.to.UnidadTO(x.getUnidad(), x.getClaveUnidad())).setClaveProdServ(x.getBienesTransp())
						.build(SessionHelper.getDbSession())).setCantidad(x.getCantidad())
						.setPrecio(BigDecimal.ZERO).setNoIdentificacion(x.getBienesTransp())
						.setDescripcion(x.getDescripcion()).setDescuentoManual(BigDecimal.ZERO, "");
				ConceptoCapturaVO concepto = builder.build();
				concepto.setPrecio(BigDecimal.ZERO);
				concepto.setObjetoImpuesto(ObjetoDeImpuesto.NO_OBJETO_DE_IMPUESTO);
				concepto.getImpuestos().clear();
				// The product's tax list can be null, and is cleared only when present.
				if (concepto.getProducto().getImpuestos() != null) {
					concepto.getProducto().getImpuestos().clear();
				}
				concepto.getProducto().setPrecio(BigDecimal.ZERO);
				to.addPartidaSinProcesar(concepto);
			}
		});
		to.setCartaPorte31ComplementoVO(complementoCP.get());

		// The count and the weight use the cargas left after the removal. Rows with cantidad 2, 0
		// and 5 give 2 mercancias, and weights 150 and 49.5 give 199.5 kg. With no cargas the
		// weight is zero.
		to.getCartaPorte31ComplementoVO().setNumTotalMercancias(cargas.size());
		to.getCartaPorte31ComplementoVO().setPesoBrutoMercancias(cargas.stream().map(MercanciaVO::getPesoEnKg)
				.reduce(BigDecimal::add).orElse(BigDecimal.ZERO));
		// Copies of the lists are attached, so the form cleared after validation (which adds a
		// blank carga) does not change the comprobante being generated.
		to.getCartaPorte31ComplementoVO().setMercancias(new ArrayList<>(cargas));
		to.getCartaPorte31ComplementoVO().setUbicaciones(new ArrayList<>(ubicaciones));
		// Total distance is the sum of every ubicacion's distancia recorrida, or zero when there
		// are none. For example, 120 and 80.5 give 200.5. An origin carries no distance (the
		// Ubicaciones pane sets it on deliveries only) and counts as zero.
		to.getCartaPorte31ComplementoVO().setTotalDistRec(ubicaciones.stream()
				.map(UbicacionVO::getDistanciaRecorrida).filter(Objects::nonNull).reduce(BigDecimal::add)
				.orElse(BigDecimal.ZERO));

		// With no figuras, the complemento's propietarios and arrendatarios are left as they were.
		// Otherwise both lists are replaced by the matching operators.
		if (figuras.size() > 0) {
			to.getCartaPorte31ComplementoVO().setPropietarios(figuras.stream()
					.filter(o -> o.getIdTipoOperador() == TipoOperador.PROPIETARIO.getTipo())
					.collect(Collectors.toList()));
			to.getCartaPorte31ComplementoVO().setArrendatarios(figuras.stream()
					.filter(o -> o.getIdTipoOperador() == TipoOperador.ARRENDATARIO.getTipo())
					.collect(Collectors.toList()));
		}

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

	public ClienteCartaPorteVO getClienteCP() {
		return clienteCP.get();
	}

	public ObjectProperty<ClienteCartaPorteVO> clienteCPProperty() {
		return clienteCP;
	}

	public void setCliente(ClienteCartaPorteVO clienteCP) {
		this.clienteCP.set(clienteCP);
	}

	public CartaPorte31ComplementoVO getComplementoCP() {
		return complementoCP.get();
	}

	public ObjectProperty<CartaPorte31ComplementoVO> complementoCPProperty() {
		return complementoCP;
	}

	public void setComplementoCP(CartaPorte31ComplementoVO complementoCP) {
		this.complementoCP.set(complementoCP);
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

	public ObservableList<OperadorTO> getFiguras() {
		return figuras;
	}

	public ObservableList<UbicacionVO> getUbicaciones() {
		return ubicaciones;
	}

	public ObservableList<MercanciaVO> getCargas() {
		return cargas;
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

	public boolean isClienteEditable() {
		return clienteEditable.get();
	}

	public BooleanProperty clienteEditableProperty() {
		return clienteEditable;
	}

	public void setClienteEditable(boolean clienteEditable) {
		this.clienteEditable.set(clienteEditable);
	}

	/**
	 * Fetches the stored CFD for the selected search row by its document id.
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
		return acuseCommand;
	}

	public boolean isValidating() {
		return validating.get();
	}

	public BooleanProperty validatingProperty() {
		return validating;
	}

	/**
	 * Opens <fileName>.pdf from the FILES repository. If storage cannot supply it, the method asks
	 * the service to regenerate the PDF and retries once, and shows an error if either step fails.
	 */
	public void abrirPdf(ResultadoBusquedaComprobanteVO vo) {
		try {
			FileHelper.openFile(Storage.getInstance().getAsFile(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES)
					.setFileName(vo.getFileName() + ".pdf")));
		} catch (StorageException e) {
			logger.error(e.getMessage(), e);
			ResultadoWS rw = facturacionService.regeneraPdfByIdDocumento(vo.getIdDocumento());
			if (!rw.isSuccess()) {
				NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el pdf", null);
			} else {
				try {
					FileHelper.openFile(Storage.getInstance().getAsFile(new StorageRequest(SessionHelper.getDbSession(), Repository.FILES)
							.setFileName(vo.getFileName() + ".pdf")));
				} catch (StorageException e1) {
					logger.error(e1.getMessage(), e1);
					NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el pdf", null);
				}
			}
		}
	}

	/**
	 * Regenerates the PDF on the service, then points the notification at the expected local path.
	 * The UI calls go through runLater, so the method can be called from a background thread.
	 */
	public void regeneraPdf(ResultadoBusquedaComprobanteVO data) {
		ResultadoWS rs = facturacionService.regeneraPdfByIdDocumento(data.getIdDocumento());
		if (rs.isSuccess()) {
			StorageRequest sr = DownloadHelper.armaRequestFullPath(Repository.FILES, data.getFileName() + ".pdf");
			Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación",
					"La factura fue generada.\nDa click para abrir", FileHelper.openFileHandler(sr.getPathForFileSystem())));
		} else {
			Platform.runLater(() -> NotificationHelper.showErrorNotif("Facturación",
					"Hubo un error al regenerar el pdf", null));
		}
	}

	/**
	 * Reprices the partidas with the current lista de precio and the sucursal's almacen. Rows with
	 * cantidad 0 or less are dropped. The products for all remaining ids are fetched in one call.
	 * Each row is rebuilt with its product, cantidad and description; a product the service does
	 * not return leaves the row's product null. The factura's partidas are then replaced through
	 * relacionarConcepto.
	 */
	public void actualizarPreciosPartidas() {
		List<ConceptoCapturaVO> partidas = new ArrayList<>();
		List<Integer> ids = conceptos.stream().filter(v -> v.getCantidad().doubleValue() > 0.0d)
				.map(c -> new Integer(c.getProductoId())).collect(Collectors.toList());
		List<ProductoVentaVO> productos = productoService.getProductosVentaByIds(ids,
				SessionHelper.getSucursal().getIdAlmacen(), listaPrecioId.get());
		for (ConceptoCapturaVO partida : conceptos) {
			if (partida.getCantidad().doubleValue() > 0.0d) {
				ConceptoCapturaVO newPartida = new ConceptoCapturaVO.ConceptoBuilder()
						.setProducto(
								productos.stream().filter(p -> p.getIdProducto() == partida.getProductoId())
										.findFirst().orElse(null))
						.setCantidad(partida.getCantidad()).setDescripcion(partida.getDescripcion()).build();
				partidas.add(newPartida);
			}
		}
		factura.get().eliminarPartidas();
		for (ConceptoCapturaVO c : partidas) {
			relacionarConcepto(c);
		}
	}

	/**
	 * The index must lie inside cargas, otherwise List.remove throws IndexOutOfBoundsException.
	 */
	public void eliminarCarga(int index) {
		cargas.remove(index);
	}

	/**
	 * A row counts as blank when its weight is null or not positive. For example, rows weighing 10
	 * and null already contain a blank, so nothing is added.
	 */
	public void agregarCargaVacia() {
		boolean hayVacio = false;
		for (MercanciaVO c : cargas) {
			if (c.getPesoEnKg() == null || c.getPesoEnKg().doubleValue() <= 0.0) {
				hayVacio = true;
				break;
			}
		}
		if (!hayVacio) {
			cargas.add(new MercanciaVO());
		}
	}

	public ObservableList<RegimenFiscalTO> getRegimenesCliente() {
		return regimenesCliente;
	}

	public boolean isImprimir() {
		return imprimir.get();
	}

	public BooleanProperty imprimirProperty() {
		return imprimir;
	}

	public void setImprimir(boolean imprimir) {
		this.imprimir.set(imprimir);
	}

	/**
	 * After initialize this holds only SUSTITUCION. preparaComprobanteVo looks the tipo relacion
	 * up in this list.
	 */
	public ObservableList<TiposRelacionCfdi> getTiposRelacion() {
		return tiposRelacion;
	}

	public TiposRelacionCfdi getTipoRelacion() {
		return tipoRelacion.get();
	}

	public ObjectProperty<TiposRelacionCfdi> tipoRelacionProperty() {
		return tipoRelacion;
	}

	public void setTipoRelacion(TiposRelacionCfdi tipoRelacion) {
		this.tipoRelacion.set(tipoRelacion);
	}

	/**
	 * Rebuilt by every call to preparaComprobanteVo from the comprobante's comma-separated related
	 * UUIDs.
	 */
	public ObservableList<CfdiRelacionado> getCfdiRelacionados() {
		return cfdiRelacionados;
	}
}
