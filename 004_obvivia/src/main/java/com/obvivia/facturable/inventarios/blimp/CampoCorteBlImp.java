/*
 * Prepares and saves a field cash cut (corte) for a transport. preparaCorte adds up draft mobile
 * POS sales for the transport, plus the seller's field payments still pending a cut. insert saves
 * the cut in one transaction, then marks the pre-cut mobile sales and pending field payments as
 * cut. It commits only when every step succeeds and rolls back on any failure.
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.empresa.blimp.vendedores.VendedorBLImp;
import com.obvivia.facturable.empresa.enums.EstatusVenta;
import com.obvivia.facturable.empresa.to.VendedorTO;
import com.obvivia.facturable.extra.pos.bls.PagoCampoBlImp;
import com.obvivia.facturable.extra.pos.bls.VentaPosBlImp;
import com.obvivia.facturable.extra.pos.domain.PagoCampo;
import com.obvivia.facturable.extra.pos.domain.reportes.PosVentaSearchRequest;
import com.obvivia.facturable.inventarios.daoimp.CampoCorteDaoImp;
import com.obvivia.facturable.inventarios.to.CampoCorte;
import com.obvivia.facturable.inventarios.vo.FiltroCorteCampoVO;
import com.obvivia.facturable.toolkit.database.FacturableConnection;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.ventas.enums.TipoVentaPos;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CampoCorteBlImp {
    private static final Logger logger = LoggerFactory.getLogger(CampoCorteBlImp.class);
    private final CampoCorteDaoImp dao;

    public CampoCorteBlImp() {
        dao = new CampoCorteDaoImp();
    }

    public CampoCorte preparaCorte(int trasporteId, DBSessionTO session) {
        VendedorBLImp vendedorBLImp = new VendedorBLImp();
        // The seller is looked up by transport id, and its id is used both on the cut and for
        // pending field payments.
        VendedorTO vendedor = vendedorBLImp.getVendedorByTrasporteId(trasporteId, session);

        VentaPosBlImp ventaPosBlImp = new VentaPosBlImp();
        PagoCampoBlImp pagoCampoBlImp = new PagoCampoBlImp();

        PosVentaSearchRequest request = new PosVentaSearchRequest();
        request.setTipo(TipoVentaPos.POS_MOVIL);
        // The transport id goes into the request's sucursal field, so sales are filtered by it.
        request.setSucursalId(trasporteId);
        // Only sales still in BORRADOR status are counted.
        request.addEstatus(new EstatusVenta[]{EstatusVenta.BORRADOR});

        CampoCorte corte = new CampoCorte();
        corte.setTrasporteId(trasporteId);
        corte.setVendedorId(vendedor.getIdVendedor());
        corte.setVenta(ventaPosBlImp.totalVendidoPorSearchRequest(request, session));
        // A null total counts as zero so the addition below cannot fail.
        BigDecimal cobrado = ventaPosBlImp.totalCobradoPorSearchRequest(request, session);
        if (cobrado == null) {
            cobrado = BigDecimal.ZERO;
        }
        BigDecimal deCorte = pagoCampoBlImp.getPendienteCorteByVendedor(vendedor.getIdVendedor(), session);
        if (deCorte == null) {
            deCorte = BigDecimal.ZERO;
        }
        // Example: 150.00 collected from sales plus 50.00 of pending field payments gives cobrado
        // 200.00.
        cobrado = cobrado.add(deCorte);
        corte.setCobrado(cobrado);
        // Entregado starts equal to cobrado, the full collected amount.
        corte.setEntregado(corte.getCobrado());
        return corte;
    }

    public CampoCorte getById(int id, DBSessionTO session) {
        return dao.getById(id, session);
    }

    public List<CampoCorte> getBySearch(FiltroCorteCampoVO to,  DBSessionTO session) {
        return dao.getByFiltro(to, session);
    }

    public ResultadoWS insert(CampoCorte entity,  DBSessionTO session) {
        PagoCampoBlImp pagoCampoBlImp = new PagoCampoBlImp();

        // The transaction opens on the cut DAO. Later calls receive the same session.
        FacturableConnection conn = dao.beginTransaction(session);
        try {
            ResultadoWS rw;
            // The collected total is recalculated at save time so it matches what is marked as cut below.
            entity.setCobrado(preparaCorte(entity.getTrasporteId(), session).getCobrado());
            // A failed insert is thrown so the catch rolls back.
            ResultadoWS ws = dao.insert(entity, session);
            if (!ws.isSuccess()) {
                throw new Exception(ws.getMensaje());
            }
            int id = ws.getValor();
            VentaPosBlImp ventaPosBlImp = new VentaPosBlImp();
            // The new cut id is passed so the marked sales are tied to this cut.
            rw = ventaPosBlImp.marcarCortadasVentasPreCorteMovil(entity.getTrasporteId(), id, session);
            if (!rw.isSuccess()) {
                throw new Exception(rw.getMensaje());
            }

            // These are the pending payments that preparaCorte summed, so each amount counted into
            // cobrado is now marked cut.
            List<PagoCampo> cobrosAnteriores = pagoCampoBlImp.getPendientesCorteByVendedor(entity.getVendedorId(), session);
            for (PagoCampo vo : cobrosAnteriores) {
                rw = pagoCampoBlImp.setCortado(vo.getId(),session);
                if (!rw.isSuccess()) {
                    throw new Exception(rw.getMensaje());
                }
            }
            // Commit happens only after the cut, its sales and all pending payments are written.
            conn.commit();
            return new ResultadoWS(1, id, "Inspecci\u00f3n registrada exitosamente");
        }
        catch (Exception e) {
            // Any failure rolls back. A rollback error is only logged, and the original message is
            // returned with result 0.
            logger.error(e.getMessage(), e);
            try {
                conn.rollback();
            }
            catch (SQLException ex) {
                logger.error(ex.getMessage(), ex);
            }
            return new ResultadoWS(0,0,e.getMessage());
        }
    }
}
