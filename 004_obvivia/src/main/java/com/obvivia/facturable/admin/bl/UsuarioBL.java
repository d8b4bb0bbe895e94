/*
 * Declares the business-logic contract for users. It covers lookups, permission updates, writes,
 * authentication, password changes and resets, and lookups tied to a client or despacho. Writes
 * return a ResultadoWS, and authentication returns an AutenticacionTO.
 */
package com.obvivia.facturable.admin.bl;

import com.obvivia.facturable.admin.to.AutenticacionTO;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface UsuarioBL 
{	
        //GET OPERATIONS
    public UsuarioAdminTO getUsuarioByIdPadre(UsuarioAdminTO usuarioPadre);
    public boolean existe(String usuario);
    public UsuarioAdminTO getUsuarioById(Integer idUsuario);
    /**
     * This overload returns a single UsuarioAdminTO, while the one taking a UsuarioAdminTO returns
     * a List.
     */
    public UsuarioAdminTO getUsuarioByUsuario(String usuario);
    public List<UsuarioAdminTO> getUsuariosById(UsuarioAdminTO usuario);
    /**
     * tiposUsuario is a varargs parameter, so a caller may pass none, one or several
     * TipoUsuarioAdmin values after the despacho id.
     */
    public List<UsuarioAdminTO> getUsuariosActivos(Integer idDespacho, TipoUsuarioAdmin... tiposUsuario);
    public List<UsuarioAdminTO> getUsuarioByUsuario(UsuarioAdminTO usuario);
    public List<UsuarioAdminTO> getUsuariosBySearch(UsuarioAdminTO usuario);
    public List<UsuarioAdminTO> getUsuariosPermisos(Integer idUsuario);
    
            //INSERT UPDATE DELETE OPERATIONS
    public ResultadoWS actualizarPermisosUsuarioNORMAL(Integer idUsuario, List<UsuarioAdminTO> usuariosMenu);
    /**
     * Links the new user to a record given by idRegistro, whose kind is set by tipoUsuario.
     */
    public ResultadoWS insertUsuarioByIdTipoUsuario(Integer idRegistro, TipoUsuarioAdmin tipoUsuario, UsuarioAdminTO udarioTO);
    public ResultadoWS insertUsuario(UsuarioAdminTO usuario);
    public ResultadoWS updateUsuario(UsuarioAdminTO usuario);
    /**
     * Takes the id of the user to delete and, separately, the id of the user making the change.
     */
    public ResultadoWS deleteUsuario(Integer idUsuario, Integer idUsuarioMod);
    
            //AUTENTICACION
    public UsuarioAdminTO validaUsuario(UsuarioAdminTO usuario);
    public AutenticacionTO autenticaUsuario(String username, String password);
    public AutenticacionTO autenticaUsuarioExterno(String username, String password);
    public ResultadoWS updatePassword(UsuarioAdminTO usuarioTO);
    
            //OPEREACIONES VARIAS
    public List<UsuarioAdminTO> getContadoresByDespacho(Integer idDespacho);
    public UsuarioAdminTO getUsuarioPrincipalByIdCliente(Integer idCliente);
    public UsuarioAdminTO getUsuarioPrincipalByIdDespacho(Integer idDespacho);
    public String getEmailByIdUsuario(Integer idUsuario);
    /**
     * Returns a boxed Boolean, so, unlike existe, it can yield null.
     */
    public Boolean isTipoByIdUsuario(TipoUsuarioAdmin tipoUsuario, Integer idUsuario);
    public ResultadoWS resetPasswordByIdUsuario(Integer idUsuario);
    
}
