/*
 * Sales-facing service layer that turns each request into calls on business-logic objects, passing
 * along the caller's DBSessionTO and keeping no state between calls. Most methods create a fresh
 * collaborator and hand the request over in one step, covering clients, sellers, routes, freight,
 * transport, loyalty schemes, prospects, quotes, point-of-sale searches and reports. A few methods
 * coordinate several steps. Saving a quick client updates by id, matches an existing client by
 * RFC, or inserts and adds route days. Saving remisiones and pedidos may check credit or stock and
 * then move inventory, and a pedido can get a production order built and linked to it. Pedidos can
 * also be exported to a spreadsheet. Inventory movements tied to remisiones run only after the
 * main document operation succeeds and only when the integrarInventarioAFacturacion configuration
 * parses as true.
 */
package com.obvivia.facturable.fservices;

import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.cliente.bl.DestinatarioBL;
import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.blImp.DestinatarioBLImp;
import com.obvivia.facturable.cliente.blImp.DireccionesEntregaBLImp;
import com.obvivia.facturable.cliente.blImp.EsquemaLealtadBLImp;
import com.obvivia.facturable.cliente.blImp.ProspectoBLImp;
import com.obvivia.facturable.cliente.blImp.RutaVendedorBLImp;
import com.obvivia.facturable.cliente.blImp.TipoClienteBLImp;
import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.cliente.to.DestinatarioTO;
import com.obvivia.facturable.cliente.to.DireccionCargaTO;
import com.obvivia.facturable.cliente.to.EsquemaLealtad;
import com.obvivia.facturable.cliente.to.ProspectoTO;
import com.obvivia.facturable.cliente.to.RutaTO;
import com.obvivia.facturable.cliente.to.TipoClienteTO;
import com.obvivia.facturable.cliente.vo.ClienteBase;
import com.obvivia.facturable.cliente.vo.ClienteBusquedaVO;
import com.obvivia.facturable.cliente.vo.ClienteConListaPrecioVO;
import com.obvivia.facturable.cliente.vo.ClienteConUbicacion;
import com.obvivia.facturable.cliente.vo.ClienteEdicionVO;
import com.obvivia.facturable.cliente.vo.RutaVendedor;
import com.obvivia.facturable.comprobantesFiscales.blImp.PagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.Pedido2BlImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.RemisionBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2.PoliticasEngine;
import com.obvivia.facturable.comprobantesFiscales.blImp.politicas.aplicacion.v2.PoliticasVentaParams;
import com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion.ReportesFacturableBLImp;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.FoliadoHelper;
import com.obvivia.facturable.comprobantesFiscales.comprobantes.FormatosEmail;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.sellado.GeneraExcel;
import com.obvivia.facturable.comprobantesFiscales.services.ComisionService;
import com.obvivia.facturable.comprobantesFiscales.to.Pedido2TO;
import com.obvivia.facturable.comprobantesFiscales.to.PedidoPartidaTO;
import com.obvivia.facturable.comprobantesFiscales.to.RemisionTO;
import com.obvivia.facturable.comprobantesFiscales.utilities.FilenameComprobanteUtils;
import com.obvivia.facturable.comprobantesFiscales.vo.CancelacionRemisionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ConceptoCapturaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBasicoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaPedido;
import com.obvivia.facturable.comprobantesFiscales.vo.InformacionPagoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoValidaExistenciaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaCotizacionVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaPedidoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaRemisionVO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.empresa.blimp.ColaboradorBLImp;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.blimp.vendedores.ComisionBLImp;
import com.obvivia.facturable.empresa.blimp.vendedores.EsquemaComisionBLImp;
import com.obvivia.facturable.empresa.blimp.vendedores.TipoVendedorBLImp;
import com.obvivia.facturable.empresa.blimp.vendedores.VendedorBLImp;
import com.obvivia.facturable.empresa.daoimp.vendedores.GrupoVendedorDaoImp;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.enums.Configuracion;
import com.obvivia.facturable.empresa.enums.Permiso;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.empresa.to.Colaborador;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.empresa.to.EsquemaComisionTO;
import com.obvivia.facturable.empresa.to.GrupoVendedor;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.TipoVendedorTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.vo.VendedorPagoComisionVO;
import com.obvivia.facturable.extra.pos.bls.CajaBlImp;
import com.obvivia.facturable.extra.pos.bls.VentaCreditoBlImp;
import com.obvivia.facturable.extra.pos.bls.VentaEntregaBlImp;
import com.obvivia.facturable.extra.pos.bls.VentaPosBlImp;
import com.obvivia.facturable.extra.pos.domain.EntregaSearchRequest;
import com.obvivia.facturable.extra.pos.domain.EntregaSearchResult;
import com.obvivia.facturable.extra.pos.domain.VentaEntrega;
import com.obvivia.facturable.extra.pos.domain.cajas.Caja;
import com.obvivia.facturable.extra.pos.domain.reportes.ClienteVentas;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.VentaCreditoSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.VentaCreditoSearchResult;
import com.obvivia.facturable.extra.pos.domain.reportes.VentaPortalSearchRequest;
import com.obvivia.facturable.extra.pos.domain.reportes.VentaPortalSearchResult;
import com.obvivia.facturable.extra.pos.domain.reportes.campo.CobrosCampo;
import com.obvivia.facturable.extra.pos.domain.reportes.campo.ReporteVentaDetalle;
import com.obvivia.facturable.extra.pos.domain.reportes.campo.VentaCampoVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaEncabezadoVO;
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.to.FiltroFolioTO;
import com.obvivia.facturable.folios.to.FolioTO;
import com.obvivia.facturable.fservices.domain.SnsTopics;
import com.obvivia.facturable.fservices.domain.utils.PermisoHelper;
import com.obvivia.facturable.fservices.domain.ventas.ClienteRapido;
import com.obvivia.facturable.fservices.domain.ventas.FacturarVentaPortalRequest;
import com.obvivia.facturable.fservices.domain.ventas.RfcPublicos;
import com.obvivia.facturable.fservices.domain.wrapers.ReferenciasFacturacionWO;
import com.obvivia.facturable.fservices.helpers.ConfiguracionHelper;
import com.obvivia.facturable.fservices.helpers.InventarioHelper;
import com.obvivia.facturable.fservices.helpers.ProduccionHelper;
import com.obvivia.facturable.inventarios.blimp.CampoCorteBlImp;
import com.obvivia.facturable.inventarios.blimp.EntradaMercanciasBLImp;
import com.obvivia.facturable.inventarios.enums.TipoOrigenEntrada;
import com.obvivia.facturable.inventarios.enums.TipoOrigenSalida;
import com.obvivia.facturable.inventarios.to.CampoCorte;
import com.obvivia.facturable.inventarios.vo.FiltroCorteCampoVO;
import com.obvivia.facturable.reportes.Columna;
import com.obvivia.facturable.reportes.ExportException;
import com.obvivia.facturable.reportes.FReporte;
import com.obvivia.facturable.reportes.XlsExporter2;
import com.obvivia.facturable.toolkit.enums.Extension;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;
import com.obvivia.facturable.toolkit.notifications.Notifier;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.Foliado;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.ArmadoComprobanteHelper;
import com.obvivia.facturable.ventas.ReferenciaFacturacion;
import com.obvivia.facturable.ventas.TipoReferenciaFacturacion;
import com.obvivia.facturable.ventas.bls.CotizacionBLImp;
import com.obvivia.facturable.ventas.bls.PosVentaBlImp;
import com.obvivia.facturable.ventas.campo.Flete;
import com.obvivia.facturable.ventas.campo.Trasporte;
import com.obvivia.facturable.ventas.campo.bls.FleteBlImp;
import com.obvivia.facturable.ventas.campo.bls.TrasporteBlImp;
import com.obvivia.facturable.ventas.campo.enums.TipoTrasporte;
import com.obvivia.facturable.ventas.ordenes.servicio.OrdenServicio;
import com.obvivia.facturable.ventas.ordenes.servicio.bls.OrdenServicioBlImp;
import com.obvivia.facturable.ventas.ordenes.servicio.enums.EstatusOrdenServicio;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.OrdenServicioVO;
import com.obvivia.facturable.ventas.ordenes.servicio.vos.PartidaOrdenServicioVO;
import com.obvivia.facturable.ventas.to.CotizacionTO;
import com.obvivia.facturable.ventas.vo.FiltroBusquedaCotizacion;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Declares no fields, so methods do not depend on each other's call order. Any data that carries
 * over lives in the objects passed in, and several methods modify those objects in place before or
 * after saving them.
 */
