/*
 * Backs a JavaFX credit-note screen: it loads catalogs, keeps the capture form's selections in
 * observable properties, and exposes commands that validate, generate, save, preview, search and
 * fetch cancellation receipts through the billing service. `initialize()` must run first, because
 * it fills the catalog lists, captures the defaults, installs the client and currency listeners,
 * and builds the validators and commands. Data comes in through `setEntidad`, which spreads a
 * stored voucher over the properties, and goes out through `preparaComprobanteVo`, which writes
 * the properties back into the shared `factura` object. Background commands hand every UI change
 * back to the FX thread with `Platform.runLater`.
 */
package com.obvivia.facturable.local.ui.models.ventas;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.comprobantes.cfdi.vo.cdfi40.Exportacion;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoPago;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoReceptor;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.RFCUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.api.ICatalogosService;
import com.obvivia.facturable.fservices.api.IFacturacionService;
import com.obvivia.facturable.fservices.api.IProductoService;
import com.obvivia.facturable.fservices.domain.ventas.CfdiRelacionado;
import com.obvivia.facturable.fservices.domain.ventas.ReferenciaFacturacionVO;
import com.obvivia.facturable.fservices.domain.ventas.TiposRelacionCfdi;
import com.obvivia.facturable.fx.caching.CacheProductos;
import com.obvivia.facturable.fx.config.BeanUtil;
import com.obvivia.facturable.fx.ui.helpers.FileHelper;
import com.obvivia.facturable.fx.ui.helpers.NotificationHelper;
import com.obvivia.facturable.fx.utilis.ValidationUtils;
import com.obvivia.facturable.fx.utils.SessionHelper;
import com.obvivia.facturable.io.CompensacionVO;
import com.obvivia.facturable.local.domain.ventas.CobranzaMO;
import com.obvivia.facturable.local.utils.DownloadHelper;
import com.obvivia.facturable.local.utils.PrintHelper;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.ArmadoComprobanteHelper;

import de.saxsys.mvvmfx.MvvmFX;
import de.saxsys.mvvmfx.utils.commands.Action;
import de.saxsys.mvvmfx.utils.commands.Command;
import de.saxsys.mvvmfx.utils.commands.DelegateCommand;
import de.saxsys.mvvmfx.utils.validation.Validator;

