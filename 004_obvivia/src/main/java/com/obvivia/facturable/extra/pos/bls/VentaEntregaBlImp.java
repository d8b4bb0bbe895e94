/*
 * Stores sale deliveries with their line items, updates their status and searches them. A save
 * writes the delivery header first and then each line item under the id it returned. The lookups
 * build an EntregaSearchRequest, run getEntregasBySearch and load each matching sale through
 * VentaPosBlImp, one query per delivery.
 */
package com.obvivia.facturable.extra.pos.bls;

import com.obvivia.facturable.comprobantesFiscales.vo.PosVentaVO;
import com.obvivia.facturable.empresa.enums.TiposComprobante;
import com.obvivia.facturable.extra.pos.daos.VentaEntregaDao;
import com.obvivia.facturable.extra.pos.domain.EntregaSearchRequest;
import com.obvivia.facturable.extra.pos.domain.EntregaSearchResult;
import com.obvivia.facturable.extra.pos.domain.EstatusEntrega;
import com.obvivia.facturable.extra.pos.domain.VentaEntrega;
import com.obvivia.facturable.extra.pos.domain.VentaEntregaPartida;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class VentaEntregaBlImp {

    private final VentaEntregaDao dao = new VentaEntregaDao();

    /**
     * Line items are inserted only after the header save succeeds and only when there are any.
     * Each one gets the new header id, and their insert results are not checked; the header result
     * is returned.
     */
    public ResultadoWS save(VentaEntrega entrega, DBSessionTO session) {
        ResultadoWS r = dao.save(entrega, session);
        if (r.isSuccess() && entrega.getPartidas() != null && !entrega.getPartidas().isEmpty()) {
            for (VentaEntregaPartida partida : entrega.getPartidas()) {
                partida.setEntregaId(r.getValor());
                dao.insertPartida(partida, session);
            }
        }
        return r;
    }

    /**
     * The delivery is found by sale id plus document type, since the same id can belong to
     * different sale types; the given date is recorded with the status.
     */
    public ResultadoWS marcarEntregada(long ventaId, TiposComprobante tipo,
            LocalDateTime fecha, DBSessionTO session) {
        return dao.marcarEntregada(ventaId, tipo, fecha, session);
    }

    public ResultadoWS marcarEnTransito(long ventaId, TiposComprobante tipo,
            DBSessionTO session) {
        return dao.marcarEnTransito(ventaId, tipo, session);
    }

    public VentaEntrega getByVentaId(long ventaId, TiposComprobante tipo,
            DBSessionTO session) {
        return dao.getByVentaId(ventaId, tipo, session);
    }

    public List<VentaEntrega> getEntregasBySearch(
            EntregaSearchRequest filtro, DBSessionTO session) {
        return dao.getEntregasBySearch(filtro, session);
    }

    @Deprecated
    public List<PosVentaVO> getVentasPendientesByCliente(int clienteId,
            DBSessionTO session) {
        // Filters by client and pending status only, with no sale type, so every delivery of that
        // client still pending is returned.
        EntregaSearchRequest filtro = new EntregaSearchRequest();
        filtro.setClienteId(clienteId);
        filtro.setEstatus(EstatusEntrega.PENDIENTE);
        List<VentaEntrega> entregas = getEntregasBySearch(filtro, session);
        VentaPosBlImp bl = new VentaPosBlImp();
        List<PosVentaVO> ventas = new ArrayList<>();
        for (VentaEntrega e : entregas) {
            ventas.add(bl.getById(e.getVentaId(), session));
        }
        return ventas;
    }

    @Deprecated
    public List<PosVentaVO> getVentasPendientesEntrega(LocalDate fecha,
            DBSessionTO session) {

        EntregaSearchRequest filtro = new EntregaSearchRequest();
        // The filter holds only the pending status, so the result covers every pending delivery of
        // any client.
        filtro.setEstatus(EstatusEntrega.PENDIENTE);
        List<VentaEntrega> entregas = getEntregasBySearch(filtro, session);
        VentaPosBlImp bl = new VentaPosBlImp();
        List<PosVentaVO> ventas = new ArrayList<>();
        for (VentaEntrega e : entregas) {
            ventas.add(bl.getById(e.getVentaId(), session));
        }
        return ventas;
    }

    /**
     * Pending deliveries of POS sales (TICKETS) that one transport has committed for the given
     * day, loading each sale by id.
     */
    public List<PosVentaVO> getVentasPendientesByTrasporte(int trasporteId, LocalDate fecha,
            DBSessionTO session) {
        EntregaSearchRequest filtro = new EntregaSearchRequest();
        // Limiting to TICKETS keeps the ids loadable through VentaPosBlImp.getById.
        filtro.setTipoVenta(TiposComprobante.TICKETS.getTipo());
        filtro.setTrasporteId(trasporteId);
        // A range from fecha to fecha limits the search to deliveries committed for that single
        // day.
        filtro.setFechaCompromiso(new RangoFechasVO(fecha, fecha));
        filtro.setEstatus(EstatusEntrega.PENDIENTE);
        VentaPosBlImp bl = new VentaPosBlImp();
        List<PosVentaVO> ventas = new ArrayList<>();
        for (VentaEntrega e : getEntregasBySearch(filtro, session)) {
            ventas.add(bl.getById(e.getVentaId(), session));
        }
        return ventas;
    }

    /**
     * Returns the DAO's search result rows instead of full VentaEntrega objects, so no sales are
     * loaded.
     */
    public List<EntregaSearchResult> search(EntregaSearchRequest filtro,
            DBSessionTO session) {
        return dao.search(filtro, session);
    }
}