public class VentasService {

    /**
     * Sets activo to true before either branch, so a client saved through here is written as
     * active even on an update. Only an idCliente of exactly 0 selects insert; any other value,
     * including a negative one, selects update.
     */
    public ResultadoWS saveCliente(ClienteEdicionVO cliente, DBSessionTO session) {
        cliente.setActivo(true);
        ClienteBLImp bl = new ClienteBLImp();
        if (cliente.getIdCliente() == 0) {
            return bl.insertCliente(cliente, session);
        } else {
            return bl.updateCliente(cliente, session);
        }
    }

    /**
     * Resolves quick-capture client data to one stored client and returns that client's id in the
     * result's valor, which facturarVentaPosDesdePortal reads back. A positive id updates that
     * client. Otherwise a matching RFC updates the stored record. Otherwise a new client is
     * inserted and, when route data is complete, one route row per visit day is added.
     */
    public ResultadoWS saveClienteRapido(ClienteRapido cliente, DBSessionTO session) {
        ClienteBLImp bl = new ClienteBLImp();
        if (cliente.getId() > 0) {
            // valor is overwritten with the incoming id after the update, so the caller always
            // gets this client's id back whatever updateCliente put in the result.
            ResultadoWS rw = bl.updateCliente(cliente.toClienteEdicion(), session);
            rw.setValor(cliente.getId());
            return rw;
        } else {
            ClienteEdicionVO guardado = null;
            // The RFC lookup is skipped when the RFC is null, empty or equal to the public-general
            // RFC. Quick clients with any of those values never match an existing record and
            // always go through insert, so two sales under the public-general RFC create two
            // separate clients.
            if (cliente.getRfc() != null
                    && !cliente.getRfc().isEmpty()
                    && !cliente.getRfc().equals(RfcPublicos.PUBLICO_GENERAL.getRfc())) {
                guardado = bl.getClienteByRFC(cliente.getRfc(), session);
            }
            if (guardado == null) {
                ResultadoWS rw = bl.insertCliente(cliente.toClienteEdicion(), session);
                // Route rows are written only for a newly inserted client, only when the insert
                // succeeded, and only when ordenRuta and vendedorId are both positive and visitas
                // is not null. Example: ordenRuta 3, vendedor 12 and visit days MONDAY and
                // THURSDAY give two RutaTO rows, both with orden 3 and with clienteId taken from
                // rw.getValor().
                if (rw.isSuccess() && cliente.getOrdenRuta() > 0 && cliente.getVendedorId() > 0 && cliente.getVisitas() != null) {
                    RutaVendedorBLImp rutaBl = new RutaVendedorBLImp();
                    for (DayOfWeek day : cliente.getVisitas().getDias()) {
                        RutaTO to = new RutaTO();
                        to.setVendedorId(cliente.getVendedorId());
                        to.setClienteId(rw.getValor());
                        to.setDia(day);
                        to.setOrden(cliente.getOrdenRuta());
                        rutaBl.insert(to, session);
                    }
                }
                return rw;
            } else {
                // copyTo writes the quick form's data onto the stored record, which is then
                // updated; which fields are carried over is decided by copyTo. No route rows are
                // created on this path, even when the quick data carries visit days.
                cliente.copyTo(guardado);
                ResultadoWS rw = bl.updateCliente(guardado, session);
                rw.setValor(guardado.getIdCliente());
                return rw;
            }
        }
    }

    public List<ClienteEdicionVO> searchClientes(ClienteTO search, DBSessionTO session) {
        ClienteBLImp bl = new ClienteBLImp();
        return bl.getClientesBySearch(search, session);
    }

    public List<ClienteBase> searchClientesBase(ClienteTO search, DBSessionTO session) {
        ClienteBLImp bl = new ClienteBLImp();
        return bl.getClientesBaseBySearch(search, session);
    }

    public ClienteConListaPrecioVO getClienteConListaById(int id, DBSessionTO session) {
        ClienteBLImp bl = new ClienteBLImp();
        return bl.getClienteConListaById(id, session);
    }

    /**
     * Builds a filter with idCliente 0 and bloqueado set explicitly to null and runs the same
     * search as searchClientes. How those two values narrow the list is decided by
     * getClientesBySearch.
     */
    public List<ClienteEdicionVO> getClientes(DBSessionTO session) {
        ClienteBLImp bl = new ClienteBLImp();
        ClienteTO sc = new ClienteTO();
        sc.setIdCliente(0);
        sc.setBloqueado(null);
        return bl.getClientesBySearch(sc, session);
    }

    public ClienteEdicionVO getClienteById(int clienteId, DBSessionTO session) {
        ClienteBLImp bl = new ClienteBLImp();
        return bl.getClienteFullById(clienteId, session);
    }

    public ResultadoWS permitirCambiarUbicacion(int clienteid, DBSessionTO session) {
        ClienteBLImp bl = new ClienteBLImp();
        return bl.permitirCambioUbicacionCliente(clienteid, session);
    }

    public List<TipoClienteTO> getTipoClientes(DBSessionTO session) {
        TipoClienteBLImp bl = new TipoClienteBLImp();
        return bl.getTipoClientesBySearch(new TipoClienteTO(), session);
    }

    /**
     * Only an id of exactly 0 inserts, so a negative id goes to update. saveEsquemaComision,
     * saveVendedor and saveEsquemaLealtad differ: they insert for any id below 1.
     */
    public ResultadoWS saveTipoCliente(TipoClienteTO tipo, DBSessionTO session) {
        TipoClienteBLImp bl = new TipoClienteBLImp();
        ResultadoWS rw;
        if (tipo.getId() == 0) {
            rw = bl.insert(tipo, session);
        } else {
            rw = bl.update(tipo, session);
        }
        return rw;
    }

    public ResultadoWS activarClienteById(int clienteId, DBSessionTO session) {
        ClienteBLImp bl = new ClienteBLImp();
        return bl.activarClienteById(clienteId, session);
    }

    public ResultadoWS deleteCliente(int clienteId, DBSessionTO session) {
        ClienteBLImp bl = new ClienteBLImp();
        return bl.deleteCliente(clienteId, session);
    }

    public int getVendedorTitular(int clienteId, DBSessionTO session) {
        ClienteBLImp bl = new ClienteBLImp();
        return bl.getVendedorTitular(clienteId, session);
    }

    public int getVendedorAlterno(int clienteId, DBSessionTO session) {
        ClienteBLImp bl = new ClienteBLImp();
        return bl.getVendedorAlterno(clienteId, session);
    }

    public VendedorTO getVendedorByUsuarioId(int usuarioid, DBSessionTO session) {
        VendedorBLImp bl = new VendedorBLImp();
        return bl.getVendedorByUsuarioId(usuarioid, session);
    }

    /**
     * Returns the first series found for the REMISION folio type. When no series exists, get(0)
     * throws IndexOutOfBoundsException rather than returning null; when several exist, the order
     * of the list from getFoliosBySearch decides which is used.
     */
    public FolioTO getSerieRemision(DBSessionTO session) {
        FolioBLImp bl = new FolioBLImp();
        FiltroFolioTO filtro = new FiltroFolioTO();
        filtro.getIdTipoFolio().add(TipoFolio.REMISION.getTipo());
        return bl.getFoliosBySearch(filtro, session).get(0);
    }

    /**
     * Works like getSerieRemision but for the PEDIDO folio type, with the same exception on an
     * empty result and the same first-wins rule when several series match.
     */
    public FolioTO getSeriePedidos(DBSessionTO session) {
        FolioBLImp bl = new FolioBLImp();
        FiltroFolioTO filtro = new FiltroFolioTO();
        filtro.getIdTipoFolio().add(TipoFolio.PEDIDO.getTipo());
        return bl.getFoliosBySearch(filtro, session).get(0);
    }

