/*
 * Serves as the entry point for billing operations. Each method builds the business-layer object
 * it needs, passes the caller's DBSessionTO through, and returns that layer's result, usually a
 * ResultadoWS. Most methods are single delegations. The ones with their own logic chain further
 * steps after a stamping, cancellation or return succeeds: marking tickets, remissions, orders or
 * services as billed; moving stock in or out when the "integrarInventarioAFacturacion"
 * configuration is true; and generating seller commissions. Apart from the injected
 * AlmacenesService and ProductoService and the shared date format, no state is kept, so calls
 * interact only through the data reached by the session.
 */
package com.obvivia.facturable.fservices;

import com.obvivia.facturable.admin.to.UnidadTO;
import com.obvivia.facturable.cliente.blImp.ClienteAddendaBLImp;
import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.to.ClienteAddendaTO;
import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteCartaPorteVO;
import com.obvivia.facturable.cliente.vo.ClienteFacturaVO;
import com.obvivia.facturable.comprobantes.cfdi.enums.InfoExtraDocumento;
import com.obvivia.facturable.comprobantes.cfdi.utilities.FileNameGenerator;
import com.obvivia.facturable.comprobantes.cfdi.vo.complemento.DonatariaComplementoVO;
import com.obvivia.facturable.comprobantesFiscales.bl.PagoBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.CfdErrorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.CobranzaBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.CompensacionBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ConceptosCartaPorteBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.DocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.EmpresaFullBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.FormaDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.IdentificadorBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.InfoExtraDocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MetodoDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagosMultiplesBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.Pedido2BlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.PredioBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ReferenciaDocumentoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RemisionBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.addenda.AddendaBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.addenda.CfdAddendaBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.complemento.ComplementoBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33.Cfdi33BLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33.Cfdi33CartaPorteBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33.Cfdi33PagoMultipleBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.comprobantes.v33.FactorajeService;
import com.obvivia.facturable.comprobantesFiscales.blImp.poliza.PolizaPagoClienteBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.recurrente.PrefacturaProgramacionBImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.recurrente.ProgramacionFacturaBlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion.ReportesFacturableBLImp;
import com.obvivia.facturable.comprobantesFiscales.cfdi.v33.procesamientos.inputs.RegeneraHistoricosRequest;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.ComprobanteGetter;
import com.obvivia.facturable.comprobantesFiscales.dtos.ConceptoDTO;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumento;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoPagoMultiple;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoDevolucion;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoImpuesto;
import com.obvivia.facturable.comprobantesFiscales.exceptions.MissingDataException;
import com.obvivia.facturable.comprobantesFiscales.helpers.AddendaHelper;
import com.obvivia.facturable.comprobantesFiscales.helpers.Cfdi33Helper;
import com.obvivia.facturable.comprobantesFiscales.helpers.EmailComprobanteHelper;
import com.obvivia.facturable.comprobantesFiscales.services.ComisionService;
import com.obvivia.facturable.comprobantesFiscales.to.CfdErrorTO;
import com.obvivia.facturable.comprobantesFiscales.to.CfdTO;
import com.obvivia.facturable.comprobantesFiscales.to.CompensacionTO;
import com.obvivia.facturable.comprobantesFiscales.to.ConceptoCartaPorteTO;
import com.obvivia.facturable.comprobantesFiscales.to.FormaDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.InfoExtraDocumentoTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.PagosMultiplesTO;
import com.obvivia.facturable.comprobantesFiscales.to.PredioTO;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoImpuestoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.addenda.AddendaTO;
import com.obvivia.facturable.comprobantesFiscales.to.addenda.CfdAddendaTO;
import com.obvivia.facturable.comprobantesFiscales.to.factoraje.FactorajeDetalleTO;
import com.obvivia.facturable.comprobantesFiscales.to.recurrente.PrefacturaProgramacion;
import com.obvivia.facturable.comprobantesFiscales.to.recurrente.ProgramacionFactura;
import com.obvivia.facturable.comprobantesFiscales.utilities.RFCUtil;
import com.obvivia.facturable.comprobantesFiscales.vo.BusquedaPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.CancelacionComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroPagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroReferenciasVO;
import com.obvivia.facturable.comprobantesFiscales.vo.HistoricoPagoComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoMultipleVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoValidaExistenciaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ReferenciaDocumentoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaComprobanteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoPagosVO;
import com.obvivia.facturable.comprobantesFiscales.vo.addenda.Addenda;
import com.obvivia.facturable.contabilidad.to.MovimientoPolizaTO;
import com.obvivia.facturable.cuentasPago.blimp.CuentaPagoBLImp;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.blimp.ProcesoAuditoriaBlImp;
import com.obvivia.facturable.empresa.blimp.RegimenFiscalBLImp;
import com.obvivia.facturable.empresa.blimp.UsoCfdBLImp;
import com.obvivia.facturable.empresa.blimp.vendedores.VendedorBLImp;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.enums.vendedores.TipoVentaComision;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.empresa.to.ProcesoAuditoria;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.vo.UsoCfdTO;
import com.obvivia.facturable.extra.pos.bls.DevolucionBlImp;
import com.obvivia.facturable.extra.pos.bls.VentaPosBlImp;
import com.obvivia.facturable.extra.pos.domain.Devolucion;
import com.obvivia.facturable.extra.pos.domain.DevolucionPartida;
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.to.FiltroFolioTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.domain.SnsTopics;
import com.obvivia.facturable.fservices.domain.utils.PermisoHelper;
import com.obvivia.facturable.fservices.domain.ventas.CfdAddendaEdicionVO;
import com.obvivia.facturable.fservices.domain.ventas.CobranzaVO;
import com.obvivia.facturable.fservices.domain.ventas.DevolucionFacturaVO;
import com.obvivia.facturable.fservices.domain.ventas.PagoMultiplePueVO;
import com.obvivia.facturable.fservices.domain.ventas.TiposRelacionCfdi;
import com.obvivia.facturable.fservices.helpers.InventarioHelper;
import com.obvivia.facturable.fservices.helpers.ProduccionHelper;
import com.obvivia.facturable.fservices.helpers.ServicioHelper;
import com.obvivia.facturable.inventarios.blimp.EntradaMercanciasBLImp;
import com.obvivia.facturable.inventarios.blimp.SalidaMercanciasBLImp;
import com.obvivia.facturable.inventarios.blimp.SalidaMercanciasConsumoBLImp;
import com.obvivia.facturable.inventarios.enums.TipoEntrada;
import com.obvivia.facturable.inventarios.enums.TipoOrigenEntrada;
import com.obvivia.facturable.inventarios.enums.TipoOrigenSalida;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasPartidaTO;
import com.obvivia.facturable.inventarios.to.EntradaMercanciasTO;
import com.obvivia.facturable.inventarios.to.ExistenciaTO;
import com.obvivia.facturable.inventarios.to.SalidaMercanciasTO;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.ExportException;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.reportes.XlsExporter2;
import com.obvivia.facturable.toolkit.notifications.Notifier;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.StorageException;
import com.obvivia.facturable.toolkit.storage.StorageHelper;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.storage.io.ZipRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.validaciones.cfdi.v33.validaciones.pagos.ValidacionPagosBLImp;
import com.obvivia.facturable.validaciones.cfdi.v40.validaciones.facturacion.ValidacionFacturacionBLImp;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;
import com.obvivia.facturable.ventas.TipoReferenciaFacturacion;
import com.obvivia.facturable.ventas.arrendamiento.Arrendamiento;
import com.obvivia.facturable.ventas.arrendamiento.PrefacturaArrendamiento;
import com.obvivia.facturable.ventas.arrendamiento.bl.ArrendamientoBlImp;
import com.obvivia.facturable.ventas.arrendamiento.bl.PrefacturaArrendamientoBImp;
import com.obvivia.facturable.ventas.arrendamiento.enums.EstatusPrefactura;
import com.obvivia.facturable.ventas.arrendamiento.vo.FiltroArrendamiento;
import com.obvivia.facturable.ventas.arrendamiento.vo.FiltroPrefactura;
import com.obvivia.facturable.ventas.bls.CotizacionBLImp;
import com.obvivia.facturable.ventas.ordenes.servicio.OrdenServicio;
import com.obvivia.facturable.ventas.ordenes.servicio.bls.OrdenServicioBlImp;
import com.obvivia.facturable.ventas.servicio.taller.EstatusServicio;
import com.obvivia.facturable.ventas.servicio.taller.ServicioVehiculo;
import com.obvivia.facturable.ventas.servicio.taller.bls.ServicioVehiculoBlImp;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-request state of its own; every method takes its tenant and user context from the
 * DBSessionTO argument and creates fresh business objects on each call.
 */
public class FacturacionService {

    private static final Logger logger = LoggerFactory.getLogger(FacturacionService.class);

    /**
     * Produces eight digits with no separators, year first, so zip names built by zipFacturas and
     * zipCobros sort by date.
     */
    public static final DateTimeFormatter FORMATO_FECHA = DateTimeFormatter.ofPattern("yyyyMMdd");


    /**
     * Used only inside generarDevolucion, to look up the warehouse name for each entry line and to
     * register the merchandise entry.
     */
    private final AlmacenesService almacenesService;
    /**
     * Supplies the stock check in preValidaFactura and the tax and unit catalogs that
     * getConceptosCartaPorte attaches to each concept.
     */
    private final ProductoService productoService;

    public FacturacionService(AlmacenesService almacenesService, ProductoService productoService) {
        this.almacenesService = almacenesService;
        this.productoService = productoService;
    }

    /**
     * Sets the person-type flag of the filter from the RFC shape before asking UsoCfdBLImp for
     * matching uses. The physical-person test runs first, so the moral flag is set only when that
     * test fails; an RFC matching neither leaves both flags as the new UsoCfdTO has them.
     */
    public List<UsoCfdTO> getUsos(String rfc, DBSessionTO session) {
        UsoCfdBLImp usoCfdBL = new UsoCfdBLImp();
        UsoCfdTO find = new UsoCfdTO();
        if (RFCUtil.isPersonaFisica(rfc)) {
            find.setFisica(true);
        } else if (RFCUtil.isPersonaMoral(rfc)) {
            find.setMoral(true);
        }
        return usoCfdBL.getUsoCfdByRegimen(find, session);
    }

    /**
     * Same person-type detection as the two-argument overload, with the receptor's tax regime also
     * put into the filter passed to getUsoCfdByRegimen.
     */
    public List<UsoCfdTO> getUsos(String rfc, String regimenReceptor, DBSessionTO session) {
        UsoCfdBLImp usoCfdBL = new UsoCfdBLImp();
        UsoCfdTO find = new UsoCfdTO();
        if (RFCUtil.isPersonaFisica(rfc)) {
            find.setFisica(true);
        } else if (RFCUtil.isPersonaMoral(rfc)) {
            find.setMoral(true);
        }
        find.setRegimenesReceptor(regimenReceptor);
        return usoCfdBL.getUsoCfdByRegimen(find, session);
    }

    /**
     * Returns the admin addenda definitions that appear in the client-addenda assignments found by
     * the search entity, each definition listed once.
     */
    public List<AddendaTO> getAddendas(DBSessionTO session) {
        AddendaBLImp addendaBL = new AddendaBLImp();
        ClienteAddendaBLImp clienteAddendaBL = new ClienteAddendaBLImp();

        ArrayList<AddendaTO> resultado = new ArrayList<>();

        ClienteAddendaTO find = new ClienteAddendaTO();
        find.setIdCliente(0);
        find.setIdAdenda(0);

        ArrayList<ClienteAddendaTO> addendasCliente = clienteAddendaBL.getByEntity(find, session);
        HashMap<Integer, AddendaTO> addendasAdmin = new HashMap<>();
        // Indexes the admin catalog by addenda id so each client assignment resolves with one map
        // lookup; if two catalog entries share an id, the later one wins.
        addendaBL.getAddendasAdmin().forEach(addenda -> {
            AddendaTO to = addendasAdmin.put(addenda.getIdAdenda(), addenda);
        });

        if (addendasCliente != null && addendasCliente.size() > 0) {
            for (ClienteAddendaTO addendaCliente : addendasCliente) {
                // contains relies on AddendaTO equality, so an addenda assigned to several clients
                // is added only on its first occurrence. With no assignments the list comes back
                // empty, not null.
                if (!resultado.contains(addendasAdmin.get(addendaCliente.getIdAdenda()))) {
                    resultado.add(addendasAdmin.get(addendaCliente.getIdAdenda()));
                }
            }
        }
        return resultado;

    }

