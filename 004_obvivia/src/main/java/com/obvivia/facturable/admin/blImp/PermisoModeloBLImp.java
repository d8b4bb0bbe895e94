/*
 * Business layer for permission-model records. The constructor builds one PermisosModeloDAOImp,
 * and each query, insert, update and delete passes its argument to it and returns the DAO's answer
 * unchanged.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.daoImp.PermisosModeloDAOImp;
import com.obvivia.facturable.admin.to.PermisoModeloTO;
import com.obvivia.facturable.toolkit.bl.GenericAdminBL;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class PermisoModeloBLImp implements GenericAdminBL<PermisoModeloTO> {

    /**
     * Starts null and is set only in the constructor, so every method depends on the instance
     * having been created through that constructor.
     */
    private PermisosModeloDAOImp dao = null;

    public PermisoModeloBLImp() {
        this.dao = new PermisosModeloDAOImp();
    }

    @Override
    public PermisoModeloTO getById(Integer id) {
        return null;
    }

    @Override
    public ArrayList<PermisoModeloTO> getByEntity(PermisoModeloTO entity) {
        return this.dao.getByEntity(entity);
    }

    @Override
    public ResultadoWS insert(PermisoModeloTO entity) {
        return this.dao.insert(entity);
    }

    @Override
    public ResultadoWS update(PermisoModeloTO entity) {
        return this.dao.update(entity);
    }

    @Override
    public ResultadoWS delete(PermisoModeloTO entity) {
        return this.dao.delete(entity);
    }
}
