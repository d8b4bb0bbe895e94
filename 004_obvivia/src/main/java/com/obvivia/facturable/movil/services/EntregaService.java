/*
 * Serves the delivery side of mobile sales for one transporte. It lists that transporte's pedidos
 * in AFECTADO status with their lines, and the sales still pending delivery for today. It marks a
 * ticket sale as delivered and can first record a cash payment for it. The cash payment method is
 * looked up once and kept in a field, so one instance reuses it across calls.
 */
package com.obvivia.facturable.movil.services;

import com.obvivia.facturable.comprobantesFiscales.blImp.MetodoDePagoBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.Pedido2BlImp;
import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.comprobantesFiscales.to.MetodoDePagoTO;
import com.obvivia.facturable.comprobantesFiscales.to.Pedido2TO;
import com.obvivia.facturable.comprobantesFiscales.vo.FiltroBusquedaPedido;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaFormaPagoVO;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.ResultadoBusquedaPedidoVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.extra.pos.bls.VentaEntregaBlImp;
import com.obvivia.facturable.extra.pos.bls.VentaPosBlImp;
import com.obvivia.facturable.movil.models.EntregaConPartidas;
import com.obvivia.facturable.movil.models.PedidoConPartidas;
import com.obvivia.facturable.movil.models.VentaConPartidas;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class EntregaService {
    /**
     * Filled by getEfectivo on first use; stays null until a lookup returns a value.
     */
    private MetodoDePagoTO efectivo;
    public List<PedidoConPartidas> getPedidos(int transporteId, DBSessionTO session)
    {
        Pedido2BlImp bl = new Pedido2BlImp();
        FiltroBusquedaPedido filtro = new FiltroBusquedaPedido();
        filtro.setEstatus(Collections.singletonList(EstatusDocumentoAdmin.AFECTADO));
        filtro.setTrasporteId(transporteId);
        // The search rows carry only the pedido id; each pedido is loaded with its lines.
        List<ResultadoBusquedaPedidoVO> encontrados = bl.getByFiltro(filtro, session);
        // The search returns only ids, so each pedido costs one more getById call. A null search
        // result gives null, not an empty list, and the next line passes that null on.
        List<Pedido2TO> tos = encontrados != null ? encontrados.stream().map(r -> bl.getById(r.getIdDocumento(), session)).collect(Collectors.toList()) : null;
        return tos != null ? tos.stream().map(p -> new PedidoConPartidas(p, transporteId)).collect(Collectors.toList()) : null;
    }

    public List<VentaConPartidas> getEntregasPendientes(int trasporteId, DBSessionTO session)
    {
        VentaEntregaBlImp entregaBl = new VentaEntregaBlImp();
        // LocalDate.now() takes the date from the server's default time zone.
        List<PosVentaVO> vos = entregaBl.getVentasPendientesByTrasporte(trasporteId, LocalDate.now(), session);
        return vos.stream().map(VentaConPartidas::new).collect(Collectors.toList());
    }

    public ResultadoWS marcarEntregada(long ventaId, LocalDateTime fecha, DBSessionTO session)
    {
        VentaEntregaBlImp entregaBl = new VentaEntregaBlImp();
        return entregaBl.marcarEntregada(ventaId, TiposComprobante.TICKETS, fecha, session);
    }

    public MetodoDePagoTO getEfectivo(DBSessionTO session)
    {
        // Only a null field triggers the lookup, so a null result is fetched again on the next
        // call; a cached value is reused whatever session is passed later.
        if (efectivo == null) {
            MetodoDePagoBLImp bl = new MetodoDePagoBLImp();
            efectivo = bl.getMetodoDePagoByMetodo("Efectivo", session);
        }
        return efectivo;
    }

    public ResultadoWS actualizaEntrega(EntregaConPartidas entrega, DBSessionTO session)
    {
        VentaEntregaBlImp entregaBl = new VentaEntregaBlImp();
        // A cash payment is recorded only for a positive pago, and the delivery is not marked if
        // it fails.
        if (entrega.venta.pago.compareTo(BigDecimal.ZERO) > 0) {
            PosVentaFormaPagoVO pago = new PosVentaFormaPagoVO();
            pago.setFormaPago(getEfectivo(session));
            pago.setMonto(entrega.venta.pago);
            VentaPosBlImp bl = new VentaPosBlImp();
            ResultadoWS rw = bl.updateVentaFormaPago(entrega.venta.id, Collections.singletonList(pago), session);
            if (!rw.isSuccess())
                return rw;
        }
        // The payment above uses venta.id while delivery uses venta.global_id. The device
        // timestamp becomes wall-clock time in America/Mexico_City.
        return entregaBl.marcarEntregada(entrega.venta.global_id, TiposComprobante.TICKETS, Instant.ofEpochMilli(entrega.venta.fecha_entregado.getTime()).atZone(ZoneId.of("America/Mexico_City")).toLocalDateTime(), session);
    }
}