    /**
     * Delegates to Cfdi33BLImp, which attaches the addenda content to the comprobante; nothing is
     * checked here first.
     */
    public ResultadoWS agregaComprobanteAdenda(CfdAddendaTO addendaTO, Addenda addenda, DBSessionTO session) {
        Cfdi33BLImp bl = new Cfdi33BLImp();
        return bl.agregaComprobanteAdenda(addendaTO, addenda, session);
    }

    /**
     * Builds an addenda from its catalog definition and pre-fills defaults from the comprobante
     * with this idCfd. When the comprobante cannot be loaded, the stack trace is printed and the
     * addenda is returned without defaults; a null from the helper is returned unchanged and no
     * lookup is made.
     */
    public Addenda getAddendaNueva(int idCfd, AddendaTO to, DBSessionTO session) {
        AddendaHelper helper = new AddendaHelper();
        Addenda addenda = helper.getAddendaFromTO(to, session);
        if (addenda != null) {
            ComprobanteGetter getter = new ComprobanteGetter();
            try {
                CfdTO cfd = getter.getCfdSinComplementosByIdCfd(idCfd, session);
                helper.aplicarDefaults(addenda, cfd);
            } catch (MissingDataException e) {
                e.printStackTrace();
            }

        }
        return addenda;
    }

    /**
     * Lists the addendas attached to a comprobante as map keys. Content is loaded only when
     * exactly one is attached, so with two attached addendas both keys map to null and the caller
     * must fetch each through getAddendaCfd; with one, its key maps to the loaded Addenda.
     */
    public CfdAddendaEdicionVO getAddendasCfd(int idCfd, DBSessionTO session) {
        CfdAddendaEdicionVO resultado = new CfdAddendaEdicionVO();
        resultado.setIdCfd(idCfd);

        CfdAddendaBLImp bl = new CfdAddendaBLImp();
        CfdAddendaTO find = new CfdAddendaTO();
        find.setIdCfd(idCfd);
        find.setIdAdenda(0);


        List<CfdAddendaTO> addendas = bl.getByEntity(find, session);
        if (addendas != null && addendas.size() > 0) {
            for (CfdAddendaTO addenda : addendas) {
                // Every attached addenda is first registered with a null value, so the key set
                // always reflects all attachments even when no content is loaded.
                resultado.getAddendasCfd().put(addenda.getIdAdenda(), null);
            }

            // The single-addenda case overwrites its null placeholder with the full content.
            if (addendas.size() == 1) {
                resultado.getAddendasCfd().put(addendas.get(0).getIdAdenda(),
                        getAddendaCfd(idCfd, addendas.get(0).getIdAdenda(), session));
            }

        }
        return resultado;
    }

    /**
     * Loads one addenda's content for a comprobante; the pair of ids selects which attachment is
     * read.
     */
    public Addenda getAddendaCfd(int idCfd, int idAddenda, DBSessionTO session) {
        CfdAddendaBLImp bl = new CfdAddendaBLImp();
        return bl.getByCfdId(idCfd, idAddenda, session);
    }


    public List<ClienteBase> getClientesFacturacion(DBSessionTO session) {
        ClienteBLImp bl = new ClienteBLImp();
        return bl.getClientes(session);
    }

    /**
     * The free-text filter goes to the composite search of ClienteBLImp, which returns the reduced
     * ClienteBase form used for pickers.
     */
    public List<ClienteBase> getClientesFacturacionBusqueda(String filtro, DBSessionTO session) {
        ClienteBLImp bl = new ClienteBLImp();
        return bl.getClientesBaseBusquedaCompuesta(filtro, session);
    }


    /**
     * Returns the client in the shape used when capturing an invoice, as opposed to the carta
     * porte shape below.
     */
    public ClienteFacturaVO getClienteFacturacionById(int id, DBSessionTO session) {
        ClienteBLImp bl = new ClienteBLImp();
        return bl.getClienteFacturaById(id, session);
    }

    public ClienteCartaPorteVO getClienteCartaPorteById(int id, DBSessionTO session) {
        ClienteBLImp bl = new ClienteBLImp();
        return bl.getClienteCartaPorteById(id, session);
    }


    /**
     * Regimes registered for the session's company; EmpresaFullBlImp receives the same list and
     * any complements it adds are applied to these objects before they are returned.
     */
    public List<RegimenFiscalTO> getRegimenesFacturacion(DBSessionTO session) {
        RegimenFiscalBLImp bl = new RegimenFiscalBLImp();
        List<RegimenFiscalTO> regimenes = bl.getByEmpresa(session);
        EmpresaFullBlImp ebl = new EmpresaFullBlImp();
        ebl.agregarComplementos(regimenes, session);

        return regimenes;
    }

    public RegimenFiscalTO getRegimenDefault(DBSessionTO session) {
        // The default regime id is stored as text under "regimenFiscalDefault"; Integer.parseInt
        // throws NumberFormatException when that value is absent or not a whole number, so the
        // configuration must hold a valid id.
        int id = Integer.parseInt(new ConfiguracionBLImp().getConfiguracionValor("regimenFiscalDefault", session));
        RegimenFiscalBLImp bl = new RegimenFiscalBLImp();
        return bl.getById(id, session);
    }

    public List<MetodoDePagoTO> getMetodosPagoFacturacion(DBSessionTO session) {
        MetodoDePagoBLImp bl = new MetodoDePagoBLImp();
        List<MetodoDePagoTO> mps = bl.getAllMetodoDePagos(session);
        // Billing offers only methods whose clave is made of digits, while getMetodosPagoCobranza
        // returns the unfiltered list. StringUtils.isNumeric is false for null and empty strings,
        // so such claves are dropped too.
        return mps.stream()
                .filter(x -> StringUtils.isNumeric(x.getClave()))
                .collect(Collectors.toList());
    }

    public List<MetodoDePagoTO> getMetodosPagoCobranza(DBSessionTO session) {
        MetodoDePagoBLImp bl = new MetodoDePagoBLImp();
        return bl.getAllMetodoDePagos(session);
    }

    /**
     * Looks up a payment form by its clave text rather than by id.
     */
    public FormaDePagoTO getFormaPago(String clave, DBSessionTO session) {
        FormaDePagoBLImp bl = new FormaDePagoBLImp();
        return bl.getFormaDePagoByClave(clave, session);

    }

    public List<FolioTO> getSeriesFacturacion(DBSessionTO session) {
        FolioBLImp bl = new FolioBLImp();
        FiltroFolioTO filtro = new FiltroFolioTO();
        // Invoice series are those typed INDISTINTO or FACTURA; both type ids go into one filter
        // so a single search returns either kind.
        filtro.getIdTipoFolio().add(TipoFolio.INDISTINTO.getTipo());
        filtro.getIdTipoFolio().add(TipoFolio.FACTURA.getTipo());
        return bl.getFoliosBySearch(filtro, session);
    }

    public List<FolioTO> getSeriesRemision(DBSessionTO session) {
        FolioBLImp bl = new FolioBLImp();
        FiltroFolioTO filtro = new FiltroFolioTO();
        // Remissions draw only from REMISION series; INDISTINTO series are not offered here,
        // unlike invoices and credit notes.
        filtro.getIdTipoFolio().add(TipoFolio.REMISION.getTipo());
        return bl.getFoliosBySearch(filtro, session);
    }

    public List<FolioTO> getSeriesNotaCredito(DBSessionTO session) {
        FolioBLImp bl = new FolioBLImp();
        FiltroFolioTO filtro = new FiltroFolioTO();
        // Credit notes accept INDISTINTO series as well as those typed NOTA_CREDITO.
        filtro.getIdTipoFolio().add(TipoFolio.INDISTINTO.getTipo());
        filtro.getIdTipoFolio().add(TipoFolio.NOTA_CREDITO.getTipo());
        return bl.getFoliosBySearch(filtro, session);
    }


    public FolioTO getSerieAnticipos(DBSessionTO session) {
        FolioBLImp bl = new FolioBLImp();
        FiltroFolioTO filtro = new FiltroFolioTO();
        filtro.getIdTipoFolio().add(TipoFolio.ANTICIPOS.getTipo());
        // Expects at least one ANTICIPOS series to exist and returns the first one the search
        // yields.
        return bl.getFoliosBySearch(filtro, session).get(0);
    }

    public FolioTO getSerieTraslados(DBSessionTO session) {
        FolioBLImp bl = new FolioBLImp();
        FiltroFolioTO filtro = new FiltroFolioTO();
        filtro.getIdTipoFolio().add(TipoFolio.TRASLADOS.getTipo());
        // Expects at least one TRASLADOS series and returns the first one the search yields.
        return bl.getFoliosBySearch(filtro, session).get(0);
    }

    public CfdTO getFacturaByDocumento(int idDoc, DBSessionTO session) {

        ComprobanteGetter cfdi33Helper = new ComprobanteGetter();
        // Loads the full CfdTO for a document id through ComprobanteGetter.
        return cfdi33Helper.getCfdToByIdDocumento(idDoc, session);

    }

    public ComprobanteCapturaVO getComprobanteCapturaByDocumento(int idDoc, DBSessionTO session) {

        ComprobanteGetter dobl = new ComprobanteGetter();
        // Returns the document rebuilt in the capture shape that the invoicing screen edits.
        return dobl.getComprobanteCapturaByDocumento(idDoc, session);

    }

    public ComprobanteCapturaVO getComprobanteCapturaByDocumentoHistorico(int idDoc, DBSessionTO session) {

        ComprobanteGetter dobl = new ComprobanteGetter();
        // Same capture shape as getComprobanteCapturaByDocumento, read through the getter's
        // historic variant.
        return dobl.getComprobanteCapturaByDocumentoHistorico(idDoc, session);

    }

    public ResultadoWS enviaCfdByEmail(int docId, List<String> direcciones, DBSessionTO session) {
        EmailComprobanteHelper bl = new EmailComprobanteHelper();
        // A MissingDataException from the email helper becomes a failed ResultadoWS (0, 0)
        // carrying the exception message; any other outcome is the helper's own result.
        try {
            return bl.enviarCfdPorEmailByIdDocumento(docId, direcciones, session);
        } catch (MissingDataException e) {
            return new ResultadoWS(0, 0, e.getMessage());
        }
    }

    public ResultadoWS enviaCfdFactoraje(int docId, List<String> direcciones, DBSessionTO session) {
        FactorajeService bl = new FactorajeService();
        try {
            ComprobanteVO to = new ComprobanteVO();
            to.setIdDocumento(docId);
            // FactorajeService takes recipients as ClienteTO objects, so each address is wrapped
            // in one that carries only the email; the document itself travels as a ComprobanteVO
            // holding just its id.
            List<ClienteTO> dirs = direcciones.stream().map(s -> {
                ClienteTO cTo = new ClienteTO();
                cTo.setEmail(s);
                return cTo;
            }).collect(Collectors.toList());
            return bl.enviarComprobanteFactorajePorEmailByCfd(to, dirs, session);
        } catch (MissingDataException e) {
            return new ResultadoWS(0, 0, e.getMessage());
        }
    }

