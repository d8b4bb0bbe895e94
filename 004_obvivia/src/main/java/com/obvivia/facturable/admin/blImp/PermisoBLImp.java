/*
 * Business layer for permission records. Each list, insert, update and delete call goes straight
 * to one PermisoDAOImp, and the DAO's list or ResultadoWS comes back unchanged.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.daoImp.PermisoDAOImp;
import com.obvivia.facturable.admin.to.PermisoTO;
import com.obvivia.facturable.toolkit.bl.GenericAdminBL;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class PermisoBLImp  implements GenericAdminBL<PermisoTO> {

    /**
     * Created once with the object and shared by every call on this instance, so all calls go
     * through the same DAO object.
     */
    private PermisoDAOImp dao = new PermisoDAOImp();

    @Override
    public PermisoTO getById(Integer id) {
        return null;
    }

    @Override
    public ArrayList<PermisoTO> getByEntity(PermisoTO entity) {
        return dao.getByEntity(entity);
    }

    @Override
    public ResultadoWS insert(PermisoTO entity) {
        return dao.insert(entity);
    }

    @Override
    public ResultadoWS update(PermisoTO entity) {
        return dao.update(entity);
    }

    @Override
    public ResultadoWS delete(PermisoTO entity) {
        return dao.delete(entity);
    }
}
