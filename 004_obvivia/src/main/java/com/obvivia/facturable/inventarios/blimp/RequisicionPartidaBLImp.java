/*
 * Business layer for requisition line items (partidas) that sends calls to the
 * RequisicionPartidaDAOImp in the public dao field, passing along the caller's DBSessionTO. Most
 * methods wrap the dao call in a try/catch that logs the exception and returns null for queries or
 * the ResultadoWS built before the call for writes, so failure shows up in the returned value
 * rather than as an exception. updateAll loops over update, and insert(RequisicionTO) deletes a
 * requisition's partidas by id before inserting each new one through insert(RequisicionPartidaTO).
 */
package com.obvivia.facturable.inventarios.blimp;

import com.obvivia.facturable.comprobantesFiscales.enums.EstatusDocumentoAdmin;
import com.obvivia.facturable.inventarios.daoimp.RequisicionPartidaDAOImp;
import com.obvivia.facturable.inventarios.to.RequisicionPartidaTO;
import com.obvivia.facturable.inventarios.to.RequisicionTO;
import com.obvivia.facturable.inventarios.vo.RequisicionAsignacionVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequisicionPartidaBLImp {
    private static final Logger log = LoggerFactory.getLogger(RequisicionPartidaBLImp.class);

    /**
     * Public, so it can be replaced after construction; every method here reaches the database
     * through it.
     */
    public RequisicionPartidaDAOImp dao = new RequisicionPartidaDAOImp();

    public RequisicionPartidaTO getById(Integer id, DBSessionTO session) {
        // Stays null when the dao throws, so callers must treat a null return as a possible
        // failure.
        RequisicionPartidaTO resultado = null;
        try {
            resultado = dao.getById(id, session);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return resultado;
    }

    public List<RequisicionPartidaTO> getByEntity(RequisicionPartidaTO entity, DBSessionTO session) {
        List<RequisicionPartidaTO> resultado = null;
        try {
            resultado = dao.getByEntity(entity, session);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return resultado;
    }

    public List<RequisicionAsignacionVO> getResumenProductos(List<Integer> requisiciones, DBSessionTO session) {
        List<RequisicionAsignacionVO> resultado = null;
        try {
            resultado = dao.getResumenProductos(requisiciones, session);
            // Loads the partidas for the same requisition ids in a second query, so they can be
            // grouped in memory under their product summaries below.
            ArrayList<RequisicionPartidaTO> partidas = dao.getPartidasResumenProductos(requisiciones, session);

            // Each summary is compared with every partida, e.g. 3 summaries and 10 partidas make
            // 30 comparisons; a partida whose product matches no summary is not attached anywhere.
            for(RequisicionAsignacionVO resumen: resultado)
              for(RequisicionPartidaTO partida: partidas)
                 if(resumen.getIdProducto() == partida.getProductoVO().getIdProducto() )
                    resumen.getPartidas().add(partida);

        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return resultado;
    }

    public ResultadoWS insert(RequisicionPartidaTO entity, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        try {
            resultado = dao.insert(entity, session);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return resultado;
    }

    public ResultadoWS update(RequisicionPartidaTO entity, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        try {
            resultado = dao.update(entity, session);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return resultado;
    }

    public ResultadoWS updateCantidadPendienteSurtida(RequisicionPartidaTO partida, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        try {
            resultado = dao.updateCantidadPendienteSurtida(partida, session);
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
        }
        return resultado;
    }

    public ResultadoWS updateAll(List<RequisicionPartidaTO> partidas, DBSessionTO session) {
        // Starts as a success result so an empty list returns it unchanged; otherwise the last
        // update's result is returned.
        ResultadoWS resultado = new ResultadoWS(1, 0, "Partidas actualizadas exitosamente.");
        for (RequisicionPartidaTO partida : partidas) {
            resultado = update(partida, session);
            // Stops at the first partida whose update reports 0; the ones before it were already
            // sent to the dao and the rest are not attempted.
            if (resultado.getResultado() == 0)
                return new ResultadoWS(0, 0, "Error al actualizar partidas de la requisicion");
        }
        return resultado;
    }

    public ResultadoWS delete(RequisicionPartidaTO entity, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        try {
            resultado = dao.delete(entity, session);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return resultado;
    }

    public ResultadoWS deleteByIdRequisicion(RequisicionPartidaTO delete, DBSessionTO session) {
        // Has no try/catch, so dao exceptions reach the caller; within insert(RequisicionTO) they
        // are caught by that method's catch.
        return dao.deleteByIdRequisicion(delete, session);
    }

    public ResultadoWS insert(RequisicionTO orden, DBSessionTO session) {
        // Returned unchanged when the order has no partidas, so a successful delete alone gives
        // this fresh object.
        ResultadoWS resultado = new ResultadoWS();
        GeneralUtils utils = new GeneralUtils();

        try {
            // Replace the requisition's existing partidas with the ones in the order
            RequisicionPartidaTO delete = new RequisicionPartidaTO();
            delete.setIdRequisicion(orden.getIdRequisicion());
            // A failed delete stops the inserts, so no partida is stored twice.
            ResultadoWS borrado = deleteByIdRequisicion(delete, session);
            // Success is detected by comparing the delete's message text with the bundle's generic
            // delete-ok message, not by a result code.
            if (!Bundle.get(DaosBundle.DELETE_OK_GENERIC).equals(borrado.getMensaje())) throw new Exception(borrado.getMensaje());

            if (!utils.listIsEmpty(orden.getPartidas()))
                for (RequisicionPartidaTO partida : orden.getPartidas()) {
                    // Writes the requisition id into the caller's partida objects, overriding any
                    // id they carried.
                    partida.setIdRequisicion(orden.getIdRequisicion());
                    resultado = insert(partida, session);
                    if (resultado.getResultado() == 0)
                        throw new Exception(resultado.getMensaje());
                }
        } catch (Exception e) {
            // After a logged failure the method returns the failing insert's result, or the fresh
            // ResultadoWS if the delete failed before any insert.
            log.error(e.getMessage(), e);
        }
        return resultado;
    }

    public EstatusDocumentoAdmin updateRequisicionEstatus(Integer id, boolean surtido, DBSessionTO session) {
        // Passes straight through without catching, so the caller receives the dao's status or its
        // exception.
        return dao.updateRequisicionEstatus(id, surtido, session);
    }
}