    public ResultadoWS saveFactura(ComprobanteCapturaVO cfd, DBSessionTO session) {
        DocumentoBLImp docBL = new DocumentoBLImp();
        // An idDocumento of zero or less means the document was never stored, so it is inserted; a
        // positive id updates the stored document. In both cases the complements are passed
        // alongside the VO.
        if (cfd.getIdDocumento() <= 0) {
            return docBL.almacenaDocumento(cfd, cfd.getComplementos(), session);
        }
        return docBL.actualizaDocumento(cfd, cfd.getComplementos(), session);
    }

    /**
     * Processes a return against an invoice in up to three stages: an optional credit note, a
     * Devolucion record of the inventoriable lines, and, with inventory integration on, a
     * merchandise entry valued at the original outbound cost. Later stages run only when the
     * credit note succeeded or was not requested. A failed Devolucion insert returns its result
     * immediately. When the entry stage has lines, its message replaces the credit-note result.
     */
    public ResultadoWS generarDevolucion(ComprobanteCapturaVO vo, String folioOriginal, int idCfdOriginal, boolean generarNC, int almacenId, DBSessionTO session) {
        ResultadoWS rw = new ResultadoWS(0, 0, "");
        if (generarNC) {
            rw = generarNotaCredito(vo, session);
        } else {
            // Skipping the credit note is treated as a successful first stage so the Devolucion
            // and inventory steps still run.
            rw = new ResultadoWS(1, 0, "");
        }

        if (rw.isSuccess()) {
            DevolucionBlImp devolucionBlImp = new DevolucionBlImp();
            // The Devolucion is created already AFECTADO, dated now, and tied to the original sale
            // by cfd id and folio; its totals are copied from the capture VO.
            Devolucion devolucionVO = new Devolucion();
            devolucionVO.setTipoDevolucion(TipoDevolucion.DEVOLUCION_FACTURA);
            devolucionVO.setEstatus(EstatusDocumentoAdmin.AFECTADO);
            devolucionVO.setFecha(LocalDateTime.now());
            devolucionVO.setMotivo("Entrada de mercancía por devolución");
            devolucionVO.setVentaId(idCfdOriginal);
            devolucionVO.setAlmacenId(almacenId);
            devolucionVO.setFolioVenta(folioOriginal);
            devolucionVO.setSubtotal(vo.getSubtotal());
            devolucionVO.setTotal(vo.getTotal());
            devolucionVO.setImpuestosRetenidos(vo.getImpuestosRetenidos());
            devolucionVO.setImpuestosTrasladados(vo.getImpuestosTrasladados());
            for (ConceptoCapturaVO partida : vo.getConceptos()) {
                // Only inventoriable products become return lines, in this record as well as in
                // the merchandise entry below.
                if (partida.getProducto().isInventariable()) {
                    DevolucionPartida devolucionPartida = new DevolucionPartida();
                    devolucionPartida.setCantidad(partida.getCantidad());
                    devolucionPartida.setProductoId(partida.getProductoId());
                    devolucionPartida.setProducto(partida.getProducto());
                    devolucionPartida.setPrecio(partida.getPrecio());
                    devolucionPartida.setImporte(partida.getMonto());
                    devolucionVO.getPartidas().add(devolucionPartida);
                }
            }
            ResultadoWS rws = devolucionBlImp.insert(devolucionVO, session);
            if (!rws.isSuccess()) {
                return rws;
            }

        }
        // The entry stage needs both a successful first stage and the
        // "integrarInventarioAFacturacion" flag read as a boolean; without the flag, the
        // first-stage result is returned as is.
        if (rw.isSuccess() && new ConfiguracionBLImp().getConfiguracionBool("integrarInventarioAFacturacion", session)) {
            EntradaMercanciasTO entidad = new EntradaMercanciasTO();
            entidad.setEstatus(EstatusDocumentoAdmin.AFECTADO);
            entidad.setFecha(LocalDateTime.now());
            entidad.setMotivo("Entrada de mercancía por devolución");
            entidad.setTipoEntrada(TipoEntrada.DEVOLUCION);
            entidad.setReferencia(folioOriginal);
            entidad.setOrigenEntrada(TipoOrigenEntrada.DEVOLUCION_FACTURA);
            entidad.setIdOrigen(idCfdOriginal);
            for (ConceptoCapturaVO partida : vo.getConceptos()) {
                if (partida.getProducto().isInventariable()) {
                    EntradaMercanciasPartidaTO entrada = new EntradaMercanciasPartidaTO();
                    // Every line enters the warehouse of the capture's branch, and the warehouse
                    // is fetched again for each line to copy its name into the entry.
                    entrada.setIdAlmacenEntrada(vo.getSucursal().getIdAlmacen());
                    entrada.setNombreAlmacen(this.almacenesService.getAlmacenById(vo.getSucursal().getIdAlmacen(), session).getNombre());
                    entrada.setCantidad(partida.getCantidad());
                    entrada.setIdProducto(partida.getProductoId());
                    entrada.setDescripcion(partida.getProducto().getProducto());
                    entrada.setCodigo(partida.getProducto().getCodigo());
                    entrada.setIdUnidadMedida(partida.getUnidad().getidUnidad());
                    // Cost starts as quantity times the product's base cost, for example 3 units
                    // at 40.00 give 120.00; the loop after the outbound lookup may replace both
                    // values.
                    entrada.setPrecioEntrada(partida.getProducto().getCostoBase());
                    entrada.setCostoEntrada(partida.getCantidad().multiply(partida.getProducto().getCostoBase()));
                    entidad.getPartidas().add(entrada);
                }
            }

            // The original outbound movement is looked up only when at least one inventoriable
            // line exists; with none, the method falls through and returns the credit-note result.
            if (entidad.getPartidas() != null && !entidad.getPartidas().isEmpty()) {
                // The outbound movement of the original invoice is found through its audit link,
                // and its consumption rows hold the cost calculated when the stock left.
                SalidaMercanciasTO salidaTO = new SalidaMercanciasBLImp().getSalidaMercanciaByAuditoria(idCfdOriginal, TipoOrigenSalida.FACTURACION, session);
                ArrayList<ExistenciaTO> consumosSalida = new SalidaMercanciasConsumoBLImp().getByIdSalida(salidaTO.getIdSalida(), session);

                // El costo de entrada se toma del costo calculado en la salida original
                for (EntradaMercanciasPartidaTO partida : entidad.getPartidas()) {
                    // Products found among the consumptions are repriced; those absent keep the
                    // base cost set above.
                    if (consumosSalida.stream()
                            .anyMatch(ex -> ex.getIdProducto().intValue() == partida.getIdProducto())) {

                        // The first consumption row for the product supplies the unit price and
                        // the cost is recomputed, so a calculated cost of 35.50 on 2 units gives
                        // 71.00.
                        partida.setPrecioEntrada(consumosSalida.stream().filter(ex -> ex.getIdProducto().intValue() == partida.getIdProducto()).collect(Collectors.toList()).get(0)
                                .getCostoCalculado());
                        partida.setCostoEntrada(partida.getCantidad().multiply(partida.getPrecioEntrada()));

                    }
                }

                // A failed entry after a generated credit note is reported as a failure whose
                // message says the note was created, since this method does not undo it.
                ResultadoWS r2 = this.almacenesService.altaEntradaMercancia(entidad, session);
                if (!r2.isSuccess()) {
                    if (generarNC) {
                        return new ResultadoWS(0, 0, "Se generó la Nota de crédito, pero hubo una falla al ingresar el inventario.");
                    }
                    return new ResultadoWS(0, 0, "Hubo una falla al ingresar el inventario.");
                }
                if (generarNC) {
                    return new ResultadoWS(1, 0, "Se generó la Nota de crédito y se generó el ingreso del inventario.");
                }
                return new ResultadoWS(1, 0, "Se generó el ingreso del inventario.");
            }
        }

        return rw;
    }

    /**
     * Checks a UUID through IdentificadorBLImp and returns that check's result unchanged.
     */
    public ResultadoWS validarIdentificador(String uuid, DBSessionTO session) {
        IdentificadorBLImp bl = new IdentificadorBLImp();
        return bl.validarIdentificador(uuid, session);
    }

    public ResultadoWS generarNotaCredito(ComprobanteCapturaVO cfd, DBSessionTO session) {

        Cfdi33BLImp bl = new Cfdi33BLImp();
        // Credit notes use the same asynchronous generation call as anticipos, traslados and
        // invoices, with nothing added at this level.
        return bl.generaComprobanteAsincrono(cfd, session);
    }

    public ResultadoWS generarAnticipo(ComprobanteCapturaVO cfd, DBSessionTO session) {
        Cfdi33BLImp bl = new Cfdi33BLImp();
        return bl.generaComprobanteAsincrono(cfd, session);
    }

    public ResultadoWS generarTraslado(ComprobanteCapturaVO cfd, DBSessionTO session) {
        Cfdi33BLImp bl = new Cfdi33BLImp();
        return bl.generaComprobanteAsincrono(cfd, session);
    }

    public ResultadoWS generarCartaPorte(ComprobanteCapturaVO cfd, DBSessionTO session) {
        Cfdi33CartaPorteBLImp bl = new Cfdi33CartaPorteBLImp();
        // Carta porte documents go through the carta porte layer's CP30 asynchronous generation
        // instead of the general Cfdi33BLImp path.
        return bl.generaComprobanteCP30Asincrono(cfd, session);
    }


    /**
     * Requests asynchronous stamping and, only on result 1, links the new comprobante to the
     * documents it came from, using the valor returned in rw for most links. With related
     * documents, their reference type chooses the follow-up and inventory is discounted only for
     * PEDIDO. Without related documents, inventory is discounted only when integration is
     * configured on. The generation result is always what is returned.
     */
    public ResultadoWS generarFactura(ComprobanteCapturaVO cfd, ReferenciaFacturacion relacionados, int almacenId, DBSessionTO session) {
        Cfdi33BLImp bl = new Cfdi33BLImp();
        ResultadoWS rw = bl.generaComprobanteAsincrono(cfd, session);

        // Any result code other than 1 skips every follow-up and returns the generation result
        // untouched.
        if (rw.getResultado() == 1) {
            InventarioHelper ihelper = new InventarioHelper();
            if (relacionados != null) {
                switch (relacionados.getTipo()) {
                    // Each ticket is marked billed with the new value, the client id and whether
                    // the invoice is global.
                    case TICKET:
                        VentaPosBlImp posbl = new VentaPosBlImp();
                        for (Integer doc : relacionados.getDocumentos()) {
                            posbl.marcarFacturado(doc, rw.getValor(), cfd.getIdCliente(), relacionados.isFacturaGlobal(), session);
                        }
                        break;
                    // Each remission is marked billed; a commission is generated per remission
                    // only when the capture asks for one and names a seller.
                    case REMISION:
                        RemisionBLImp rbl = new RemisionBLImp();
                        for (Integer doc : relacionados.getDocumentos()) {
                            marcarRemisionFacturada(doc, rw.getValor(), session);
                            if (cfd.isGeneraComision() && cfd.getIdVendedor() != null) {
                                rbl.generarComision(doc, session);
                            }

                        }
                        break;
                    // Each order is referenced and marked billed, with the same commission rule as
                    // remissions.
                    case PEDIDO:
                        Pedido2BlImp pbl = new Pedido2BlImp();
                        for (Integer doc : relacionados.getDocumentos()) {
                            marcarPedidoRelacionado(doc, TiposComprobante.FACTURA_CFDI_40, rw.getValor(), session);
                            if (cfd.isGeneraComision() && cfd.getIdVendedor() != null) {
                                pbl.generarComision(doc, session);
                            }

                        }
                        // The discount runs once for the whole invoice after the loop, from the
                        // warehouse given by almacenId, not once per order.
                        ihelper.descuentaInventario(cfd, rw.getValor(), cfd.getFolio(), true, almacenId, session);
                        break;
                    // Quotations are only referenced as FACTURA_CFDI_40; no status change or
                    // inventory step follows.
                    case COTIZACION:
                        CotizacionBLImp cbl = new CotizacionBLImp();
                        for (Integer doc : relacionados.getDocumentos()) {
                            cbl.setCotizacionReferencia(doc, cfd.getIdComprobante(), TiposComprobante.FACTURA_CFDI_40, session);
                        }
                        break;
                    // Vehicle services get their inventory moves, billed status, invoice id and
                    // commission through the helper below.
                    case SERVICIO_VEHICULO:
                        marcarServiciosVehiculoFacturados(relacionados.getDocumentos(), rw.getValor(), session);
                        break;
                    // Production orders are referenced by the capture's comprobante id and
                    // processed by the helper below.
                    case ORDEN_PRODUCCION:
                        marcarOrdenesServiciosFacturados(cfd.getIdComprobante(), relacionados.getDocumentos(), session);
                        break;
                    // Any other reference type needs no follow-up beyond stamping.
                    default:
                        break;
                }


            } else {
                // Boolean.parseBoolean is true only for the text "true" in any case, so a missing
                // or differently spelled configuration value leaves inventory untouched.
                ConfiguracionBLImp confBl = new ConfiguracionBLImp();
                String aplicaInv = confBl.getConfiguracionValor("integrarInventarioAFacturacion", session);

                if (Boolean.parseBoolean(aplicaInv)) {
                    ihelper.descuentaInventario(cfd, rw.getValor(), cfd.getFolio(), true, almacenId, session);
                }
            }

        }

        return rw;
    }

