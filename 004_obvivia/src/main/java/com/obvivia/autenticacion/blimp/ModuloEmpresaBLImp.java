/*
 * Manages the relations between an entity of some TipoEntidad kind and the modules it may use,
 * mostly by delegating to ModuloEmpresaDAOImp after turning each TipoEntidad into its numeric
 * tipo. updateModulos rebuilds a user's module set through existeRelacion, activarRelacion and
 * insert, while tieneModuloActivo decides through getByEntity. The getModulos* helpers map active
 * relation ids to Modulo values, and getModulosEmpresaVigentes also asks RentaBLImp for current
 * rents, so it returns only modules that are both related and rented.
 */
package com.obvivia.autenticacion.blimp;

import com.obvivia.autenticacion.bl.ModuloEmpresaBL;
import com.obvivia.autenticacion.daoimp.ModuloEmpresaDAOImp;
import com.obvivia.autenticacion.to.ModuloEmpresaTO;
import com.obvivia.autenticacion.to.RentaTO;
import com.obvivia.facturable.empresa.enums.Modulo;
import com.obvivia.facturable.resouceBundle.AdministratorBundle;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.bl.GenericAdminBL;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class ModuloEmpresaBLImp implements GenericAdminBL<ModuloEmpresaTO>, ModuloEmpresaBL {

	private final GeneralUtils generalUtils = new GeneralUtils();
	private ModuloEmpresaDAOImp dao = null;

	public ModuloEmpresaBLImp() {
		dao = new ModuloEmpresaDAOImp();
	}

	@Override
	public ModuloEmpresaTO existeRelacion(Integer id, Integer idModulo, Integer idUsuario, TipoEntidad tipoEntidad,
			Boolean activa) {
		return dao.existe(id, idModulo, idUsuario, tipoEntidad.getTipo(), activa);
	}

	@Override
	public Boolean tieneModuloActivo(Integer idModulo, Integer id, TipoEntidad tipoEntidad) {
		ModuloEmpresaTO entity = new ModuloEmpresaTO();
		entity.setIdModulo(idModulo);
		entity.setId(id);
		entity.setTipo(tipoEntidad.getTipo());

		// The filter carries no active flag, so any row the DAO returns for this module, id and
		// tipo makes the answer true.
		ArrayList<ModuloEmpresaTO> modulos = getByEntity(entity);
		GeneralUtils generalUtils = new GeneralUtils();
		
		return !generalUtils.listIsEmpty(modulos);
	}

	@Override
	public ResultadoWS updateModulos(Integer id, Integer idUsuario, TipoEntidad tipoEntidad, List<Integer> modulos) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

		// A null or empty list leaves every relation untouched and still returns resultado 1, but
		// with an informative message instead of the insert message.
		if (!generalUtils.listIsEmpty(modulos)) {
			// Deactivation runs before the loop, so a relation it turns off comes back only if its
			// module is named in the list.
			dao.desactivarModulosUsuario(id, idUsuario, tipoEntidad.getTipo());
			for (Integer idModulo : modulos) {
				// activa is passed as null, and the found relation's own isActivo flag decides
				// below whether it must be reactivated.
				ModuloEmpresaTO existente = existeRelacion(id, idModulo, idUsuario, tipoEntidad, null);
				if (existente != null) {
					// Reactivamos el modulo
					if (!existente.isActivo()) {
						// The reactivation result is not folded into resultado. Example: for the
						// list [3, 5], where module 3 has an inactive relation and module 5 has
						// none, 3 is reactivated here and 5 goes through insert below.
						activarRelacion(id, idModulo, idUsuario, tipoEntidad);
					}
					continue;
				}
				ModuloEmpresaTO modulo = new ModuloEmpresaTO();
				modulo.setId(id);
				modulo.setIdModulo(idModulo);
				modulo.setIdUsuario(idUsuario);
				modulo.setTipo(tipoEntidad.getTipo());
				// The first failed insert's result is kept, so a later success does not hide it.
				ResultadoWS insertado = insert(modulo);
				if (resultado.isSuccess()) {
					resultado = insertado;
				}
			}
		} else {
			resultado.setMensaje(Bundle.get(AdministratorBundle.INFO_PERMISOS_NO_HAY_MODULOS_USUARIO));
		}
		return resultado;
	}

	@Override
	public ModuloEmpresaTO getById(Integer id) {
		// A NotSupportedOperation from the DAO becomes a null return.
		try {
			return dao.getById(id);
		} catch (NotSupportedOperation nso) {
			return null;
		}
	}

	@Override
	public ArrayList<ModuloEmpresaTO> getByEntity(ModuloEmpresaTO entity) {
		return dao.getByEntity(entity);
	}
	
	@Override
	public ResultadoWS insert(ModuloEmpresaTO entity) {
		return dao.insert(entity);
	}
	
	public ArrayList<Integer> getByEntitySinActivo(ModuloEmpresaTO filtro){
		return dao.getByEntitySinActivo(filtro);
	}
	@Override
	public ResultadoWS update(ModuloEmpresaTO entity) {
		ResultadoWS rw = new ResultadoWS();
		rw.setResultado(0);
		rw.setMensaje("No se puede actualizar esta tabla");
		return rw;
	}

	@Override
	public ResultadoWS delete(ModuloEmpresaTO entity) {
		ResultadoWS resultado = new ResultadoWS();

		// A NotSupportedOperation becomes a failed result that carries the exception message,
		// instead of being propagated.
		try {
			resultado = dao.delete(entity);
		} catch (NotSupportedOperation e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}

		return resultado;
	}

	@Override
	public List<Integer> getModulosEnRelacion(Integer id, TipoEntidad tipoEntidad, Boolean activa) {
		return dao.getModulosEnRelacion(id, tipoEntidad, activa);
	}

	@Override
	public ResultadoWS desactivarModulo(Integer id, Integer idModulo, Integer tipo) {
		return dao.desactivarModuloEntidad(id, idModulo, tipo);
	}

	@Override
	public ResultadoWS activarRelacion(Integer id, Integer idModulo, Integer idUsuario, TipoEntidad tipoEntidad) {
		return dao.activarRelacion(id, idModulo, idUsuario, tipoEntidad.getTipo());
	}
	
	public Set<Modulo> getModulosEmpresa(int empresaId) {
		List<Integer> ids = getModulosEnRelacion(empresaId, TipoEntidad.CLIENTE_FACTURABLE, true);
		return ids.stream()
				.map(Modulo::fromInt)
				.collect(Collectors.toSet());
	}
	
	public Set<Modulo> getModulosEmpresaVigentes(int empresaId) {
		List<Integer> ids = getModulosEnRelacion(empresaId, TipoEntidad.CLIENTE_FACTURABLE, true);
		// The module ids of the company's current rents act as an allow-list over the active
		// relations. Example: relations {1, 4, 7} and current rents for [4, 7, 9] give the Modulo
		// values of 4 and 7.
		List<Integer> idsRV = new RentaBLImp().getRentasVigentesEmpresa(empresaId)
				.stream()
				.map(RentaTO::getIdModulo)
				.collect(Collectors.toList());	
		// contains scans idsRV once for each relation id, and collecting into a Set drops
		// duplicates.
		return ids.stream()
				.filter(idModulo -> idsRV.contains(idModulo))
				.map(Modulo::fromInt)
				.collect(Collectors.toSet());
				
	}
	
	public Set<Modulo> getModulosDespacho(int despachoId) {
		List<Integer> ids = getModulosEnRelacion(despachoId, TipoEntidad.DESPACHO, true);
		return ids.stream()
				.map(Modulo::fromInt)
				.collect(Collectors.toSet());
	}
}
