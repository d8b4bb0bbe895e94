/*
 * Business operations for CamionTO records, each delegating to one CamionDAOImp held for the
 * instance's lifetime. Besides plain CRUD, it offers two checks built on lookups: whether a placa
 * already belongs to a camion, and whether an operador has no camion.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.daoImp.CamionDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.CamionTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class CamionBLImp {
    private final CamionDAOImp dao = new CamionDAOImp();

    public CamionTO getById(int id, DBSessionTO session) {
        return dao.getById(id, session);
    }

    public CamionTO getByPlaca(String placa, DBSessionTO session) {
        return dao.getByPlaca(placa, session);
    }

    public Boolean validaPlacaCamion(String placa, DBSessionTO session) {
        // True when getByPlaca finds a record, so a placa with a camion already on file yields
        // true.
        return (dao.getByPlaca(placa, session) != null);
    }

    public List<CamionTO> getByEntity(CamionTO to, DBSessionTO session) {
        return dao.getByEntity(to, session);
    }

    public ResultadoWS insert(CamionTO to, DBSessionTO session) {
        return dao.insert(to, session);
    }

    public ResultadoWS update(CamionTO to, DBSessionTO session) {
        return dao.update(to, session);
    }

    public ResultadoWS delete(CamionTO to, DBSessionTO session) {
        return dao.delete(to, session);
    }

    public boolean validarOperador(int idOperador, DBSessionTO session) {
        CamionTO find = new CamionTO();
        find.setIdOperador(idOperador);
        List<CamionTO> camiones = dao.getByEntity(find, session);

        // True when the operador has no camion: a null result and an empty list both count, and
        // any match makes it false.
        return camiones == null || camiones.size() <= 0;
    }
}