    /**
     * Marks a remission billed, then generates service commissions for every service order that
     * references that remission. Each order is reloaded to read its seller.
     */
    private ResultadoWS marcarRemisionFacturada(long remisionId, int cfdId, DBSessionTO session) {
        RemisionBLImp bl = new RemisionBLImp();
        ResultadoWS resultado = bl.marcarFacturado((int) remisionId, cfdId, session);
        OrdenServicioBlImp ordenesBL = new OrdenServicioBlImp();
        List<OrdenServicio> ordenes = ordenesBL.getByTipoReferenciaDocReferencia(TiposComprobante.REMISION_33, (int) remisionId, session);
        if (ordenes != null && ordenes.size() > 0) {
            ordenes.forEach(orden -> {
                // The listed order is fetched again by id, so the commission works from the full
                // record rather than the search result.
                OrdenServicio to = ordenesBL.getById((int)orden.getId(), session);
                try {
                    // Commissions are generated only for sellers whose esquemaId is above zero.
                    // Any exception in this block is caught and ignored, so the remaining orders
                    // are still processed and the returned value stays the remission-marking
                    // result.
                    VendedorTO vendedor = new VendedorBLImp().getVendedorById(to.getVendedorId(), session);
                    if (vendedor.getEsquemaId() > 0) {
                        new ComisionService(session).generaComision(to, vendedor, TipoVentaComision.SERVICIOS);
                    }
                } catch (Exception e) {

                }


            });
        }

        return resultado;
    }

    private ResultadoWS marcarPedidoRelacionado(long pedidId, TiposComprobante tipo, int cfdId, DBSessionTO session) {
        Pedido2BlImp bl = new Pedido2BlImp();
        ResultadoWS resultado = bl.setPedidoReferencia((int) pedidId, cfdId, tipo, session);
        // Three separate writes follow the reference: billed mark, then status ASIGNADA. Only the
        // reference call's result is returned; the other two results are not examined.
        bl.marcarFacturado((int) pedidId, session);
        bl.updateEstatus((int) pedidId, EstatusDocumentoAdmin.ASIGNADA, session);
        return resultado;
    }

    private void marcarServiciosVehiculoFacturados(List<Integer> servicios, int cfdId, DBSessionTO session) {
        ServicioVehiculoBlImp bl = new ServicioVehiculoBlImp();
        for (Integer servicioId : servicios) {

            // Loaded once before any update, this record feeds the inventory helpers and supplies
            // the seller id.
            ServicioVehiculo to =bl.getById(servicioId, session);

            // Bonus inventory is transferred first, and the service's own stock is discounted only
            // if that transfer succeeds.
            ResultadoWS rws = new ServicioHelper().traspasoBonificacionInventario(to, session);
            if (rws.isSuccess()){
                new ServicioHelper().descuentaInventario(to, session);
            }
            // The status and invoice id are written whether or not the inventory steps succeeded.
            bl.updateEstatus(servicioId, EstatusServicio.FACTURADO, session);

            bl.updateFacturaId(servicioId, cfdId, session);
            try {

                VendedorTO vendedor = new VendedorBLImp().getVendedorById( to.getVendedorId(), session);
                if (vendedor.getEsquemaId() > 0) {
                    // The service is fetched again after its status and invoice id were updated,
                    // so the commission receives the updated record. As elsewhere, only sellers
                    // with esquemaId above zero qualify and exceptions are ignored.
                    new ComisionService(session).generaComision(bl.getById(servicioId, session), vendedor, TipoVentaComision.SERVICIOS);
                }
            } catch (Exception e) {

            }
        }

    }

    private void marcarOrdenesServiciosFacturados(int idDocReferencia, List<Integer> servicios, DBSessionTO session) {
        OrdenServicioBlImp bl = new OrdenServicioBlImp();
        for (Integer servicioId : servicios) {

            // Production orders follow the same sequence as vehicle services, using
            // ProduccionHelper for the inventory moves.
            OrdenServicio to = bl.getById(servicioId, session);

            ResultadoWS rws = new ProduccionHelper().traspasoBonificacionInventario(to, session);
            if (rws.isSuccess()){
                new ProduccionHelper().descuentaInventario(to, session);
            }

            // The order is referenced to the invoice as FACTURA_CFDI_40 before being flagged
            // billed, whatever the inventory steps returned.
            bl.setReferencia(servicioId, idDocReferencia, TiposComprobante.FACTURA_CFDI_40, session);
            bl.updateFacturada(servicioId, session);
            try {
                VendedorTO vendedor = new VendedorBLImp().getVendedorById( to.getVendedorId(), session);
                if (vendedor.getEsquemaId() > 0) {
                    // Unlike the vehicle-service path, the commission uses the order as loaded
                    // before the reference and billed updates.
                    new ComisionService(session).generaComision(to, vendedor, TipoVentaComision.SERVICIOS);
                }
            } catch (Exception e) {

            }
        }

    }

    /**
     * Counterpart of marcarServiciosVehiculoFacturados: the vehicle-service layer releases the
     * services tied to this cfd id from their invoice.
     */
    private void marcarOrdenesServiciosNoFacturados(int idCfd, DBSessionTO session) {
        ServicioVehiculoBlImp bl = new ServicioVehiculoBlImp();
        bl.liberarFacturaServicio(idCfd, session);
    }

    /**
     * Asks the SAT for the document's status and, when that succeeds and inventory integration is
     * on, completes the side effects of a cancellation. If the cancellation stored the
     * stock-reversal flag as true, stock goes back in. Otherwise the remission linked through
     * audit records loses its billed mark. In both cases vehicle services tied to a positive
     * comprobante id are released.
     */
    public ResultadoWS validarEstatusSATComprobante(ResultadoBusquedaComprobanteVO cfd, DBSessionTO session) {
        Cfdi33BLImp bl = new Cfdi33BLImp();
        ResultadoWS rws = bl.validarEstatusSATComprobante(cfd.getIdDocumento(), session);

        ConfiguracionBLImp confBl = new ConfiguracionBLImp();
        String aplicaInv = confBl.getConfiguracionValor("integrarInventarioAFacturacion", session);
        if (Boolean.parseBoolean(aplicaInv) && rws.isSuccess()) {
            if (Boolean.parseBoolean(aplicaInv)) {
                InfoExtraDocumentoBLImp infoBl = new InfoExtraDocumentoBLImp();
                // The flag is written by cancelarFactura. A missing record, or any value other
                // than "true" ignoring case, skips the stock reversal.
                InfoExtraDocumentoTO infoTO = infoBl.getByParametro(new InfoExtraDocumentoTO(cfd.getIdDocumento(), InfoExtraDocumento.REVERTIR_SALIDA_INVENTARIO, ""), session);
                if (infoTO != null && infoTO.getValor().equalsIgnoreCase("true")){
                    SalidaMercanciasBLImp salidaBL = new SalidaMercanciasBLImp();
                    EntradaMercanciasBLImp entradaBL = new EntradaMercanciasBLImp();
                    // When an outbound movement is found by sale id, the entry is generated from
                    // the comprobante id as a CANCELACION_FACTURA.
                    SalidaMercanciasTO salidaTO = salidaBL.getByIdVenta(cfd.getIdComprobante(), TipoOrigenSalida.FACTURACION, session);
                    if (salidaTO != null && salidaTO.getIdSalida() > 0) {
                        entradaBL.generarDevolucion(cfd.getIdComprobante(), TipoOrigenSalida.FACTURACION, TipoOrigenEntrada.CANCELACION_FACTURA, session);
                    } else {
                        // Fallback: the outbound movement is searched through its audit link and,
                        // when found, reversed from that record with origin CANCELACION_REMISION.
                        salidaTO = salidaBL.getSalidaMercanciaByAuditoria(cfd.getIdComprobante(), TipoOrigenSalida.FACTURACION, session);
                        if (salidaTO != null && salidaTO.getIdSalida() > 0) {
                            entradaBL.generarDevolucion(salidaTO, TipoOrigenEntrada.CANCELACION_REMISION, session);
                        }
                    }
                }else{

                        // Sin reversa de inventario: se libera la remisión relacionada por auditoría
                        ProcesoAuditoriaBlImp auditBl = new ProcesoAuditoriaBlImp();
                        // The invoice's first audit record provides an identifier, turned into
                        // text, which is then used to find a REMISION_33 audit record carrying the
                        // same identifier. The remission of the first match is unmarked as billed,
                        // and either empty lookup ends this branch with no change.
                        List<ProcesoAuditoria> auditoriaIds;
                        auditoriaIds = auditoriaIds = auditBl.getByDocumento(TiposComprobante.FACTURA_CFDI_40, cfd.getIdComprobante(), session);
                        if (!auditoriaIds.isEmpty()){
                            String uuid = auditoriaIds.get(0).getIdentificador().toString();
                            auditoriaIds = auditBl.getByDocumentoIdentificador(uuid, TiposComprobante.REMISION_33, session);
                            if (!auditoriaIds.isEmpty()){
                                new RemisionBLImp().removerFacturado(auditoriaIds.get(0).getDocumentoId(), session);
                            }
                        }
                    }

            }
            // A null or non-positive comprobante id skips the release.
            if (cfd.getIdComprobante() != null && cfd.getIdComprobante() > 0) {
                marcarOrdenesServiciosNoFacturados(cfd.getIdComprobante(), session);
            }

        }

        return rws;
    }

    public List<ResultadoBusquedaComprobanteVO> searchFacturas(FiltroBusquedaComprobanteVO filtro, DBSessionTO session) {
        DocumentoBLImp bl = new DocumentoBLImp();

        // The filter picks the comprobante type and other search criteria; the result rows carry
        // the document id used by most other methods here.
        return bl.getDocumentosByUsuarioByTipoComprobante(filtro, session);
    }

    public ResultadoWS vistaPreviaFactura(ComprobanteCapturaVO cfd, DBSessionTO session) {
        Cfdi33BLImp bl = new Cfdi33BLImp() ;
        // Builds a preview from the capture without stamping it.
        return bl.generaVistaPrevia(cfd, session);
    }


