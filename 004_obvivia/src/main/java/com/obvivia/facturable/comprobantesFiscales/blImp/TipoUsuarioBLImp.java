/*
 * Business logic for user types and their permissions. Queries forward to TipoUsuarioDAOImp.
 * Insert and update write the user-type row and then its PermisoTO rows through PermisoDAOImp, and
 * delete removes the permissions before the user type. The integer returned by the DAO is used as
 * both valor and resultado, with 0 meaning failure. Each call builds its own DAOs and passes the
 * session through.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.comprobantesFiscales.bl.TipoUsuarioBL;
import com.obvivia.facturable.comprobantesFiscales.dao.PermisoDAO;
import com.obvivia.facturable.comprobantesFiscales.dao.TipoUsuarioDAO;
import com.obvivia.facturable.comprobantesFiscales.daoImp.PermisoDAOImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.TipoUsuarioDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.PermisoTO;
import com.obvivia.facturable.comprobantesFiscales.to.TipoUsuarioTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class TipoUsuarioBLImp implements TipoUsuarioBL {

    public ArrayList<TipoUsuarioTO> getTipoUsuariosById(TipoUsuarioTO tipoUsuario, DBSessionTO session) {
        TipoUsuarioDAO tipoUsuarioDAO = new TipoUsuarioDAOImp();
        return tipoUsuarioDAO.getTipoUsuariosById(tipoUsuario, session);
    }

    public ArrayList<TipoUsuarioTO> getTipoUsuariosBySearch(TipoUsuarioTO tipoUsuario, DBSessionTO session) {
        TipoUsuarioDAO tipoUsuarioDAO = new TipoUsuarioDAOImp();
        return tipoUsuarioDAO.getTipoUsuariosBySearch(tipoUsuario, session);
    }

    public ResultadoWS insertTipoUsuario(TipoUsuarioTO tipoUsuario, ArrayList<PermisoTO> permisos, DBSessionTO session) {
        Integer valorPermiso = 0;
        ResultadoWS resultadoWS = new ResultadoWS();
        TipoUsuarioDAO tipoUsuarioDAO = new TipoUsuarioDAOImp();

        // The DAO's integer goes into valor and resultado alike. A new id such as 12 becomes
        // resultado 12, and the permissions use it as their idTipoUsuario.
        resultadoWS.setValor(tipoUsuarioDAO.insertTipoUsuario(tipoUsuario, session));
        resultadoWS.setResultado(resultadoWS.getValor());
        resultadoWS.setMensaje("La informacion se insert\uFFFD correctamente.");

        // permisos is iterated without a null check, so callers must pass a list; an empty list
        // inserts no permissions and the result stays a success.
        if (resultadoWS.getValor() != 0) {
            PermisoDAO permisoDAO = new PermisoDAOImp();
            for (PermisoTO permiso : permisos) {
                permiso.setidTipoUsuario(resultadoWS.getValor());
                valorPermiso = permisoDAO.insertPermiso(permiso, session);
                // insertPermiso devuelve 0 cuando falla
                if (valorPermiso == 0) {
                    resultadoWS.setResultado(valorPermiso);
                    resultadoWS.setMensaje("ERROR: No se han podido agregar los permisos.");
                    // Stops at the first failed permission. Permissions inserted before it remain
                    // stored, and valor still holds the user-type id.
                    break;
                }
            }
        } else {
            resultadoWS.setMensaje("ERROR: No se ha podido agregar el tipo usuario.");
        }

        return resultadoWS;
    }

    public ResultadoWS updateTipoUsuario(TipoUsuarioTO tipoUsuario, ArrayList<PermisoTO> permisos, DBSessionTO session) {
        Integer valorPermiso = 0;
        ResultadoWS resultadoWS = new ResultadoWS();
        TipoUsuarioDAO tipoUsuarioDAO = new TipoUsuarioDAOImp();

        resultadoWS.setValor(tipoUsuarioDAO.updateTipoUsuario(tipoUsuario, session));
        resultadoWS.setResultado(resultadoWS.getValor());
        resultadoWS.setMensaje("La informacion se actualiz\uFFFD correctamente.");

        if (resultadoWS.getValor() != 0) {
            PermisoDAO permisoDAO = new PermisoDAOImp();
            // All current permissions of the type are deleted before the list is inserted again,
            // so the list replaces them completely; an empty list leaves the type with none.
            permisoDAO.deletePermiso(tipoUsuario.getidTipoUsuario(), 0, session);
            for (PermisoTO permiso : permisos) {
                permiso.setidTipoUsuario(tipoUsuario.getidTipoUsuario());
                valorPermiso = permisoDAO.insertPermiso(permiso, session);
                // insertPermiso devuelve 0 cuando falla
                if (valorPermiso == 0) {
                    resultadoWS.setResultado(valorPermiso);
                    resultadoWS.setMensaje("ERROR: No se han podido agregar los permisos.");
                    break;
                }
            }
        } else {
            resultadoWS.setMensaje("ERROR: No se ha podido actualizar el tipo de usuario");
        }

        return resultadoWS;

    }

    public ResultadoWS deleteTipoUsuario(TipoUsuarioTO tipoUsuario, DBSessionTO session) {
        TipoUsuarioDAO tipoUsuarioDAO = new TipoUsuarioDAOImp();

        PermisoDAO permisoDAO = new PermisoDAOImp();
        // Permissions are removed first and the result of that delete is not checked; the returned
        // ResultadoWS is only that of the user-type delete.
        permisoDAO.deletePermiso(tipoUsuario.getidTipoUsuario(), 0, session);

        return tipoUsuarioDAO.deleteTipoUsuario(tipoUsuario, session);
    }
}
