package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.DetalleHistoricoReporteFinancieroDAOImp;
import com.obvivia.facturable.contabilidad.to.DetalleHistoricoReporteFinancieroTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modulo:      Contabilidad
 * <br/>
 * Descripción: Clase de implementacion de metodos de capa de negocio
 */
public class DetalleHistoricoReporteFinancieroBLImp implements GenericBL<DetalleHistoricoReporteFinancieroTO> {

    private static final Logger log = LoggerFactory.getLogger(ReporteFinancieroBLImp.class);

    private DetalleHistoricoReporteFinancieroDAOImp dao;

    public DetalleHistoricoReporteFinancieroBLImp() {

        dao = new DetalleHistoricoReporteFinancieroDAOImp();

    }

    /**
     * Metodo que obtiene un detalle del historico de los reportes financieros dado su id
     *
     * @param id            id unico del detalle del historico del reporte financiero
     * @param session
     * @return
     */
    @Override
    public DetalleHistoricoReporteFinancieroTO getById(Integer id, DBSessionTO session) {

        // Any exception is logged and turned into null, so null covers both a missing record and a
        // failed query.
        try {
            return dao.getById(id, session);
        } catch (Exception e) {

            log.error(e.getMessage(), e);
            return null;

        }

    }

    /**
     * Metodo que obtiene los detalles historicos de la balanza del reporte financiero
     *
     * @param entity
     * @param session
     * @return
     */
    @Override
    public ArrayList<DetalleHistoricoReporteFinancieroTO> getByEntity(DetalleHistoricoReporteFinancieroTO entity, DBSessionTO session) {

        // This method catches nothing, unlike getById, so DAO exceptions reach the caller here.
        return dao.getByEntity(entity, session);

    }


    /**
     * Metodo que obtiene el listado de balanza del detalle del historico de los reportes financieros dado su id
     *
     * @param idHistorico      id unico del historico de reporte financiero
     * @param idDataSet
     * @param nivel
     * @param conMovimientos
     * @param session
     * @return
     */
    public ArrayList<DetalleHistoricoReporteFinancieroTO> getByIdHistorico(Integer idHistorico, Integer idDataSet, Integer nivel, Boolean conMovimientos, DBSessionTO session) {

        // The filters go to the DAO unchanged. A null conMovimientos or nivel is handled, or
        // rejected, there.
        return dao.getByIdHistorico(idHistorico, idDataSet, nivel, conMovimientos, session);

    }

    /**
     * Metodo que da de alta el detalle del historico de reportes financieros
     *
     * @param entity        Entidad con informacion en vigor
     * @param session
     * @return
     */
    @Override
    public ResultadoWS insert(DetalleHistoricoReporteFinancieroTO entity, DBSessionTO session) {

        // Insert has no try block, unlike update and delete, so a DAO exception is thrown to the
        // caller instead of being returned as a ResultadoWS.
        return dao.insert(entity, session);

    }


    /**
     * Metodo que actualiza el detalle del historico de reportes financieros
     *
     * @param entity        Entidad con informacion en vigor
     * @param session
     * @return
     */
    @Override
    public ResultadoWS update(DetalleHistoricoReporteFinancieroTO entity, DBSessionTO session) {

        // This result is returned only when the DAO throws. Its valor is 0 and its mensaje is the
        // exception message, which may be null.
        ResultadoWS resultado = new ResultadoWS();
        resultado.setValor(0);
        try {

            // On success, the DAO's own ResultadoWS is returned.
            return dao.update(entity, session);

        } catch (Exception e) {

            log.error(e.getMessage(), e);
            resultado.setMensaje(e.getMessage());

            return resultado;

        }

    }


    /**
     * Metodo que elimina el detalle del historico de reportes financieros
     *
     * @param entity        Entidad con informacion en vigor
     * @param session
     * @return
     */
    @Override
    public ResultadoWS delete(DetalleHistoricoReporteFinancieroTO entity, DBSessionTO session) {

        // This result is returned only on an exception, built the same way as in update, with
        // valor 0 and the exception message.
        ResultadoWS resultado = new ResultadoWS();
        resultado.setValor(0);
        try {

            return dao.delete(entity, session);

        } catch (Exception e) {

            log.error(e.getMessage(), e);
            resultado.setMensaje(e.getMessage());

            return resultado;

        }

    }


    /**
     * Metodo que elimina los historicos del detalle de reporte financiero por su id
     *
     * @param idHistorico      id unico del historico de reporte financiero
     * @param session
     * @return
     */
    public ResultadoWS deleteByIdHistorico(Integer idHistorico,
                                           DBSessionTO session) {

        // All detail rows for the given idHistorico are removed in one call. Unlike delete, this
        // method does not catch DAO exceptions.
        return dao.deleteByIdHistorico(idHistorico, session);

    }

}
