/*
 * Business layer for user types. Search, insert, update and delete each build a new
 * TipoUsuarioDAOImp, call the matching method with the given object, and return its list or
 * ResultadoWS unchanged. No DAO or other state is kept between calls. The class extends
 * FAdminAbstractDAO, but the methods shown here call nothing inherited from it; they only delegate
 * through the TipoUsuarioDAO interface.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.bl.TipoUsuarioBL;
import com.obvivia.facturable.admin.dao.TipoUsuarioDAO;
import com.obvivia.facturable.admin.daoImp.TipoUsuarioDAOImp;
import com.obvivia.facturable.admin.to.TipoUsuarioAdminTO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class TipoUsuarioBLImp extends FAdminAbstractDAO implements TipoUsuarioBL {

    @Override
    public ArrayList<TipoUsuarioAdminTO> getTipoUsuariosBySearch(TipoUsuarioAdminTO tipoUsuario) {
        TipoUsuarioDAO tipoUsuarioDAO = new TipoUsuarioDAOImp();
        return tipoUsuarioDAO.getTipoUsuariosBySearch(tipoUsuario);
    }

    @Override
    public ResultadoWS insertTipoUsuario(TipoUsuarioAdminTO tipoUsuario) {
        TipoUsuarioDAO tipoUsuarioDAO = new TipoUsuarioDAOImp();
        return tipoUsuarioDAO.insertTipoUsuario(tipoUsuario);
    }

    @Override
    public ResultadoWS updateTipoUsuario(TipoUsuarioAdminTO tipoUsuario) {
        TipoUsuarioDAO tipoUsuarioDAO = new TipoUsuarioDAOImp();
        return tipoUsuarioDAO.updateTipoUsuario(tipoUsuario);
    }

    @Override
    public ResultadoWS deleteTipoUsuario(TipoUsuarioAdminTO tipoUsuario) {
        TipoUsuarioDAO tipoUsuarioDAO = new TipoUsuarioDAOImp();
        return tipoUsuarioDAO.deleteTipoUsuario(tipoUsuario);
    }
}
