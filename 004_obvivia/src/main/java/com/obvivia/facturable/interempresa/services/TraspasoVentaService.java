/*
 * Copies point-of-sale sales notes from an origin database session into a destination one.
 * transferir searches the origin by date range and walks the found notes, adding up subtotals
 * until a limit from the helper is reached. For each note it syncs the client and products into
 * the destination, gives it a new destination folio, inserts it and then marks the origin note as
 * invoiced. When the next note would reach the limit, it inserts one adjustment sale for the
 * remainder instead and stops. trasferir moves one note by id and can also issue a quick invoice
 * for it in the destination.
 */
package com.obvivia.facturable.interempresa.services;

import com.obvivia.facturable.comprobantesFiscales.blImp.ProductoBLImp;
import com.obvivia.facturable.comprobantesFiscales.to.IDocPartida;
import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.VentaPartidaVO;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.extra.pos.bls.NotaVentaBlImp;
import com.obvivia.facturable.extra.pos.bls.VentaPosBlImp;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchRequest;
import com.obvivia.facturable.folios.blImp.series.IGeneradorSerie;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.interempresa.domain.OperacionInterEmpresa;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;
import com.obvivia.facturable.ventas.bls.PosVentaBlImp;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TraspasoVentaService {

    private final VentaPosBlImp posbl = new VentaPosBlImp();
    private final NotaVentaBlImp nvbl = new NotaVentaBlImp();
    private final TraspasoHelper helper = new TraspasoHelper();

    private static final Logger logger = LoggerFactory.getLogger(TraspasoVentaService.class);

    public ResultadoWS transferir(RangoFechasVO rango,
                                  OperacionInterEmpresa operacion,
                                  DBSessionTO origenDB,
                                  DBSessionTO destinoDB) {
        // Only notes in CORTADA or TERMINADA status, of type NOTA_VENTA and not flagged as global
        // invoice, are picked up.
        PosVentaSearchRequest request = new PosVentaSearchRequest();
        request.setRangoFecha(rango);
        request.addEstatus(EstatusVenta.CORTADA);
        request.addEstatus(EstatusVenta.TERMINADA);
        request.setTipo(TipoVentaPos.NOTA_VENTA);
        request.setFacturaGlobal(false);

        List<PosVentaVO> ventas = posbl.searchVentas(request, origenDB);
        // A null or empty search result skips all work and returns the no-sales message.
        if (ventas!= null && ventas.size() != 0) {
            logger.info("Ventas localizadas: {}", ventas.size());
            IGeneradorSerie foliadorDestino = helper.getFoliador(TipoFolio.VENTA, destinoDB);

            BigDecimal totalTrasferido = BigDecimal.ZERO;
            // The cap on the summed subtotals comes from the helper, based on the found notes and
            // the operation.
            BigDecimal limiteTrasferir = helper.getLimiteTrasferir(ventas, operacion);

            for (PosVentaVO vo : ventas) {
                // Se utiliza para marcar como facturado en la base origen
                PosVentaVO voOriginal = new PosVentaVO(vo.getTipo());
                voOriginal.setId(vo.getId());
                voOriginal.setClienteId(vo.getClienteId());
                // The check uses >=, so a note that would exactly hit the cap is not copied.
                // Example: limit 1000, transferred 900, next subtotal 150 gives 1050, so an
                // adjustment sale of 100 is inserted and the loop ends. If every note fits under
                // the cap, no adjustment sale is made.
                if (totalTrasferido.add(vo.getSubTotal()).compareTo(limiteTrasferir) >= 0) {
                    generaVentaDeAjuste(limiteTrasferir, totalTrasferido, rango.getFechaFinal(), destinoDB);
                    break;
                }

                // Any failure returns at once, and notes already inserted and marked in earlier
                // iterations stay that way.
                ResultadoWS rw = helper.sincronizarCliente(vo, origenDB, destinoDB);
                if (!rw.isSuccess()) {
                    return rw;
                }
                vo.setClienteId(rw.getValor());
                rw = helper.sincronizaProductos(vo, this::asignaProductoId, origenDB, destinoDB);
                if (!rw.isSuccess()) {
                    return rw;
                }
                // The folio comes from the destination VENTA series, so it replaces the origin
                // numbering.
                vo.setFolio(foliadorDestino.generaFolioNuevo(null, destinoDB));
                vo.setCajaUserId(1);
                vo.setCapturaUserId(1);

                rw = nvbl.insertVenta(vo, 0, null, destinoDB);
                if (!rw.isSuccess()) {
                    return rw;
                }

                // The origin is marked only after the destination insert succeeded.
                posbl.marcarFacturado(voOriginal.getId(), 0, voOriginal.getClienteId(), true, origenDB);
                // The subtotal counts toward the cap only once the note was inserted.
                totalTrasferido = totalTrasferido.add(vo.getSubTotal());
            }
            logger.info("Total transferido: {}", totalTrasferido);
            return new ResultadoWS(1, 0, "Operaci\u00c3\u00b3n exitosa");
        }
        return new ResultadoWS(1, 0, "No hay ventas en el per\u00c3\u00adodo seleccionado");
    }

    /**
     * Callback that sincronizaProductos uses to write the destination product id into each line;
     * lines that are not VentaPartidaVO make the cast throw ClassCastException.
     */
    private void asignaProductoId(IDocPartida vo, int id) {
        ((VentaPartidaVO) vo) .setProductoId(id);
    }

    /**
     * Builds a one-line sale dated at the end of the range, with subtotal and total equal to limit
     * minus transferred. Its product is read from the destination configuration key
     * pos.venta.producto.cuadre, and Integer.parseInt throws NumberFormatException if that value
     * is not an integer.
     */
    private void generaVentaDeAjuste(BigDecimal limiteTrasferir,
                                     BigDecimal totalTrasferido,
                                     LocalDateTime fecha,
                                     DBSessionTO destinoDB) {
        PosVentaVO vo = new PosVentaVO(TipoVentaPos.NOTA_VENTA);
        vo.setFecha(fecha);
        vo.setClienteId(1);
        vo.setCapturaUserId(1);
        vo.setCajaUserId(1);
        vo.setEstatus(EstatusVenta.TERMINADA);
        vo.setSubtotal(limiteTrasferir.subtract(totalTrasferido));
        vo.setTotal(limiteTrasferir.subtract(totalTrasferido));
        vo.setSaldoPendiente(BigDecimal.ZERO);
        VentaPartidaVO partida = VentaPartidaVO.create(
                new ProductoBLImp().getProductoVentaById(Integer.parseInt(new ConfiguracionBLImp().getConfiguracion("pos.venta.producto.cuadre", destinoDB).getValor()), 0, destinoDB),
                BigDecimal.ONE);
        // The price is set on both the product and the line because the lines are added without
        // recalculation, so the totals set above are kept.
        partida.getProducto().setPrecio(limiteTrasferir.subtract(totalTrasferido));
        partida.setPrecio(limiteTrasferir.subtract(totalTrasferido));

        vo.addPartidasSinRecalculos(Collections.singletonList(partida));
        nvbl.insertVenta(vo, 0, null, destinoDB);
    }

    /**
     * Copies a single note the same way as the loop in transferir, but with no cap and no
     * adjustment sale.
     */
    public ResultadoWS trasferir(long ventaId, boolean facturar, DBSessionTO origenDB, DBSessionTO destinoDB) {
        PosVentaVO venta = posbl.getById(ventaId, origenDB);
        IGeneradorSerie foliadorDestino = helper.getFoliador(TipoFolio.VENTA, destinoDB);

        // Se utiliza para marcar como facturado en la base origen
        PosVentaVO voOriginal = new PosVentaVO(venta.getTipo());
        voOriginal.setId(venta.getId());
        voOriginal.setClienteId(venta.getClienteId());

        ResultadoWS rw = helper.sincronizarCliente(venta, origenDB, destinoDB);
        if (!rw.isSuccess()) {
            return rw;
        }
        venta.setClienteId(rw.getValor());
        rw = helper.sincronizaProductos(venta, this::asignaProductoId, origenDB, destinoDB);
        if (!rw.isSuccess()) {
            return rw;
        }
        venta.setFolio(foliadorDestino.generaFolioNuevo(null, destinoDB));
        venta.setCajaUserId(1);
        venta.setCapturaUserId(1);

        rw = nvbl.insertVenta(venta, 0, null, destinoDB);
        if (!rw.isSuccess()) {
            return rw;
        }

        // The origin note is marked as invoiced only when facturar is set. The result then comes
        // from the quick invoice issued in the destination for the inserted note.
        if (facturar) {
            posbl.marcarFacturado(voOriginal.getId(), 0, voOriginal.getClienteId(), facturar, origenDB);
            PosVentaBlImp destinobl = new PosVentaBlImp();
            return destinobl.facturaRapidaTicketPos(venta, destinoDB);
        }
        return rw;
    }
}
