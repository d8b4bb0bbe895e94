/*
 * Business layer for user-permission links. The constructor creates one PermisosUsuarioDAOImp, and
 * the CRUD methods forward to it. getPermisosByUsuario builds a query object from a user and runs
 * it through the same getByEntity path.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.daoImp.PermisosUsuarioDAOImp;
import com.obvivia.facturable.admin.to.PermisoUsuarioTO;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.toolkit.bl.GenericAdminBL;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class PermisosUsuarioBLImp implements GenericAdminBL<PermisoUsuarioTO> {

    private PermisosUsuarioDAOImp dao = null;

    public PermisosUsuarioBLImp() {
        this.dao = new PermisosUsuarioDAOImp();
    }

    @Override
    public PermisoUsuarioTO getById(Integer id) {
        return null;
    }

    @Override
    public ArrayList<PermisoUsuarioTO> getByEntity(PermisoUsuarioTO entity) {
        return this.dao.getByEntity(entity);
    }

    @Override
    public ResultadoWS insert(PermisoUsuarioTO entity) {
        return this.dao.insert(entity);
    }

    @Override
    public ResultadoWS update(PermisoUsuarioTO entity) {
        return this.dao.update(entity);
    }

    @Override
    public ResultadoWS delete(PermisoUsuarioTO entity) {
        return this.dao.delete(entity);
    }

    /**
     * Only getIdUsuario is read from the given user, so a null user throws NullPointerException
     * before any query runs.
     */
    public ArrayList<PermisoUsuarioTO> getPermisosByUsuario(UsuarioAdminTO user) {
        // The probe carries the user's id and sets idPermiso to 0. How those fields filter the
        // rows is decided by the DAO's getByEntity.
        PermisoUsuarioTO to = new PermisoUsuarioTO();
        to.setIdUsuario(user.getIdUsuario());
        to.setIdPermiso(0);
        return getByEntity(to);
    }
}
