/*
 * Data-access contract for financial-report detail rows on GenericDAO. Beyond the common id
 * lookup, entity list, and entity-based update and delete, it adds a grouped query and a bulk
 * delete keyed by report id.
 */
package com.obvivia.facturable.contabilidad.dao;

import com.obvivia.facturable.contabilidad.to.DetalleReporteFinancieroTO;
import com.obvivia.facturable.contabilidad.vo.GrupoRubroVO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface DetalleReporteFinancieroDAO extends GenericDAO<DetalleReporteFinancieroTO> {
    public DetalleReporteFinancieroTO getById(Integer id, DBSessionTO dbSession);
    public ArrayList<DetalleReporteFinancieroTO> getByEntity(DetalleReporteFinancieroTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS update(DetalleReporteFinancieroTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS delete(DetalleReporteFinancieroTO entidad, DBSessionTO dbSessionTO);

    /**
     * Returns GrupoRubroVO groups for a parent id rather than detail transfer objects.
     */
    public ArrayList<GrupoRubroVO> getGruposReporteFinanciero(Integer idPadre, DBSessionTO dbSessionTO);

    /**
     * Deletes by report id in one call instead of taking each detail entity, as delete above does.
     */
    public ResultadoWS deleteDetallesByIdReporteFinanciero(Integer id, DBSessionTO dbSessionTO);
}