    /**
     * Collects all validation messages instead of stopping at the first: structural rules, then
     * the credit limit, then stock. An empty list means the capture passed every check that
     * applied.
     */
    public List<String> preValidaFactura(ComprobanteCapturaVO cfd, DBSessionTO session) {
        Cfdi33BLImp bl = new Cfdi33BLImp();
        List<String> errores =  bl.validarComprobante(cfd, cdata -> {
                    // The lambda picks the CFDI 4.0 validator when the capture's type is a 4.0
                    // type, and otherwise the 3.3 validator with the same class name from the v33
                    // package.
                    if (TiposComprobante.is40(cfd.getTipoComprobante().getTipo())) {
                        ValidacionFacturacionBLImp validacionBL = new ValidacionFacturacionBLImp();
                        return validacionBL.validaComprobante(cdata, session);
                    } else {
                        com.obvivia.facturable.validaciones.cfdi.v33.validaciones.facturacion.ValidacionFacturacionBLImp validacionBLImp = new com.obvivia.facturable.validaciones.cfdi.v33.validaciones.facturacion.ValidacionFacturacionBLImp();
                        return validacionBLImp.validaComprobante(cdata, session);
                    }
                },
                session);


        if (cfd.getIdFormaDePago() != null && cfd.getIdFormaDePago() > 0) {
            FormaDePagoBLImp formaBl = new FormaDePagoBLImp();
            String forma = formaBl.getClaveById(cfd.getIdFormaDePago(), session);
            // A forma whose clave is anything other than "PUE", compared ignoring case, counts as
            // a credit sale for validarCreditoDisponible.
            boolean credito = !forma.equalsIgnoreCase("PUE");
            ClienteBLImp clienteBLImp = new ClienteBLImp();
            ResultadoWS rw = clienteBLImp.validarCreditoDisponible(cfd.getIdCliente(), credito, cfd.getTotal(), session);
            if (!rw.isSuccess()) {
                // A failed credit check is added as an error only when the session user lacks
                // VENTAS_SOBRE_LIMITE_CREDITO; with that permission the sale may exceed the limit.
                if(!PermisoHelper.tienePermiso(Permiso.VENTAS_SOBRE_LIMITE_CREDITO,session )){
                    errores.add(rw.getMensaje());
                }
            }
        }

        // Stock is checked only with inventory integration on; otherwise the errors collected so
        // far are returned.
        ConfiguracionBLImp confBl = new ConfiguracionBLImp();
        String aplicaInv = confBl.getConfiguracionValor("integrarInventarioAFacturacion", session);

        if (!Boolean.parseBoolean(aplicaInv)) {
            return errores;
        }


        // Stock is checked only for FACTURA_CFDI_40 captures that have no relations, or whose
        // relation type is set and is not REMISION, TICKET or NOTAS_VENTA. Because && binds
        // tighter than ||, a relation with a null type is not checked. For example, a PEDIDO
        // relation is checked and a TICKET relation is not.
        if (cfd.getTipoComprobante() == TiposComprobante.FACTURA_CFDI_40 &&
                (cfd.getRelaciones() == null ||
                        cfd.getRelaciones().getTipo() != null &&
                                !cfd.getRelaciones().getTipo().equals(TipoReferenciaFacturacion.REMISION) &&
                                !cfd.getRelaciones().getTipo().equals(TipoReferenciaFacturacion.TICKET) &&
                                !cfd.getRelaciones().getTipo().equals(TipoReferenciaFacturacion.NOTAS_VENTA)
                )
        ) {

            // Each product short of stock in the branch's warehouse produces one multi-line
            // message listing its existence, the requested quantity and the pending amount.
            List<ProductoValidaExistenciaVO> nohay =  productoService.validaExistencia(cfd, (int)cfd.getSucursal().getIdAlmacen(), session);
            if (nohay != null && !nohay.isEmpty()){
                nohay.forEach(p-> errores.add(String.format("El producto %s no cuenta con suficiente. \n Existencia actual: %s \n Cantidad Solicitada: %s \n Faltante: %s \n",
                        p.getProducto(),
                        p.getExistencia().toString(),
                        p.getCantidad().toString(),
                        p.getPendiente().toString())));
            }
        }


        return errores;
    }

    public List<CfdErrorTO> getErroresTimbrado(int idCfd, DBSessionTO session) {
        CfdErrorBLImp bl = new CfdErrorBLImp();
        // Lists the errors recorded when stamping this comprobante, so they can be shown after a
        // failed asynchronous generation.
        return bl.getErrores(idCfd, session);
    }

    public ResultadoWS cobrarFactura(PagoVO pago, DBSessionTO session) {
        PagoBLImp bl = new PagoBLImp();

        // Stores a single payment through PagoBLImp and returns its result.
        return bl.guardarPago(pago, session);

    }

    /**
     * Requests the cancellation and, on success with inventory integration on, stores whether the
     * caller asked to revert stock as REVERTIR_SALIDA_INVENTARIO with "true" or "false". The stock
     * itself moves later, in validarEstatusSATComprobante, which reads this record.
     */
    public ResultadoWS cancelarFactura(CancelacionComprobanteVO vo, DBSessionTO session) {

        Cfdi33BLImp bl = new Cfdi33BLImp();
        ResultadoWS rw = bl.cancelaCfdi33(vo, session);
        if (rw.isSuccess()){
            ConfiguracionBLImp confBl = new ConfiguracionBLImp();
            String aplicaInv = confBl.getConfiguracionValor("integrarInventarioAFacturacion", session);
            if (Boolean.parseBoolean(aplicaInv)) {
                InfoExtraDocumentoBLImp infoBL = new InfoExtraDocumentoBLImp();
                infoBL.insert(new InfoExtraDocumentoTO(vo.getIdDocumento(), InfoExtraDocumento.REVERTIR_SALIDA_INVENTARIO, vo.isRevertirInventario() ? "true" : "false"), session);
            }
        }
        return rw;

    }

    public ResultadoWS actualizarBorradorCancelado(int idDocumento, DBSessionTO session) {
        Cfdi33BLImp bl = new Cfdi33BLImp();
        // Passes the document id to Cfdi33BLImp to update a cancelled draft and returns that
        // result.
        return bl.actualizarBorradorCancelado(idDocumento, session);

    }

    public ResultadoPagosVO getSaldoFactura(int documentoId, DBSessionTO session){
        DocumentoBLImp bl = new DocumentoBLImp();
        // Returns the payment information for the comprobante as computed by DocumentoBLImp.
        return bl.getPagosInfoByComprobante(documentoId, session);

    }

    public List<CuentaPagoTO> getCuentasCliente(int clienteId, DBSessionTO session) {
        CuentaPagoBLImp bl = new CuentaPagoBLImp();
        CuentaPagoTO to = new CuentaPagoTO();
        // The client id is placed in the account entity's id field together with the CLIENTE type,
        // and that pair is the search key.
        to.setId(clienteId);
        to.setTipo(TipoCuentaPago.CLIENTE);
        return bl.getByEntity(to, session);
    }

    public List<String> getEmailClienteByDocumento(int docId, DBSessionTO session){
        ClienteBLImp cbl = new ClienteBLImp();
        String emails = cbl.getCorreoElectronicoByDocumento(docId, session);
        // The stored value is split on commas without trimming, so spaces around a comma stay in
        // the addresses; null or empty text gives an empty mutable list.
        if (emails != null && !emails.isEmpty()) {
            return new ArrayList<>(Arrays.asList(emails.split(",")));
        }
        return new ArrayList<>();
    }

    public ResultadoWS cancelarPago(int pagoId, DBSessionTO session) {
        PagoBLImp bl = new PagoBLImp();
        PagoTO to = new PagoTO();
        // Deletes by payment id alone, tagging the request with the CFDI_33 comprobante type; both
        // boolean flags are passed through as true.
        to.setIdTipoComprobante(TiposComprobante.CFDI_33.getTipo());
        to.setIdPago(pagoId);
        return bl.deletePago(to, true, true, session);

    }

    public List<ReferenciaDocumentoVO> getComprobantesARelacionar(TiposRelacionCfdi tipo, int clienteId, int idTipoComprobante, DBSessionTO session) {
        ReferenciaDocumentoBLImp bl = new ReferenciaDocumentoBLImp();
        // Anticipo relations look only for paid ANTICIPO_40 documents of the client and ignore
        // idTipoComprobante.
        if (tipo != null && tipo.equals(TiposRelacionCfdi.ANTICIPOS)) {
            ReferenciaDocumentoVO filtro = new ReferenciaDocumentoVO();
            filtro.setIdCliente(clienteId);
            filtro.setIdTipoComprobante(TiposComprobante.ANTICIPO_40.getTipo());
            filtro.setIdEstatus(EstatusDocumento.PAGADA.getEstatus());
            return bl.getDocumentosARelacionarAnticipo(filtro, session);
        } else {
            FiltroReferenciasVO filtro = new FiltroReferenciasVO();
            filtro.setIdCliente(clienteId);
            filtro.setIdTipoComprobante(idTipoComprobante);

            // With no relation type, pending, partial and paid documents of the requested type
            // qualify.
            if (tipo == null) {
                filtro.getEstatus().add(EstatusDocumento.PENDIENTE.getEstatus());
                filtro.getEstatus().add(EstatusDocumento.PARCIAL.getEstatus());
                filtro.getEstatus().add(EstatusDocumento.PAGADA.getEstatus());
                return bl.getDocumentosARelacionar(filtro, session);
            }
            // Any other relation type admits only PENDIENTE documents.
            filtro.getEstatus().add(EstatusDocumento.PENDIENTE.getEstatus());
            return bl.getDocumentosARelacionar(filtro, session);


        }

    }

    public ResultadoWS cobrar(PagoMultipleVO pago, FactorajeDetalleTO factoraje, DBSessionTO session) {
        // A factoraje with a non-empty RFC routes the collection through cobrarConFactoraje;
        // anything else inserts the multiple payments directly.
        if (factoraje != null && factoraje.getRfc() != null && factoraje.getRfc().length() > 0) {
            return cobrarConFactoraje(pago, factoraje, session);
        } else {
            PagosMultiplesBLImp bl = new PagosMultiplesBLImp();
            // The validator runs the pagos validation only when a comprobante type is set and is
            // not FACTURA_CFDI_40; otherwise it returns null.
            return bl.insertPagosMultiplesCliente(pago, cdata -> {
                        if (pago.getTipoComprobante() != null && !pago.getTipoComprobante().equals(TiposComprobante.FACTURA_CFDI_40)) {
                            ValidacionPagosBLImp validacionBLImp = new ValidacionPagosBLImp();
                            return validacionBLImp.validaComprobante(cdata, session);
                        }
                        return null;
                    },
                    session);
        }
    }


    /**
     * Records an immediate payment for each listed comprobante and then builds one PUE accounting
     * policy covering all of them, labelled with their folios joined by commas. The first failing
     * payment returns its result at once, and no policy is generated. An empty or null list
     * returns a failure message.
     */
    public ResultadoWS cobrarMultiplePue(PagoMultiplePueVO pago, DBSessionTO session) {
        PagoBLImp bl = new PagoBLImp();
        PolizaPagoClienteBLImp blPPC = new PolizaPagoClienteBLImp();
        ComprobanteGetter getter = new ComprobanteGetter();
        if (pago.getCfds() != null && !pago.getCfds().isEmpty()) {
            ArrayList<MovimientoPolizaTO> movimientos = new ArrayList<>();
            for (CfdTO cfd : pago.getCfds()) {
                // The stored comprobante is reloaded, and only its payment method and date are
                // taken from the request.
                CfdTO db = getter.getCfdToByIdDocumento(cfd.getIdDocumento(), session);
                db.setIdMetodoDePago(cfd.getIdMetodoDePago());
                // The payment is dated at the start of the payment day.
                db.setFecha(pago.getFechaPago().atStartOfDay());

                // The payment goes to the company account chosen in the request, with the
                // request's user and a false flag passed through.
                ResultadoWS rw = bl.insertPagoInmediato(
                        db,
                        0,
                        pago.getCuentaEmpresa().getIdCuenta(),
                        pago.getUsuario(), false, session);

                if (!rw.isSuccess()) {
                    return rw;
                }
                // The payment just inserted is read back with a date bound at 23:59:59 of the
                // payment day, formatted with DateUtils.DB_FORMATTER_24, and its destination
                // account is set to the company account.
                PagoVO pagoDB = bl.getPagoPoliza(cfd.getIdDocumento(), pago.getFechaPago().atTime(23, 59, 59).format(DateUtils.DB_FORMATTER_24), session);
                pagoDB.getMovimiento().setIdCuentaPagoDestino(pago.getCuentaEmpresa().getIdCuenta());
                PagoTO totalPagado = bl.getTotalPagadoByCfd(cfd.getIdDocumento(), session);
                // This gives the balance before this payment: the requested total minus everything
                // paid, with this payment added back. For example, a total of 1000 with 600 paid,
                // including this 200, gives 600.
                BigDecimal saldoPendienteCfd = cfd.getTotal().subtract(totalPagado.getTotalPagado()).add(pagoDB.getPago().getImporte());
                movimientos.addAll(blPPC.generaMovimientosPolizaContable(pagoDB, saldoPendienteCfd, session));
            }
            return blPPC.generaPolizaContablePUE(pago.getFechaPago(),
                    String.join(",", pago.getCfds().stream().map(cfd -> cfd.getFolioSerie()).collect(Collectors.toList())),
                    movimientos, session);

        } else {
            return new ResultadoWS(0, 0, "No hay comprobantes para cobrar");
        }

    }

