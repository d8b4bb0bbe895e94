package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.DetalleHistoricoReporteFinanciero2DAOImp;
import com.obvivia.facturable.contabilidad.to.DetalleHistoricoReporteFinancieroTO2;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modulo:      Contabilidad
 * <br/>
 * Descripción: Clase de implementacion de metodos de capa de negocio
 */
public class DetalleHistoricoReporteFinanciero2BLImp {

    private static final Logger log = LoggerFactory.getLogger(ReporteFinancieroBLImp.class);

    private DetalleHistoricoReporteFinanciero2DAOImp dao;

    public DetalleHistoricoReporteFinanciero2BLImp() {

        dao = new DetalleHistoricoReporteFinanciero2DAOImp();

    }

    /**
     * Metodo que obtiene el listado de detalles del historico de los reportes financieros que coinciden con la entidad
     *
     * @param entity        Entidad con informacion en movimiento
     * @param session
     * @return
     */
    public List<DetalleHistoricoReporteFinancieroTO2> getByEntity(DetalleHistoricoReporteFinancieroTO2 entity, DBSessionTO session) {

        // The DAO's list is returned directly, and any exception it throws reaches the caller,
        // because this class catches nothing.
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
    public List<DetalleHistoricoReporteFinancieroTO2> getByIdHistorico(Integer idHistorico, Integer idDataSet, Integer nivel, Boolean conMovimientos, DBSessionTO session) {

        // All four filter values are passed through unchanged. Handling a null nivel, idDataSet or
        // conMovimientos is left to the DAO.
        return dao.getByIdHistorico(idHistorico, idDataSet, nivel, conMovimientos, session);

    }

    /**
     * Metodo para insertar un detalle historico de balanza
     *
     * @param entity
     *         detalle del historico
     * @param session
     *
     * @return resultado WS
     */
    public ResultadoWS insert(DetalleHistoricoReporteFinancieroTO2 entity, DBSessionTO session) {

        // No exception handling is done here. A DAO failure either comes back in its ResultadoWS
        // or is thrown to the caller.
        return dao.insert(entity, session);

    }


    /**
     * Metodo que elimina los historicos del detalle de reporte financiero por su id
     *
     * @param idHistorico      id unico del historico de reporte financiero
     * @param session
     *
     * @return DTO con los datos del resultado
     */
    public ResultadoWS deleteByIdHistorico(Integer idHistorico,
            DBSessionTO session) {

        // All detail rows that share this idHistorico are removed in a single DAO call. No per-row
        // result is given, only the single ResultadoWS.
        return dao.deleteByIdHistorico(idHistorico, session);

    }

}
