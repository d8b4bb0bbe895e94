/*
 * Builds the per-login Session and handles two password-related user operations, delegating each
 * lookup to business-layer objects created fresh on every call, so the class holds no state of its
 * own. getSession fills the session in a fixed order: company, dispatch, branches, user and
 * exchange rates first, then the module set, which depends on the user type and on whether the
 * session has a client id and a dispatch. The module set is then copied into a list of transfer
 * objects and used to decide on the payroll employer. After that it is cleared, and
 * configurations, accessible companies and the user count are added last.
 */
package com.obvivia.facturable.fservices;

import com.obvivia.autenticacion.blimp.ModuloEmpresaBLImp;
import com.obvivia.autenticacion.blimp.RentaBLImp;
import com.obvivia.facturable.admin.blImp.ClienteBLImp;
import com.obvivia.facturable.admin.blImp.DofBLImp;
import com.obvivia.facturable.admin.blImp.UsuarioBLImp;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.comprobantesFiscales.to.ModuloTO;
import com.obvivia.facturable.despacho.blImp.DespachoBLImp;
import com.obvivia.facturable.despacho.to.DespachoTO;
import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.bl.SucursalBL;
import com.obvivia.facturable.empresa.blimp.ConfiguracionBLImp;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.blimp.SucursalBLImp;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.empresa.to.ConfiguracionTO;
import com.obvivia.facturable.empresa.to.SucursalTO;
import com.obvivia.facturable.fservices.domain.security.Session;
import com.obvivia.facturable.nomina.blImp.PatronBLImp;
import com.obvivia.facturable.nomina.to.PatronTO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class SessionService {

	/**
	 * Returns true whenever the business layer finds a matching user (non-null result). The
	 * caller's object is changed: its version is forced to 1.
	 */
	public Boolean validaUsuario(UsuarioAdminTO usuario) {
		usuario.setVersion(1);
		UsuarioBLImp bl = new UsuarioBLImp();

		return bl.validaUsuario(usuario) != null;
	}

	/**
	 * Resets a password only when the lookup by user returns exactly one match. No match, a null
	 * list or several matches all give the same failure result.
	 */
	public ResultadoWS resetPasswordUsuarioLogin(UsuarioAdminTO usuario) {
		ResultadoWS resultado = new ResultadoWS();

		usuario.setVersion(1);

		// The id is set to 0 before the lookup, overwriting whatever the caller sent.
		usuario.setIdUsuario(0);

		UsuarioBLImp bl = new UsuarioBLImp();

		List<UsuarioAdminTO> usuarios = bl.getUsuarioByUsuario(usuario);

		if (usuarios != null && usuarios.size() == 1) {
			resultado = bl.resetPasswordByIdUsuario(usuarios.get(0).getIdUsuario());
		} else {
			resultado = new ResultadoWS(0, 0, "Usuario invalido o inactivo");
		}

		return resultado;
	}

	/**
	 * The user loaded from the session drives every module branch below, and the company must be
	 * loaded before the dispatch id can be copied onto it.
	 */
	public Session getSession(DBSessionTO dbSession) {
		Session session = new Session();

		EmpresaBL empresaBL = new EmpresaBLImp();
		DofBLImp dof = new DofBLImp();
		UsuarioBLImp usuarioBl = new UsuarioBLImp();
		ModuloEmpresaBLImp moduloBl = new ModuloEmpresaBLImp();
		RentaBLImp rentaBLImp = new RentaBLImp();
		SucursalBL sucursalBL = new SucursalBLImp();
		PatronBLImp patronBL = new PatronBLImp();
		ClienteBLImp clienteBL = new ClienteBLImp();
		DespachoBLImp despachoBL = new DespachoBLImp();

		session.setClienteId(dbSession.getidCliente());
		session.setEmpresa(empresaBL.getEmpresaById(dbSession.getIdEmpresa()));
		DespachoTO despacho = despachoBL.getDespachoByIdCliente(dbSession.getidCliente());
		if (despacho != null) {
			// Copying the dispatch id onto the company means the later dispatch check also passes
			// when the dispatch came from the client.
			session.getEmpresa().setIdDespacho(despacho.getIdDespacho());
		}

		session.setSucursales(sucursalBL.getSucursales(dbSession));
		if (session.getSucursales() != null && session.getSucursales().size() > 0) {
			// The first branch returned becomes the active one; with an empty or null list no
			// branch is selected.
			session.setSucursal(session.getSucursales().get(0));
		}

		session.setUsuario(usuarioBl.getUsuarioById(dbSession.getIdUsuario()));

		session.setTipoDeCambio(dof.getTipoCambioFecha(LocalDate.now(), true));
		// Both today's and yesterday's exchange rates are kept on the session.
		session.setTipoDeCambioAnterior(dof.getTipoCambioFecha(LocalDate.now().minusDays(1l), true));

		//VALIDACION DE CLIENTE FACTURABLE 
		if (!(session.getUsuario().getIdTipoUsuario().equals(TipoUsuarioAdmin.CONTADOR.getIdTipoUsuario())
				|| session.getUsuario().getIdTipoUsuario().equals(TipoUsuarioAdmin.SUPER.getIdTipoUsuario()))) {
			// Any user that is neither CONTADOR nor SUPER gets only the modules rented under their
			// own user id for this company.
			session.setModulos(rentaBLImp.getSetModulosVigentesByUsuario(dbSession.getIdEmpresa(),
					session.getUsuario().getIdUsuario(), TipoEntidad.CLIENTE_FACTURABLE));
		} else {
			// tiene permiso de consultar clientes como principal si puede consultar todos
			// los modulos
			if (dbSession.getidCliente() != null && dbSession.getidCliente() > 0) {

				if (session.getUsuario().getIdTipoUsuario().equals(TipoUsuarioAdmin.CONTADOR.getIdTipoUsuario())) {
					// A CONTADOR working inside a client sees the modules rented by that client's
					// principal user, not its own.
					session.setModulos(rentaBLImp.getSetModulosVigentesByUsuario(dbSession.getIdEmpresa(),
							usuarioBl.getUsuarioPrincipalByIdCliente(session.getEmpresa().getIdCliente()).getIdUsuario(),
							TipoEntidad.CLIENTE_FACTURABLE));
				} else if (session.getUsuario().getIdTipoUsuario().equals(TipoUsuarioAdmin.SUPER.getIdTipoUsuario())) {
					session.setModulos(moduloBl.getModulosEmpresa(dbSession.getIdEmpresa()));
				}
			} else {
				// A mutable set is needed here because the dispatch step below may add more
				// modules to it.
				session.setModulos(new HashSet<Modulo>());
				session.getModulos().add(Modulo.DEFAULT);
				session.getModulos().add(Modulo.ADMINISTRADOR_FACTURABLE);
			}

		}

		//VALIDACION DE DESPACHO
		if (despacho != null || (session.getEmpresa() != null && session.getEmpresa().getIdDespacho() != null
				&& session.getEmpresa().getIdDespacho() > 0)) {
			// SUPER receives every module of the dispatch, ADMIN_DESPACHO included.
			if (session.getUsuario().getIdTipoUsuario().equals(TipoUsuarioAdmin.SUPER.getIdTipoUsuario())) {
				Set<Modulo> modulosDespacho = moduloBl.getModulosDespacho(session.getEmpresa().getIdDespacho());

				for (Modulo moduloD : modulosDespacho) {
					session.getModulos().add(moduloD);
				}
			} else {
				// CONTADOR qualifies on the company's dispatch alone, but PRINCIPAL qualifies only
				// when the dispatch was found for the session's client.
				if (session.getUsuario().getIdTipoUsuario().equals(TipoUsuarioAdmin.CONTADOR.getIdTipoUsuario())
						|| (despacho != null && session.getUsuario().getIdTipoUsuario()
								.equals(TipoUsuarioAdmin.PRINCIPAL.getIdTipoUsuario()))) {
					Set<Modulo> modulosDespacho = rentaBLImp.getSetModulosVigentesByUsuario(
							session.getEmpresa().getIdDespacho(),
							usuarioBl.getUsuarioPrincipalByIdDespacho(session.getEmpresa().getIdDespacho())
									.getIdUsuario(),
							TipoEntidad.DESPACHO);

					for (Modulo moduloD : modulosDespacho) {
						// ADMIN_DESPACHO is passed on only to a PRINCIPAL user; a CONTADOR gets
						// the other dispatch modules without it.
						if (moduloD.equals(Modulo.ADMIN_DESPACHO)) {
							if (session.getUsuario().getIdTipoUsuario()
									.equals(TipoUsuarioAdmin.PRINCIPAL.getIdTipoUsuario())) {
								session.getModulos().add(moduloD);
							}
						} else {
							session.getModulos().add(moduloD);
						}
					}
				}
			}

		}

		// The raw list must be built, and the NOMINA check done, before the set is cleared below.
		session.setModulosRaw(this.getModulos(session.getModulos()));

		// Payroll sessions take the first employer of the company. With none, the employer stays unset.
		if (session.getModulos().contains(Modulo.NOMINA)) {
			List<PatronTO> patrones = patronBL.getByEmpresa(dbSession.getIdEmpresa(), dbSession);
			if (patrones != null && !patrones.isEmpty()) {
				session.setPatron(patrones.get(0));
			}
		}

		session.setModulos(null);
		session.setConfiguracionesRaw(getConfiguraciones(dbSession));

		// SUPER users get no company list; every other type gets the companies tied to their user
		// id and type.
		if (!session.getUsuario().getIdTipoUsuario().equals(TipoUsuarioAdmin.SUPER.getIdTipoUsuario()))
			session.setEmpresas(
					empresaBL.getEmpresasByUsuario(session.getUsuario().getIdUsuario(), session.getUsuario().getIdTipoUsuario()));

		session.setNumeroUsuarios(clienteBL.getNumeroUsuariosByIdCliente(dbSession.getidCliente()));

		return session;

	}

	private List<ConfiguracionTO> getConfiguraciones(DBSessionTO dbSession) {
		ConfiguracionBLImp bl = new ConfiguracionBLImp();

		return bl.getConfiguracionesModulo(-1, true, dbSession);
	}

	/**
	 * Maps each module to a ModuloTO carrying its int id and name; the list order follows the
	 * set's iteration order.
	 */
	private List<ModuloTO> getModulos(Set<Modulo> modulos) {
		return Arrays.stream(modulos.toArray()).map(o -> {
			ModuloTO modulo = new ModuloTO();
			modulo.setidModulo(((Modulo) o).getInt());
			modulo.setmodulo(((Modulo) o).getNombre());
			return modulo;
		}).collect(Collectors.toList());
	}
}
