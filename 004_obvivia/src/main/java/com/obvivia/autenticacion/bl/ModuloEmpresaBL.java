/*
 * Declares the module-relation contract over ModuloEmpresaTO on top of GenericAdminBL. Most
 * methods identify a relation by a module id, an entity id and a TipoEntidad. Changes return
 * ResultadoWS and queries return lists of Integer module ids.
 */
package com.obvivia.autenticacion.bl;

import com.obvivia.autenticacion.to.ModuloEmpresaTO;
import com.obvivia.facturable.toolkit.bl.GenericAdminBL;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface ModuloEmpresaBL extends GenericAdminBL<ModuloEmpresaTO>{
	
	ModuloEmpresaTO existeRelacion(Integer idModulo, Integer id, Integer idEmpresa, TipoEntidad tipoEntidad, Boolean estatus);

	Boolean tieneModuloActivo(Integer idModulo, Integer id, TipoEntidad tipoEntidad);
	
	ResultadoWS updateModulos(Integer idModulo, Integer id, TipoEntidad tipoEntidad, List<Integer> modulos);

	List<Integer> getModulosEnRelacion(Integer id, TipoEntidad tipoEntidad, Boolean estatus);

	/**
	 * Unlike activarRelacion, this method takes no TipoEntidad.
	 */
	ResultadoWS desactivarModulo(Integer idModulo, Integer idTipoRelacion, Integer idUsuario);

	ResultadoWS activarRelacion(Integer idModulo, Integer idTipoRelacion, Integer idUsuario, TipoEntidad tipoEntidad);
}
