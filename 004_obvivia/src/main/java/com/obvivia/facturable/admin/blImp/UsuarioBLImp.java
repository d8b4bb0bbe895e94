/*
 * Business logic for administrative user accounts: lookups, login checks, creating users within
 * quotas, assigning modules (permissions), updates, deactivation and password resets. Each method
 * builds a fresh UsuarioDAOImp and delegates to it, so the only state kept between calls is a
 * GeneralUtils helper. Creation runs through insertUsuario, which checks the parent entity's
 * quota, requires the login to be an email and rejects duplicates. insertUsuarioByIdTipoUsuario
 * calls it, then sets a random password, assigns modules by user type and emails the new user.
 * Outcomes travel in ResultadoWS, where a resultado of 0 is treated as failure and 1 as success.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.autenticacion.blimp.ModuloEmpresaBLImp;
import com.obvivia.autenticacion.to.ModuloEmpresaTO;
import com.obvivia.facturable.admin.bl.ClienteBL;
import com.obvivia.facturable.admin.bl.UsuarioBL;
import com.obvivia.facturable.admin.dao.UsuarioDAO;
import com.obvivia.facturable.admin.daoImp.UsuarioDAOImp;
import com.obvivia.facturable.admin.to.AutenticacionTO;
import com.obvivia.facturable.admin.to.ClienteAdminTO;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.admin.utilities.EmailUsuario;
import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.blimp.ParametrosConexionBLImp;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.resouceBundle.AdministratorBundle;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.EmailUtilities;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;
import com.obvivia.facturable.toolkit.utilities.StringGenerator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.validator.routines.EmailValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UsuarioBLImp implements UsuarioBL {
	
	private static final Logger log = LoggerFactory.getLogger(UsuarioBLImp.class);
	
	/**
	 * Shared helper, used here only through listIsEmpty to test module and user lists.
	 */
	private final GeneralUtils generalUtils = new GeneralUtils();

	@Override
	public UsuarioAdminTO getUsuarioByIdPadre(UsuarioAdminTO usuario) {
		
		UsuarioDAO dao = new UsuarioDAOImp();
		return dao.getUsuarioByIdPadre(usuario);
	}

	@Override
	public boolean existe(String usuario) {

		UsuarioDAO dao = new UsuarioDAOImp();
		return dao.existe(usuario);
	}

	/**
	 * Always returns an AutenticacionTO. When validaUsuario rejects the credentials, its user is
	 * null and no exchange rates or companies are loaded.
	 */
	@Override
	public AutenticacionTO autenticaUsuario(String usuario, String password) {
		
		new ParametrosConexionBLImp();
		new ClienteBLImp();
		EmpresaBL empresaBL = new EmpresaBLImp();
		DofBLImp dof = new DofBLImp();
		
		AutenticacionTO autenticacion = new AutenticacionTO();
		
		UsuarioAdminTO user = new UsuarioAdminTO();
		user.setUsuario(usuario);
		user.setPassword(password);
		
		// Returns null unless the stored login and password match the given ones exactly.
		user = validaUsuario(user);
		
		autenticacion.setUsuario(user);
		
		if (user != null) {

			// Carga tipos de cambio
			ArrayList<BigDecimal> tiposDeCambio = dof.getTipoDeCambioActual();

			ArrayList<EmpresaTO> empresas = empresaBL.getEmpresasByUsuario(
					user.getIdUsuario(),
					user.getIdTipoUsuario());

			autenticacion.setUsuario(user);
			// The rate list must hold at least two entries: index 0 is stored as the current rate
			// and index 1 as the previous one.
			autenticacion.setTipoDeCambio(tiposDeCambio.get(0));
			autenticacion.setTipoDeCambioAnterior(tiposDeCambio.get(1));

			autenticacion.setEmpresas(empresas);
		}
				
		return autenticacion;
	}

	public UsuarioAdminTO getUsuarioAdministradorByIdEmpresa(Integer idEmpresa) {
		
		UsuarioDAO dao = new UsuarioDAOImp();
		return dao.getUsuarioAdministradorByIdEmpresa(idEmpresa);
	}
	
	public UsuarioAdminTO getUsuarioByClave(String clave, int empresaId) {
		
		UsuarioDAOImp dao = new UsuarioDAOImp();
		return dao.getUsuarioByClave(clave, empresaId);
	}

	@Override
	public UsuarioAdminTO getUsuarioById(Integer id) {

		UsuarioDAO dao = new UsuarioDAOImp();
		return dao.getUsuarioById(id);
	}

	@Override
	public UsuarioAdminTO getUsuarioByUsuario(String usuario) {
		
		UsuarioDAO dao = new UsuarioDAOImp();
		return dao.getUsuarioByUsuario(usuario);
	}

	@Override
	public List<UsuarioAdminTO> getUsuariosById(UsuarioAdminTO usuario) {
		
		UsuarioDAO usuarioDAO = new UsuarioDAOImp();
		return usuarioDAO.getUsuariosById(usuario);
	}

	/**
	 * tipos reaches the DAO as an array, which is empty when only idEmpresa is passed, as
	 * getUsuariosPermisos does.
	 */
	@Override
	public List<UsuarioAdminTO> getUsuariosActivos(
			Integer idEmpresa,
			TipoUsuarioAdmin ...tipos) {
		
		UsuarioDAO dao = new UsuarioDAOImp();
		return dao.getUsuariosActivos(idEmpresa, tipos);
	}
	
	public List<UsuarioAdminTO> getUsuariosActivosYInactivos(
			Integer idEmpresa) {
		
		UsuarioDAO dao = new UsuarioDAOImp();
		return dao.getUsuariosActivosYInactivos(idEmpresa);
	}

	@Override
	public List<UsuarioAdminTO> getUsuarioByUsuario(UsuarioAdminTO usuario) {
		
		UsuarioDAO usuarioDAO = new UsuarioDAOImp();
		return usuarioDAO.getUsuarioByUsuario(usuario);
	}

	@Override
	public List<UsuarioAdminTO> getUsuariosBySearch(UsuarioAdminTO usuario) {
		
		UsuarioDAO usuarioDAO = new UsuarioDAOImp();
		return usuarioDAO.getUsuariosBySearch(usuario);
	}

	@Override
	public List<UsuarioAdminTO> getUsuariosPermisos(
			Integer idEmpresa) {
		
		// Builds the list of active users whose module permissions can be edited: principal users
		// are dropped and each remaining user gets its module ids attached.
		List<UsuarioAdminTO> usuarios =
				getUsuariosActivos(idEmpresa);
		
		if (!generalUtils.listIsEmpty(usuarios)) {
			
			// When the first user is principal, only that entry is removed. Otherwise the iterator
			// scans the whole list and removes every principal entry, which avoids a
			// ConcurrentModificationException.
			if (TipoUsuarioAdmin.PRINCIPAL.getIdTipoUsuario() == usuarios.get(0)
					.getIdTipoUsuario()
					.intValue()) {
				
				usuarios.remove(0);
				
			} else {

				Iterator<UsuarioAdminTO> iter = usuarios.iterator();
				
				while (iter.hasNext()) {
					
					UsuarioAdminTO u = iter.next();
					
					if (TipoUsuarioAdmin.PRINCIPAL.getIdTipoUsuario() == u
							.getIdTipoUsuario()
							.intValue()) {
						iter.remove();
					}
				}
			}
			
            // A single filter is reused for every user: the company id is set once, and the user
            // id is overwritten on each pass before calling getByEntity.
            ModuloEmpresaTO filtro = new ModuloEmpresaTO();
            filtro.setId(idEmpresa);
            
            ModuloEmpresaBLImp moduloEmpresaBL = new ModuloEmpresaBLImp();
            
			if (!generalUtils.listIsEmpty(usuarios)) {
				
				for (UsuarioAdminTO usuario : usuarios) {
					
					filtro.setIdUsuario(usuario.getIdUsuario());
					ArrayList<ModuloEmpresaTO> modulos = moduloEmpresaBL
							.getByEntity(filtro);
					
					// A user with no module rows for this company is shown with Modulo.DEFAULT, so
					// the list never reports an empty permission set.
					if (generalUtils.listIsEmpty(modulos)) {
						
						usuario.getModulos().add(
								Integer.valueOf(Modulo.DEFAULT.getInt()));
						
					} else {
						
						for (ModuloEmpresaTO modulo : modulos) {
							
							usuario.getModulos().add(modulo.getIdModulo());
						}
					}
				}
			}
		}
		
		return usuarios;

	}

	@Override
	public ResultadoWS insertUsuario(UsuarioAdminTO usuario) {
		
		UsuarioDAOImp usuarioDAO = new UsuarioDAOImp();

		ResultadoWS resultado = new ResultadoWS();
		
		// The parent entity type picks the quota check. DESPACHO checks available counters,
		// EMPRESA_EXTERNA_PORTAL has no limit, any other parent uses the mobile-user quota when
		// the user type is 13 and the general user quota otherwise.
		boolean disponibles;
		
		if (TipoEntidad.getEntidadByTipo(usuario.getTipoPadre())
				.equals(TipoEntidad.DESPACHO)) {
			
			disponibles = usuarioDAO.tieneContadoresDisponibles(usuario
					.getIdPadre());
			
		} else if (TipoEntidad.getEntidadByTipo(usuario.getTipoPadre())
				.equals(TipoEntidad.EMPRESA_EXTERNA_PORTAL)) {
			
			disponibles = true;
			
		} else if (usuario.getIdTipoUsuario().intValue() != 13) {
			
			disponibles = usuarioDAO.tieneUsuariosDisponibles(usuario
					.getIdPadre());
			
		} else {
			
			disponibles = usuarioDAO.tieneUsuariosMovilesDisponibles(usuario
					.getIdPadre());
		}

		try {
			
			// An exhausted quota returns at once as (0, 0, message) without logging. Validation
			// failures below are thrown, logged in the catch and turned into the result's message.
			if (!disponibles) {

				return new ResultadoWS(0, 0, "Llegó al limite de usuarios");
			}
			
			// The login must be a syntactically valid email address, as judged by the
			// commons-validator EmailValidator.
			if (!EmailValidator.getInstance().isValid(usuario.getUsuario())) {
				
				throw new Exception(
						Bundle.get(AdministratorBundle.ERROR_USUARIO_INSERT_USUARIO_INVALIDO));
			}
			
			// Duplicate logins are rejected before the insert is tried.
			if (usuarioDAO.existe(usuario.getUsuario())) {
				
				throw new Exception(
						Bundle.get(AdministratorBundle.ERROR_USUARIO_EXISTE));
			}
			
			resultado = usuarioDAO.insertUsuario(usuario);
		
		} catch (Exception e) {
			
			log.error(usuario.getUsuario() + " - " + e, e);
			// resultado is only reassigned when the DAO insert returns, so after a thrown error it
			// is the freshly built ResultadoWS carrying just the message.
			resultado.setMensaje(e.getMessage());
		}
		
		return resultado;
	}

	public boolean tieneUsuariosMovilesDisponibles(int clienteId) {
		
		UsuarioDAOImp usuarioDAO = new UsuarioDAOImp();
		return usuarioDAO.tieneUsuariosMovilesDisponibles(clienteId);
	}

	@Override
	public ResultadoWS actualizarPermisosUsuarioNORMAL(
			Integer idEmpresa, List<UsuarioAdminTO> usuarios) {
		
		ResultadoWS resultado = new ResultadoWS();
		ResultadoWS fallido = null;
		
		ModuloEmpresaBLImp moduloEmpresaBL = new ModuloEmpresaBLImp();
		
		for (UsuarioAdminTO usuario : usuarios) {
			
			// Users sent with an empty module list are skipped, so their existing module rows are
			// left untouched.
			if (!generalUtils.listIsEmpty(usuario.getModulos())) {
				
				resultado = moduloEmpresaBL.updateModulos(
						idEmpresa,
						usuario.getIdUsuario(),
						TipoEntidad.CLIENTE_FACTURABLE,
						usuario.getModulos());
				
				// The first failure is reported; the remaining users are still updated.
				if (resultado.getResultado() == 0 && fallido == null) {
					fallido = resultado;
				}
			}
		}
		
		if (fallido != null) {
			return fallido;
		}
		
		// Reached only when no update failed. The last update's result, or a fresh one if no user
		// had modules, is marked 1 with a success message. For example, with three users where the
		// second fails, the third is still updated and the second's result is returned.
		resultado.setResultado(1);
		resultado.setMensaje("Permisos actualizados correctamente.");
		return resultado;
	}

	@Override
	public ResultadoWS insertUsuarioByIdTipoUsuario(
			Integer id,
			TipoUsuarioAdmin tipoUsuario,
			UsuarioAdminTO usuario) {
		
		ResultadoWS resultado = new ResultadoWS();
		Integer idUsuario = 0;
		
		try {
			
			// The caller's password is replaced by a random one and the reset flag is set, so the
			// stored user starts with a generated credential.
			usuario.setPassword(new StringGenerator().getRandomString());
			usuario.setResetPassword(true);
			
			resultado = insertUsuario(usuario);
			
			// Quota, format or duplicate failures from insertUsuario are returned unchanged, and
			// no modules or email are processed.
			if (resultado.getResultado() == 0) {
				return resultado;
			}
			
			// The valor of a successful insert is taken as the new user's id for the module rows
			// below.
			idUsuario = resultado.getValor();
			
			ModuloEmpresaBLImp imp = new ModuloEmpresaBLImp();
			// The set keeps insertion order and drops repeated module ids before being copied into
			// the list that updateModulos expects.
			LinkedHashSet<Integer> modulos = new LinkedHashSet<Integer>();
			
			// Principal users get no module rows here.
			if (TipoUsuarioAdmin.PRINCIPAL != tipoUsuario) {
				
				if (TipoUsuarioAdmin.NORMAL == tipoUsuario) {
					modulos.add(Modulo.DEFAULT.getInt());
					EmpresaBL empresaBl = new EmpresaBLImp();
					// A NORMAL user receives only the default module, written once for each
					// company returned by getEmpresasByCliente with the flag true.
					ArrayList<EmpresaTO> empresasCliente = empresaBl
							.getEmpresasByCliente(usuario.getIdPadre(), true);
					
					for (EmpresaTO empresa : empresasCliente) {
						
						imp.updateModulos(empresa.getIdEmpresa(),
								idUsuario, TipoEntidad.CLIENTE_FACTURABLE,
								new ArrayList<Integer>(modulos));
					}
					
				} else if (TipoUsuarioAdmin.CONTADOR == tipoUsuario) {
					
					// A CONTADOR inherits the modules related to the despacho id, minus
					// ADMIN_DESPACHO. Removal works by object equality because the set holds
					// Integer values.
					modulos.addAll(imp.getModulosEnRelacion(id,
							TipoEntidad.DESPACHO,
									true));
					modulos.remove(new Integer(Modulo.ADMIN_DESPACHO.getInt()));
					imp.updateModulos(id, idUsuario,
							TipoEntidad.DESPACHO, new ArrayList<Integer>(modulos));
				}
			}
			
			EmailUsuario vm = new EmailUsuario();

			// The parent's email is looked up by entity type, principal and normal users under the
			// client and contadores under the despacho. When none is found, the new login itself
			// is used.
			String emailPadreUsuario = "";
			
			// Busca el email del padre del usuario nuevo
			if (TipoUsuarioAdmin.PRINCIPAL == tipoUsuario
					|| TipoUsuarioAdmin.NORMAL == tipoUsuario) {

				emailPadreUsuario = getEmailByUsuario(
						usuario.getUsuario(),
						TipoEntidad.CLIENTE_FACTURABLE);
				
			} else if (TipoUsuarioAdmin.CONTADOR == tipoUsuario) {
				
				emailPadreUsuario =
						getEmailByUsuario(
								usuario.getUsuario(),
								TipoEntidad.DESPACHO);
			}
			
			if (emailPadreUsuario == null || emailPadreUsuario.isEmpty()) {
				emailPadreUsuario = usuario.getUsuario();
			}
			
			ResultadoWS resultadoEnviarEmail = vm.sendNewUsuarioByEmail(
					usuario,
					usuario.getUsuario(),
					emailPadreUsuario);
			
			// A failed email does not undo the insert: resultado keeps its success code and only
			// its message is replaced.
			if (resultadoEnviarEmail.getResultado() == 0) {
				// Falló el envío del email
				resultado.setMensaje(Bundle.get(
						AdministratorBundle.ERROR_USUARIO_INSERT_EMAIL_NO_ENVIADO));
			}
			
		} catch (Exception e) {
			// An exception thrown after a successful insert leaves resultado at the insert's code
			// and only replaces the message.
			resultado.setMensaje(e.getMessage());
		}
		
		return resultado;
	}

	@Override
	public ResultadoWS updateUsuario(UsuarioAdminTO usuario) {

		UsuarioDAO usuarioDAO = new UsuarioDAOImp();
		ResultadoWS resultado = new ResultadoWS();
		UsuarioAdminTO usuarioExistente = null;
		
		try {
			
			// The stored record is loaded first. Its login is compared for duplicate checks and
			// its password is reused for the notification.
			usuarioExistente = usuarioDAO.getUsuarioById(usuario.getIdUsuario());
			boolean existe = false;
			
			// Duplicate checking runs only when the trimmed login changed, so saving a user under
			// its own login is not rejected as existing.
			if (!usuario.getUsuario().trim().equals(
					usuarioExistente.getUsuario().trim())) {
				
				existe = usuarioDAO.existe(usuario.getUsuario());
			}
			
			if (existe) {
				
				throw new Exception(
						Bundle.get(DaosBundle.ERROR_USUARIO_EXISTENTE));
			}
			
			resultado = usuarioDAO.updateUsuario(usuario);
			
			if (resultado.getResultado() == 0) {
				return resultado;
			}

			// Before the notification is built, the incoming object is given the stored password
			// in place of whatever it carried.
			usuario.setPassword(usuarioExistente.getPassword());			
			EmailUsuario vm = new EmailUsuario();

			ResultadoWS resultadoEnviarEmail = vm.sendNewUsuarioByEmail(
					usuario, usuario.getUsuario(), null);

			// A failed email keeps the update's result code and appends the email error to its
			// message.
			if (resultadoEnviarEmail.getResultado() == 0) {
				// Falló el envío del email
				resultado.setMensaje(resultado.getMensaje() + " "
						+ resultadoEnviarEmail.getMensaje());
			}
			
		} catch (Exception e) {
			
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}

		return resultado;
	}

	@Override
	public ResultadoWS deleteUsuario(
			Integer idUsuario,
			Integer idEmpresa) {
		
		ResultadoWS resultado = new ResultadoWS();
		UsuarioDAO usuarioDAO = new UsuarioDAOImp();

		try {
			
			// When a company id is given, that company's administrator user cannot be deactivated
			// through this path.
			if (idEmpresa != null) {
				UsuarioAdminTO admin =
						usuarioDAO.getUsuarioAdministradorByIdEmpresa(idEmpresa);
				if (admin.getIdUsuario().equals(idUsuario)) {
					throw new Exception(
							"Este usuario no puede ser desactivado.");
				}
			}

			resultado = usuarioDAO.deleteUsuario(idUsuario);

			if (resultado.getResultado() == 0) {
				// A DAO failure is rethrown so that the catch sets resultado to 0 with the DAO's
				// message, the same as the check above.
				throw new Exception(resultado.getMensaje());
			}

		} catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}

		return resultado;
	}

	@Override
	public UsuarioAdminTO validaUsuario(UsuarioAdminTO usuario) {

		UsuarioDAO usuarioDAO = new UsuarioDAOImp();
		UsuarioAdminTO usuarioDB = usuarioDAO.validaUsuario(usuario);

		if (usuarioDB != null) {
			
			// The DAO result is checked again with case-sensitive equals on both password and
			// login. Any difference turns the match into null.
			if (!usuarioDB.getPassword().equals(usuario.getPassword())
					|| !usuarioDB.getUsuario().equals(usuario.getUsuario())) {
				
				usuarioDB = null;
			
			}
		}
		
		return usuarioDB;
	}

	public ResultadoWS resetPassword(String usuario) {

		UsuarioAdminTO usr = new UsuarioAdminTO();
		UsuarioDAO usuarioDAO = new UsuarioDAOImp();
		StringGenerator gen = new StringGenerator();
		
		usr.setUsuario(usuario);
		usr.setResetPassword(true);
		// The reset flag and a new random password are stored by login through updatePassword
		// before any email is attempted.
		usr.setPassword(gen.getRandomString());
		
		ResultadoWS rw = usuarioDAO.updatePassword(usr);

		if (rw.getResultado() == 1) {
			
			EmailUsuario em = new EmailUsuario();
			String email = usuario;
			
			// When the login is not itself an email, the user is loaded and the address comes from
			// the client or despacho linked to its user type. Other entity types yield null from
			// getEmailByUsuario.
			if(!EmailValidator.getInstance().isValid(email)) {
				
				usr = usuarioDAO.getUsuarioByUsuario(usuario);
				email = getEmailByUsuario(usuario, TipoEntidad
						.getEntidadPorTipoUsuario(TipoUsuarioAdmin.fromInt(usr
								.getIdTipoUsuario())));
			}
			
			rw = em.sendResetPasswordByEmail(usr, email, null);
			
		} else if( rw.getResultado() == 0 ) {
			// Only a DAO result of 0 gets the not-registered message. Codes other than 0 and 1 are
			// returned as the DAO gave them.
			rw.setResultado(0);
			rw.setMensaje("Este usuario no está registrado en el sistema.");
		}

		return rw;
	}

	public ResultadoWS resetPasswordEmpresa(String rfc) {

		ResultadoWS resultado = new ResultadoWS();
		EmpresaBLImp clienteBL = new EmpresaBLImp();

		// The RFC is first resolved to a login. A null login stops here with resultado 0,
		// otherwise resetPassword does the work.
		String usuario = clienteBL.getUsuarioByRFC(rfc);
		if (usuario == null) {
			resultado.setResultado(0);
			resultado.setMensaje("No hay usuarios registrados para ese RFC.");
		} else {
			resultado = resetPassword(usuario);
		}

		return resultado;
	}

	@Override
	public ResultadoWS resetPasswordByIdUsuario(Integer idUsuario) {
		
		ResultadoWS resultado = new ResultadoWS();
		// The preset 1 only survives if no step below replaces the result object.
		resultado.setResultado(1);
		
		UsuarioDAO dao = new UsuarioDAOImp();
		
		UsuarioAdminTO usuario = dao.getUsuarioById(idUsuario);
		
		if (usuario != null) {
			
			usuario.setResetPassword(true);
			usuario.setPassword(
					new StringGenerator().getRandomString());
			
			resultado = dao.updatePassword(usuario);
			
			if (resultado.getResultado() == 1) {
				
				// Busca el email del cliente
				String emailCliente = dao.getEmailByIdUsuario(
						usuario.getIdUsuario());
				
				// Si no es un email válido o si tiene eñes o acentos entra
				if (!EmailValidator.getInstance().isValid(emailCliente)
						|| EmailUtilities.contieneEnie(emailCliente)
						|| EmailUtilities.contieneAcento(emailCliente)) {
					
					emailCliente = dao.getEmailClienteByUsuario(
							usuario.getUsuario());
				}
				
				EmailUsuario em = new EmailUsuario();
				
				resultado = em.sendResetPasswordByEmail(
						usuario, 
						usuario.getUsuario(),
						emailCliente);
				
				// The success text is chosen from the email result's valor, not from its resultado
				// code.
				if (resultado.getValor() == 1) {
					// Se envió la contraseña por email
					resultado.setMensaje(Bundle.get(
						AdministratorBundle.INFO_RESET_PASSWORD_EXITO));
				}
			}
			
		} else {
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(
					AdministratorBundle.ERROR_RESET_PASSWORD_USUARIO_NO_ENCONTRADO));
		}
		
		return resultado;
	}

	public ResultadoWS desactivaUsuario(String usuario) {

		UsuarioDAO dao = new UsuarioDAOImp();
		return dao.desactivarUsuario(usuario);
	}

	public ResultadoWS updateNombre(UsuarioAdminTO usuario) {

		UsuarioDAO usuarioDAO = new UsuarioDAOImp();
		return usuarioDAO.updateNombre(usuario);
	}

	public ResultadoWS reactivarUsuario(UsuarioAdminTO usuario) {

		UsuarioDAOImp usuarioDAO = new UsuarioDAOImp();
		return usuarioDAO.reactivarUsuario(usuario
				.getIdUsuario());
	}

	@Override
	public ResultadoWS updatePassword(UsuarioAdminTO usuario) {
		
		UsuarioDAO usuarioDAO = new UsuarioDAOImp();
		ResultadoWS resultado = new ResultadoWS();
		
		// Clearing the reset flag marks the password as chosen by the user. A null or empty
		// password skips the DAO and returns a fresh ResultadoWS.
		usuario.setResetPassword(false);
		
		if (usuario.getPassword() != null && usuario.getPassword().length() > 0) {
			resultado = usuarioDAO.updatePassword(usuario);
		}
		
		return resultado;
	}


	public ResultadoWS updateClaveCorta(UsuarioAdminTO usuario) {

		UsuarioDAO usuarioDAO = new UsuarioDAOImp();
		
		// A null or empty short key is not sent to the DAO and yields (0, 0, "No se envio clave").
		if (usuario.getClave() != null && usuario.getClave().length() > 0) {
			return usuarioDAO.updateClaveCorta(usuario);
		}
		
		return new ResultadoWS(0, 0, "No se envio clave");
	}

	/**
	 * Only CLIENTE_FACTURABLE and DESPACHO have an email lookup. Any other entity type, including
	 * null, returns null.
	 */
	private String getEmailByUsuario(String usuario, TipoEntidad tipoEntidad) {
		
		UsuarioDAO dao = new UsuarioDAOImp();

		if (TipoEntidad.CLIENTE_FACTURABLE == tipoEntidad) {
			return dao.getEmailClienteByUsuario(usuario);
		
		} else if (TipoEntidad.DESPACHO == tipoEntidad) {
			
			return dao.getEmailDespachoByUsuario(usuario);
		}
		
		return null;
	}

	@Override
	public List<UsuarioAdminTO> getContadoresByDespacho(Integer idDespacho) {
		
		UsuarioDAO usuarioDao = new UsuarioDAOImp();
		return usuarioDao.getContadoresByDespacho(idDespacho);
	}

	@Override
	public UsuarioAdminTO getUsuarioPrincipalByIdCliente(Integer idCliente) {

		UsuarioDAO usuarioDao = new UsuarioDAOImp();
		return usuarioDao.getUsuarioPrincipalByIdCliente(idCliente);
	}
	
	public UsuarioAdminTO getUsuarioPrincipalByIdEmpresa(Integer idEmpresa) {

		UsuarioDAOImp usuarioDao = new UsuarioDAOImp();
		return usuarioDao.getUsuarioPrincipalByIdEmpresa(idEmpresa);
	}

	@Override
	public UsuarioAdminTO getUsuarioPrincipalByIdDespacho(Integer idDespacho) {

		UsuarioDAO usuarioDao = new UsuarioDAOImp();
		return usuarioDao.getUsuarioPrincipalByIdDespacho(idDespacho);
	}

	@Override
	public String getEmailByIdUsuario(Integer idUsuario) {

		UsuarioDAO dao = new UsuarioDAOImp();
		return dao.getEmailByIdUsuario(idUsuario);
	}

	@Override
	public Boolean isTipoByIdUsuario(TipoUsuarioAdmin tipo, Integer idUsuario) {
		
		UsuarioDAO dao = new UsuarioDAOImp();
		return dao.isTipoByIdUsuario(tipo, idUsuario);
	}

	/**
	 * Authenticates by RFC instead of by password: the despacho is found by its RFC, and if none
	 * exists an empty AutenticacionTO is returned.
	 */
	@Override
	public AutenticacionTO autenticaUsuarioExterno(
			String rfcDespacho,
			String rfcEmpresa) {
		
		AutenticacionTO resultado = new AutenticacionTO();
		DofBLImp dof = new DofBLImp();
		ClienteBL clienteBL = new ClienteBLImp();
		
		ClienteAdminTO despacho =
				clienteBL.getClienteByRFC(rfcDespacho);
		
		if (despacho != null) {
			
			// Carga tipos de cambio
			ArrayList<BigDecimal> tiposDeCambio = dof.getTipoDeCambioActual();
			
			EmpresaBL empresaBL = new EmpresaBLImp();
			// The company is searched by RFC only among the despacho's own client companies, with
			// the flag passed as false.
			EmpresaTO empresa = empresaBL.getEmpresaByRfcAndCliente(
					rfcEmpresa,
					despacho.getIdCliente(),
					false);
			
			resultado.setEmpresa(empresa);

			resultado.setTipoDeCambio(tiposDeCambio.get(0));
			resultado.setTipoDeCambioAnterior(tiposDeCambio.get(1));
			
			// The session user is the principal user of the despacho's client, not a user tied to
			// the company.
			UsuarioAdminTO usuario = getUsuarioPrincipalByIdCliente(
					despacho.getIdCliente());
			
			resultado.setUsuario(usuario);
		}
		
		return resultado;
	}
}
