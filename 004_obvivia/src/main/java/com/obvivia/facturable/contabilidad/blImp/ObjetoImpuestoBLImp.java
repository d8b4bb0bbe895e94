/*
 * Business logic for ObjetoImpuesto records. Each read and write is forwarded to an
 * ObjetoImpuestoDAOImp built in the constructor, and no rules are added on top of the DAO's
 * behaviour.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.ObjetoImpuestoDAOImp;
import com.obvivia.facturable.contabilidad.to.ObjetoImpuestoTO;
import com.obvivia.facturable.contabilidad.vo.ObjetoImpuestoVO;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObjetoImpuestoBLImp extends AbstractBL {

    private static final Logger log = LoggerFactory.getLogger(ObjetoImpuestoBLImp.class);

    /**
     * Created once per instance and shared by all methods of that instance.
     */
    private ObjetoImpuestoDAOImp dao;

    public ObjetoImpuestoBLImp() {
        dao = new ObjetoImpuestoDAOImp();
    }

    /**
     * Looks up a single record by id through the DAO's getById.
     */
    public ObjetoImpuestoTO getById_2(Integer id, DBSessionTO session) {
        return dao.getById(id, session);
    }

    public List<ObjetoImpuestoTO> getByEntity(ObjetoImpuestoTO entity, DBSessionTO session) {
        return dao.getByEntity(entity, session);
    }

    /**
     * Returns ObjetoImpuestoVO view objects rather than transfer objects. Which configurations are
     * included is decided entirely by the DAO.
     */
    public List<ObjetoImpuestoVO> getConfiguracionesObjetoImpuestos(DBSessionTO session) {
        return dao.getConfiguracionesObjetoImpuestos(session);
    }

    public ResultadoWS insert(ObjetoImpuestoTO objetoImpuesto, DBSessionTO session) {
        return dao.insert(objetoImpuesto, session);
    }

    public ResultadoWS update(ObjetoImpuestoTO objetoImpuesto, DBSessionTO session) {
        return dao.update(objetoImpuesto, session);
    }


    public ResultadoWS delete(ObjetoImpuestoTO objetoImpuestoTO, DBSessionTO dbSessionTO) {
        return null;
    }
}
