/*
 * Prepares an order for fulfilment by wrapping each order line with an editable quantity and
 * holding the chosen processing option. Each line's quantity starts at its pending amount. Changes
 * to the quantities reach the underlying order only when setPartidas is called, which copies them
 * back by position. The processing option is fixed at REMISIONAR_PEDIDO, since nothing here
 * changes it.
 */
package com.obvivia.facturable.fservices.domain.ventas;

import com.obvivia.facturable.comprobantesFiscales.to.Pedido2TO;
import com.obvivia.facturable.comprobantesFiscales.to.PedidoPartidaTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SurtirPedidoMO {

    /**
     * Wraps one order line so a quantity can be edited without changing the line until it is
     * written back.
     */
    public static class PedidoPartidaMO {
        private final PedidoPartidaTO partida;
        private BigDecimal cantidad;

        public PedidoPartidaMO(PedidoPartidaTO partida) {
            this.partida = partida;
            // Starts at the line's pending quantity, so by default the whole remainder is
            // fulfilled.
            this.cantidad = partida.getCantidadPendiente();
        }

        public PedidoPartidaTO getPartida() {
            return partida;
        }

        public BigDecimal getCantidad() {
            return cantidad;
        }

        public void setCantidad(BigDecimal cantidad) {
            this.cantidad = cantidad;
        }
    }

    private final Pedido2TO pedido;
    private List<PedidoPartidaMO> partidas;
    private TipoProcesamientoPedido opcionProcesamiento;

    public SurtirPedidoMO(Pedido2TO pedido) {
        this.pedido = pedido;
        partidas = new ArrayList<>();
        opcionProcesamiento = TipoProcesamientoPedido.REMISIONAR_PEDIDO;
        // Wrappers are built in the same order as the order's lines, so index i here matches index
        // i in the order.
        pedido.getPartidas().forEach(p -> partidas.add(new PedidoPartidaMO(p)));
    }

    public Pedido2TO getPedido() {
        return pedido;
    }

    public List<PedidoPartidaMO> getPartidas() {
        return partidas;
    }

    /**
     * Copies each wrapper's quantity into the order line at the same index. The new list must not
     * be longer than the order's line list, because get(i) on the order's list would throw; a
     * shorter list updates only the first lines.
     */
    public void setPartidas(List<PedidoPartidaMO> partidas) {
        this.partidas = partidas;
        for (int i = 0; i < partidas.size(); i++) {
          pedido.getPartidas().get(i).setCantidad(partidas.get(i).cantidad);
        }
    }

    public TipoProcesamientoPedido getOpcionProcesamiento() {
        return opcionProcesamiento;
    }

}
