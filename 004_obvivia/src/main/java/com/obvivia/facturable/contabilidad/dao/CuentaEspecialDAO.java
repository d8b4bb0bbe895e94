/*
 * Data-access contract for CuentaEspecialTO records on GenericDAO. Next to the standard id lookup,
 * entity-driven list, and entity-based update and delete, it adds a view-object query and a lookup
 * by name.
 */
package com.obvivia.facturable.contabilidad.dao;

import com.obvivia.facturable.contabilidad.to.CuentaEspecialTO;
import com.obvivia.facturable.contabilidad.vo.CuentaEspecialVO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface CuentaEspecialDAO extends GenericDAO<CuentaEspecialTO> {

    public CuentaEspecialTO getById(Integer id, DBSessionTO dbSession);
    public ArrayList<CuentaEspecialTO> getByEntity(CuentaEspecialTO entidad, DBSessionTO dbSessionTO);
    /**
     * Takes the same entity argument as getByEntity but returns CuentaEspecialVO items instead of
     * transfer objects.
     */
    public ArrayList<CuentaEspecialVO> getCuentasEspecialesVO(CuentaEspecialTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS update(CuentaEspecialTO entidad, DBSessionTO dbSessionTO);
    public ResultadoWS delete(CuentaEspecialTO entidad, DBSessionTO dbSessionTO);
    /**
     * Returns a single CuentaEspecialTO, unlike the list query, given an entity carrying the
     * search data.
     */
    public CuentaEspecialTO getByNombre(CuentaEspecialTO entidad, DBSessionTO dbSessionTO);
}
