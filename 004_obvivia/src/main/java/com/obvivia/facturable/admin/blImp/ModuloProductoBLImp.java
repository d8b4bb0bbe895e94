/*
 * Turns the modules bought in a sale into module relations for a company or dispatch office, and
 * into security rows for a company user. Each flow reads the sale's bought modules for one entity
 * type through the DAO, then finds the principal company, principal user or dispatch office
 * through other business objects. It passes the list to actualizarModulos, which activates or
 * inserts relations, and to actualizaModulosSeguridadUsuario, which copies administrator
 * permissions. Each step replaces the ResultadoWS being built, so callers see the outcome of the
 * last step that ran. The plain queries and the delete go straight to the DAO.
 */
package com.obvivia.facturable.admin.blImp;

import com.obvivia.autenticacion.bl.ModuloEmpresaBL;
import com.obvivia.autenticacion.blimp.ModuloEmpresaBLImp;
import com.obvivia.autenticacion.to.ModuloEmpresaTO;
import com.obvivia.facturable.admin.bl.ClienteBL;
import com.obvivia.facturable.admin.bl.ModuloProductoBL;
import com.obvivia.facturable.admin.bl.UsuarioBL;
import com.obvivia.facturable.admin.dao.ModuloProductoDAO;
import com.obvivia.facturable.admin.daoImp.ModuloProductoDAOImp;
import com.obvivia.facturable.admin.to.ModuloProductoTO;
import com.obvivia.facturable.admin.to.UsuarioAdminTO;
import com.obvivia.facturable.empresa.bl.EmpresaBL;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.blimp.PerfilSeguridadBLImp;
import com.obvivia.facturable.empresa.blimp.UsuarioSeguridadBLImp;
import com.obvivia.facturable.empresa.enums.TipoPerfilSeguridad;
import com.obvivia.facturable.empresa.to.EmpresaTO;
import com.obvivia.facturable.empresa.to.PerfilSeguridadTO;
import com.obvivia.facturable.empresa.to.UsuarioSeguridadTO;
import com.obvivia.facturable.resouceBundle.AdministratorBundle;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModuloProductoBLImp implements ModuloProductoBL {

	private static final Logger log = LoggerFactory.getLogger(ModuloProductoBLImp.class);
	/**
	 * Built once in the constructor and used by the pass-through queries and deletes;
	 * insert(ModuloProductoTO) creates its own DAO instead.
	 */
	private ModuloProductoDAO dao = null;
	/**
	 * Used in this class only for its empty-list check.
	 */
	private GeneralUtils generalUtils = new GeneralUtils();

	public ModuloProductoBLImp() {
		this.dao = new ModuloProductoDAOImp();
	}

	/**
	 * Returns the DAO's module rows for one product unchanged.
	 */
	@Override
	public ArrayList<ModuloProductoTO> getModuloProductoByIdProducto(Integer idProducto) {
		return this.dao.getModuloProductoByIdProducto(idProducto);
	}

	/**
	 * Inserts one module-product row through a new DAO instance and returns the DAO's result as
	 * is.
	 */
	@Override
	public ResultadoWS insert(ModuloProductoTO entity) {
		ModuloProductoDAO dao = new ModuloProductoDAOImp();
		return dao.insert(entity);
	}

	/**
	 * Links each module bought in sale idVenta for tipoEntidad to entity id and user idUsuario,
	 * the same way actualizarModulos does, but sets its own message when the sale has no modules.
	 */
	@Override
	public ResultadoWS insert(Integer idVenta, Integer id, Integer idUsuario, TipoEntidad tipoEntidad) {
		// Starts as success, so if every relation already exists and is active, this default is
		// what is returned.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		resultado.setResultado(1);
		ModuloEmpresaTO modulo = null;
		ModuloEmpresaBL imp = new ModuloEmpresaBLImp();
		ArrayList<ModuloProductoTO> modulosComprados = this.getModulosCompradosByIdVenta(idVenta, tipoEntidad);
		ModuloEmpresaTO existente;
		if (this.generalUtils.listIsEmpty(modulosComprados) == false) {

			for (ModuloProductoTO moduloProducto : modulosComprados) {
				modulo = new ModuloEmpresaTO();
				modulo.setId(id);
				modulo.setIdModulo(moduloProducto.getIdModulo());
				modulo.setIdUsuario(idUsuario);
				modulo.setTipo(tipoEntidad.getTipo());
				// Looks the relation up by entity id, module, user and entity type, with the last
				// argument passed as null.
				existente = imp.existeRelacion(id, moduloProducto.getIdModulo(), idUsuario, tipoEntidad, null);
				// An existing active relation is left alone; only an inactive one is reactivated,
				// using the stored row's values and the entity type resolved back from its tipo
				// code.
				if (existente != null) {
					if (existente.isActivo() == false) {
						resultado = imp.activarRelacion(existente.getId(), existente.getIdModulo(),
								existente.getIdUsuario(), TipoEntidad.getEntidadByTipo(existente.getTipo()));
					}
				} else {
					// Each insert or activation replaces resultado, so the last one performed is
					// returned.
					resultado = imp.insert(modulo);
				}
			}
		} else {
			// A sale with no modules still gets code 1, with an informational message instead of
			// the insert message.
			resultado.setResultado(1);
			resultado.setMensaje(Bundle.get(AdministratorBundle.INFO_VENTA_NO_HAY_MODULOS_PRODUCTO));
		}
		return resultado;
	}

	/**
	 * Applies a sale's company-type modules to company idEmpresa for the client's principal user;
	 * any exception is caught, logged with the three ids, and its message is put in the result.
	 */
	@Override
	public ResultadoWS insertaModulosEmpresa(Integer idVenta, Integer idEmpresa, Integer idCliente) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);

		try {
			ArrayList<ModuloProductoTO> modulosCompradosEmpresa = this.getModulosCompradosByIdVenta(idVenta, TipoEntidad.CLIENTE_FACTURABLE);

			if (this.generalUtils.listIsEmpty(modulosCompradosEmpresa) == false) {

				UsuarioBL usuarioBl = new UsuarioBLImp();
				UsuarioAdminTO usuarioPrincipal = usuarioBl.getUsuarioPrincipalByIdCliente(idCliente);

				if (usuarioPrincipal != null) {
					// Relations are written before security rows; the second call's result
					// replaces the first, so only the security step's outcome is returned.
					resultado = this.actualizarModulos(modulosCompradosEmpresa, idEmpresa, usuarioPrincipal.getIdUsuario(), TipoEntidad.CLIENTE_FACTURABLE);
					resultado = this.actualizaModulosSeguridadUsuario(modulosCompradosEmpresa, idEmpresa, usuarioPrincipal.getIdUsuario());
				} else {
					// Without a principal user nothing is written, and the client id is appended
					// to the warning message.
					resultado.setMensaje(Bundle.get(AdministratorBundle.WARN_VENTA_USUARIO_PRINCIPAL_NO_ENCONTRADO) + idCliente);
				}

			} else {
				log.debug("No hay módulos para actualizar en la empresa en la venta: " + idEmpresa);
				resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
			}
		} catch (Exception e) {
			log.error(e + "idVenta: " + idVenta + ", idEmpresa: " + idEmpresa + ", idCliente: " + idCliente, e);
			resultado.setMensaje(e.getMessage());
		}

		return resultado;
	}

	/**
	 * Sends a sale's modules to their targets: company-type modules go to the client's principal
	 * company and principal user, and dispatch-type modules go to the client's dispatch office for
	 * the principal user and for each accountant of that office.
	 */
	@Override
	public ResultadoWS insertaModulosDesdeVenta(Integer idVenta, Integer idCliente) {

		ResultadoWS resultado = new ResultadoWS();
		resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		resultado.setResultado(1);


		// Both lists come from the same sale up front, one per entity type.
		ArrayList<ModuloProductoTO> modulosCompradosEmpresa = this.getModulosCompradosByIdVenta(idVenta,
				TipoEntidad.CLIENTE_FACTURABLE);

		
		ArrayList<ModuloProductoTO> modulosCompradosDespacho = this.getModulosCompradosByIdVenta(idVenta,
				TipoEntidad.DESPACHO);

		EmpresaTO empresaPrincipal = null;
		UsuarioAdminTO usuarioPrincipal = null;


		// The principal company and user are looked up once and shared by both branches; either
		// may be null.
		EmpresaBL empresaBl = new EmpresaBLImp();
		empresaPrincipal = empresaBl.getEmpresaPrincipalCliente(idCliente);

		UsuarioBL usuarioBl = new UsuarioBLImp();
		usuarioPrincipal = usuarioBl.getUsuarioPrincipalByIdCliente(idCliente);
	
		// The company branch needs modules, company and user together; if any one is missing, the
		// branch is skipped and the default success result stands.
		if (this.generalUtils.listIsEmpty(modulosCompradosEmpresa) == false && empresaPrincipal != null
				&& usuarioPrincipal != null) {

			resultado = this.actualizarModulos(modulosCompradosEmpresa, empresaPrincipal.getIdEmpresa(),
					usuarioPrincipal.getIdUsuario(), TipoEntidad.CLIENTE_FACTURABLE);
			
			resultado = this.actualizaModulosSeguridadUsuario(modulosCompradosEmpresa, empresaPrincipal.getIdEmpresa(),
					usuarioPrincipal.getIdUsuario());
		}

		if (this.generalUtils.listIsEmpty(modulosCompradosDespacho) == false) {
			ClienteBL clienteBl = new ClienteBLImp();
			Integer idDespacho = clienteBl.getIdDespachoByIdCliente(idCliente);

			// A null or non-positive dispatch id skips the whole dispatch branch, including the
			// accountants.
			if (idDespacho != null && idDespacho > 0) {

				// Relations here are keyed by the dispatch id, but security rows still use the
				// principal company's id, so they are written only when that company exists.
				if (usuarioPrincipal != null) {
					resultado = this.actualizarModulos(modulosCompradosDespacho, idDespacho,
							usuarioPrincipal.getIdUsuario(), TipoEntidad.DESPACHO);
					if (empresaPrincipal != null) {
						resultado = this.actualizaModulosSeguridadUsuario(modulosCompradosDespacho, empresaPrincipal.getIdEmpresa(), usuarioPrincipal.getIdUsuario());
					}
				}

				// Accountants get relations only and no security rows; each pass replaces
				// resultado.
				List<UsuarioAdminTO> contadores = usuarioBl.getContadoresByDespacho(idDespacho);
				for (UsuarioAdminTO contador : contadores) {
					resultado = this.actualizarModulos(modulosCompradosDespacho, idDespacho, contador.getIdUsuario(),
							TipoEntidad.DESPACHO);
				}

			}
		}

		return resultado;
	}

	/**
	 * Makes sure each module has an active relation for (id, module, idUsuario, tipoEntidad): an
	 * inactive one is reactivated, a missing one is inserted, and an active one is left alone. For
	 * example, with modules 5 (active) and 7 (missing), only 7 is inserted and that insert's
	 * result is returned. An empty list, or no writes at all, returns the default success.
	 */
	private ResultadoWS actualizarModulos(ArrayList<ModuloProductoTO> modulos, Integer id, Integer idUsuario,
			TipoEntidad tipoEntidad) {
		ModuloEmpresaBL imp = new ModuloEmpresaBLImp();
		ResultadoWS resultado = new ResultadoWS();
		resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		resultado.setResultado(1);
		ModuloEmpresaTO existente;
		for (ModuloProductoTO moduloProducto : modulos) {
			ModuloEmpresaTO modulo = new ModuloEmpresaTO();
			modulo.setId(id);
			modulo.setIdModulo(moduloProducto.getIdModulo());
			modulo.setIdUsuario(idUsuario);
			modulo.setTipo(tipoEntidad.getTipo());

			existente = imp.existeRelacion(id, moduloProducto.getIdModulo(), idUsuario, tipoEntidad, null);
			if (existente != null) {

				if (existente.isActivo() == false) {
					resultado = imp.activarRelacion(existente.getId(), existente.getIdModulo(),
							existente.getIdUsuario(), TipoEntidad.getEntidadByTipo(existente.getTipo()));
				}
			} else {
				resultado = imp.insert(modulo);
			}
		}
		return resultado;
	}

	/**
	 * Gives the user, within the company, the ADMINISTRATOR profile's permissions for each module
	 * that has no security row yet. The inserts' results are ignored, so this always returns code
	 * 1 with the generic insert message.
	 */
	private ResultadoWS actualizaModulosSeguridadUsuario(ArrayList<ModuloProductoTO> modulos, Integer idEmpresa, Integer idUsuario) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		resultado.setResultado(1);
		UsuarioSeguridadBLImp usuarioSeguridadBL 		= new UsuarioSeguridadBLImp();
		PerfilSeguridadBLImp perfilSeguridadBL		= new PerfilSeguridadBLImp();
		for (ModuloProductoTO moduloProducto : modulos) {
			UsuarioSeguridadTO seguridadModulo = usuarioSeguridadBL.getById(idUsuario, moduloProducto.getIdModulo(), idEmpresa, null);
			// A found row with a non-zero user id counts as existing, so the module is skipped and
			// existing permissions are never overwritten.
			if (seguridadModulo != null && seguridadModulo.getIdUsuario() != 0) {
				continue;
			}
			
			PerfilSeguridadTO perfilModulo = perfilSeguridadBL.getById(TipoPerfilSeguridad.ADMINISTRADOR.getTipo(), moduloProducto.getIdModulo() , null);
			
			// A missing profile, or null or empty permissions, leaves nothing to copy, so no row
			// is written for that module.
			if (perfilModulo == null || perfilModulo.getPermisos() == null || perfilModulo.getPermisos().length() <= 0) {
				continue;
			}
			
			// The new row is active and carries the profile's permission string as is.
			seguridadModulo = new UsuarioSeguridadTO();
			seguridadModulo.setIdUsuario(idUsuario);
			seguridadModulo.setIdEmpresa(idEmpresa);
			seguridadModulo.setIdModulo(moduloProducto.getIdModulo());
			seguridadModulo.setPermisos(perfilModulo.getPermisos());
			seguridadModulo.setActivo(true);
			usuarioSeguridadBL.insert(seguridadModulo, null);
		}
		return resultado;
	}
	
	/**
	 * Returns the DAO's bought modules for the sale and entity type unchanged.
	 */
	@Override
	public ArrayList<ModuloProductoTO> getModulosCompradosByIdVenta(Integer idVenta, TipoEntidad tipoEntidad) {
		return this.dao.getModulosCompradosByIdVenta(idVenta, tipoEntidad);
	}

	/**
	 * Deletes all module rows of a product through the DAO and returns its result.
	 */
	@Override
	public ResultadoWS deleteModulosProducto(Integer idProducto) {
		return this.dao.deleteModulosProducto(idProducto);
	}

}
