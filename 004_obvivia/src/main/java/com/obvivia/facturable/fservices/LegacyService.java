/*
 * Delegates user administration and per-module security lookups to UsuarioBLImp,
 * UsuarioSeguridadBLImp and PerfilSeguridadBLImp. A new instance is created per call and no state
 * is kept; saveUsaurio alone chooses between two paths.
 */
package com.obvivia.facturable.fservices;

import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.empresa.blimp.PerfilSeguridadBLImp;
import com.obvivia.facturable.empresa.blimp.UsuarioSeguridadBLImp;
import com.obvivia.facturable.empresa.to.PerfilSeguridadTO;
import com.obvivia.facturable.empresa.to.UsuarioSeguridadTO;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public class LegacyService {
    public List<UsuarioAdminTO> searchUsuarios(DBSessionTO session) {
        UsuarioBLImp ubl = new UsuarioBLImp();
        // The company comes from the session, not from an argument.
        return ubl.getUsuariosPermisos(session.getIdEmpresa());
    }

    public ResultadoWS saveUsaurio(Integer idEmpresa, UsuarioAdminTO usuario) {
        UsuarioBLImp bl = new UsuarioBLImp();
        // An idUsuario above 0 means update; null, 0 or a negative id means insert. For example,
        // idUsuario 0 creates a new user under idEmpresa, with its type mapped by
        // TipoUsuarioAdmin.fromInt; the update path ignores idEmpresa.
        if (usuario.getIdUsuario() != null && usuario.getIdUsuario() > 0)
            return bl.updateUsuario(usuario);
        return bl.insertUsuarioByIdTipoUsuario(idEmpresa, TipoUsuarioAdmin.fromInt(usuario.getIdTipoUsuario()), usuario);
    }

    public ResultadoWS deleteUsuario(Integer idUsuario, Integer idEmpresa) {
        UsuarioBLImp bl = new UsuarioBLImp();
        return bl.deleteUsuario(idUsuario, idEmpresa);
    }

    public ResultadoWS updateModulosUsuario(Integer idEmpresa, List<UsuarioAdminTO> usuarios) {
        UsuarioBLImp bl = new UsuarioBLImp();
        // Applies permissions for the whole list in one call under the given company.
        return bl.actualizarPermisosUsuarioNORMAL(idEmpresa, usuarios);
    }

    public UsuarioSeguridadTO getUsuarioModuloSeguridad(Integer idUsuario, Integer idModulo, Integer idEmpresa) {
        UsuarioSeguridadBLImp bl = new UsuarioSeguridadBLImp();
        return bl.getById(idUsuario, idModulo, idEmpresa, null);
    }

    public ResultadoWS updateUsuarioModuloSeguridad(UsuarioSeguridadTO usuario) {
        UsuarioSeguridadBLImp bl = new UsuarioSeguridadBLImp();
        // Inserts or updates in one call. The final argument is passed as null here and in the two
        // getById lookups.
        return bl.updateOrInsert(usuario, null);
    }

    public PerfilSeguridadTO getPerfilModuloSeguridad(Integer idPerfil, Integer idModulo) {
        PerfilSeguridadBLImp bl = new PerfilSeguridadBLImp();
        return bl.getById(idPerfil, idModulo, null);
    }
}
