/*
 * Extends GenericDAO for AclaracionTO with redeclared getById and update, and adds a count of
 * aclaraciones, a search driven by FiltroAclaracionVO, and a status change that needs only the
 * aclaracion id and the new status id.
 */
package com.obvivia.facturable.comprobantesFiscales.dao.proveedor;

import com.obvivia.facturable.comprobantesFiscales.to.proveedor.AclaracionTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.FiltroAclaracionVO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface AclaracionDAO
    extends GenericDAO<AclaracionTO> {

    @Override   
    AclaracionTO getById(Integer id, DBSessionTO oper);

    Integer getNumeroAclaraciones(DBSessionTO oper);

    ArrayList<AclaracionTO> getByFiltro(FiltroAclaracionVO filtro, DBSessionTO oper);

    ResultadoWS updateEstatusAclaracion(Integer idAclaracion, Integer idEstatus, DBSessionTO oper);

    @Override
    ResultadoWS update(AclaracionTO clase, DBSessionTO oper);
    
}
