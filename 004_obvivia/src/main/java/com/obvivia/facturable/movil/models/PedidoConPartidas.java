/*
 * Pairs a Pedido header with its PedidoPartida lines and builds both from a Pedido2TO. The
 * converting constructor copies the header amounts, derives net impuestos, and maps each
 * PedidoPartidaTO to a line with nothing surtido yet. The no-arg constructor leaves both fields
 * null.
 */
package com.obvivia.facturable.movil.models;

import com.obvivia.facturable.comprobantesFiscales.to.Pedido2TO;
import com.obvivia.facturable.comprobantesFiscales.to.PedidoPartidaTO;

import java.math.BigDecimal;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PedidoConPartidas {
    public Pedido pedido;
    public List<PedidoPartida> partidas;

    public PedidoConPartidas() {
    }

    /**
     * trasporteId is written into sucursal_id, and to.getId() is narrowed to int by the cast.
     */
    public PedidoConPartidas(Pedido2TO to, int trasporteId) {
        this.pedido = new Pedido();
        pedido.id = (int) to.getId();
        pedido.sucursal_id = trasporteId;
        // The local fecha is read in the JVM's default zone, so the stored instant depends on that
        // setting.
        pedido.fecha = Date.from(to.getFecha().atZone(ZoneId.systemDefault()).toInstant());
        pedido.cliente_id = to.getClienteId();
        pedido.subtotal = to.getSubtotal();
        pedido.descuento = to.getDescuentoTotal();
        // Net tax is trasladados minus retenidos: 16.00 and 1.60 give 14.40.
        pedido.impuestos = to.getImpuestosTrasladados().subtract(to.getImpuestosRetenidos());
        pedido.total = to.getTotal();
        // pago starts at zero.
        pedido.pago = BigDecimal.ZERO;
        pedido.folio = to.getFolio();

        this.partidas = new ArrayList<>();

        for (PedidoPartidaTO pto : to.getPartidas()) {
            PedidoPartida partida = new PedidoPartida();
            partida.id = pto.getIdPartida();
            partida.cantidad_pedido = pto.getCantidadOriginal();
            // Every line starts with zero surtido against its cantidad_pedido.
            partida.cantidad_surtido = BigDecimal.ZERO;
            partida.precio = pto.getPrecio();
            partida.descuento = pto.getDescuentoTotal();
            partida.importe = pto.getImporte();
            partida.producto_id = pto.getProductoId();
            partida.pedido_id = pto.getIdPedido();

            this.partidas.add(partida);
        }
    }
}
