/*
 * Data-access contract for financial-report history detail rows on GenericDAO. The entity-driven
 * list query is the only operation with no declared exception.
 */
package com.obvivia.facturable.contabilidad.dao;

import com.obvivia.facturable.contabilidad.to.DetalleHistoricoReporteFinancieroTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface DetalleHistoricoReporteFinancieroDAO extends GenericDAO<DetalleHistoricoReporteFinancieroTO> {
    /**
     * getById, update and delete here all declare NotSupportedOperation, so callers of any of them
     * must be prepared to catch it.
     */
    public DetalleHistoricoReporteFinancieroTO getById(Integer id, DBSessionTO dbSession) throws NotSupportedOperation;
    public ArrayList<DetalleHistoricoReporteFinancieroTO> getByEntity(DetalleHistoricoReporteFinancieroTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS update(DetalleHistoricoReporteFinancieroTO entity, DBSessionTO dbSessionTO) throws NotSupportedOperation;
    public ResultadoWS delete(DetalleHistoricoReporteFinancieroTO entity, DBSessionTO dbSessionTO)throws NotSupportedOperation;
}
