/*
 * Persistence contract for financial-report history headers on GenericDAO. Lookup by id, the
 * entity-driven list and update declare no exception.
 */
package com.obvivia.facturable.contabilidad.dao;

import com.obvivia.facturable.contabilidad.to.HistoricoReporteFinancieroTO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface HistoricoReporteFinancieroDAO extends GenericDAO<HistoricoReporteFinancieroTO> {
    public HistoricoReporteFinancieroTO getById(Integer id, DBSessionTO dbSession);
    public ArrayList<HistoricoReporteFinancieroTO> getByEntity(HistoricoReporteFinancieroTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS update(HistoricoReporteFinancieroTO entity, DBSessionTO dbSessionTO);
    /**
     * Only this operation in the interface declares NotSupportedOperation, so callers deleting
     * history must handle it.
     */
    public ResultadoWS delete(HistoricoReporteFinancieroTO entity, DBSessionTO dbSessionTO) throws NotSupportedOperation;
}
