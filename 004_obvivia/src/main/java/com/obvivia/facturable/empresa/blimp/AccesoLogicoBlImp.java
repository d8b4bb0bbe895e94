/*
 * Business-layer facade for logical access records, which tie a user to entity ids of a given
 * EntidadAccesoLogico type. Reads, inserts and deletes pass straight to the one AccesoLogicoDAOImp
 * held per instance. The one composite operation first resolves the company's principal user from
 * the session and then inserts.
 */
package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.daoimp.AccesoLogicoDAOImp;
import com.obvivia.facturable.empresa.enums.EntidadAccesoLogico;
import com.obvivia.facturable.empresa.to.AccesoLogico;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class AccesoLogicoBlImp {

    private AccesoLogicoDAOImp dao = new AccesoLogicoDAOImp();

    public List<Integer> getEntidadesByUsuario(int usuarioId, EntidadAccesoLogico tipo, DBSessionTO session) {
        return dao.getByUsuario(usuarioId, tipo, session);
    }

    public ResultadoWS insert(AccesoLogico to, DBSessionTO session) {
        return dao.insert(to, session);
    }

    public ResultadoWS delete(int usuarioId, EntidadAccesoLogico tipo, DBSessionTO session) {
        return dao.delete(usuarioId, tipo, session);
    }

    /**
     * Finds the principal user of the session's company through UsuarioEmpresaBlImp, then grants
     * that user access to entity id entidad of kind tipo through insert, so the DAO's ResultadoWS
     * comes back unchanged.
     */
    public ResultadoWS agregarAccesoLogicoAUsuarioPrincipal(int entidad, EntidadAccesoLogico tipo, DBSessionTO session) {
        UsuarioEmpresaBlImp ubl = new UsuarioEmpresaBlImp();
        int user = ubl.getUsuarioPrincipalByIdEmpresa(session.getIdEmpresa());
        return insert(new AccesoLogico(user, tipo, entidad), session);
    }

}
