/*
 * Backs the field-sales mobile app: it serves catalog data (products, the default price list and
 * its prices, clients, routes, transporte stock) and records sales, credit payments and visits.
 * saveVenta is the central path. It turns the device sale into a PosVentaVO, splitting the total
 * into a cash part and a credit part, and checks client credit and duplicates. It takes a folio
 * and saves the sale, then stores replacement losses (mermas), flags the transporte for
 * inspection, logs a visit and generates a commission. Cash and credit payment methods are looked
 * up once per instance and cached in fields. saveVenta and getUltimasVentas map device sales to
 * and from VentaConPartidas.
 */
package com.obvivia.facturable.movil.services;

import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.cliente.blImp.RutaVendedorBLImp;
import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.cliente.vo.RutaVendedor;
import com.obvivia.facturable.comprobantesFiscales.blImp.ListaPrecioBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ListaPrecioProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MetodoDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoMargenPrecio;
import com.obvivia.facturable.comprobantesFiscales.services.ComisionService;
import com.obvivia.facturable.comprobantesFiscales.to.ListaPrecioTO;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaProductoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroCambioPrecio;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaFormaPagoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ProductoCatalogoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.MunicipioBLImp;
import com.obvivia.facturable.empresa.blimp.vendedores.VendedorBLImp;
import com.obvivia.facturable.empresa.enums.vendedores.TipoVentaComision;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.empresa.vo.Locacion;
import com.obvivia.facturable.extra.pos.bls.MermaBlImp;
import com.obvivia.facturable.extra.pos.bls.VentaCreditoBlImp;
import com.obvivia.facturable.extra.pos.bls.VentaPosBlImp;
import com.obvivia.facturable.extra.pos.domain.Merma;
import com.obvivia.facturable.extra.pos.domain.VentaCredito;
import com.obvivia.facturable.extra.pos.domain.reportes.UltimasVentasRequest;
import com.obvivia.facturable.extra.pos.vo.PosVentaHistoricoVO;
import com.obvivia.facturable.folios.blImp.FolioBLImp;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.inventarios.blimp.TrasporteExistenciaBlImp;
import com.obvivia.facturable.movil.bls.VisitasBl;
import com.obvivia.facturable.movil.models.Cliente;
import com.obvivia.facturable.movil.models.Existencia;
import com.obvivia.facturable.movil.models.ListaPrecio;
import com.obvivia.facturable.movil.models.ListaProducto;
import com.obvivia.facturable.movil.models.Producto;
import com.obvivia.facturable.movil.models.Ruta;
import com.obvivia.facturable.movil.models.Saldo;
import com.obvivia.facturable.movil.models.VentaConPartidas;
import com.obvivia.facturable.movil.models.VentaPartida;
import com.obvivia.facturable.movil.tos.TipoVisita;
import com.obvivia.facturable.movil.tos.Visita;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.campo.bls.TrasporteBlImp;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;
import com.obvivia.facturable.ventas.vo.ProductoMargen;
import com.obvivia.facturable.ventas.vo.ProductoPrecio;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VentaCampoService {
    private final static Logger log = LoggerFactory.getLogger(VentaCampoService.class);
    /**
     * Shared by saveVenta for both the duplicate check and the save.
     */
    private final VentaPosBlImp dao = new VentaPosBlImp();
    private MetodoDePagoTO efectivo;
    /**
     * Lazily filled by getCredito, looked up by clave "99"; like efectivo, it stays cached for the
     * life of this instance.
     */
    private MetodoDePagoTO credito;

    public List<Producto> getProductosMovil(DBSessionTO session)
    {
        ProductoBLImp bl = new ProductoBLImp();
        FiltroBusquedaProductoVO search = new FiltroBusquedaProductoVO();
        search.setParaCampo(true);
        List<ProductoCatalogoVO> productos = bl.getProductosCatalogoBySearch(search, session);
        return productos.stream().map(x -> new Producto(x.getIdProducto(), x.getProducto(),
                x.getCodigo())).collect(Collectors.toList());
    }

    public List<ListaPrecio> getListasPrecioMovil(DBSessionTO session)
    {
        ListaPrecioBLImp bl = new ListaPrecioBLImp();
        ListaPrecioTO def = bl.getListaDefault(session);
        return Collections.singletonList(new ListaPrecio(def.getIdListaPrecio(), def.getNombre(), true));
    }

    public List<ListaProducto> getPreciosMovil(DBSessionTO session)
    {
        ListaPrecioBLImp lpbl = new ListaPrecioBLImp();
        ListaPrecioTO def = lpbl.getListaDefault(session);
        ListaPrecioProductoBLImp bl = new ListaPrecioProductoBLImp();
        // Both branches send the same field, getPrecioAnterior, as the device price. They differ
        // only in the query: fixed-margin lists use getPreciosFijos, any other margin type uses
        // getPreciosVariables.
        if (def.getTipoMargen().equals(TipoMargenPrecio.FIJO)) {
            FiltroCambioPrecio filtro = new FiltroCambioPrecio();
            filtro.setListaPrecioId(def.getIdListaPrecio());
            List<ProductoPrecio> prods = bl.getPreciosFijos(filtro, session);
            return prods.stream().map(x -> new ListaProducto(x.getListaPrecioId(), x.getIdProducto(), x.getPrecioAnterior())).collect(Collectors.toList());
        } else {
            FiltroCambioPrecio filtro = new FiltroCambioPrecio();
            filtro.setListaPrecioId(def.getIdListaPrecio());
            List<ProductoMargen> prods = bl.getPreciosVariables(filtro, session);
            return prods.stream().map(x -> new ListaProducto(x.getListaPrecioId(), x.getIdProducto(), x.getPrecioAnterior())).collect(Collectors.toList());
        }
    }

    public List<Cliente> getClientes(int vendedorId, DBSessionTO session)
    {
        ListaPrecioBLImp lpbl = new ListaPrecioBLImp();
        ListaPrecioTO def = lpbl.getListaDefault(session);
        MunicipioBLImp mbl = new MunicipioBLImp();
        ClienteBLImp bl = new ClienteBLImp();
        ConfiguracionBLImp cbl = new ConfiguracionBLImp();
        ClienteTO filtro = new ClienteTO();
        filtro.setBloqueado(null);
        // The filter is narrowed to the vendedor only when this setting reads "true", in any case.
        // A missing or other value returns every client the search yields.
        String val = cbl.getConfiguracionValor("ventas_campo.clientes_solo_vendedor", session);
        if (val != null && val.equalsIgnoreCase("true")) {
            filtro.getDefaults().setVendedorId(vendedorId);
        }

        // Lives for this call only; each distinct municipio id is fetched at most once while
        // mapping. An id whose lookup returns null is not cached and is queried again for the next
        // client.
        Map<Integer, MunicipioTO> muniCache = new HashMap<>();

        return bl.getClientesBySearch(filtro, session).stream().map(x -> {
            Cliente c = new Cliente();
            c.id = x.getIdCliente();
            c.nombre = x.getRazonSocial();
            c.rfc = x.getRfc();
            c.calle = x.getDireccion().getCalle();
            c.no_exterior = x.getDireccion().getNumExterior();
            c.no_interior = x.getDireccion().getNumInterior();
            c.colonia = x.getDireccion().getColonia();
            if (x.getDireccion().getMunicipio() != null) {
                if (muniCache.containsKey(x.getDireccion().getMunicipio().getidMunicipio()))
                    c.municipio = muniCache.get(x.getDireccion().getMunicipio().getidMunicipio()).getmunicipio();
                else {
                    MunicipioTO muni = mbl.getMunicipioById(x.getDireccion().getMunicipio().getidMunicipio(), session);
                    if (muni != null) {
                        c.municipio = muni.getmunicipio();
                        muniCache.put(x.getDireccion().getMunicipio().getidMunicipio(), muni);
                    }
                }
            }
            c.codigo_postal = x.getDireccion().getCodigoPostal();
            c.telefono = x.getDireccion().getTelefono1();
            c.email = x.getDireccion().getEmail();
            c.longitud = x.getLongitud();
            c.latitud = x.getLatitud();
            c.cambiar_ubicacion = x.isPermitirCambioUbicacion();
            // Every client gets the default list id, matching the single list that
            // getListasPrecioMovil sends.
            c.lista_id = def.getIdListaPrecio();
            c.bloqueo = x.getBloqueado().getId();
            return c;
        }).collect(Collectors.toList());
    }

    public ResultadoWS saveUbicacionCliente(int clienteId, double longitud, double latitud, DBSessionTO session)
    {
        ClienteBLImp bl = new ClienteBLImp();
        Locacion locacion = new Locacion(longitud, latitud);
        return bl.updateLocacion(clienteId, locacion, session);
    }

    public List<Ruta> getRuta(int vendedorId, int dia, DBSessionTO session)
    {
        ConfiguracionBLImp cbl = new ConfiguracionBLImp();
        String val = cbl.getConfiguracionValor("ventas_campo.rutas", session);
        boolean usarRutas = true;
        // A missing or empty setting keeps routes on. Any other value goes through
        // Boolean.parseBoolean, so only "true" in any case keeps them; "yes" or "1" turns them
        // off.
        if (val != null && !val.isEmpty())
            usarRutas = Boolean.parseBoolean(val);

        if (usarRutas) {
            RutaVendedorBLImp bl = new RutaVendedorBLImp();
            // DayOfWeek.of accepts 1 (Monday) to 7 (Sunday) and throws DateTimeException
            // otherwise.
            RutaVendedor to = bl.getRutaVendedor(DayOfWeek.of(dia), vendedorId, session);
            return to.getClientes().stream().map(x -> new Ruta(dia, x.getCliente().getIdCliente(), x.getOrden())).collect(Collectors.toList());
        } else {
            log.info("Cargando todos los clientes");
            // Without routes, every client visible to the vendedor gets the same fixed order 999,
            // so none ranks ahead of another.
            return getClientes(vendedorId, session).stream().map(x -> new Ruta(dia, x.id, 999)).collect(Collectors.toList());
        }
    }

    public List<Existencia> getExistencia(int trasporteId, DBSessionTO session)
    {
        TrasporteExistenciaBlImp bl = new TrasporteExistenciaBlImp();
        return bl.getExistenciaSinVentasPendientesByTrasporte(trasporteId, session).stream().map(x ->
                new Existencia(x.getProductoId(), x.getCantidad())).collect(Collectors.toList());
    }

    public MetodoDePagoTO getEfectivo(DBSessionTO session)
    {
        if (efectivo == null) {
            MetodoDePagoBLImp bl = new MetodoDePagoBLImp();
            efectivo = bl.getMetodoDePagoByMetodo("Efectivo", session);
        }
        return efectivo;
    }

    public MetodoDePagoTO getCredito(DBSessionTO session)
    {
        if (credito == null) {
            MetodoDePagoBLImp bl = new MetodoDePagoBLImp();
            credito = bl.getMetodoDePagoByClave("99", session);
        }
        return credito;
    }

    public ResultadoWS cancelarVenta(long venta_id, DBSessionTO session)
    {
        // Ids of zero or less are rejected before reaching the database, with a failure result
        // whose message says the sale is invalid.
        if (venta_id <= 0) {
            return new ResultadoWS(0, 0, "Venta inválida");
        } else {
            VentaPosBlImp dao = new VentaPosBlImp();
            return dao.setVentaCancelada(venta_id, session);
        }
    }

    public ResultadoWS saveVenta(VentaConPartidas venta, DBSessionTO session)
    {
        log.debug(venta.toString());
        // A missing type defaults to POS_MOVIL instead of failing; the error log records that it
        // happened.
        if (venta.venta.tipo == 0) {
            venta.venta.tipo = TipoVentaPos.POS_MOVIL.getId();
            log.error("Llego el tipo de venta en 0");
        }
        PosVentaVO vo = new PosVentaVO(TipoVentaPos.fromId(venta.venta.tipo));
        //Fecha del dispositivo convertida a hora local de America/Mexico_City
        vo.setFecha(Instant.ofEpochMilli(venta.venta.fecha.getTime()).atZone(ZoneId.of("America/Mexico_City")).toLocalDateTime());
        vo.setClienteId(venta.venta.cliente_id);
        vo.setCapturaUserId(venta.venta.user_id);
        vo.setSucursalId(venta.venta.sucursal_id);
        vo.setSaldoPendiente(venta.venta.total);
        // Example: total 100, pago 30 gives a 30 cash entry and saldoPendiente 70. With pago 0 no
        // cash entry is added and saldoPendiente stays at the full total.
        if (venta.venta.pago.compareTo(BigDecimal.ZERO) > 0) {
            PosVentaFormaPagoVO pago = new PosVentaFormaPagoVO();
            pago.setFormaPago(getEfectivo(session));
            pago.setMonto(venta.venta.pago);
            vo.getFormasPago().add(pago);
            vo.setSaldoPendiente(venta.venta.total.subtract(venta.venta.pago));
        }
        boolean acredito = false;
        // Whatever the cash does not cover goes to credit: with total 100 and pago 30, a 70 credit
        // entry is added and contado becomes false. If pago equals or exceeds total, only cash is
        // used and contado is true.
        if (venta.venta.total.compareTo(venta.venta.pago) > 0) {
            PosVentaFormaPagoVO credito = new PosVentaFormaPagoVO();
            credito.setFormaPago(getCredito(session));
            credito.setMonto(venta.venta.total.subtract(venta.venta.pago));
            vo.getFormasPago().add(credito);
            acredito = true;
        }
        vo.setContado(!acredito);

        // Client ids of zero or less mean the generic client, which skips the credit check even
        // for a credit sale.
        if (vo.getClienteId() > 0) {
            ClienteBLImp clienteBLImp = new ClienteBLImp();
            ResultadoWS rwc = clienteBLImp.validarCreditoDisponible(vo.getClienteId(), acredito, venta.venta.total, session);
            if (!rwc.isSuccess())
                return rwc;
        } else {
            log.info("Cliente generico sin validacion de credito");
        }

        ProductoBLImp productoBl = new ProductoBLImp();
        List<Merma> mermas = new ArrayList<>();
        for(VentaPartida vp : venta.partidas)
        {
            VentaPartidaVO partida = new VentaPartidaVO();
            partida.setProducto(productoBl.getProductoVentaById(vp.producto_id,0, session));
            partida.setCantidad(vp.cantidad);
            // A null or zero discount leaves the product's own pricing untouched.
            if (vp.descuento != null && vp.descuento.compareTo(BigDecimal.ZERO) != 0)
                partida.setDescuentoManual(vp.descuento);
            // A line with cantidad 0 is not sold but can still record a replacement below. For
            // example, cantidad 0 and remplazo 2 yields only a merma of 2.
            if (partida.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
                vo.addPartidaConPoliticas(partida, true);
            }

            // Each merma takes the sale's converted date; its venta id is filled in only after the
            // sale is saved.
            if (vp.remplazo.compareTo(BigDecimal.ZERO) > 0) {
                Merma merma = new Merma();
                merma.setFecha(vo.getFecha());
                merma.setProductoId(vp.producto_id);
                merma.setCantidad(vp.remplazo);
                mermas.add(merma);
            }
        }

        // Runs after the sale is fully built and before a folio is taken, so a resent sale uses no
        // folio. It reports success (1), which lets the device treat the resend as already stored.
        if (dao.ventaRepetida(vo, session)) {
            log.error("venta repetida: "+ venta.toString());
            return new ResultadoWS(1, 0, "Venta guardada previamente");
        }

        FolioBLImp fobl = new FolioBLImp();
        try {
            // A missing folio configuration aborts the sale with nothing saved.
            vo.setFolio(fobl.generaFolioByTipo(TipoFolio.VENTA, "", session));
        } catch (FolioException e) {
            return new ResultadoWS(0, 0, "No hay un tipo de folio configurado para pos");
        }
        ResultadoWS rw = dao.save(vo, session);
        // The id and transport object are set before checking success, so the caller gets the
        // built sale back either way.
        vo.setId(rw.getValor());
        rw.setTransportObject(vo);
        if (rw.isSuccess()) {
            if (mermas.size() > 0) {
                // Merma failures are only logged; the sale stays saved and the result still
                // reports success.
                mermas.forEach(x -> x.setVentaId(rw.getValor()));
                MermaBlImp mermaBlImp = new MermaBlImp();
                ResultadoWS rwm = mermaBlImp.insert(mermas, session);
                if (!rwm.isSuccess())
                    log.error(rwm.getMensaje());
            }
            TrasporteBlImp trasporteBlImp = new TrasporteBlImp();
            // sucursalId from the device serves as the transporte id here and in the vendedor
            // lookup below.
            trasporteBlImp.updateNecesitaInspeccion(vo.getSucursalId(), true, session);

            VendedorBLImp vendedorBLImp = new VendedorBLImp();
            // The vendedor is found through the transporte, not the client. When none is found,
            // the visit is stored without a vendedor and no commission is made.
            VendedorTO vendedor = vendedorBLImp.getVendedorByTrasporteId(vo.getSucursalId(), session);

            if (vo.getClienteId() > 0) {
                VisitasBl bl = new VisitasBl();
                Visita visita = new Visita();
                visita.setClienteId(vo.getClienteId());
                if (vendedor != null)
                    visita.setVendedorId(vendedor.getIdVendedor());
                visita.setTipo(TipoVisita.VISITA);
                visita.setFecha(vo.getFecha());
                bl.insert(visita, session);
            }

            //Solo registra la comisión si hay un vendedor del mismo trasporte.
            if (vendedor != null) {
                ComisionService cs = new ComisionService(session);
                try {
                    // The last argument is true when pago covers the total. Commission errors are
                    // logged and do not change the sale's result.
                    cs.generaComision(vo, venta.venta.cliente_id, vendedor, null, TipoVentaComision.POS_VENTA, venta.venta.total.compareTo(venta.venta.pago) <= 0);
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
        return rw;
    }

    public List<Saldo> getSaldosPendientes(DBSessionTO session)
    {
        VentaCreditoBlImp creditoBlImp = new VentaCreditoBlImp();
        return creditoBlImp.getSaldosPendientes(session).entrySet().stream().map(x -> new Saldo(x.getKey(), x.getValue())).collect(Collectors.toList());
    }

    public ResultadoWS aplicarPagoPendiente(long ventaId, int vendedorId, BigDecimal monto, DBSessionTO session)
    {
        VentaCreditoBlImp creditoBlImp = new VentaCreditoBlImp();
        ResultadoWS rw = creditoBlImp.agregarPago(ventaId, vendedorId, monto, session);
        if (rw.isSuccess()) {
            ComisionService comisionService = new ComisionService(session);
            // Runs after any successful payment, including a partial one, stamped with the
            // server's current time.
            comisionService.marcarVentaCobrada(ventaId, LocalDateTime.now());
        }
        return rw;
    }

    public List<VentaCredito> getCreditoByCliente(int clienteId, DBSessionTO session)
    {
        VentaCreditoBlImp creditoBlImp = new VentaCreditoBlImp();
        return creditoBlImp.getCreditoByCliente(clienteId, session);
    }

    public ResultadoWS abonarPagosPendiente(int clienteId, BigDecimal monto, DBSessionTO session)
    {
        new VentaCreditoBlImp();
        List<VentaCredito> creditos = getCreditoByCliente(clienteId, session);
        ClienteBLImp clienteBLImp = new ClienteBLImp();
        int vendedorId = clienteBLImp.getVendedorTitular(clienteId, session);
        // Spreads the amount over the client's credits in the order returned. Example: 150 against
        // balances 100 and 80 pays the first in full, leaves 50, and pays 50 on the second.
        BigDecimal sobrante = monto;
        for(VentaCredito vc : creditos) {
            // When the remainder fits in the current balance, that payment's result is returned
            // and later credits are left untouched.
            if (sobrante.compareTo(vc.getRestante()) <= 0) {
                return aplicarPagoPendiente(vc.getVentaId(), vendedorId, sobrante, session);
            } else {
                sobrante = sobrante.subtract(vc.getRestante());
                ResultadoWS rw = aplicarPagoPendiente(vc.getVentaId(), vendedorId, vc.getRestante(), session);
                if (!rw.isSuccess())
                    return rw;
            }
        }
        // Reached when there are no credits or the amount exceeds all balances; any excess is not
        // applied anywhere.
        return new ResultadoWS(1, 0, "Se pagaron todas las notas");
    }

    public ResultadoWS insertRegistroVisita(Visita to, DBSessionTO session)
    {
        VisitasBl bl = new VisitasBl();
        return bl.insert(to, session);
    }

    public List<VentaConPartidas> getUltimasVentas(int clienteId, int cantidad, DBSessionTO session)
    {
        VentaPosBlImp bl = new VentaPosBlImp();
        UltimasVentasRequest request = new UltimasVentasRequest();
        request.setClienteId(clienteId);
        // Only mobile POS sales are returned; sales of other types for the same client are left
        // out.
        request.setTipo(TipoVentaPos.POS_MOVIL);
        request.setCantidad(cantidad);
        List<PosVentaHistoricoVO> ventas = bl.getUltimasVentas(request, session);
        return ventas.stream().map(VentaConPartidas::new).collect(Collectors.toList());
    }

}
