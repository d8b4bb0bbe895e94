/*
 * Pairs a Venta header with its VentaPartida lines and converts either a PosVentaVO or a
 * PosVentaHistoricoVO into that shape. Both converters fill the header first and then map each
 * source line in list order. They leave pago null and lista_id, tipo and each line's venta_id at
 * 0.
 */
package com.obvivia.facturable.movil.models;

import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.extra.pos.vo.PosVentaHistoricoVO;
import com.obvivia.facturable.extra.pos.vo.VentaPartidaHistoricoVO;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VentaConPartidas {
    public Venta venta;
    public List<VentaPartida> partidas;

    /**
     * Starts with a default Venta and an empty list, so neither field is null.
     */
    public VentaConPartidas() {
        this.venta = new Venta();
        this.partidas = new ArrayList<>();
    }

    /**
     * The id is narrowed to int by the cast, here and for each line.
     */
    public VentaConPartidas(PosVentaVO vo) {
        this.venta = new Venta();
        this.partidas = new ArrayList<>();
        venta.id = (int) vo.getId();
        venta.sucursal_id = vo.getSucursalId();
        // The local fecha is read as America/Mexico_City time whatever the JVM zone, so 10:00
        // there becomes the same instant on any server.
        venta.fecha = Date.from(vo.getFecha().atZone(ZoneId.of("America/Mexico_City")).toInstant());
        venta.cliente_id = vo.getClienteId();
        venta.subtotal = vo.getSubtotal();
        venta.descuento = vo.getDescuentoTotal();
        // Net tax: 16.00 trasladados minus 1.60 retenidos gives 14.40.
        venta.impuestos = vo.getImpuestosTrasladados().subtract(vo.getImpuestosRetenidos());
        venta.total = vo.getTotal();
        venta.user_id = vo.getCapturaUserId();
        venta.folio = vo.getFolio();

        for (VentaPartidaVO partida : vo.getPartidas()) {
            VentaPartida p = new VentaPartida();
            p.id = (int) partida.getId();
            p.cantidad = partida.getCantidad();
            p.precio = partida.getPrecio();
            // The line descuento comes from getDescuentoManual.
            p.descuento = partida.getDescuentoManual();
            p.importe = partida.getImporte();
            p.producto_id = partida.getProductoId();

            this.partidas.add(p);
        }
    }

    /**
     * Builds the same shape from a historic sale, reading the date in the same fixed zone.
     */
    public VentaConPartidas(PosVentaHistoricoVO vo) {
        this.venta = new Venta();
        this.partidas = new ArrayList<>();
        venta.id = (int) vo.getId();
        venta.sucursal_id = vo.getSucursalId();
        venta.fecha = Date.from(vo.getFecha().atZone(ZoneId.of("America/Mexico_City")).toInstant());
        venta.cliente_id = vo.getClienteId();
        venta.subtotal = vo.getSubtotal();
        venta.descuento = vo.getDescuentoTotal();
        // Historic impuestos take trasladados alone; no retenidos are subtracted.
        venta.impuestos = vo.getImpuestosTrasladados();
        venta.total = vo.getTotal();
        venta.user_id = vo.getCapturaUserId();
        venta.folio = vo.getFolio();

        for (VentaPartidaHistoricoVO partida : vo.getPartidas()) {
            VentaPartida p = new VentaPartida();
            p.id = (int) partida.getId();
            p.cantidad = partida.getCantidad();
            p.precio = partida.getPrecio();
            p.descuento = partida.getDescuentoManual();
            // The historic line's importe comes from getMonto.
            p.importe = partida.getMonto();
            p.producto_id = partida.getProductoId();

            this.partidas.add(p);
        }
    }

    @Override
    public String toString() {
        return "VentaConPartidas{" +
                "venta=" + venta +
                ", partidas=" + partidas +
                '}';
    }
}
