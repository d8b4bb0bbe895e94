/*
 * Business layer for patron records: reads, deletes and updateByEmpresa pass straight to
 * PatronDAOImp, while insert and update also write the patron's work centers through
 * CentroTrabajoBLImp in the same session. On insert the patron row must be written first, because
 * the DAO result supplies the new patron id that the work-center write needs. On update the id
 * already on the entity is used instead.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.daoImp.PatronDAOImp;
import com.obvivia.facturable.nomina.to.PatronTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class PatronBLImp implements GenericBL<PatronTO> {

    private PatronDAOImp dao = new PatronDAOImp();

    @Override
    public PatronTO getById(Integer id, DBSessionTO session) {
        return dao.getById(id, session);
    }

    /**
     * Builds a filter that carries only idEmpresa and an idSucursal of 0, and hands it to the
     * DAO's getByEntity, which decides how a zero is matched.
     */
    public ArrayList<PatronTO> getByEmpresa(Integer idEmpresa, DBSessionTO session) {
        PatronTO entity = new PatronTO();
        entity.setIdEmpresa(idEmpresa);
        entity.setIdSucursal(0);
        return dao.getByEntity(entity, session);
    }

    public PatronTO getByRegistroPatronal(String registroPatronal, DBSessionTO session) {
        return dao.getByRegistroPatronal(registroPatronal, session);
    }

    @Override
    public ArrayList<PatronTO> getByEntity(PatronTO entity, DBSessionTO session) {
        return dao.getByEntity(entity, session);
    }

    @Override
    public ResultadoWS insert(PatronTO entity, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        CentroTrabajoBLImp centroBL = new CentroTrabajoBLImp();
        resultado = dao.insert(entity, session);
        // The caller gets the work-center result, not the patron result; the patron insert's valor
        // is only read here as the new id passed to CentroTrabajoBLImp.
        resultado = centroBL.insert(Integer.valueOf(resultado.getValor()), entity.getCentros(), session);
        return resultado;
    }

    @Override
    public ResultadoWS update(PatronTO entity, DBSessionTO session) {
        ResultadoWS resultado = new ResultadoWS();
        CentroTrabajoBLImp centroBL = new CentroTrabajoBLImp();
        resultado = dao.update(entity, session);
        resultado = centroBL.insert(entity.getIdPatron(), entity.getCentros(), session);
        return resultado;
    }

    public ResultadoWS updateByEmpresa(PatronTO entity, DBSessionTO session) {
        return dao.updateByEmpresa(entity, session);
    }

    @Override
    public ResultadoWS delete(PatronTO entity, DBSessionTO session) {
        return dao.delete(entity, session);
    }

}
