package com.obvivia.facturable.comprobantesFiscales.blImp.periodosAS;

import com.obvivia.facturable.comprobantesFiscales.daoImp.periodosAS.AntiguedadSaldosPeriodosDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.periodosAS.AntiguedadSaldosPeriodosTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;

/**
 * Business layer for aging-of-balances periods; each call hands the received session straight to
 * the DAO, so the caller owns the session and any transaction.
 */
public class AntiguedadSaldosPeriodosBLImp {

    /**
     * One DAO per instance, created on construction and shared by both lookups.
     */
    private AntiguedadSaldosPeriodosDAOImp dao = new AntiguedadSaldosPeriodosDAOImp();

    
    /**
 * Obtener un AntiguedadSaldosPeriodosTO por su llave primaria.
 * @param idPeriodo llave primaria del periodo
     */
    public AntiguedadSaldosPeriodosTO getById(int idPeriodo, DBSessionTO session) {
        return dao.getById(idPeriodo, session);
    }



    /**
* Obtener una lista de AntiguedadSaldosPeriodosTO que coinciden con el filtro del objeto enviado.
 * @param entidad objeto AntiguedadSaldosPeriodosTO de donde se obtienen los filtros
 */
    public List<AntiguedadSaldosPeriodosTO> getByEntity(AntiguedadSaldosPeriodosTO entidad,
        DBSessionTO session) {
        return dao.getByEntity(entidad, session);

    }



}