    public ResultadoWS deletePagoMultiple(Integer idPagosMultiples, boolean esFactoraje, DBSessionTO session) {
        PagosMultiplesBLImp bl = new PagosMultiplesBLImp();
        return bl.eliminarPagosMultiples(idPagosMultiples, esFactoraje, session);

    }

    public ResultadoWS validarEstatusSATPagoMultiple(int idPagosMultiples, int idDocumento, DBSessionTO session) {
        PagosMultiplesBLImp bl = new PagosMultiplesBLImp();
        return bl.validarEstatusSATComprobante(idPagosMultiples, idDocumento, session);
    }

    public ResultadoWS deletePagoIndividual(Integer idPago, DBSessionTO session) {
        PagoBLImp bl = new PagoBLImp();
        PagoTO pago = bl.getPagoById(idPago, session);
        // The comprobante type is set to 0 before deletion, unlike cancelarPago, which sends
        // CFDI_33.
        pago.setIdTipoComprobante(0);
        return bl.deletePago(pago, true, true, session);
    }

    public ResultadoWS deletePagoByIdCfdPago(Integer idCfdPago, DBSessionTO session) {
        PagoBLImp bl = new PagoBLImp();
        List<PagoTO> pagos = bl.getPagosByIdCfdPago(idCfdPago, session);
        // Expects at least one payment for the cfd payment id; only the first returned one is
        // deleted, with type 0 as in deletePagoIndividual.
        pagos.get(0).setIdTipoComprobante(0);
        return bl.deletePago(pagos.get(0), true, true, session);
    }


    public ResultadoWS deletePagoUnicoEmitido(HistoricoPagoComprobanteVO pago, DBSessionTO session) {
        ResultadoWS resultadoWS = new ResultadoWS();
        if (pago != null) {
            // A positive multiple-payment id wins over a single-payment id, and its factoraje flag
            // chooses which deletion mode is passed.
            if (pago.getIdPagoMultiple() != null && pago.getIdPagoMultiple() > 0) {
                if (!pago.isFactoraje()) {
                    resultadoWS = this.deletePagoMultiple(pago.getIdPagoMultiple(), false, session);
                } else {
                    resultadoWS = this.deletePagoMultiple(pago.getIdPagoMultiple(), true, session);
                }
            } else if (pago.getIdPago() != null && pago.getIdPago() > 0) {
                resultadoWS = this.deletePagoIndividual(pago.getIdPago(), session);
            } else {
                // With neither id usable, the payment and the session are logged before the
                // failure is returned. A null pago skips all of this and returns a default
                // ResultadoWS.
                logger.error("Excepcion " + pago.toString());
                logger.error(session.toString());
                resultadoWS = new ResultadoWS(0, 0, "Error al eliminar el pago.");
            }
        }
        return resultadoWS;
    }

    public ResultadoWS regeneraComprobantePagoMultiple(int idPagosMultiples, DBSessionTO session) {
        Cfdi33PagoMultipleBLImp bl = new Cfdi33PagoMultipleBLImp();
        // The validator lambda returns null for every comprobante, so regeneration gets no
        // validation result from this caller.
        return bl.regenerarComprobantePagoMultiple(idPagosMultiples, cd -> null, session);
    }

    public ResultadoWS regeneraComprobantePagoMultipleFactoraje(int idPagosMultiples, DBSessionTO session) {
        FactorajeService bl = new FactorajeService();
        // Same regeneration as regeneraComprobantePagoMultiple, run through FactorajeService for
        // factoraje collections.
        return bl.regenerarComprobantePagoMultiple(idPagosMultiples, cd -> null, session);
    }


    public List<BusquedaPagoMultipleVO> getCobros(FiltroPagoMultipleVO filtro, DBSessionTO session) {
        PagosMultiplesBLImp bl = new PagosMultiplesBLImp();
        // Plain multiple payments; getCobrosFactoraje below queries the factoraje ones.
        return bl.getPagosMultiples(filtro, session);
    }

    public List<BusquedaPagoMultipleVO> getCobrosFactoraje(FiltroPagoMultipleVO filtro, DBSessionTO session) {
        PagosMultiplesBLImp bl = new PagosMultiplesBLImp();
        return bl.getPagosMultiplesFactoraje(filtro, session);
    }


