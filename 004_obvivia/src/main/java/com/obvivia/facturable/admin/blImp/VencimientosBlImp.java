package com.obvivia.facturable.admin.blImp;

import com.obvivia.facturable.admin.daoImp.VencimientosDaoImp;
import com.obvivia.facturable.admin.vo.FoliosRestantesVO;
import com.obvivia.facturable.admin.vo.ModulosVigentesVO;
import com.obvivia.facturable.toolkit.enums.TipoEntidad;

import java.util.List;

/**
 * Read-only queries on remaining folios and module validity for a company or other entity type.
 */
public class VencimientosBlImp {
	
	private final VencimientosDaoImp dao = new VencimientosDaoImp();
	
	/***
	 * Metodo que devuelve la información de folios restantes de la entidad
	 */
	public List<FoliosRestantesVO> getFoliosRestantesEmpresa(int entidadId, TipoEntidad tipo) {
		// The entity type picks which kind of entity entidadId refers to.
		return dao.getFoliosRestantes(entidadId, tipo);
	}
	
	/***
	 * Metodo que devuelve la información de vigencias de modulos 
	 */
	public List<ModulosVigentesVO> getVigencias(int entidadId, TipoEntidad tipo) {
		return dao.getVigencias(entidadId, tipo);
	}

}
