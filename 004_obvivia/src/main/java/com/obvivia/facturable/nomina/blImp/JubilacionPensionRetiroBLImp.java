package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.JubilacionPensionRetiroDAOImp;
import com.obvivia.facturable.nomina.to.JubilacionPensionRetiroTO;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

/**
 * Only an insert is exposed for this entity, under the name iinsert; callers must use that exact
 * name.
 */
public class JubilacionPensionRetiroBLImp extends AbstractBL {

    /**
     * Inserta el elemento jubilacion, pencion y retiro
     * @param obj elemento a insertar
     * @return ResultadoWS
     */
    public ResultadoWS iinsert(JubilacionPensionRetiroTO obj, DBSessionTO session) {
        JubilacionPensionRetiroDAOImp dao = new JubilacionPensionRetiroDAOImp();
        return dao.insert(obj, session);
    }
}
