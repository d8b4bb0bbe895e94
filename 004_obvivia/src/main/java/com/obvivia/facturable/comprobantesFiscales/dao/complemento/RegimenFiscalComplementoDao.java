/*
 * Declares query, insert, update and delete for RegimenFiscalComplementoTO within a DBSessionTO
 * session, without extending GenericDAO; unlike the configuracion interface it offers no lookup by
 * id, so reads go only through getByEntity.
 */
package com.obvivia.facturable.comprobantesFiscales.dao.complemento;

import com.obvivia.facturable.empresa.to.RegimenFiscalComplementoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface RegimenFiscalComplementoDao {

    ArrayList<RegimenFiscalComplementoTO> getByEntity(RegimenFiscalComplementoTO clase,DBSessionTO session);

    ResultadoWS insert(RegimenFiscalComplementoTO regimenFiscalComplemento, DBSessionTO session);

    ResultadoWS update(RegimenFiscalComplementoTO regimenFiscalComplemento, DBSessionTO session);

    ResultadoWS delete(RegimenFiscalComplementoTO regimenFiscalComplemento, DBSessionTO session);
}
