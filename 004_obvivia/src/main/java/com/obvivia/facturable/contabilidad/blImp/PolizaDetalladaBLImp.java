/*
 * Passes a request for the detailed polizas of one month, filtered by fiscal year id and poliza
 * type, straight to PolizaDetalladaDAOImp, with mes kept as a string.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.PolizaDetalladaDAOImp;
import com.obvivia.facturable.contabilidad.to.DetallePolizaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.List;

public class PolizaDetalladaBLImp {
    private final PolizaDetalladaDAOImp dao = new PolizaDetalladaDAOImp();

    public List<DetallePolizaTO> getPolizasDetalladasMes(Integer idEjercicio, String mes, Integer tipoPoliza, DBSessionTO session) {
        return dao.getPolizasDetalladasMes(idEjercicio, mes, tipoPoliza, session);
    }
}
