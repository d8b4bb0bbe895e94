/*
 * Manages the login a supplier uses for the supplier portal. It links a supplier record
 * (UsuarioProveedorVO, looked up by supplier id) to an admin user of type PORTAL_PROVEEDOR owned
 * by the session's client. Plain CRUD calls go to UsuarioProveedorDAOImp. enviaUsuarioProveedor
 * checks the client's user quota, reactivates or relinks an existing link, creates the admin user
 * or resets its password, and writes the email to the supplier through ProveedorBL.
 * delete(Integer) deactivates the admin user before removing the link.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.proveedor;

import com.obvivia.facturable.admin.blImp.ClienteBLImp;
import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.bl.proveedor.ProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor.UsuarioProveedorDAOImp;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.UsuarioProveedorVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

public class UsuarioProveedorBLImp implements GenericBL<UsuarioProveedorVO> {

	private UsuarioProveedorDAOImp dao = new UsuarioProveedorDAOImp();
	
	@Override
	public UsuarioProveedorVO getById(Integer id, DBSessionTO session) {
		return dao.getById(id, session);
	}

	@Override
	public ArrayList<UsuarioProveedorVO> getByEntity(UsuarioProveedorVO entity, DBSessionTO session) {
		return dao.getByEntity(entity, session);
	}

	@Override
	public ResultadoWS update(UsuarioProveedorVO entity, DBSessionTO session) {
		return dao.update(entity, session);
	}

	/**
	 * Every failure ends with resultado 0 and a message. The quota checks and a foreign email set
	 * it directly, while failed inner calls throw so that the catch copies their message.
	 */
	public ResultadoWS enviaUsuarioProveedor(UsuarioProveedorVO entity, DBSessionTO session){
		UsuarioBLImp usuarioBL = new UsuarioBLImp();
		ProveedorBL proveedorBL = new ProveedorBLImp();
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		
		UsuarioAdminTO usuario = new UsuarioAdminTO();
		
		try {
			usuario.setIdTipoUsuario(TipoUsuarioAdmin.PORTAL_PROVEEDOR.getIdTipoUsuario());
			usuario.setIdPadre(session.getidCliente());
			usuario.setActivo(true);
			List<UsuarioAdminTO> usuariosActivos = usuarioBL.getUsuariosBySearch(usuario);
			ClienteBLImp clienteBL = new ClienteBLImp();
			Integer maxUsuariosExternos = clienteBL.getNumeroUsuariosExternosByIdCliente(session.getidCliente());
			
			// A quota of 0 is rejected with its own message before the count comparison.
			if(maxUsuariosExternos == 0) {
				resultado.setResultado(0);
				resultado.setMensaje("No se cuentan con usuarios para portal de proveedores.\n\rFavor de adquirir paquete de usuarios.");
				return resultado;
			}
			
			// Counts the client's active portal users before adding one. With a quota of 5 and 5
			// active users, 6 > 5 is rejected, even when the email already belongs to one of them.
			if(usuariosActivos.size() + 1 > maxUsuariosExternos) {
				resultado.setResultado(0);
				resultado.setMensaje("Número maximo de Usuarios para Portal de proveedores alcanzado.\n\rFavor de adquirir paquete adicional de usuarios o eliminar alguno existente. ");
				return resultado;
			}
			
			// getById takes the supplier id here, so existe is this supplier's link, or null if it
			// never had one.
			UsuarioProveedorVO existe = this.getById(entity.getIdProveedor(), session);
			
			// An inactive link is reactivated. Its previous admin user, found through
			// getUsuariosById, gets the new email as login and name and is reactivated.
			if(existe != null && !existe.getActivo()) {
				existe.setActivo(true);
				dao.update(existe, session);

				usuario = new UsuarioAdminTO();
				usuario.setIdTipoUsuario(TipoUsuarioAdmin.PORTAL_PROVEEDOR.getIdTipoUsuario());
				usuario.setUsuario(entity.getEmail());
				usuario.setIdPadre(session.getidCliente());
				usuario.setIdUsuario(existe.getIdUsuario());
				usuario.setActivo(false);
				List<UsuarioAdminTO> usuarios = usuarioBL.getUsuariosById(usuario);
				if(usuarios!= null && usuarios.size() > 0) {
					UsuarioAdminTO existeUsuario = usuarios.get(0);
					existeUsuario.setUsuario(entity.getEmail());
					existeUsuario.setNombre(entity.getEmail());
					usuarioBL.updateUsuario(existeUsuario);
					usuarioBL.reactivarUsuario(existeUsuario);
				}
				
			}
			usuario = new UsuarioAdminTO();
			usuario.setIdTipoUsuario(TipoUsuarioAdmin.PORTAL_PROVEEDOR.getIdTipoUsuario());
			usuario.setUsuario(entity.getEmail());
			usuario.setNombre(entity.getEmail());
			usuario.setIdPadre(session.getidCliente());	

			// Looking the email up as a login decides between creating a new user and reusing an
			// existing one.
			UsuarioAdminTO existeUsuario = usuarioBL.getUsuarioByUsuario(usuario.getUsuario());
			if(existeUsuario == null) {
				proveedorBL.updateEmailById(entity.getIdProveedor(), entity.getEmail(), session);
				// The new user's id comes back in resultado.getValor() and is stored in the link
				// below.
				resultado = usuarioBL.insertUsuarioByIdTipoUsuario(0, TipoUsuarioAdmin.PORTAL_PROVEEDOR, usuario);
				if(resultado.getResultado() == 0)
					throw new Exception(resultado.getMensaje());

				if(existe == null) {
					entity.setIdEmpresa(session.getIdEmpresa());
					entity.setIdUsuario(resultado.getValor());
					resultado = this.insert(entity, session);
					if(resultado.getResultado() == 0)
						throw new Exception(resultado.getMensaje());
				} else {
					// The previous user is read before the link is repointed to the new user, so
					// that the old login can be deactivated afterwards.
					UsuarioAdminTO usuarioAnterior = usuarioBL.getUsuarioById(existe.getIdUsuario());
					existe.setIdUsuario(resultado.getValor());
					resultado = this.update(existe, session);
					if(resultado.getResultado() == 0)
						throw new Exception(resultado.getMensaje());
					if(usuarioAnterior != null)
						usuarioBL.desactivaUsuario(usuarioAnterior.getUsuario());
				}
				
			}else {
				// An existing login is reused only if it is a portal supplier user of the same
				// client; the email is then stored on the supplier and the password reset. Users
				// of another type or client get the "already registered" message instead.
				if(existeUsuario.getIdTipoUsuario().equals(TipoUsuarioAdmin.PORTAL_PROVEEDOR.getIdTipoUsuario()) && 
						existeUsuario.getIdPadre().equals(session.getidCliente())) {

					proveedorBL.updateEmailById(entity.getIdProveedor(), entity.getEmail(), session);
					resultado = usuarioBL.resetPasswordByIdUsuario(existeUsuario.getIdUsuario());
					if(resultado.getResultado() == 0)
						throw new Exception(resultado.getMensaje());
				}
				else {
					resultado.setMensaje("Este correo ya est\u00E1 registrado para otro usuario.");
					resultado.setResultado(0);
				}
			}
		} catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());	
		}
		return resultado;
	}
	
	
	@Override
	public ResultadoWS delete(UsuarioProveedorVO entity, DBSessionTO session) {
		return dao.delete(entity, session);
	}
	
	/**
	 * Looks the link up by supplier id and deactivates its admin user by login before deleting the
	 * link row.
	 */
	public ResultadoWS delete(Integer idProveedor, DBSessionTO session) {
		UsuarioProveedorVO usuario = dao.getById(idProveedor, session);
		UsuarioBLImp usuarioBL = new UsuarioBLImp();
		UsuarioAdminTO usuarioAdminTO = usuarioBL.getUsuarioById(usuario.getIdUsuario());
		usuarioBL.desactivaUsuario(usuarioAdminTO.getUsuario());
		return dao.delete(usuario, session);
	}

	@Override
	public ResultadoWS insert(UsuarioProveedorVO entity, DBSessionTO session) {
		return dao.insert(entity, session);
	}
}