    /**
     * Exports the multiple payments matching the filter as an XLS grid titled with the company's
     * name. Success puts the generated file name in the message; a null file name or an
     * ExportException yields result 0 with a message.
     */
    public ResultadoWS getExcelCobros(FiltroPagoMultipleVO entidad, DBSessionTO session) {
        List<Columna> cols = new ArrayList<>();
        cols.add(new Columna("Razon Social", "razonSocial", 250));
        cols.add(new Columna("Fecha", "fecha", 200));
        cols.add(new Columna("Monto", "monto"));
        cols.add(new Columna("EstatusDocPago", "estatusDP"));
        cols.add(new Columna("Moneda", "moneda", 200));
        cols.add(new Columna("Folio CFD", "folioSerie", 55));
        cols.add(new Columna("UUID", "uuid", 250));
        cols.add(new Columna("Poliza", "poliza", 250));

        PagosMultiplesBLImp bl = new PagosMultiplesBLImp();
        List<BusquedaPagoMultipleVO> pagosMultiples = bl.getPagosMultiples(entidad, session);
        // Each row is a map keyed by the columns' field names. The id, cliente and docPago entries
        // are also stored but have no matching Columna.
        List<HashMap> data = new ArrayList<>();
        for (BusquedaPagoMultipleVO pago : pagosMultiples) {
            HashMap<String, Object> row = new HashMap<>();
            row.put("id", pago.getIdPagosMultiples());
            row.put("cliente", pago.getIdCliente());
            row.put("razonSocial", pago.getRazonSocial());
            row.put("fecha", pago.getFecha());
            row.put("monto", pago.getMonto());
            // The numeric document status is converted through
            // EstatusDocumentoPagoMultiple.getById so the sheet shows the enum rather than the raw
            // id.
            row.put("estatusDP", EstatusDocumentoPagoMultiple.getById(pago.getIdEstatusDocumentoPago()));
            row.put("docPago", pago.getIdDocumentoPago());
            row.put("moneda", pago.getMoneda());
            row.put("uuid", pago.getUuidCfdPago());
            row.put("folioSerie", pago.getFolioYserie());
            row.put("poliza", pago.getPoliza());
            data.add(row);
        }
        EmpresaBLImp empresaBLImp = new EmpresaBLImp();
        EmpresaTO empresaTO = empresaBLImp.getEmpresaById(session.getIdEmpresa());
        FReporte reporte = new FReporte();
        // The subtitle shows today's date as day, abbreviated month and year, using the JVM
        // default locale. The file goes to the TMP repository.
        reporte.setRazonSocial(empresaTO.getRazonSocial()).setTitulo("Lista de cobros").setSubTitulos(Arrays.asList(new String[]{String.format("Al: %s ", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MMM-yyyy")))}))
                .setArchivo(new StorageRequest(session, Repository.TMP).setFileName("Cobros_%d.xls"))
                .setColumnas(cols)
                .setData(data);
        ResultadoWS resultadoWS = new ResultadoWS();
        try {
            StorageRequest out = XlsExporter2.exportGrid(reporte);
            // The exporter reports success through the returned request's file name, which is
            // echoed to the caller as the message.
            if (out.getFileName() != null) {
                resultadoWS.setResultado(1);
                resultadoWS.setMensaje(out.getFileName());
            } else {
                resultadoWS.setResultado(0);
                resultadoWS.setMensaje("No se pudo crear el reporte");
            }

        } catch (ExportException e) {
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje("Error " + e.getMessage());
        }
        return resultadoWS;
    }


    public List<CobranzaVO> getFacturasACobrar(int idCliente, RangoFechasVO rango, FormaDePagoTO mpago, DBSessionTO session) {
        CobranzaBLImp cobranzaBL = new CobranzaBLImp();
        List<CfdTO> cfds = cobranzaBL.getFacturasCobranzaByFecha(idCliente, rango, mpago, session);
        // Each CfdTO found for the client, date range and payment form is wrapped with the
        // CobranzaVO constructor, keeping the order of the query.
        return cfds.stream().map(CobranzaVO::new).collect(Collectors.toList());
    }



    public List<PagoTO> getPagosPagoMultiple(int idPagosMultiples, DBSessionTO session) {
        PagoBL pagoBl = new PagoBLImp();
        return pagoBl.getPagosByPagosMultiples(idPagosMultiples, session);
    }

    public List<PagoTO> getPagosDocumento(int idDocumento, DBSessionTO session) {
        PagoBL pagoBl = new PagoBLImp();
        return pagoBl.getPagosByCfd(idDocumento, session);
    }

    public ResultadoWS cobrarConFactoraje(PagoMultipleVO pago, FactorajeDetalleTO factoraje, DBSessionTO session) {
        FactorajeService service = new FactorajeService();
        // Imports the factor's XML through FactorajeService, using the same validator rule as the
        // direct path in cobrar.
        return service.importaXmlFactor(factoraje, pago, cdata -> {
                    if (pago.getTipoComprobante() != null && !pago.getTipoComprobante().equals(TiposComprobante.FACTURA_CFDI_40)) {
                        ValidacionPagosBLImp validacionBLImp = new ValidacionPagosBLImp();
                        return validacionBLImp.validaComprobante(cdata, session);
                    }
                    return null;
                },
                session);
    }

    public CfdTO getCobranzaDetalle(int idDoc, DBSessionTO session) {
        ComprobanteGetter cfdiH = new ComprobanteGetter();
        // Loads the full CfdTO of the document for the collection detail view.
        return cfdiH.getCfdToByIdDocumento(idDoc, session);

    }

    public List<ConceptoCartaPorteTO> getConceptosCartaPorteByEntity(ConceptoCartaPorteTO entity, DBSessionTO session){
        return new ConceptosCartaPorteBLImp().getConceptosCartaPorteByEntity(entity, session);
    }

    /**
     * Turns each configured carta porte concept into a ready-to-capture line: quantity 1, zero
     * price, discounts and amounts, product id 0, and the concept id carried in noIdentificacion.
     * The tax and unit catalogs are loaded once before mapping and shared by every concept.
     */
    public List<ConceptoCapturaVO> getConceptosCartaPorte(DBSessionTO session) {
        ConceptosCartaPorteBLImp bl = new ConceptosCartaPorteBLImp();
        ArrayList<ConceptoCartaPorteTO> conceptosDefault = bl.getConceptosCartaPorte(session);
        List<ImpuestoTO> retenciones = productoService.getRetenciones(session);
        List<ImpuestoTO> traslados = productoService.getTraslados(session);
        List<UnidadTO> unidades = productoService.getUnidadesMedida(session);
        return conceptosDefault.stream().map(x -> {
            ConceptoDTO conceptoDTO = new ConceptoDTO();
            conceptoDTO.setCantidad(BigDecimal.ONE);
            conceptoDTO.setClaveProdServ(x.getClaveProdServ());
            conceptoDTO.setCodigoUnidad(x.getClaveUnidad());
            conceptoDTO.setDescripcion(x.getConcepto());
            conceptoDTO.setIdProducto(0);
            conceptoDTO.setNoIdentificacion(x.getIdConceptoCartaPorte().toString());
            conceptoDTO.setValorUnitario(BigDecimal.ZERO);
            conceptoDTO.setDescuentoGlobal(BigDecimal.ZERO);
            conceptoDTO.setDescuentoManual(BigDecimal.ZERO);
            conceptoDTO.setDescuentoPolitica(BigDecimal.ZERO);
            conceptoDTO.setImporte(BigDecimal.ZERO);
            conceptoDTO.setImporteNeto(BigDecimal.ZERO);
            ProductoVentaVO productoVO = new ProductoVentaVO.ProductoVentaBase(false).build(session);
            productoVO.setTipoProducto(new TipoProductoTO());
            productoVO.getTipoProducto().setidTipoProducto(0);
            productoVO.setClaveProdServ(x.getClaveProdServ());
            productoVO.setDescripcion(x.getConcepto());
            productoVO.setProducto(x.getConcepto());
            productoVO.setIdProducto(0);
            productoVO.setPrecio(BigDecimal.ZERO);
            // A monedaId above zero maps through Moneda.fromInt; otherwise PESO_MEXICANO is used.
            // The same choice is made again for the line's currency in the builder call.
            productoVO.setMoneda(x.getMonedaId() > 0 ? Moneda.fromInt(x.getMonedaId()).toMonedaTO() : Moneda.PESO_MEXICANO.toMonedaTO());
            // The unit is matched by code; with no match, a placeholder UnidadTO with id 0 and "no
            // aplica" keeps the concept's unit code.
            productoVO.setUnidad(unidades.stream().filter(unidadTO -> x.getClaveUnidad().equals(unidadTO.getCodigo())).findFirst().orElse(new UnidadTO(0, "no aplica", x.getClaveUnidad())));
            productoVO.setImpuestos(new ArrayList<>());
            // Every transfer tax with tasa 16 and impuesto "IVA" becomes a TRASLADO with SAT rate
            // 0.16. setTasaSAT writes to the catalog ImpuestoTO itself, which every concept in
            // this call shares.
            productoVO.getImpuestos().addAll(
                    traslados.stream().filter(f -> f.getTasa().doubleValue() == 16 && f.getImpuesto().equals("IVA"))
                            .map(i -> {
                                ProductoImpuestoTO impuesto = new ProductoImpuestoTO();
                                impuesto.setidImpuesto(i.getIdImpuesto());
                                impuesto.setImpuesto(i);
                                impuesto.getImpuesto().setTasaSAT(BigDecimal.valueOf(0.16));
                                impuesto.setTipoImpuesto(TipoImpuesto.TRASLADO);
                                return impuesto;
                            }).collect(Collectors.toList())
            );
            // Concepts with tipo 2 also get each IVA retention at tasa 4, as RETENCION with SAT
            // rate 0.04.
            if (x.getTipo() == 2) {
                productoVO.getImpuestos().addAll(
                        retenciones.stream().filter(f -> f.getTasa().doubleValue() == 4 && f.getImpuesto().equals("IVA"))
                                .map(i -> {
                                    ProductoImpuestoTO impuesto = new ProductoImpuestoTO();
                                    impuesto.setidImpuesto(i.getIdImpuesto());
                                    impuesto.setImpuesto(i);
                                    impuesto.getImpuesto().setTasaSAT(BigDecimal.valueOf(0.04));
                                    impuesto.setTipoImpuesto(TipoImpuesto.RETENCION);
                                    return impuesto;
                                }).collect(Collectors.toList())
                );
            }

            // The builder combines the zeroed concept data, the assembled product, the chosen
            // currency and BigDecimal.ONE into the capture line.
            ConceptoCapturaVO conceptoVO = new ConceptoCapturaVO.ConceptoBuilder(conceptoDTO, productoVO, (x.getMonedaId() > 0 ? Moneda.fromInt(x.getMonedaId()).toMonedaTO() : Moneda.PESO_MEXICANO.toMonedaTO()), BigDecimal.ONE).build();

            conceptoVO.getDescripcion();
            return conceptoVO;
        }).collect(Collectors.toList());
    }

    public ResultadoWS saveConceptoCartaPorte(ConceptoCartaPorteTO concepto, DBSessionTO session){
        ConceptosCartaPorteBLImp bl = new ConceptosCartaPorteBLImp();
        // A concept with a positive id is updated; otherwise it is inserted.
        if (concepto != null && concepto.getIdConceptoCartaPorte() > 0){
            return bl.update(concepto, session);
        }
        return bl.insert(concepto, session);
    }

    public ResultadoWS deleteConceptoCartaPorte(ConceptoCartaPorteTO concepto, DBSessionTO session){
        ConceptosCartaPorteBLImp bl = new ConceptosCartaPorteBLImp();
        // Passes the concept entity to the business layer's delete and returns its result.
        return bl.delete(concepto, session);
    }

    public List<PredioTO> getPredios(DBSessionTO session){
        PredioBLImp bl = new PredioBLImp();
        // An empty PredioTO serves as the search entity for all predios of the session.
        return bl.getByEntity(new PredioTO(), session);
    }

    public ResultadoWS savePredio(PredioTO predio, DBSessionTO session){
        PredioBLImp bl = new PredioBLImp();
        // A null or non-positive id inserts a new predio; a positive id updates it.
        if (predio.getIdPredio() != null && predio.getIdPredio() > 0){
            return bl.update(predio, session);
        }
        return bl.insert(predio, session);
    }

    public ResultadoWS deletePredio(int id, DBSessionTO session){
        PredioBLImp bl = new PredioBLImp();
        PredioTO to = new PredioTO();
        to.setIdPredio(id);
        return bl.delete(to, session);
    }

    public List<Arrendamiento> getArrendamientosByFiltro(FiltroArrendamiento filtro, DBSessionTO session){
        ArrendamientoBlImp bl = new ArrendamientoBlImp();
        return bl.getByFiltro(filtro, session);
    }

    public ResultadoWS saveArrendamiento(Arrendamiento to, DBSessionTO session){
        ArrendamientoBlImp bl = new ArrendamientoBlImp();
        // An id of zero or less inserts the lease; a positive id updates it.
        if (to.getId() <= 0){
            return bl.insert(to, session);
        }
        return bl.update(to, session);
    }

    public ResultadoWS deleteArrendamiento( int id, DBSessionTO session){
        ArrendamientoBlImp bl = new ArrendamientoBlImp();
        return bl.delete(id, session);
    }

    public List<PrefacturaArrendamiento> getPrefacturasBorradorByArrendamiento(int arrendamientoId, DBSessionTO session){
        PrefacturaArrendamientoBImp bl = new PrefacturaArrendamientoBImp();
        return  bl.getBorradoresByArrendamiento(arrendamientoId, session);
    }


    public List<PrefacturaArrendamiento> getPrefactrasByFiltro(FiltroPrefactura filtro, DBSessionTO session){
        PrefacturaArrendamientoBImp bl = new PrefacturaArrendamientoBImp();
        return bl.getByFiltro(filtro, session);
    }


    public ResultadoWS marcarPrefacturasAprobadas(List<PrefacturaArrendamiento> prefacturas, DBSessionTO session){
        PrefacturaArrendamientoBImp bl = new PrefacturaArrendamientoBImp();
        return bl.marcarPrefacturasAprobadas(prefacturas, session);
    }

    public ResultadoWS cancelarPrefactura(int prefacturaId, DBSessionTO session){
        PrefacturaArrendamientoBImp bl = new PrefacturaArrendamientoBImp();
        // Cancelling sets CANCELADA with no capture, where actualizarPrefactura keeps BORRADOR and
        // stores the edited capture; both pass 0 as the last argument.
        return bl.updatePrefactura(prefacturaId, EstatusPrefactura.CANCELADA, null, 0,  session);
    }

    public ResultadoWS actualizarPrefactura(int prefacturaId, ComprobanteCapturaVO cfd, DBSessionTO session){
        PrefacturaArrendamientoBImp bl = new PrefacturaArrendamientoBImp();
        // Keeps the prefactura as a draft while replacing its capture with the edited one.
        return bl.updatePrefactura(prefacturaId, EstatusPrefactura.BORRADOR, cfd, 0, session);
    }

    public ResultadoWS generaFacturasAprobadas(DBSessionTO session){
        PrefacturaArrendamientoBImp bl = new PrefacturaArrendamientoBImp();
        // Invoices are produced from approved lease prefacturas, while generaPreFacturas below
        // creates the prefacturas from the leases themselves.
        return bl.generaFacturasAprobadas(session);
    }

    public ResultadoWS generaPreFacturas(DBSessionTO session){
        ArrendamientoBlImp bl = new ArrendamientoBlImp();
        return bl.generaPrefacturas(session);
    }


    public ResultadoWS generaExcelResultadoBusqueda(FiltroBusquedaComprobanteVO filtro, DBSessionTO session){
        ReportesFacturableBLImp bl = new ReportesFacturableBLImp();
        return bl.generaExcelResultadoBusqueda(filtro, session);
    }

    public ResultadoWS regeneraPdfByIdDocumento(int idDocumento, DBSessionTO session) {
        Cfdi33Helper helper = new Cfdi33Helper();
        // Rebuilds and stores the PDF of the document, returning the helper's result.
        return helper.regeneraPdfByIdDocumento(idDocumento, session);
    }

    public ResultadoWS descargaPdf(int idCfd, DBSessionTO session) {
        ComprobanteGetter getter = new ComprobanteGetter();
        try{
            CfdTO cfd = getter.getCfdSinComplementosByIdCfd(idCfd, session);
            StorageRequest sr = new StorageRequest(session, Repository.FILES).setFileName(
                    FileNameGenerator.generateFileName(cfd.getSerie(), cfd.getFolio(), cfd.getRfcEmisor(), cfd.getRfcReceptor(), cfd.getFecha().toLocalDate(), "pdf"));
            // The stored PDF name is built from serie, folio, both RFCs, the invoice date and the
            // pdf extension; an existing file is returned by name without regeneration.
            if (Storage.getInstance().exists(sr)){
                return  new ResultadoWS(1, 0, sr.getFileName());
            }
            // A missing file triggers regeneration by document id; a MissingDataException while
            // loading the comprobante becomes a generic failure.
            return regeneraPdfByIdDocumento(cfd.getIdDocumento(), session);
        }catch (MissingDataException e){
            return  new ResultadoWS(0,0, "Error al descargar el pdf");
        }
    }


    public ResultadoWS regeneraPdfPagoMultiple(int idCfdPago, DBSessionTO session) {
        PagosMultiplesBLImp bl = new PagosMultiplesBLImp();
        return bl.regenerarPdfComprobantePagosMultiples(idCfdPago, session);
    }

    public ResultadoWS descargaPdfPagoMultiple(int idPagoMultiple, DBSessionTO session) {
        PagosMultiplesBLImp bl = new PagosMultiplesBLImp();
        StorageRequest sr = new StorageRequest(session, Repository.FILES).setFileName(bl.getFilenameComprobantePagoMultipleById(idPagoMultiple, session));
        // The length check keeps an empty name from being probed in storage, and an existing file
        // is returned by name.
        if (sr.getFileName().length() > 0 && Storage.getInstance().exists(sr)){
            return  new ResultadoWS(1, 0, sr.getFileName());
        }else{
            // Without a stored file, a multiple payment with a positive cfd payment id has its PDF
            // regenerated from it; otherwise the final call produces a PDF for a payment whose
            // comprobante was not required.
            PagosMultiplesTO pm = bl.getPagosMultiplesById(idPagoMultiple, session);
            if (pm.getIdCfdPago() > 0){
                return bl.regenerarPdfComprobantePagosMultiples(pm.getIdCfdPago(), session);
            }
        }
        return bl.regenerarPdfPagoMultipleComprobanteNoRequerido(idPagoMultiple, session);
    }

    public ResultadoWS zipFacturas(List<ResultadoBusquedaComprobanteVO> facturas, DBSessionTO session){
       List<StorageRequest> files = new ArrayList<>();
       for (ResultadoBusquedaComprobanteVO vo: facturas){
           // Each result contributes its XML and its PDF, so n invoices give 2n entries in the
           // zip.
           files.add(vo.getRutaXML(session));
           files.add(vo.getRutaPDF(session));
       }
        ZipRequest request = new ZipRequest();
        // The zip goes to the TMP repository, named with today's date in FORMATO_FECHA; on success
        // the message is its file name, and a StorageException is logged and its message returned.
        StorageRequest srZ = new StorageRequest(session, Repository.TMP).setFileName(String.format("facturas_%s.zip", FORMATO_FECHA.format(LocalDate.now())));
        request.setFileNames(files).setZipName(srZ);
       try {
           StorageHelper.zip(request);
           return  new ResultadoWS(1, 0, srZ.getFileName());
       } catch (StorageException e) {
           logger.error(e.getMessage(), e);
           return new ResultadoWS(0, 0, e.getMessage());
       }
    }

    public ResultadoWS zipCobros(List<BusquedaPagoMultipleVO> pagosMultiples, DBSessionTO session){
        List<StorageRequest> files = new ArrayList<>();
        for (BusquedaPagoMultipleVO vo: pagosMultiples){
            // Only payments with a positive cfd payment id have files; each adds its base name
            // with .xml and .pdf from the FILES repository.
            if (vo.getIdCfdPago() > 0) {
                files.add(new StorageRequest(session, Repository.FILES).setFileName(String.format("%s%s",vo.getFileName(), ".xml")));
                files.add(new StorageRequest(session, Repository.FILES).setFileName(String.format("%s%s",vo.getFileName(), ".pdf")));
            }

        }
        ZipRequest request = new ZipRequest();
        StorageRequest srZ = new StorageRequest(session, Repository.TMP).setFileName(String.format("cobros_%s.zip", FORMATO_FECHA.format(LocalDate.now())));
        request.setFileNames(files).setZipName(srZ);

        try {
            StorageHelper.zip(request);
            // Unlike zipFacturas, the returned name is prefixed with a slash.
            return  new ResultadoWS(1, 0, "/"+srZ.getFileName());
        } catch (StorageException e) {
            logger.error(e.getMessage(), e);
            return new ResultadoWS(0, 0, e.getMessage());
        }
    }

    public ResultadoWS getAcuseCancelacion(int idDocumento, DBSessionTO session) {
        Cfdi33BLImp bl = new Cfdi33BLImp();
        // Returns the cancellation acuse for the document as provided by Cfdi33BLImp.
        return bl.descargarAcuse(idDocumento, session);
    }

    public DonatariaComplementoVO getDonatariaComplementoVO(DBSessionTO session) {
        ComplementoBlImp bl = new ComplementoBlImp();
        return bl.getDonatariaComplementoVO(session);
    }

    public ResultadoWS saveProgramacionesFactura(ProgramacionFactura to, DBSessionTO session){
        ProgramacionFacturaBlImp bl = new ProgramacionFacturaBlImp();
        // An id of zero or less inserts the programming; a positive id updates it.
        if(to.getId() <= 0){
            return bl.insert(to, session);
        }
        return bl.update(to, session);
    }

    public List<ProgramacionFactura> searchProgramacionesByCliente(int clienteId, DBSessionTO session){
        ProgramacionFacturaBlImp bl = new ProgramacionFacturaBlImp();
        return bl.getByCliente(clienteId, session);
    }

    public ResultadoWS deleteProgramacionesFactura(int id, DBSessionTO session){
        ProgramacionFacturaBlImp bl = new ProgramacionFacturaBlImp();
        return bl.delete(id, session);
    }

    public List<PrefacturaProgramacion> getPrefacturasBorradorByCliente(int clienteId, DBSessionTO session){
        PrefacturaProgramacionBImp bl = new PrefacturaProgramacionBImp();
        return bl.getBorradoresByCliente(clienteId, session);
    }

    public List<PrefacturaProgramacion> getPrefacturasProgramacionByFiltro(FiltroPrefactura filtro, DBSessionTO session){
        PrefacturaProgramacionBImp bl = new PrefacturaProgramacionBImp();
        return bl.getByFiltro(filtro, session);
    }


    public ResultadoWS marcarPrefacturasProgramacionAprobadas(List<PrefacturaProgramacion> prefacturas, DBSessionTO session){
        PrefacturaProgramacionBImp bl = new PrefacturaProgramacionBImp();
        return bl.marcarPrefacturasAprobadas(prefacturas, session);
    }

    public ResultadoWS cancelarPrefacturaProgramacion(int prefacturaId, DBSessionTO session){
        PrefacturaProgramacionBImp bl = new PrefacturaProgramacionBImp();
        // Programmed prefacturas use the same CANCELADA and BORRADOR transitions as the lease
        // ones, without the numeric argument.
        return bl.updatePrefactura(prefacturaId, EstatusPrefactura.CANCELADA, null, session);
    }

    public ResultadoWS actualizarPrefacturaProgramacion(int prefacturaId, ComprobanteCapturaVO cfd, DBSessionTO session){
        PrefacturaProgramacionBImp bl = new PrefacturaProgramacionBImp();
        return bl.updatePrefactura(prefacturaId, EstatusPrefactura.BORRADOR, cfd, session);
    }

    public ResultadoWS generaPreFacturasProgramacion(DBSessionTO session){
        ProgramacionFacturaBlImp bl = new ProgramacionFacturaBlImp();
        // Prefacturas are produced from the programmings here, and
        // generaFacturasAprobadasProgramacion turns the approved ones into invoices.
        return bl.generaPrefacturas(session);
    }
    public ResultadoWS generaFacturasAprobadasProgramacion(DBSessionTO session){
        PrefacturaProgramacionBImp bl = new PrefacturaProgramacionBImp();
        return bl.generaFacturasAprobadas(session);
    }

    public ResultadoWS deleteCompensacion(CompensacionTO to, DBSessionTO session) {
        CompensacionBLImp bl = new CompensacionBLImp();
        return bl.delete(to,  session);
    }

    public ResultadoWS regeneraPdfOperadorComprobanteCP20(int idDocumento, DBSessionTO session) {
        Cfdi33CartaPorteBLImp bl = new Cfdi33CartaPorteBLImp();
        // Asks the carta porte layer to build the operator PDF for the document.
        return bl.generaPdfOperadorComprobante(idDocumento, session);
    }

    public ResultadoWS getIdDocumentoByIdCfd(int idComprobante, DBSessionTO session) {
        ComprobanteGetter getter = new ComprobanteGetter();
        // The document id travels in the valor field with result 1; this method has no failure
        // result of its own.
        return new ResultadoWS(1, getter.getIdDocumentoByIdCfd(idComprobante, session), "");
    }

    public ResultadoWS recalcularHistoricos(RegeneraHistoricosRequest entidad, DBSessionTO session){
        Notifier client = new Notifier();
        // Publishes the request to the REGENERA_HISTORICOS SNS topic and answers success straight
        // away, so success means only that the message was sent.
        client.sendFWrapper(SnsTopics.REGENERA_HISTORICOS.getArn(), entidad, session);
        return new ResultadoWS(1,0,"Historicos facturación regenerandose. Revisar inbox para notificación de termino.");
    }

    public ResultadoWS recuperaComprobanteAsincrono(int idDocumento, DBSessionTO session){
        Cfdi33BLImp bl = new Cfdi33BLImp();
        // Passes the document id to Cfdi33BLImp to recover an asynchronously generated comprobante
        // and returns that result.
        return bl.recuperaComprobanteAsincrono(idDocumento, session);
    }


    /**
     * Gathers what a return screen needs for the first invoice matching the filter: its capture,
     * its CfdTO, the original outbound movement and earlier returns. When nothing matches or the
     * first match is CANCELADA, an empty VO comes back. Concepts are then flagged inventoriable by
     * whether their product left in that movement and reduced by quantities already returned.
     */
    public DevolucionFacturaVO getDevolucionFacturaData(FiltroBusquedaComprobanteVO filtro, DBSessionTO session){
        DevolucionFacturaVO data = new DevolucionFacturaVO();
        List<ResultadoBusquedaComprobanteVO> facturas = new DocumentoBLImp().getDocumentosByUsuarioByTipoComprobante(filtro, session);
        if (facturas == null || facturas.size() <= 0|| facturas.get(0).getEstatus().equals(EstatusDocumento.CANCELADA)){
            return data;
        }
        data.setFactura(new ComprobanteGetter().getComprobanteCapturaByDocumento(facturas.get(0).getIdDocumento(), session));
        data.setCfd(new ComprobanteGetter().getCfdToByIdDocumento(facturas.get(0).getIdDocumento(), session));
        data.setSalida(new SalidaMercanciasBLImp().getSalidaMercanciaByAuditoria(data.getCfd().getIdComprobante(), TipoOrigenSalida.FACTURACION, session));
        data.setDevoluciones(new DevolucionBlImp().getAllByVentaId(data.getCfd().getIdComprobante().intValue(), TipoDevolucion.DEVOLUCION_FACTURA, session));
        // Cantidades ya devueltas por producto en devoluciones previas
        HashMap<Integer, BigDecimal> productosDevPrev = new HashMap<>();
        // Sums the returned quantity per product id across all earlier returns; returns of 2 and 3
        // units of one product give 5.
        data.getDevoluciones().forEach(devolucion -> {
            if (devolucion.getPartidas() != null && !devolucion.getPartidas().isEmpty()){
                devolucion.getPartidas().forEach(devolucionPartida -> {
                    if (productosDevPrev.containsKey(devolucionPartida.getProductoId())){
                        productosDevPrev.put(devolucionPartida.getProductoId(), productosDevPrev.get(devolucionPartida.getProductoId()).add(devolucionPartida.getCantidad()));
                    }else{
                        productosDevPrev.put(devolucionPartida.getProductoId(), devolucionPartida.getCantidad());
                    }
                });
            }
        });


        // Adjustments apply only when an outbound movement with a positive id exists; otherwise
        // the concepts come back as loaded, without subtracting earlier returns.
        if (data.getSalida()!= null && data.getSalida().getIdSalida() != null && data.getSalida().getIdSalida() > 0){
            for (ConceptoCapturaVO concepto : data.getFactura().getConceptos()) {

                if (data.getSalida()!= null && data.getSalida().getIdSalida() > 0 && !data.getSalida().getPartidas().isEmpty()){
                    // With a non-empty movement, inventariable becomes true only when some
                    // movement line carries the concept's product id; an empty movement leaves the
                    // flag as loaded.
                    concepto.getProducto().setInventariable(!data.getSalida().getPartidas().stream().filter(p->p.getIdProducto() == concepto.getProductoId()).collect(Collectors.toList()).isEmpty());
                }
                // The summed earlier-returned quantity for the product is passed to
                // restarProducto.
                if (productosDevPrev.containsKey(concepto.getProductoId())){
                    concepto.restarProducto(productosDevPrev.get(concepto.getProductoId()));
                }
            }
        }



        return data;
    }

}