import java.math.BigDecimal;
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
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class NotasCreditoModel extends ComprobantesModel
{
  /**
   * Services are looked up from `BeanUtil` when the model is constructed, so the bean context must
   * already be available at that point.
   */
  private final IFacturacionService facturacionService = BeanUtil.getBean(IFacturacionService.class);
  private final ICatalogosService catalogosService = BeanUtil.getBean(ICatalogosService.class);
  private final IProductoService productoService = BeanUtil.getBean(IProductoService.class);
  /**
   * Topic name under which `validarCommand` publishes its list of pre-validation errors; the view
   * subscribes to it through the MvvmFX notification center.
   */
  public static final String ERROR_VALIDACION = "ERROR_VALIDACION";
  private final ObjectProperty<RegimenFiscalTO> regimen = new SimpleObjectProperty<>();
  private final ObjectProperty<RegimenFiscalTO> regimenCliente = new SimpleObjectProperty<>();
  private final ObjectProperty<UsoCfdTO> uso = new SimpleObjectProperty<>();
  private final ObjectProperty<FolioTO> serie = new SimpleObjectProperty<>();
  /**
   * Holds a `MetodoDePagoTO`, which goes into the voucher's list of payment methods; it is the
   * property checked by `formaValidator`.
   */
  private final ObjectProperty<MetodoDePagoTO> formaPago = new SimpleObjectProperty<>();
  /**
   * Holds a `FormaDePagoTO`; `setDefaults` always overwrites it with a catalog entry, and
   * `preparaComprobanteVo` reads its id, so it must not be null at that point.
   */
  private final ObjectProperty<FormaDePagoTO> metodoPago = new SimpleObjectProperty<>();
  private final BooleanProperty mpagoEditable = new SimpleBooleanProperty(false);
  private final BooleanProperty fpagoEditable = new SimpleBooleanProperty(true);
  private final StringProperty observaciones = new SimpleStringProperty("");
  private final StringProperty descripcion = new SimpleStringProperty();
  /**
   * Starts as `NOTA_CREDITO`; `setEntidad` only changes it when the stored voucher carries a
   * relation key.
   */
  private final ObjectProperty<TiposRelacionCfdi> tipoRelacion = new SimpleObjectProperty<>(TiposRelacionCfdi.NOTA_CREDITO);
  /**
   * UUIDs of related CFDIs; `setEntidad` builds them by splitting a comma list, and
   * `preparaComprobanteVo` joins them back into one.
   */
  private final ObservableList<CfdiRelacionado> cfdiRelacionados = FXCollections.observableArrayList();
  /**
   * Each entry becomes one `CompensacionVO` in the outgoing voucher, carrying its document id and
   * its amount to pay.
   */
  private final ObservableList<CobranzaMO> compensaciones = FXCollections.observableArrayList();
  private final ObservableList<RegimenFiscalTO> regimenes = FXCollections.observableArrayList();
  private final ObservableList<RegimenFiscalTO> regimenesCliente = FXCollections.observableArrayList();
  private final ObservableList<UsoCfdTO> usos = FXCollections.observableArrayList();
  private final ObservableList<FolioTO> series = FXCollections.observableArrayList();
  private final ObservableList<MetodoDePagoTO> formasPago = FXCollections.observableArrayList();
  private final ObservableList<TiposRelacionCfdi> tiposRelacion = FXCollections.observableArrayList();
  private Command vistaPreviaCommand;
  private Command validarCommand;
  private Command generarCommand;
  private Command acuseCommand;
  private Validator clienteValidator;
  private Validator regimenValidator;
  private Validator usoValidator;
  private Validator formaValidator;
  private Validator regimenClienteValidator;
  /**
   * Defaults are captured once in `initialize` and reapplied by `setDefaults` every time the form
   * is loaded.
   */
  private MonedaTO monedaDefault;
  private RegimenFiscalTO regminDefault;
  private FolioTO serieDefault;

  /**
   * Resets the header to the captured defaults. The currency is matched by id against the loaded
   * `monedas`, so `monedas` and `monedaDefault` must be filled before the first call; the series
   * keeps its current value when no default series exists.
   */
  private void setDefaults()
  {
    this.regimen.set(this.regminDefault);
    this.moneda.set(this.monedas.stream().filter(
            c -> c.getidMoneda() == this.monedaDefault.getidMoneda()).findFirst().orElse(null));
    if (this.serieDefault != null) {
      this.serie.set(this.serieDefault);
    }
    // The payment form is looked up by a fixed catalog key, not taken from the list the user picks
    // from.
    this.metodoPago.set(this.facturacionService.getFormaPago("PUE"));
    this.tipoPago.set(TipoPago.CONTADO);
  }

  /**
   * Order matters here: catalogs first, then defaults (which read those catalogs), then listeners,
   * then `setDefaults`, which fires the currency listener, and finally validators and commands.
   */
  public void initialize()
  {
    this.clientes.addAll(this.facturacionService.getClientesFacturacion());
    this.regimenes.addAll(this.facturacionService.getRegimenesFacturacion());
    this.series.addAll(this.facturacionService.getSeriesNotaCredito());
    this.monedas.addAll(this.catalogosService.getMonedas());
    this.formasPago.addAll(this.facturacionService.getMetodosPagoFacturacion());
    this.estatuses.addAll(EstatusDocumento.values());
    this.tiposRelacion.addAll(new TiposRelacionCfdi[] { TiposRelacionCfdi.NOTA_CREDITO, TiposRelacionCfdi.DEVOLUCION });
    this.productos.addAll( CacheProductos.INSTANCE.getProductosBaseParaVenta() );

    this.regminDefault = this.facturacionService.getRegimenDefault();
    this.monedaDefault = this.catalogosService.getMonedaDefault();
    // With no credit-note series, `serieDefault` stays null and `setDefaults` leaves `serie`
    // untouched.
    if (this.series.size() > 0) {
      this.serieDefault = this.series.get(0);
    }
    // Fires only on a change to a different non-null client (compared by reference). It reloads
    // the full client record, its accounts, CFDI uses and client regimes, so these lists always
    // belong to the selected client.
    this.clienteBase.addListener((observable, oldValue, newValue) -> {
      if ((newValue != null) && (newValue != oldValue))
      {
        this.cliente.set(this.facturacionService.getClienteFacturacionById(newValue.getIdCliente()));
        this.factura.get().setIdCliente(this.cliente.get().getCliente().getIdCliente());
        // The issuer regime is replaced only when the client has a positive default regime id; if
        // no loaded regime matches, it becomes null and the regime validator fails.
        if (this.cliente.get().getCliente().getDefaults().getRegimenId() > 0) {
          this.regimen.set(this.regimenes.stream().filter(
                  c -> c.getIdRegimen().equals(this.cliente.get().getCliente().getDefaults().getRegimenId())).findFirst().orElse(null));
        }
        this.cuentas.clear();
        if (this.cliente.get().getCuentasPago() != null) {
          this.cuentas.addAll(this.cliente.get().getCuentasPago());
        }
        this.usos.clear();
        this.usos.addAll(this.facturacionService.getUsos(newValue.getRfc()));
        // The use list depends on the RFC; a fixed code is preselected, and if the list lacks it,
        // `uso` becomes null and must be chosen by hand.
        this.uso.set(this.usos.stream().filter(x -> x.getUsoCFDI().equals("G02")).findFirst().orElse(null));

        this.regimenesCliente.clear();
        if (!Objects.isNull( this.cliente.get().getRegimenes() ) ) this.regimenesCliente.addAll( this.cliente.get().getRegimenes() );

        // A client with no stored regimes gets the whole catalog for its person type (from
        // `RFCUtil.isPersonaFisica` on the RFC), and `regimenCliente` is left null so its
        // validator blocks generation until a choice is made.
        if ( this.regimenesCliente.isEmpty() ){
          this.regimenesCliente.addAll( catalogosService.getRegimenesByTipoPersona( RFCUtil.isPersonaFisica(newValue.getRfc()) ) );
          this.regimenCliente.set( null ); // forzar a que le de click
        }else{
          // TODO Debe buscar el default del listado ???
          this.regimenCliente.set( this.regimenesCliente.stream().findFirst().orElse(null) );
        }

      }
    });
    // Sets the exchange rate for the two handled currencies: MXN gives 1, and USD gives the
    // session rate. Any other currency keeps the previous rate.
    this.moneda.addListener((observable, oldValue, newValue) -> {
      if ((newValue != null) && (newValue != oldValue))
      {
        if (newValue.getmoneda().equals("MXN")) {
          this.tipoCambio.set(BigDecimal.ONE);
        } else if (newValue.getmoneda().equals("USD")) {
          this.tipoCambio.set(SessionHelper.getTcUSD());
        }
        // Recalculation happens only when at least one captured concept has a quantity above zero,
        // so a currency change on an empty form does not touch the voucher.
        List<ConceptoCapturaVO> capturados = this.conceptos.stream().filter(p -> p.getCantidad().doubleValue() > 0.0D).collect(Collectors.toList());
        if (capturados.size() > 0)
        {
          // Only lines with a positive quantity are recalculated at the new currency and rate. The
          // blank capture row is then added back, totals are refreshed, and the visible concept
          // list is rebuilt from the voucher.
          this.factura.get().getPartidas().stream().filter(p -> p.getCantidad().doubleValue() > 0.0D).forEach(p -> p.recalcularPartida(this.moneda.get(), this.tipoCambio.get()));
          ArmadoComprobanteHelper.agregarConceptoVacio(this.factura.get());
          refrescaTotales();
          this.conceptos.clear();
          this.conceptos.addAll(this.factura.get().getConceptos());
        }
      }
    });
    setDefaults();
    this.clienteValidator = ValidationUtils.createNotNullValidator(this.cliente, "Debe seleccionar un cliente");
    this.regimenValidator = ValidationUtils.createNotNullValidator(this.regimen, "Debe seleccionar un regimen fiscal");
    this.usoValidator = ValidationUtils.createNotNullValidator(this.uso, "Debe seleccionar un uso para el comprobante");
    this.formaValidator = ValidationUtils.createNotNullValidator(this.formaPago, "Debe selecciona una forma de pago");

    this.regimenClienteValidator = ValidationUtils.createNotNullValidator(this.regimenCliente, "Debe seleccionar un regimen fiscal para el cliente");
    // All five not-null validators feed the shared form validator, so the form is invalid while
    // any of client, issuer regime, client regime, use or `formaPago` is empty.
    this.formValidator.addValidators(this.clienteValidator, this.regimenValidator, this.regimenClienteValidator, this.usoValidator, this.formaValidator);
    // Built with the background flag set. The billing service first pre-validates the assembled
    // voucher; an empty error list triggers generation and a queued form clear, otherwise the
    // errors are published on the `ERROR_VALIDACION` topic.
    this.validarCommand = new DelegateCommand(() -> new Action()
    {
      protected void action()
              throws Exception
      {
        ReferenciaFacturacionVO wo = new ReferenciaFacturacionVO();
        wo.setVo(NotasCreditoModel.this.getEntidad());
        ObservableList<String> errores = FXCollections.observableArrayList(NotasCreditoModel.this.facturacionService.preValidaFactura(wo));
        if (errores.size() == 0)
        {
          // `generarCommand` is assigned right after this command in `initialize`, so it already
          // exists whenever validation can run.
          NotasCreditoModel.this.generarCommand.execute();
          Platform.runLater(() -> NotasCreditoModel.this.clearForm());
        }
        else
        {
          MvvmFX.getNotificationCenter().publish("ERROR_VALIDACION", new Object[] { errores });
          System.out.println("Hubo errores a trabajar");
        }
      }
    }, true);
    // A result code of 1 means success. The returned value identifies the document whose PDF is
    // then fetched, and the PDF's path (in the message) becomes a storage request for printing and
    // opening.
    this.generarCommand = new DelegateCommand(() -> new Action()
    {
      protected void action()
              throws Exception
      {
        ResultadoWS rw = NotasCreditoModel.this.facturacionService.generarNotaCredito(NotasCreditoModel.this.getEntidad());
        if (rw.getResultado() == 1)
        {
          ResultadoWS rpdf = NotasCreditoModel.this.facturacionService.descargaPdf(rw.getValor());
          StorageRequest sr = DownloadHelper.armaRequestFullPath(Repository.FILES, rpdf.getMensaje());
          // A printing failure is caught and only its stack trace is printed, so the success
          // notification below is still shown.
          if ( NotasCreditoModel.this.imprimir.get() ){
            try {
              PrintHelper.printPdf( sr );
            }catch (Exception e){
              e.printStackTrace();
            }
          }
          Platform.runLater(() -> NotificationHelper.showConformationNotif("Notas de Crédito", "El cfdi fue generado.\nDa click para abrir", FileHelper.openFileHandler(sr.getPathForFileSystem())));
        }
        else
        {
          Platform.runLater(() -> NotificationHelper.showConformationNotif("Notas de Crédito", "Hubo un error al generar el cfdi", null));
        }
      }
    });
    // Builds a search filter from the inherited filter properties, fixed to the credit-note
    // voucher type and to no particular client (id 0).
    this.searchCommand = new DelegateCommand(() -> new Action()
    {
      protected void action()
      {
        FiltroBusquedaComprobanteVO filtro = new FiltroBusquedaComprobanteVO();
        filtro.setIdCliente(0);
        filtro.setRazonSocialReceptor(NotasCreditoModel.this.frazonSocial.get());
        filtro.setRfcEmisor(NotasCreditoModel.this.frfc.get());
        filtro.setDescripcion(NotasCreditoModel.this.fdescripcion.get());
        filtro.setFechaInicial(NotasCreditoModel.this.finicial.get());
        filtro.setFechaFinal(NotasCreditoModel.this.ffinal.get());
        filtro.setIdTipoComprobante(TiposComprobante.NOTA_CREDITO_40.getTipo());
        filtro.setSerie(NotasCreditoModel.this.fserie.get());
        // A folio of 0 or less means no folio filter; the number is sent as text.
        if (NotasCreditoModel.this.ffolio.get() > 0) {
          filtro.setFolio(String.valueOf(NotasCreditoModel.this.ffolio.get()));
        }
        // Currency id 0 stands for no currency filter, and the status list is set only when a
        // status is chosen.
        if (NotasCreditoModel.this.fmoneda.get() != null) {
          filtro.setIdMoneda(NotasCreditoModel.this.fmoneda.get().getidMoneda());
        } else {
          filtro.setIdMoneda(0);
        }
        if (NotasCreditoModel.this.festatus.get() != null) {
          filtro.setEstatus(Collections.singletonList(NotasCreditoModel.this.festatus.get()));
        }
        List<ResultadoBusquedaComprobanteVO> notas = NotasCreditoModel.this.facturacionService.searchFacturas(filtro);
        // Results replace the previous list on the FX thread because the search itself runs in the
        // background.
        Platform.runLater(() -> {
          NotasCreditoModel.this.searchResult.clear();
          NotasCreditoModel.this.searchResult.addAll(notas);
        });
      }
    }, true);
    this.deleteCommand = new DelegateCommand(() -> new Action()
    {
      protected void action() {}
    });
    // Stores the voucher through `saveFactura` without generating it; on success the clear and the
    // notice are queued in that order on the FX thread.
    this.saveCommand = new DelegateCommand(() -> new Action()
    {
      protected void action()
              throws Exception
      {
        ResultadoWS rw = NotasCreditoModel.this.facturacionService.saveFactura(NotasCreditoModel.this.getEntidad());
        if (rw.getResultado() == 1)
        {
          Platform.runLater(() -> NotasCreditoModel.this.clearForm());
          Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación", "El cfdi fue guardado exitosamente", null));
        }
        else
        {
          Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación", "Hubo un error al guardar el cfdi", null));
        }
      }
    });
    // On success the service message names a preview file, which is downloaded to a temporary
    // location and offered through the notification's click handler.
    this.vistaPreviaCommand = new DelegateCommand(() -> new Action()
    {
      protected void action()
              throws Exception
      {
        ResultadoWS rw = NotasCreditoModel.this.facturacionService.vistaPreviaFactura(NotasCreditoModel.this.getEntidad());
        if (rw.getResultado() == 1) {
          Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación", "Vista previa generada.\nDa click para abrir", FileHelper.openFileHandler(DownloadHelper.downlowadTmp(rw.getMensaje()))));
        } else {
          Platform.runLater(() -> NotificationHelper.showErrorNotif("Facturación", "Hubo un error al generar la vista previa", null));
        }
      }
    }, true);
    // Uses only the first selected search result, so at least one row must be selected.
    this.acuseCommand = new DelegateCommand(() -> new Action()
    {
      protected void action()
      {
        ResultadoWS rw = NotasCreditoModel.this.facturacionService.getAcuseCancelacion(NotasCreditoModel.this.selectedItemesProperty().get(0).getIdDocumento());
        if (rw.isSuccess())
        {
          // The file name is the text after the last slash of the returned message: for
          // "x/y/acuse.pdf" it is "acuse.pdf"; with no slash, `lastIndexOf` gives -1, and +1 keeps
          // the whole message.
          StorageRequest sr = new StorageRequest(SessionHelper.getDbSession(), Repository.FILES).setSubFolder("acuses").setFileName(rw.getMensaje().substring(rw.getMensaje().lastIndexOf("/") + 1));
          try
          {
            FileHelper.openFile(Storage.getInstance().getAsFile(sr));
          }
          catch (StorageException e)
          {
            NotificationHelper.showErrorNotif("Facturación", "No se pudo abrir el acuse", null);
          }
        }
        else
        {
          NotificationHelper.showErrorNotif("Facturas", rw.getMensaje(), null);
        }
      }
    }, true);
    // Starts the voucher with one blank concept row and mirrors the voucher's concepts into the
    // editable list.
    ArmadoComprobanteHelper.agregarConceptoVacio(this.factura.get());
    this.conceptos.clear();
    this.conceptos.addAll(this.factura.get().getConceptos());
  }

  /**
   * Returns the shared `factura` object after `preparaComprobanteVo` has overwritten its fields,
   * not a separate copy.
   */
  public ComprobanteCapturaVO getEntidad()
  {
    return preparaComprobanteVo();
  }

  /**
   * Loads a stored voucher into the form. Catalog lookups that find no match set their property to
   * null, except the client regime, which keeps its current value.
   */
  public void setEntidad(ComprobanteCapturaVO vo)
  {
    // Zero and negative ids are both stored as 0.
    if (vo.getIdDocumento() > 0) {
      this.idDoc.set(vo.getIdDocumento());
    } else {
      this.idDoc.set(0);
    }
    // Cleared before the client is set so that, if the client listener does not fire (same
    // client), a regime from an earlier voucher cannot survive unless the stored name matches.
    this.regimenCliente.set(null);
    // Setting `clienteBase` can fire the client listener, which reloads `usos` and
    // `regimenesCliente`; the use and client-regime lookups below depend on those reloaded lists.
    this.clienteBase.set(this.clientes.stream().filter(c -> c.getIdCliente() == vo.getIdCliente()).findFirst().orElse(null));
    if (vo.getIdCliente() > 0) {
      this.cliente.set(this.facturacionService.getClienteFacturacionById(vo.getIdCliente()));
    }
    this.regimen.set(this.regimenes.stream().filter(c -> c.getIdRegimen().equals(vo.getIdRegimen())).findFirst().orElse(null));
    // The client regime is matched by name, because the stored voucher keeps its name rather than
    // an id.
    this.regimenCliente.set(regimenesCliente.stream().filter(c -> c.getNombre().equals(vo.getRegimenCliente())).findFirst().orElse(this.regimenCliente.get()));
    this.uso.set(this.usos.stream().filter(x -> x.getUsoCFDI().equals(vo.getCodigoUso())).findFirst().orElse(null));
    this.serie.set(this.series.stream().filter(x -> x.getserie().equals(vo.getSerie())).findFirst().orElse(null));
    this.moneda.set(this.monedas.stream().filter(x -> (vo.getMoneda() != null) && (x.getidMoneda() == vo.getMoneda().getidMoneda())).findFirst().orElse(null));
    this.formaPago.set(this.formasPago.stream().filter(x -> x.getIdMetodoDePago().equals(vo.getIdMetodoDePago())).findFirst().orElse(null));
    if (vo.getIdCuentaPagoCliente() != null) {
      this.cuenta.set(this.cuentas.stream().filter(x -> x.getIdCuenta().equals(vo.getIdCuentaPagoCliente())).findFirst().orElse(null));
    } else {
      this.cuenta.set(null);
    }
    this.tipoCambio.set(vo.getTipoCambio());
    this.subtotal.set(vo.getSubtotal());
    this.subtotal.set(vo.getSubtotal());
    this.descuento.set(vo.getDescuentoDocumento());
    this.total.set(vo.getTotal());
    this.observaciones.set(vo.getObservaciones());
    this.descripcion.set(vo.getDescripcion());
    // A voucher without a status loads as `PENDIENTE`.
    if (vo.getEstatusDocumento() != null) {
      this.estatus.set(vo.getEstatusDocumento());
    } else {
      this.estatus.set(EstatusDocumento.PENDIENTE);
    }
    this.cfdiRelacionados.clear();
    this.compensaciones.clear();
    // An unknown relation key falls back to `NOTA_CREDITO`; an empty or missing one leaves the
    // current relation type unchanged.
    if ((vo.getTipoRelacion() != null) && (vo.getTipoRelacion().length() > 0)) {
      this.tipoRelacion.set(this.tiposRelacion.stream().filter(x -> x.getClave().equals(vo.getTipoRelacion())).findFirst().orElse(TiposRelacionCfdi.NOTA_CREDITO));
    }
    if ((vo.getCfdisRelacionados() != null) && (vo.getCfdisRelacionados().length() > 0))
    {
      // A stored value "u1,u2" yields two related entries, each tagged with the current client and
      // relation type; this needs `cliente` to be set, which the client id lookup above provides
      // only for ids above 0.
      String[] uuids = vo.getCfdisRelacionados().split(",");
      for (String uuid : uuids)
      {
        CfdiRelacionado cr = new CfdiRelacionado();
        cr.setClienteId(this.cliente.get().getCliente().getIdCliente());
        cr.setTipo(this.tipoRelacion.get());
        cr.setUuid(uuid);
        this.cfdiRelacionados.add(cr);
      }
    }
    // `resetFactura` rebuilds the inherited voucher from `vo` before its concepts are adjusted and
    // copied into the editable list.
    resetFactura(vo);
    // Las partidas capturadas se marcan con unidad ACT y clave de servicio fija
    this.factura.get().getConceptos().stream().forEach(c -> {
      if (c.getCantidad().compareTo(BigDecimal.ZERO) > 0)
      {
        UnidadTO unidad = new UnidadTO();
        unidad.setCodigo("ACT");
        unidad.setunidad("ACT");
        c.getProducto().setUnidad(unidad);
        c.setUnidad(unidad);
        c.getProducto().setClaveProdServ("84111506");
      }
    });
    this.conceptos.clear();
    this.conceptos.addAll(this.factura.get().getConceptos());
    // Runs last, so issuer regime, currency, series (when a default exists), `metodoPago` and
    // payment type end up at their defaults instead of the values read above; the currency change
    // can also trigger line recalculation.
    setDefaults();
  }

  /**
   * Dereferences client, client regime, issuer regime, use, series, `metodoPago` and payment type,
   * so each must be set before this runs; the form validators cover only some of them.
   */
  protected ComprobanteCapturaVO preparaComprobanteVo()
  {
    ComprobanteCapturaVO to = this.factura.get();
    to.setIdDocumento(this.idDoc.get());
    // The comprobante id is always sent as 0, export is fixed to not-applicable and the voucher is
    // never marked as paid.
    to.setIdComprobante(0);
    to.setIdCliente(this.cliente.get().getCliente().getIdCliente());
    to.setRegimenCliente( this.regimenCliente.get().getNombre() );
    to.setIdRegimen(this.regimen.get().getIdRegimen());
    to.setExportacion(Exportacion.NO_APLICA);
    to.setCodigoUso(this.uso.get().getUsoCFDI());
    to.setIdFolio(this.serie.get().getidFolio());
    to.setSerie(this.serie.get().getserie());
    to.setMoneda(this.moneda.get());
    // The single selected `formaPago` is wrapped as a one-item list of payment methods.
    ArrayList<MetodoDePagoTO> mps = new ArrayList();
    mps.add(this.formaPago.get());
    to.setMetodosDePago(new ArrayList(mps));
    // A payment account is attached only when one is chosen; otherwise the voucher keeps whatever
    // account it already had.
    if (this.cuenta.get() != null) {
      to.setCuentaPago(this.cuenta.get().getCuentaPago());
    }
    to.setTipoCambio(this.tipoCambio.get());
    to.setIdFormaDePago(this.metodoPago.get().getIdFormaDePago());
    to.setTipoPago(this.tipoPago.get().getString());
    to.setIdUsuario(SessionHelper.getUsuarioId());
    to.setObservaciones(this.observaciones.get());
    to.setDescripcion(this.descripcion.get());
    to.setTipoComprobante(TiposComprobante.NOTA_CREDITO_40);
    to.setEstatusDocumento(this.estatus.get());
    to.setPagada(false);
    to.setIdUsuario(SessionHelper.getUsuarioId());
    to.setUsuario(SessionHelper.getUsuario());
    to.setTipoReceptor(TipoReceptor.CLIENTE.getTipo());
    if (this.cfdiRelacionados.size() > 0)
    {
      to.setTipoRelacion(this.tipoRelacion.get().getClave());
      // Joins the related UUIDs with commas, the inverse of the split in `setEntidad`: entries u1
      // and u2 give "u1,u2".
      to.setCfdisRelacionados(String.join(",", (Iterable)this.cfdiRelacionados.stream().map(CfdiRelacionado::getUuid).collect(Collectors.toList())));
    }

    // Each compensation carries its source document id and its `getPagar` amount, always with the
    // `NOTA_CREDITO` relation key. The voucher-level relation, however, comes from the selected
    // `tipoRelacion`.
    if ( this.compensaciones.size()>0 ){
      to.setTipoRelacion( this.tipoRelacion.get().getClave() );
      to.setCompensaciones(new ArrayList<>() );
      for ( CobranzaMO vo : compensaciones ){
        CompensacionVO compensacion = new CompensacionVO();
        compensacion.setIdDocumento( vo.getCfd().getIdDocumento()  );
        compensacion.setImporte( vo.getPagar() );
        compensacion.setTipoRelacion( TiposRelacionCfdi.NOTA_CREDITO.getClave() );
        to.getCompensaciones().add( compensacion );
      }
    }


    // The voucher's concepts are rebuilt from the editable list: only rows with a quantity above
    // zero are added, each passed through `duplicate()`, so the blank capture row and
    // zero-quantity rows never reach the service.
    to.getConceptos().clear();
    this.conceptos.forEach(x -> {
      if (x.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
        to.addPartidaSinProcesar(x.duplicate());
      }
    });
    return to;
  }

  /**
   * Loads the stored capture of a search result by its document id, from the historical record.
   */
  public ComprobanteCapturaVO findEntidad(ResultadoBusquedaComprobanteVO vo) {
    return this.facturacionService.getComprobanteCapturaByDocumentoHistorico(vo.getIdDocumento());
  }

  /**
   * Asks the service to rebuild the PDF for a document; on success the file is located as the
   * result's file name plus ".pdf", so "NC-7" opens "NC-7.pdf".
   */
  public void regeneraPdf(ResultadoBusquedaComprobanteVO data) {
    ResultadoWS rs = this.facturacionService.regeneraPdfByIdDocumento(data.getIdDocumento());
    if (rs.isSuccess())
    {
      StorageRequest sr = DownloadHelper.armaRequestFullPath(Repository.FILES, data.getFileName() + ".pdf");
      Platform.runLater(() -> NotificationHelper.showConformationNotif("Facturación", "La factura fue generada.\nDa click para abrir", FileHelper.openFileHandler(sr.getPathForFileSystem())));
    }
    else
    {
      Platform.runLater(() -> NotificationHelper.showErrorNotif("Facturación", "Hubo un error al regenerar el pdf", null));
    }
  }

  public RegimenFiscalTO getRegimen()
  {
    return this.regimen.get();
  }
  public ObjectProperty<RegimenFiscalTO> regimenProperty() { return this.regimen; }
  public void setRegimen(RegimenFiscalTO regimen) { this.regimen.set(regimen); }
  public RegimenFiscalTO getRegimenCliente()
  {
    return this.regimenCliente.get();
  }
  public ObjectProperty<RegimenFiscalTO> regimenClienteProperty() { return this.regimenCliente; }
  public void setRegimenCliente(RegimenFiscalTO regimenCliente) { this.regimenCliente.set(regimenCliente); }
  public UsoCfdTO getUso()
  {
    return this.uso.get();
  }
  public ObjectProperty<UsoCfdTO> usoProperty() { return this.uso; }
  public void setUso(UsoCfdTO uso) { this.uso.set(uso); }
  public FolioTO getSerie()
  {
    return this.serie.get();
  }
  public ObjectProperty<FolioTO> serieProperty() { return this.serie; }
  public void setSerie(FolioTO serie) { this.serie.set(serie); }
  /**
   * Accessor trio for the `FormaDePagoTO` property, which `setDefaults` overwrites whenever the
   * form is reset.
   */
  public FormaDePagoTO getMetodoPago() {
    return this.metodoPago.get(); }
  public ObjectProperty<FormaDePagoTO> metodoPagoProperty() { return this.metodoPago; }
  public void setMetodoPago(FormaDePagoTO metodoPago) { this.metodoPago.set(metodoPago); }
  public String getObservaciones()
  {
    return this.observaciones.get();
  }
  public StringProperty observacionesProperty() { return this.observaciones; }
  public void setObservaciones(String observaciones) { this.observaciones.set(observaciones); }
  public String getDescripcion()
  {
    return this.descripcion.get();
  }
  public StringProperty descripcionProperty() { return this.descripcion; }
  public void setDescripcion(String descripcion) { this.descripcion.set(descripcion); }
  public boolean isMpagoEditable()
  {
    return this.mpagoEditable.get();
  }
  public BooleanProperty mpagoEditableProperty() { return this.mpagoEditable; }
  public void setMpagoEditable(boolean mpagoEditable) { this.mpagoEditable.set(mpagoEditable); }
  public boolean isFpagoEditable()
  {
    return this.fpagoEditable.get();
  }
  public BooleanProperty fpagoEditableProperty() { return this.fpagoEditable; }
  public void setFpagoEditable(boolean fpagoEditable) { this.fpagoEditable.set(fpagoEditable); }

  /**
   * Issuer regimes loaded once in `initialize`; the client listener picks from this list by id.
   */
  public ObservableList<RegimenFiscalTO> getRegimenes() {
    return this.regimenes; }

  /**
   * CFDI uses for the current client's RFC, replaced on every client change.
   */
  public ObservableList<UsoCfdTO> getUsos() { return this.usos; }

  public ObservableList<FolioTO> getSeries() {
    return this.series; }

  public ObservableList<MetodoDePagoTO> getFormasPago() {
    return this.formasPago; }

  /**
   * Runs in the background and reports through a notification instead of changing the form.
   */
  public Command getVistaPreviaCommand() { return this.vistaPreviaCommand; }

  /**
   * Command the view should bind to for issuing a credit note, since it pre-validates before
   * calling `generarCommand`.
   */
  public Command getValidarCommand() {
    return this.validarCommand; }

  public Validator getClienteValidator() {
    return this.clienteValidator; }

  public Validator getRegimenValidator() {
    return this.regimenValidator; }

  public Validator getUsoValidator() {
    return this.usoValidator; }

  public Validator getRegimenClienteValidator() {
    return this.regimenClienteValidator; }

  public ObservableList<EstatusDocumento> getEstatuses() {
    return this.estatuses; }

  /**
   * Generates without pre-validation; `validarCommand` calls it only after an empty error list.
   */
  public Command getGenerarCommand() {
    return this.generarCommand; }

  /**
   * The view may edit this list directly; its contents are sent only when it is non-empty.
   */
  public ObservableList<CfdiRelacionado> getCfdiRelacionados() {
    return this.cfdiRelacionados; }

  /**
   * The view may edit this list directly; it is turned into compensation records when the voucher
   * is prepared.
   */
  public ObservableList<CobranzaMO> getCompensaciones() {
    return this.compensaciones; }

  /**
   * Holds only `NOTA_CREDITO` and `DEVOLUCION`, which limits which stored relation keys
   * `setEntidad` can resolve.
   */
  public ObservableList<TiposRelacionCfdi> getTiposRelacion() {
    return this.tiposRelacion; }

  public TiposRelacionCfdi getTipoRelacion() {
    return this.tipoRelacion.get(); }

  public ObjectProperty<TiposRelacionCfdi> tipoRelacionProperty() {
    return this.tipoRelacion; }

  public void setTipoRelacion(TiposRelacionCfdi tipoRelacion) {
    this.tipoRelacion.set(tipoRelacion); }

  /**
   * Accessor trio for the `MetodoDePagoTO` property that `formaValidator` requires before the form
   * is valid.
   */
  public MetodoDePagoTO getFormaPago() {
    return this.formaPago.get(); }

  public ObjectProperty<MetodoDePagoTO> formaPagoProperty() {
    return this.formaPago; }

  public void setFormaPago(MetodoDePagoTO formaPago) {
    this.formaPago.set(formaPago); }

  public Validator getFormaValidator() {
    return this.formaValidator; }

  /**
   * Fetches the issued CFDI of a search result by document id, unlike `findEntidad`, which returns
   * the editable capture.
   */
  public CfdTO showEntidad(ResultadoBusquedaComprobanteVO vo) {
    return this.facturacionService.getFacturaByDocumento(vo.getIdDocumento());
  }

  /**
   * Either the client's own regimes or, when it has none, the catalog for its person type.
   */
  public ObservableList<RegimenFiscalTO> getRegimenesCliente() {
    return this.regimenesCliente;
  }

  /**
   * Needs a selected search result before it is executed.
   */
  public Command getAcuseCommand() {
    return acuseCommand;
  }

  /**
   * Backed by the inherited `imprimir` property; when true, `generarCommand` sends the new PDF to
   * the printer before showing the notice.
   */
  public boolean isImprimir() {
    return imprimir.get();
  }

  public BooleanProperty imprimirProperty() {
    return imprimir;
  }

  public void setImprimir(boolean imprimir) {
    this.imprimir.set(imprimir);
  }
}