    /**
     * Saves a remisión. When it arrives as AFECTADO, credit is checked before the save and
     * inventory is discounted after it. Any other status skips both steps and is only inserted or
     * updated, where an idRemision of 0 inserts.
     */
    public ResultadoWS generarRemision(RemisionTO cfd, int almacenId, DBSessionTO session) {
        RemisionBLImp bl = new RemisionBLImp();
        if (cfd.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO)) {
            ClienteBLImp clienteBLImp = new ClienteBLImp();
            // The credit check uses the remisión total for its client and runs before insert or
            // update, so a refused remisión is never written. A failed check is returned to the
            // caller unless the session holds VENTAS_SOBRE_LIMITE_CREDITO, in which case the save
            // goes ahead over the limit.
            ResultadoWS rw = clienteBLImp.validarCreditoDisponible(cfd.getClienteId(), true, cfd.getTotal(), session);
            if (!rw.isSuccess() && !PermisoHelper.tienePermiso(Permiso.VENTAS_SOBRE_LIMITE_CREDITO, session)) {
                return rw;
            }
        }

        ResultadoWS rw;
        if (cfd.getIdRemision() == 0) {
            rw = bl.insert(cfd, session);
        } else {
            rw = bl.update(cfd, session);
        }
        // Stock moves only after a successful save, so a failed insert or update leaves inventory
        // as it was. rw.getValor() is passed as the document id along with the remisión folio, and
        // the goods leave almacenId, which the caller supplies apart from the remisión itself.
        if (rw.isSuccess() && cfd.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO)) {
            //Si es afectada aplicamos la salida de inventario
            ConfiguracionBLImp confBl = new ConfiguracionBLImp();
            // Boolean.parseBoolean gives true only for the text true, in any letter case. A null
            // value or any other text leaves inventory untouched.
            String aplicaInv = confBl.getConfiguracionValor("integrarInventarioAFacturacion", session);
            if (Boolean.parseBoolean(aplicaInv)) {
                InventarioHelper ihelper = new InventarioHelper();
                ihelper.descuentaInventario(cfd, rw.getValor(), cfd.getFolio(), false, almacenId, session);
            } // fin existe configuracion para descontar salida de inventario por facturacion
        } // Fin es afectada
        return rw;
    }

    public List<DireccionCargaTO> getDireccionesEntrega(int clienteId, DBSessionTO session) {
        DireccionesEntregaBLImp bl = new DireccionesEntregaBLImp();
        return bl.getDireccionByIdCliente(clienteId, session);
    }

    public DireccionDTO getDireccionEntrega(int id, DBSessionTO session) {
        DireccionesEntregaBLImp bl = new DireccionesEntregaBLImp();
        return bl.getDireccionById(id, session);
    }

    /**
     * A DestinatarioTO with only idCliente set serves as the filter handed to getByEntity.
     */
    public List<DestinatarioTO> getDestinatariosCliente(int idCliente, DBSessionTO session) {
        DestinatarioTO destinatario = new DestinatarioTO();
        destinatario.setIdCliente(idCliente);
        DestinatarioBL destinatarioBL = new DestinatarioBLImp();
        return destinatarioBL.getByEntity(destinatario, session);
    }

    /**
     * Passes the client id and the whole recipient list in a single call; how recipients already
     * stored for that client are treated is up to DestinatarioBLImp.insert.
     */
    public ResultadoWS saveDestinatarios(int idCliente, List<DestinatarioTO> destinatarios, DBSessionTO session) {
        DestinatarioBLImp bl = new DestinatarioBLImp();
        return bl.insert(idCliente, destinatarios, session);
    }

    public RemisionTO getRemisionById(int remisionId, DBSessionTO session) {
        RemisionBLImp bl = new RemisionBLImp();
        return bl.getById(remisionId, session);
    }

    public List<ResultadoBusquedaRemisionVO> searchRemisiones(FiltroBusquedaPedido filtro, DBSessionTO session) {
        RemisionBLImp bl = new RemisionBLImp();
        return bl.getByFiltro(filtro, session);
    }

    public ResultadoWS cancelarRemision(CancelacionRemisionVO cfd, DBSessionTO session) {
        RemisionBLImp bl = new RemisionBLImp();
        ResultadoWS rw = bl.cancelarRemision(cfd, session);
        if (rw.isSuccess()) {
            //Si la cancelacion de la remision fue exitosa generamos la devolucion de inventarios.
            ConfiguracionBLImp confBl = new ConfiguracionBLImp();
            // Uses the same configuration switch, parsed the same way, as generarRemision and
            // surtirPedido.
            String aplicaInv = confBl.getConfiguracionValor("integrarInventarioAFacturacion", session);
            if (Boolean.parseBoolean(aplicaInv)) {
                EntradaMercanciasBLImp entradaBl = new EntradaMercanciasBLImp();
                // The return is keyed by the remisión id from the cancellation VO. REMISION is
                // given as the origin of the original outflow and CANCELACION_REMISION as the
                // origin of the new inflow. The value returned by generarDevolucion is not folded
                // into rw, so the caller sees only the cancellation result.
                entradaBl.generarDevolucion(cfd.getRemision().getIdRemision(), TipoOrigenSalida.REMISION, TipoOrigenEntrada.CANCELACION_REMISION, session);
            } // fin aplica inv
        } // Fin si se cancelo la remision correctamente
        return rw;
    }

    public StorageRequest getRemisionPdf(RemisionTO remision, DBSessionTO session) {
        RemisionBLImp bl = new RemisionBLImp();
        return bl.getPdfName(remision, false, session);
    }

    /**
     * Loads the remisión by id and then builds the same storage request as the RemisionTO
     * overload, with the same false flag, so both overloads name the file the same way.
     */
    public StorageRequest getRemisionPdf(int id, DBSessionTO session) {
        RemisionBLImp bl = new RemisionBLImp();
        RemisionTO to = bl.getById(id, session);
        return bl.getPdfName(to, false, session);
    }

    public ResultadoWS regeneraPdfRemision(RemisionTO remision, DBSessionTO session) {
        RemisionBLImp bl = new RemisionBLImp();
        return bl.generaPdf(remision, session);
    }
    
    public ResultadoWS generaRemisionVistaPrevia(RemisionTO remision, DBSessionTO session) {
        RemisionBLImp bl = new RemisionBLImp();
        return bl.generaVistaPrevia(remision, session);
    }

    public ResultadoWS generaPedidoVistaPrevia(Pedido2TO pedido, DBSessionTO session) {
        Pedido2BlImp bl = new Pedido2BlImp();
        return bl.generaVistaPrevia(pedido, session);
    }

    public ResultadoWS generaExcelBusquedaRemision(FiltroBusquedaPedido filtro, DBSessionTO session) {
        ReportesFacturableBLImp bl = new ReportesFacturableBLImp();
        return bl.generaExcelBusquedaRemisiones(filtro, session);
    }

    /**
     * Saves a pedido, optionally refuses it for lack of stock, and records its delivery when it is
     * saved as AFECTADO. An idPedido of 0 inserts; any other value updates.
     */
    public ResultadoWS generarPedido(Pedido2TO cfd, VentaEntrega entrega, DBSessionTO session) {
        Pedido2BlImp bl = new Pedido2BlImp();
        ResultadoWS rw = new ResultadoWS();
        // The stock check runs only when PEDIDOS_SOLO_CON_EXISTENCIA is on and the pedido is
        // AFECTADO, and it looks at the almacén of the pedido's sucursal. On failure the list of
        // missing products is returned and nothing is saved.
        if (ConfiguracionHelper.getConfiguracionAsBool(Configuracion.PEDIDOS_SOLO_CON_EXISTENCIA, session)) {
            if (cfd.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO)) {
                ResultadoWS re = validaExistencias(cfd, cfd.getSucursal().getIdAlmacen(), session);
                if (!re.isSuccess()) {
                    return re;
                }
            } // fin estatus AFECTADO
        } // fin configuracion validacion de existencias
        // Every save, including an update of an existing pedido, resets each partida to fully
        // pending: cantidadPendiente takes cantidad and cantidadSurtida becomes zero. Example: a
        // line for 10 units ends up with pendiente 10 and surtida 0, whatever it held before.
        for (PedidoPartidaTO partida : cfd.getPartidas()) {
            partida.setCantidadPendiente(partida.getCantidad());
            partida.setCantidadSurtida(BigDecimal.ZERO);
        }
        if (cfd.getIdPedido() == 0) {
            rw = bl.insert(cfd, session);
        } else {
            rw = bl.update(cfd, session);
        }

        // The delivery is saved only after a successful AFECTADO save and only when one was
        // supplied. It takes rw.getValor() as its ventaId before being stored.
        if (rw.isSuccess() && cfd.getEstatus().equals(EstatusDocumentoAdmin.AFECTADO) && entrega != null) {
            VentaEntregaBlImp entregaBl = new VentaEntregaBlImp();
            entrega.setVentaId(rw.getValor());
            entregaBl.save(entrega, session);
        }
        return rw;
    }

    /**
     * Attaches a new OrdenServicio to the pedido, copying vendedor, cliente and sucursal, stamping
     * the current time and setting status AFECTADO. Each partida then gets a fresh
     * PartidaOrdenServicioVO with zero commission. Because every partida gets an order line here,
     * all of them pass the null check in generaOrdenesServicioPedido and all become lines of the
     * production order.
     */
    public ResultadoWS generaOrdenServicioPedido(Pedido2TO cfd, DBSessionTO session) {
        ResultadoWS rw = new ResultadoWS(1, 0, "Orden de Producción generada existosamente.");
        cfd.setOrdenServicio(new OrdenServicio());
        cfd.getOrdenServicio().setVendedorId(cfd.getIdVendedor());
        cfd.getOrdenServicio().setFechaCaptura(LocalDateTime.now());
        cfd.getOrdenServicio().setClienteId(cfd.getClienteId());
        cfd.getOrdenServicio().setEstatus(EstatusDocumentoAdmin.AFECTADO);
        cfd.getOrdenServicio().setSucursalId(cfd.getSucursal().getIdSucursal());
        cfd.getPartidas().forEach(pedidoPartidaTO -> {
            pedidoPartidaTO.setPartidaordenServicio(new PartidaOrdenServicioVO());
            pedidoPartidaTO.getPartidaordenServicio().setComision(BigDecimal.ZERO);
        });
        if (cfd.getOrdenServicio() != null) {
            rw = generaOrdenesServicioPedido(cfd, session);
        }
        return rw;
    }

    /**
     * Asks ProductoBLImp which partidas lack stock in almacenId; a null or empty answer means
     * every line is covered. Otherwise the message starts with a heading line and adds one line
     * per product with its current stock, requested quantity and shortfall, as reported in each
     * VO.
     */
    private ResultadoWS validaExistencias(Pedido2TO to, int almacenId, DBSessionTO session) {
        ProductoBLImp bl = new ProductoBLImp();
        List<ProductoValidaExistenciaVO> nohay = bl.validarExistenciasVenta(to.getPartidas(), almacenId, session);
        if (nohay != null && !nohay.isEmpty()) {
            StringBuilder errorExistencia = new StringBuilder("Productos sin existencia: \n");
            for (ProductoValidaExistenciaVO p : nohay) {
                errorExistencia.append(String.format(" %s Existencia actual: %s Cantidad Solicitada: %s Faltante: %s \n ",
                        p.getProducto(), p.getExistencia().toString(), p.getCantidad().toString(), p.getPendiente().toString()));
            }
            return new ResultadoWS(0, 0, errorExistencia.toString());
        }
        return new ResultadoWS(1, 0, "Si hay existencias");
    }

    public ResultadoWS cancelarPedido(Pedido2TO cfd, DBSessionTO session) {
        Pedido2BlImp bl = new Pedido2BlImp();
        ResultadoWS rw = bl.cancelarPedido(cfd, session);
        // This runs only when the cancel succeeded. The caller gets only the cancel's result.
        if (rw.isSuccess()) {
            // Moves the pedido's production order, when there is one, to CANCELADO;
            // procesarOrdenesServicio decides whether anything is done.
            procesarOrdenesServicio(cfd, EstatusDocumentoAdmin.CANCELADO, session);
        }
        return rw;
    }

    /**
     * Fills the pedido's production order from its partidas, replaces any previously stored order,
     * checks stock, inserts the order, links it to the pedido and moves the stock out. The first
     * failing step returns its own result, and the steps after it do not run. The initial error
     * result reaches the caller only when the pedido carries no order at all.
     */
    private ResultadoWS generaOrdenesServicioPedido(Pedido2TO cfd, DBSessionTO session) {
        ResultadoWS rw = new ResultadoWS(0, 0, "Error al generar la Orden de producción.");
        cfd.getPartidas().forEach(pedidoPartidaTO -> {
            // Only partidas that carry a PartidaOrdenServicioVO become order lines. Each one takes
            // its pedido line's product, price, description and amount, takes cantidadOriginal
            // rather than cantidad as its quantity, and gets status PENDIENTE. It is then added as
            // a new PartidaOrdenServicioVO built from it.
            if (pedidoPartidaTO.getPartidaordenServicio() != null) {
                pedidoPartidaTO.getPartidaordenServicio().setProductoId(pedidoPartidaTO.getProducto().getIdProducto());
                pedidoPartidaTO.getPartidaordenServicio().setProducto(pedidoPartidaTO.getProducto());
                pedidoPartidaTO.getPartidaordenServicio().setCantidad(pedidoPartidaTO.getCantidadOriginal());
                pedidoPartidaTO.getPartidaordenServicio().setPrecioUnitario(pedidoPartidaTO.getPrecio());
                pedidoPartidaTO.getPartidaordenServicio().setDescripcion(pedidoPartidaTO.getDescripcion());
                pedidoPartidaTO.getPartidaordenServicio().setImporte(pedidoPartidaTO.getMonto());
                pedidoPartidaTO.getPartidaordenServicio().setEstatus(EstatusOrdenServicio.PENDIENTE);
                PartidaOrdenServicioVO tmp = new PartidaOrdenServicioVO(pedidoPartidaTO.getPartidaordenServicio());
                cfd.getOrdenServicio().addPartida(tmp, session);
            }
        });
        if (cfd.getOrdenServicio() != null) {
            OrdenServicioBlImp osBl = new OrdenServicioBlImp();
            // An order id above zero means an order was already stored. It is deleted, and the ids
            // on the order and on every partida's order line are set to zero so the insert below
            // creates fresh rows. The reset loop dereferences every partida's order line, which
            // generaOrdenServicioPedido supplies for all of them.
            if (cfd.getOrdenServicio().getId() > 0) {
                //la actualiza borrando las partidas para volverlas a insertar.
                osBl.delete((int) cfd.getOrdenServicio().getId(), session);
                cfd.getOrdenServicio().setId(0);
                cfd.getPartidas().forEach(partida -> {
                    partida.getPartidaordenServicio().setServicioId(0);
                    partida.getPartidaordenServicio().setId(0);
                });
            }

            //Validamos que si tengas existencia en el almacen donde se dará salida
            rw = new ProduccionHelper().validaExistencias(cfd.getOrdenServicio().getPartidas(), cfd.getSucursal().getIdAlmacen(), session);
            if (!rw.isSuccess()) {
                return rw;
            }

            //Inserta cabecera y partidas.
            ReferenciaFacturacion ref = new ReferenciaFacturacion(TipoReferenciaFacturacion.PEDIDO, cfd.getIdCliente(), cfd.getIdPedido());
            // The insert carries a PEDIDO reference built from the client id and pedido id, which
            // ties the new production order back to the pedido it came from.
            rw = osBl.insert(cfd.getOrdenServicio(), ref, session);
            // On success the order is reloaded by its new id, so the inventory transfer works with
            // the stored lines. The pedido gets that id as its ORDEN_SERVICIO reference. The
            // transfer's result then decides the outcome, and only a successful transfer is
            // replaced by the generic success message.
            if (rw.isSuccess()) {
                // recupera la informacion insertada         
                cfd.setOrdenServicio(osBl.getById(rw.getValor(), session));
                // asigna la orden de produccion al pedido
                new Pedido2BlImp().setPedidoReferencia(cfd.getIdPedido(), rw.getValor(), TiposComprobante.ORDEN_SERVICIO, session);
                // saca de inventario
                if (rw.isSuccess()) {
                    rw = new ProduccionHelper().traspasoSalidaInventario(cfd.getOrdenServicio(), session);
                }
                if (rw.isSuccess()) {
                    rw = new ResultadoWS(1, 0, "Orden de producción generada exitosamente");
                }
            }
        }
        return rw;
    }

    /**
     * Applies the given status to the pedido's stored production order and updates the pedido's
     * production reference with that order id. A pedido with no order, or with an order id of zero
     * or below, is left unchanged.
     */
    private void procesarOrdenesServicio(Pedido2TO cfd, EstatusDocumentoAdmin estatus, DBSessionTO session) {
        OrdenServicioBlImp osBl = new OrdenServicioBlImp();
        if (cfd.getOrdenServicio() != null && cfd.getOrdenServicio().getId() > 0) {
            // actualiza el estatus de la orden de servicio
            osBl.updateEstatus((int) cfd.getOrdenServicio().getId(), estatus, session);
            // actualiza la referencia del pedido
            new Pedido2BlImp().updateProduccionId(cfd.getIdPedido(), (int) cfd.getOrdenServicio().getId(), session);
        }
    }

    public List<ResultadoBusquedaPedidoVO> searchPedidos(FiltroBusquedaPedido filtro, DBSessionTO session) {
        Pedido2BlImp bl = new Pedido2BlImp();
        return bl.getByFiltro(filtro, session);
    }

    public Pedido2TO getPedidoById(int pedidoId, DBSessionTO session) {
        Pedido2BlImp bl = new Pedido2BlImp();
        return bl.getById(pedidoId, session);
    }

    /**
     * Hands fulfilment to Pedido2BlImp. When remisionar is true and fulfilment succeeds, the
     * result's valor is read as the id of the generated remisión. That remisión is reloaded so the
     * inventory discount uses its stored lines and folio, and the stock leaves the almacén of the
     * pedido's sucursal. With remisionar false, inventory is never touched here.
     */
    public ResultadoWS surtirPedido(Pedido2TO cfd, boolean remisionar, DBSessionTO session) {
        Pedido2BlImp bl = new Pedido2BlImp();
        ResultadoWS rw = bl.surtirPedido(cfd, remisionar, session);
        //Si fue exitoso y se remisiona procedemos a verificar el descuento de inventarios.
        if (rw.isSuccess() && remisionar) {
            ConfiguracionBLImp confBl = new ConfiguracionBLImp();
            String aplicaInv = confBl.getConfiguracionValor("integrarInventarioAFacturacion", session);
            if (Boolean.parseBoolean(aplicaInv)) {
                //Aplicamos la salida de inventario de la remision generada
                RemisionTO remision = new RemisionBLImp().getById(rw.getValor(), session);
                InventarioHelper ihelper = new InventarioHelper();
                ihelper.descuentaInventario(remision, remision.getIdRemision(), remision.getFolio(), false, cfd.getSucursal().getIdAlmacen(),
                        session);
            } // fin aplica inventario
        }//Fin generado remision.
        return rw;
    }

    public ResultadoWS entregarRemision(int remisionId, LocalDateTime fechaEntrega, DBSessionTO session) {
        RemisionBLImp bl = new RemisionBLImp();
        return bl.entregarRemision(remisionId, fechaEntrega, session);
    }

    /**
     * Loads the pedido and reuses the Pedido2TO overload, so both overloads get the file name from
     * FilenameComprobanteUtils in the same way.
     */
    public StorageRequest getPedidoPdf(int id, DBSessionTO session) {
        Pedido2BlImp bl = new Pedido2BlImp();
        Pedido2TO to = bl.getById(id, session);
        return getPedidoPdf(to, session);
    }

    public StorageRequest getPedidoPdf(Pedido2TO pedido, DBSessionTO session) {
        return FilenameComprobanteUtils.getGenericFileName(pedido, Extension.PDF, session);
    }

    public ResultadoWS regeneraPdfPedido(Pedido2TO pedido, DBSessionTO session) {
        Pedido2BlImp bl = new Pedido2BlImp();
        return bl.generaPdf(pedido, session);
    }

    /**
     * Loads the cotización and reuses the CotizacionTO overload, so both overloads name the PDF
     * identically.
     */
    public StorageRequest getCotizacionPdf(int id, DBSessionTO session) {
        CotizacionBLImp bl = new CotizacionBLImp();
        CotizacionTO to = bl.getById(id, session);
        return getCotizacionPdf(to, session);
    }

    public StorageRequest getCotizacionPdf(CotizacionTO cotizacion, DBSessionTO session) {
        return FilenameComprobanteUtils.getGenericFileName(cotizacion, Extension.PDF, session);
    }

    public ResultadoWS regeneraPdfCotizacion(CotizacionTO cotizacion, DBSessionTO session) {
        CotizacionBLImp bl = new CotizacionBLImp();
        return bl.generaPdf(cotizacion, session);
    }

    /**
     * Hands the document, format, recipient list and format parameters straight to FoliadoHelper.
     * The parameters map is keyed by FormatosEmail.FormatoParametro.
     */
    public ResultadoWS enviaEmailFoliado(Foliado foliado,
            FormatosEmail formato,
            List<String> emails,
            Map<FormatosEmail.FormatoParametro, String> parametros,
            DBSessionTO session) {
        FoliadoHelper bl = new FoliadoHelper();
        return bl.enviaEmail(foliado, formato, emails, parametros, session);
    }

    /**
     * Splits the client's stored email text on commas without trimming, so x,y gives [x, y] while
     * x, y gives [x, " y"]. A null or empty value gives an empty list. Both cases return an
     * ArrayList, so callers can add to it.
     */
    public List<String> getEmailCliente(int clienteId, DBSessionTO session) {
        ClienteBLImp cbl = new ClienteBLImp();
        String emails = cbl.getCorreoElectronico(clienteId, session);
        if (emails != null && !emails.isEmpty()) {
            return new ArrayList<>(Arrays.asList(emails.split(",")));
        }
        return new ArrayList<>();
    }

    /**
     * Searches cotizaciones with the filter exactly as given; unlike getPedidosAFacturar, no
     * status is forced onto it.
     */
    public List<CotizacionTO> getCotizacionesAFacturar(FiltroBasicoVO filtro, DBSessionTO session) {
        CotizacionBLImp bl = new CotizacionBLImp();
        return bl.searchCotizaciones(filtro, session);
    }

    public List<RemisionTO> getRemisionesAFacturar(FiltroBasicoVO filtro, DBSessionTO session) {
        RemisionBLImp bl = new RemisionBLImp();
        return bl.searchRemisiones(filtro, session);
    }

    /**
     * Overwrites the caller's filter in place: any status list is replaced by ASIGNADA, AFECTADO
     * and PARCIAL, and relacionado is set to false before searching. The same filter object still
     * holds these values after the call returns.
     */
    public List<ResultadoBusquedaPedidoVO> getPedidosAFacturar(FiltroBusquedaPedido filtro, DBSessionTO session) {
        Pedido2BlImp bl = new Pedido2BlImp();
        filtro.setEstatus(Arrays.asList(EstatusDocumentoAdmin.ASIGNADA, EstatusDocumentoAdmin.AFECTADO, EstatusDocumentoAdmin.PARCIAL));
        filtro.setRelacionado(false);
        return bl.getByFiltro(filtro, session);
    }

    /**
     * Ids below 1 insert, so 0 and negative ids both create a new scheme; ids of 1 and above
     * update.
     */
    public ResultadoWS saveEsquemaComision(EsquemaComisionTO to, DBSessionTO session) {
        EsquemaComisionBLImp bl = new EsquemaComisionBLImp();
        if (to.getIdEsquema() < 1) {
            return bl.insert(to, session);
        } else {
            return bl.update(to, session);
        }
    }

    public List<EsquemaComisionTO> searchEsquemas(EsquemaComisionTO filtro, DBSessionTO session) {
        EsquemaComisionBLImp bl = new EsquemaComisionBLImp();
        return bl.getByEntity(filtro, session);
    }

    /**
     * Uses the same id rule as saveEsquemaComision: below 1 inserts and 1 or above updates.
     */
    public ResultadoWS saveVendedor(VendedorTO to, DBSessionTO session) {
        VendedorBLImp bl = new VendedorBLImp();
        if (to.getIdVendedor() < 1) {
            return bl.insertVendedor(to, session);
        } else {
            return bl.updateVendedor(to, session);
        }
    }

    public VendedorTO getVendedorById(int vendedorId, DBSessionTO session) {
        VendedorBLImp bl = new VendedorBLImp();
        return bl.getVendedorById(vendedorId, session);
    }

    /**
     * Builds a VendedorTO that carries only the id, so deleteVendedor receives no other vendedor
     * data.
     */
    public ResultadoWS deleteVendedor(int id, DBSessionTO session) {
        VendedorBLImp bl = new VendedorBLImp();
        VendedorTO to = new VendedorTO();
        to.setIdVendedor(id);
        return bl.deleteVendedor(to, session);
    }

    /**
     * An empty VendedorTO is the filter; what it matches is decided by getVendedoresBySearch.
     * getUsuariosSinAsignar relies on this list to exclude linked users.
     */
    public List<VendedorTO> getAllVendedores(DBSessionTO session) {
        VendedorBLImp bl = new VendedorBLImp();
        VendedorTO to = new VendedorTO();
        return bl.getVendedoresBySearch(to, session);
    }

    public List<VendedorTO> searchVendedores(VendedorTO filtro, DBSessionTO session) {
        VendedorBLImp bl = new VendedorBLImp();
        return bl.getVendedoresBySearch(filtro, session);
    }

    public List<TipoVendedorTO> getTiposVendedor(DBSessionTO session) {
        TipoVendedorBLImp bl = new TipoVendedorBLImp();
        TipoVendedorTO to = new TipoVendedorTO();
        return bl.getByEntity(to, session);
    }

    /**
     * Reads the active groups straight from the DAO, with no business-logic object in between.
     */
    public List<GrupoVendedor> getGruposVendedor(DBSessionTO session) {
        GrupoVendedorDaoImp bl = new GrupoVendedorDaoImp();
        return bl.getActivos(session);
    }

    public VendedorTO getVendedorByTrasporteId(int trasporteId, DBSessionTO session) {
        VendedorBLImp bl = new VendedorBLImp();
        return bl.getVendedorByTrasporteId(trasporteId, session);
    }

    /**
     * Returns active users of the session's company, limited to the given types, that are not
     * linked to any vendedor. Example: active users 4, 7 and 9 with vendedores linked to users 7
     * and 15 gives users 4 and 9. The exclusion uses contains on a list, so the work grows with
     * users times vendedores.
     */
    public List<UsuarioAdminTO> getUsuariosSinAsignar(TipoUsuarioAdmin[] tipos, DBSessionTO session) {
        UsuarioBLImp ubl = new UsuarioBLImp();
        List<UsuarioAdminTO> usuarios = ubl.getUsuariosActivos(session.getIdEmpresa(), tipos);
        List<Integer> vendedors = getAllVendedores(session).stream().map(VendedorTO::getUsuarioId).collect(Collectors.toList());
        return usuarios.stream().filter(x -> !vendedors.contains(x.getIdUsuario())).collect(Collectors.toList());
    }

    public List<VendedorPagoComisionVO> getComisionesPorPagar(DBSessionTO session) {
        ComisionBLImp comisionBLImp = new ComisionBLImp();
        return comisionBLImp.getComisionesPorPagarResumen(session);
    }

    /**
     * ComisionService is built with the session for this single call, and its pagarComisiones
     * result is returned as is.
     */
    public List<VendedorPagoComisionVO> pagarComisiones(DBSessionTO session) {
        ComisionService service = new ComisionService(session);
        return service.pagarComisiones();
    }

    public RutaVendedor getClientesRuta(int vendedorId, DayOfWeek dia, DBSessionTO session) {
        RutaVendedorBLImp bl = new RutaVendedorBLImp();
        return bl.getRutaVendedor(dia, vendedorId, session);
    }

    public ResultadoWS saveRuta(RutaVendedor ruta, DBSessionTO session) {
        RutaVendedorBLImp bl = new RutaVendedorBLImp();
        return bl.insert(ruta, session);
    }

    public List<Flete> getFletes(DBSessionTO session) {
        FleteBlImp bl = new FleteBlImp();
        return bl.getFletes(session);
    }

    /**
     * Same id rule as saveTipoCliente: exactly 0 inserts and any other value updates.
     */
    public ResultadoWS saveFlete(Flete flete, DBSessionTO session) {
        FleteBlImp bl = new FleteBlImp();
        ResultadoWS rw;
        if (flete.getId() == 0) {
            rw = bl.insert(flete, session);
        } else {
            rw = bl.update(flete, session);
        }
        return rw;
    }

    public Flete getFlete(int id, DBSessionTO session) {
        FleteBlImp bl = new FleteBlImp();
        return bl.getById(id, session);
    }

    public ResultadoWS deleteFlete(int id, DBSessionTO session) {
        FleteBlImp bl = new FleteBlImp();
        return bl.delete(id, session);
    }

    public List<Trasporte> getTrasportes(DBSessionTO session) {
        TrasporteBlImp bl = new TrasporteBlImp();
        return bl.getTrasportes(session);
    }

    public List<Trasporte> getTrasportesDisponibles(TipoTrasporte tipo, DBSessionTO session) {
        TrasporteBlImp bl = new TrasporteBlImp();
        return bl.getTrasportesDisponibles(tipo, session);
    }

    public List<Trasporte> getTrasportesByTipo(TipoTrasporte tipo, DBSessionTO session) {
        TrasporteBlImp bl = new TrasporteBlImp();
        return bl.getTrasportesByTipo(tipo, session);
    }

    public Trasporte getTrasporte(int id, DBSessionTO session) {
        TrasporteBlImp bl = new TrasporteBlImp();
        return bl.getById(id, session);
    }

    /**
     * Returns the transport id stored for the client as reported by ClienteBLImp.getTrasporte.
     */
    public int getTrasporteByCliente(int idCliente, DBSessionTO session) {
        ClienteBLImp bl = new ClienteBLImp();
        return bl.getTrasporte(idCliente, session);
    }

    /**
     * Exactly 0 inserts a transport and any other id updates it, matching saveFlete.
     */
    public ResultadoWS saveTrasporte(Trasporte to, DBSessionTO session) {
        TrasporteBlImp bl = new TrasporteBlImp();
        ResultadoWS rw;
        if (to.getId() == 0) {
            rw = bl.insert(to, session);
        } else {
            rw = bl.update(to, session);
        }
        return rw;
    }

    public ResultadoWS deleteTrasporte(int id, DBSessionTO session) {
        TrasporteBlImp bl = new TrasporteBlImp();
        return bl.delete(id, session);
    }

    public VentaPortalSearchResult ubicarPosVentaParaFacturar(VentaPortalSearchRequest request, DBSessionTO session) {
        VentaPosBlImp bl = new VentaPosBlImp();
        return bl.searchVentaPortal(request, session);
    }

    /**
     * Runs in two steps. First the buyer is saved or matched through saveClienteRapido, and a
     * failure there is returned before any billing. On success the resolved id from valor is
     * written back onto the request's client, so the ticket is billed to the stored client even
     * when it was matched by RFC rather than inserted.
     */
    public ResultadoWS facturarVentaPosDesdePortal(FacturarVentaPortalRequest request, DBSessionTO session) {
        ResultadoWS rw = saveClienteRapido(request.getCliente(), session);
        if (!rw.isSuccess()) {
            return rw;
        }
        request.getCliente().setId(rw.getValor());
        PosVentaBlImp bl = new PosVentaBlImp();
        return bl.facturarTicketPortal(request.getSearchRequest(), request.getCliente().getId(), session);
    }

    public List<Caja> getCajas(int sucursalId, DBSessionTO session) {
        CajaBlImp dao = new CajaBlImp();
        return dao.getCajasBySucursal(sucursalId, session);
    }

    public CampoCorte preparaCorteCampo(int trasporteId, DBSessionTO session) {
        CampoCorteBlImp bl = new CampoCorteBlImp();
        return bl.preparaCorte(trasporteId, session);
    }

    public ResultadoWS altaCorteCampo(CampoCorte alta, DBSessionTO session) {
        CampoCorteBlImp bl = new CampoCorteBlImp();
        return bl.insert(alta, session);
    }

    public List<CampoCorte> searchCortesCampo(FiltroCorteCampoVO to, DBSessionTO session) {
        CampoCorteBlImp bl = new CampoCorteBlImp();
        return bl.getBySearch(to, session);
    }

    public CampoCorte getCorteCampoById(int id, DBSessionTO session) {
        CampoCorteBlImp bl = new CampoCorteBlImp();
        return bl.getById(id, session);
    }

    public List<PosVentaEncabezadoVO> getVentasCorteMovil(int corteId, DBSessionTO session) {
        VentaPosBlImp bl = new VentaPosBlImp();
        return bl.getVentasCorteMovil(corteId, session);
    }

    /**
     * Calls permitirCambioUbicacionCliente for every client whose default vendedor is vendedorId,
     * with bloqueado set to null on the filter. With no clients it returns the message No hay
     * clientes del vendedor. Otherwise clients are processed in list order and the first failure
     * is returned at once, so later clients are not processed while earlier ones have already been
     * changed. When all succeed, the last client's result is returned.
     */
    public ResultadoWS permitirCambiarUbicacionVendedor(int vendedorId, DBSessionTO session) {
        ClienteTO filtro = new ClienteTO();
        filtro.getDefaults().setVendedorId(vendedorId);
        filtro.setBloqueado(null);
        ClienteBLImp bl = new ClienteBLImp();
        List<ClienteBase> ctes = bl.getClientesBaseBySearch(filtro, session);
        if (ctes == null || ctes.size() == 0) {
            return new ResultadoWS(1, 0, "No hay clientes del vendedor");
        }
        ResultadoWS rw = null;
        for (ClienteBase cte : ctes) {
            rw = bl.permitirCambioUbicacionCliente(cte.getIdCliente(), session);
            if (!rw.isSuccess()) {
                return rw;
            }
        }
        return rw;
    }

    public List<VentaCampoVO> getReporteCampo(PosVentaSearchRequest request, DBSessionTO session) {
        VentaPosBlImp dao = new VentaPosBlImp();
        return dao.getReporteCampo(request, session);
    }

    public List<ReporteVentaDetalle> getReporteDetalle(PosVentaSearchRequest request, boolean productosTodos, DBSessionTO session) {
        VentaPosBlImp dao = new VentaPosBlImp();
        return dao.getReporteDetalle(request, productosTodos, session);
    }

    /**
     * Builds the spreadsheet from detail rows the caller passes in, such as the list returned by
     * getReporteDetalle.
     */
    public ResultadoWS getReporteDetalleExcel(List<ReporteVentaDetalle> detalle, DBSessionTO session) {
        VentaPosBlImp dao = new VentaPosBlImp();
        return dao.getReporteDetalleExcel(detalle, session);
    }

    public List<ClienteConUbicacion> getClientesConUbicacionRuta(int vendedorId, List<DayOfWeek> dia, DBSessionTO session) {
        RutaVendedorBLImp bl = new RutaVendedorBLImp();
        return bl.getClientesConUbicacionRuta(vendedorId, dia, session);
    }

    public List<ClienteVentas> getReporteClientesCampo(RangoFechasVO rango, DBSessionTO session) {
        VentaPosBlImp dao = new VentaPosBlImp();
        return dao.getReporteClientes(rango, session);
    }

    /**
     * Builds the client sales spreadsheet from rows the caller passes in, such as those from
     * getReporteClientesCampo, with the date range supplied again for the report.
     */
    public ResultadoWS getReporteClientesCampoExcel(List<ClienteVentas> ventas, RangoFechasVO rango, DBSessionTO session) {
        VentaPosBlImp dao = new VentaPosBlImp();
        return dao.getReporteClientesExcel(ventas, rango, session);
    }

    public ResultadoWS generaExcelClientes(ClienteBusquedaVO filtro, DBSessionTO session) {
        GeneraExcel generaExcel = new GeneraExcel();
        return generaExcel.generaExcelCliente(filtro, session);
    }

    /**
     * Publishes the filter to the XLS_CLIENTES notification topic through Notifier and returns
     * without waiting for the file. The result only reports that generation has started, unlike
     * generaExcelClientes, which returns GeneraExcel's result directly.
     */
    public ResultadoWS generaExcelClientesAsincrono(ClienteBusquedaVO filtro, DBSessionTO session) {
        Notifier client = new Notifier();
        client.sendFWrapper(SnsTopics.XLS_CLIENTES.getArn(), filtro, session);
        return new ResultadoWS(1, 1, "Excel de clientes en generación. Revisar inbox de terminado.");
    }

    /**
     * Success depends only on whether generarCuentaContableCliente returns an account object. The
     * account itself is not passed back, only a success or error message.
     */
    public ResultadoWS regeneraCuentaContable(ClienteEdicionVO cliente, MonedaTO moneda, DBSessionTO session) {
        ClienteBLImp bl = new ClienteBLImp();
        CuentaContableTO cuenta = bl.generarCuentaContableCliente(cliente, moneda, session);
        if (cuenta != null) {
            return new ResultadoWS(1, 0, "Cuenta Contable regenerada exitosamente.");
        } else {
            return new ResultadoWS(0, 0, "Error al regenerar la Cuenta Contable.");
        }
    }

    /**
     * Ids below 1 insert a loyalty scheme; 1 and above update it.
     */
    public ResultadoWS saveEsquemaLealtad(EsquemaLealtad to, DBSessionTO session) {
        EsquemaLealtadBLImp bl = new EsquemaLealtadBLImp();
        if (to.getId() < 1) {
            return bl.insert(to, session);
        } else {
            return bl.update(to, session);
        }
    }

    public List<EsquemaLealtad> getEsquemasLealtadActivos(DBSessionTO session) {
        EsquemaLealtadBLImp bl = new EsquemaLealtadBLImp();
        return bl.getActivos(session);
    }

    public EsquemaLealtad getEsquemaLealtadById(int id, DBSessionTO session) {
        EsquemaLealtadBLImp bl = new EsquemaLealtadBLImp();
        return bl.getById(id, session);
    }

    public ResultadoWS deleteEsquemaLealtad(int id, DBSessionTO session) {
        EsquemaLealtadBLImp bl = new EsquemaLealtadBLImp();
        return bl.delete(id, session);
    }

    public List<EntregaSearchResult> searchEntregas(EntregaSearchRequest filtro, DBSessionTO session) {
        VentaEntregaBlImp dao = new VentaEntregaBlImp();
        return dao.search(filtro, session);
    }

    public List<VentaCreditoSearchResult> searchVentasPendientes(VentaCreditoSearchRequest request, DBSessionTO session) {
        VentaCreditoBlImp bl = new VentaCreditoBlImp();
        return bl.searchVentasPendientes(request, session);
    }

    public List<CobrosCampo> searchCobrosCampo(VentaCreditoSearchRequest request, DBSessionTO session) {
        VentaCreditoBlImp bl = new VentaCreditoBlImp();
        return bl.searchCobrosCampo(request, session);
    }

    public ProspectoTO getProspectoById(int id, DBSessionTO session) {
        ProspectoBLImp bl = new ProspectoBLImp();
        return bl.getById(id, session);
    }

    public ResultadoWS marcarProspectoConvertido(int id, DBSessionTO session) {
        ProspectoBLImp bl = new ProspectoBLImp();
        return bl.marcarPropectoConvertido(id, session);
    }

    public List<ProspectoTO> searchProspectos(ProspectoTO filtro, DBSessionTO session) {
        ProspectoBLImp bl = new ProspectoBLImp();
        return bl.getByFiltro(filtro, session);
    }

    /**
     * Positive ids update; 0 and negative ids insert, which mirrors the rule in
     * saveEsquemaComision and saveVendedor.
     */
    public ResultadoWS saveProspecto(ProspectoTO to, DBSessionTO session) {
        ProspectoBLImp bl = new ProspectoBLImp();
        if (to.getIdProspecto() > 0) {
            return bl.update(to, session);
        } else {
            return bl.insert(to, session);
        }
    }

    public ResultadoWS deleteProspecto(int prospectoId, DBSessionTO session) {
        ProspectoBLImp bl = new ProspectoBLImp();
        return bl.deleteProspecto(prospectoId, session);
    }

    public List<ResultadoBusquedaCotizacionVO> searchCotizaciones(FiltroBusquedaCotizacion filtro, DBSessionTO session) {
        CotizacionBLImp bl = new CotizacionBLImp();
        return bl.getByFiltro(filtro, session);
    }

    public CotizacionTO getCotizacionById(int id, DBSessionTO session) {
        return new CotizacionBLImp().getById(id, session);
    }

    /**
     * Only an id of exactly 0 inserts a cotización; any other value updates it.
     */
    public ResultadoWS generarCotizacion(CotizacionTO cfd, DBSessionTO session) {
        CotizacionBLImp bl = new CotizacionBLImp();
        if (cfd.getId() == 0) {
            return bl.insert(cfd, session);
        } else {
            return bl.update(cfd, session);
        }
    }

    public ResultadoWS cancelarCotizacion(CotizacionTO cfd, DBSessionTO session) {
        CotizacionBLImp bl = new CotizacionBLImp();
        return bl.cancelarCotizacion(cfd, session);
    }

    /**
     * Each call builds a new PoliticasEngine and returns the parameters its init prepares for this
     * session.
     */
    public PoliticasVentaParams getParamsPoliticas(DBSessionTO session) {
        PoliticasEngine engine = new PoliticasEngine();
        return engine.init(session);
    }

    public List<Colaborador> getColaboradores(DBSessionTO session) {
        ColaboradorBLImp bl = new ColaboradorBLImp();
        return bl.getByEntity(new Colaborador(), session);
    }

    public OrdenServicioVO getOrdenServicioById(int id, DBSessionTO session) {
        OrdenServicioBlImp bl = new OrdenServicioBlImp();
        return bl.getByVOId(id, session);
    }

    /**
     * Picks one way to build invoice concepts from the reference, checked in this order. A global
     * invoice gets one generic concept per document, whatever the reference type.
     * SERVICIO_VEHICULO and ORDEN_PRODUCCION each have their own builder. Otherwise usarHistorico
     * selects the historic consolidation, and anything else uses the plain consolidation. Example:
     * a global reference of type ORDEN_PRODUCCION with three documents yields three generic
     * concepts, not the production-order builder. Only the two consolidation branches pass moneda
     * and tipoCambio.
     */
    public List<ConceptoCapturaVO> armarConceptosReferenciasFactura(ReferenciasFacturacionWO referencia, DBSessionTO session) {
        List<ConceptoCapturaVO> resultado = new ArrayList<>();
        if (referencia.getReferencia().isFacturaGlobal()) {
            referencia.getReferencia().getDocumentos().forEach(doc -> {
                resultado.add(ArmadoComprobanteHelper.armarConceptoGenerico(referencia.getReferencia().getTipo(), doc,
                        session));
            });
        } else if (referencia.getReferencia().getTipo().equals(TipoReferenciaFacturacion.SERVICIO_VEHICULO)) {
            resultado.addAll(ArmadoComprobanteHelper.armarConceptosConsolidadoServicioVehiculo(referencia.getReferencia(),
                    session));
        } else if (referencia.getReferencia().getTipo().equals(TipoReferenciaFacturacion.ORDEN_PRODUCCION)) {
            resultado.addAll(ArmadoComprobanteHelper.armarConceptoOrdenesProduccion(referencia.getReferencia(), session));
        } else if (referencia.isUsarHistorico()) {
            resultado.addAll(ArmadoComprobanteHelper.armarConceptosConsolidadoHistorico(referencia.getReferencia(),
                    referencia.getMoneda(),
                    referencia.getTipoCambio(),
                    session));
        } else {
            resultado.addAll(ArmadoComprobanteHelper.armarConceptosConsolidado(referencia.getReferencia(),
                    referencia.getMoneda(),
                    referencia.getTipoCambio(),
                    session));
        }
        return resultado;
    }

    public List<InformacionPagoVO> getInformacionPagosByPagosMultiples(Integer idPagoMultiple, DBSessionTO session) {
        PagoBLImp bl = new PagoBLImp();
        return bl.getInformacionPagosByPagosMultiples(idPagoMultiple, session);
    }

    /**
     * Unwraps the inner reference from the wrapper and returns what the static helper builds for
     * it.
     */
    public ReferenciaFacturacion getVendedoresReferencias(ReferenciasFacturacionWO referencia, DBSessionTO session) {
        return ArmadoComprobanteHelper.getVendedoresReferencias(referencia.getReferencia(), session);
    }

    /**
     * Runs the same pedido search as searchPedidos and writes it to a spreadsheet in the temporary
     * repository. On success the result's message holds the produced file name. A null file name
     * gives the message No se pudo crear el reporte, and an ExportException gives its own message
     * prefixed with Error.
     */
    public ResultadoWS getExcelPedidos(FiltroBusquedaPedido filtro, DBSessionTO session) {
        List<ResultadoBusquedaPedidoVO> info = new Pedido2BlImp().getByFiltro(filtro, session);
        // The second argument of each Columna names the row-map key read for that column, and the
        // rows built below use the same key names.
        List<Columna> cols = new ArrayList<>();
        cols.add(new Columna("Folio", "folio", 150));
        cols.add(new Columna("Razón Social", "razonSocial", 150));
        cols.add(new Columna("Fecha", "fecha", 200));
        cols.add(new Columna("# Remisión", "folioRemision", 150));
        cols.add(new Columna("# Factura", "folioFactura", 150));
        cols.add(new Columna("Total", "total", 250));
        cols.add(new Columna("Estatus", "estatus", 250));
        cols.add(new Columna("Facturada", "facturada", 100));
        cols.add(new Columna("V. Cuenta", "vendedorTitular", 100));
        cols.add(new Columna("Vendedor", "vendedor", 100));

        List<HashMap> data = new ArrayList<>();
        for (ResultadoBusquedaPedidoVO objeto : info) {
            HashMap<String, Object> row = new HashMap<>();
            row.put("folio", objeto.getFolio());
            row.put("razonSocial", objeto.getCliente());
            row.put("fecha", objeto.getFecha());
            row.put("folioRemision", objeto.getFolioRemision());
            row.put("folioFactura", objeto.getFolioFactura());
            row.put("total", objeto.getTotal());
            // estatus is written as its display name and facturada as Si or No. A null estatus
            // throws a NullPointerException here, before any file is written.
            row.put("estatus", objeto.getEstatus().getNombre());
            row.put("facturada", objeto.isFacturada() ? "Si" : "No");
            row.put("vendedor", objeto.getVendedor());
            row.put("vendedorTitular", objeto.getVendedorTitular());

            data.add(row);
        }
        // The company is looked up by the session's company id, and its razón social becomes the
        // report heading.
        EmpresaBLImp empresaBLImp = new EmpresaBLImp();
        EmpresaTO empresaTO = empresaBLImp.getEmpresaById(session.getIdEmpresa());
        FReporte reporte = new FReporte();
        // The file goes to the TMP repository under the pedidos%d.xls pattern. The name actually
        // produced is read back from the request that exportGrid returns.
        reporte.setRazonSocial(empresaTO.getRazonSocial())
                .setTitulo(" Exportación Pedidos ")
                .setArchivo(new StorageRequest(session, Repository.TMP).setFileName("pedidos%d.xls"))
                .setColumnas(cols)
                .setData(data);

        ResultadoWS resultadoWS = new ResultadoWS();
        try {
            StorageRequest out = XlsExporter2.exportGrid(reporte);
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

}
