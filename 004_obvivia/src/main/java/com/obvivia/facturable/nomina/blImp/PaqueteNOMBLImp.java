/*
 * Business-layer access to payroll packages, adding package-with-concepts operations on top of
 * plain CRUD through PaqueteNOMDAOImp. Reading builds one PaqueteVO per matching package. It
 * attaches the package's links from PaqueteConceptoNOMBLImp and each link's concept from
 * ConceptoNOMBLImp. Writing stores the package first, and only when that result flag is 1 stores
 * the links. Update clears all existing links before inserting the given ones. Link inserts stop
 * at the first result whose flag is not 1 and return that result.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.nomina.bl.ConceptoNOMBL;
import com.obvivia.facturable.nomina.bl.PaqueteConceptoNOMBL;
import com.obvivia.facturable.nomina.bl.PaqueteNOMBL;
import com.obvivia.facturable.nomina.dao.PaqueteNOMDAO;
import com.obvivia.facturable.nomina.daoImp.PaqueteNOMDAOImp;
import com.obvivia.facturable.nomina.to.ConceptoNOMTO;
import com.obvivia.facturable.nomina.to.PaqueteConceptoNOMTO;
import com.obvivia.facturable.nomina.to.PaqueteNOMTO;
import com.obvivia.facturable.nomina.vo.front.ConceptoVO;
import com.obvivia.facturable.nomina.vo.front.PaqueteConceptoVO;
import com.obvivia.facturable.nomina.vo.front.PaqueteVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

public class PaqueteNOMBLImp implements PaqueteNOMBL {

	@Override
	public PaqueteNOMTO getById(Integer id, DBSessionTO session) {
		PaqueteNOMDAO dao = new PaqueteNOMDAOImp();
		return dao.getById(id, session);
	}

	@Override
	public ArrayList<PaqueteNOMTO> getByEntity(PaqueteNOMTO entity, DBSessionTO session) {
		PaqueteNOMDAO dao = new PaqueteNOMDAOImp();
		return dao.getByEntity(entity, session);
	}

	@Override
	public ResultadoWS insert(PaqueteNOMTO entity, DBSessionTO session) {
		PaqueteNOMDAO dao = new PaqueteNOMDAOImp();
		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS update(PaqueteNOMTO entity, DBSessionTO session) {
		PaqueteNOMDAO dao = new PaqueteNOMDAOImp();
		return dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(PaqueteNOMTO entity, DBSessionTO session) {
		PaqueteNOMDAO dao = new PaqueteNOMDAOImp();
		return dao.delete(entity, session);
	}

	@Override
	public ArrayList<PaqueteVO> getPaquetesConceptosNOM(PaqueteVO filtro, DBSessionTO session) {
		ArrayList<PaqueteVO> paquetesConceptosNominaList = new ArrayList<>();
		PaqueteNOMTO entity = new PaqueteNOMTO();
		entity.setIdPaqueteNOM(filtro.getIdPaqueteNOM());
		entity.setClave(filtro.getClave());
		entity.setNombre(filtro.getNombre());
		ArrayList<PaqueteNOMTO> paquetes = this.getByEntity(entity, session);
		PaqueteConceptoNOMBL paqueteConceptoBl = new PaqueteConceptoNOMBLImp();
		ConceptoNOMBL conceptoBl = new ConceptoNOMBLImp();
		for (PaqueteNOMTO paquete : paquetes) {
			PaqueteVO vo = new PaqueteVO();
			vo.setIdPaqueteNOM(paquete.getIdPaqueteNOM());
			vo.setNombre(paquete.getNombre());
			vo.setClave(paquete.getClave());
			vo.setDescripcion(paquete.getDescripcion());
			PaqueteConceptoNOMTO filtroPaqueteConcepto = new PaqueteConceptoNOMTO();
			filtroPaqueteConcepto.setIdPaqueteNOM(paquete.getIdPaqueteNOM());
			List<PaqueteConceptoNOMTO> relacionesPaqueteConceptos = paqueteConceptoBl.getByEntity(filtroPaqueteConcepto, session);
			ArrayList<PaqueteConceptoVO> relacionesVO = new ArrayList<>();
			for (PaqueteConceptoNOMTO relacion : relacionesPaqueteConceptos) {
				PaqueteConceptoVO relacionVO = new PaqueteConceptoVO();
				relacionVO.setIdPaqueteConceptoNOM(relacion.getIdPaqueteConceptoNOM());
				relacionVO.setIdPaqueteNOM(paquete.getIdPaqueteNOM());
				relacionVO.setExpression(relacion.getExpression());
				ConceptoNOMTO filtroConceptoVO = new ConceptoNOMTO();
				filtroConceptoVO.setIdConceptoNOM(relacion.getIdConceptoNOM());
				List<ConceptoVO> concepto = conceptoBl.getConceptoVOByEntity(filtroConceptoVO, session);
				// If the concept lookup finds nothing, the link is still added with no concept. If
				// it finds several, only the first is used.
				if (concepto != null && !concepto.isEmpty())
					relacionVO.setConcepto(concepto.get(0));
				relacionesVO.add(relacionVO);
			}
			vo.setConceptos(relacionesVO);
			paquetesConceptosNominaList.add(vo);
		}
		return paquetesConceptosNominaList;
	}

	@Override
	public ResultadoWS insertPaqueteConceptoVO(PaqueteVO paquete, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		PaqueteNOMTO paqueteEntity = new PaqueteNOMTO();
		paqueteEntity.setNombre(paquete.getNombre());
		paqueteEntity.setClave(paquete.getClave());
		paqueteEntity.setDescripcion(paquete.getDescripcion());
		resultado = this.insert(paqueteEntity, session);
		// The new package id is read from the insert result's value. Example: a result with
		// resultado 1 and valor 5 gives every link idPaqueteNOM 5 and the concept id taken from
		// relacion.getConcepto().
		int idPaqueteNOM = resultado.getValor();
		// With any flag other than 1, the package result is returned as it is and no links are
		// written.
		if (resultado.getResultado() == 1) {
			PaqueteConceptoNOMBL paqueteConceptoBl = new PaqueteConceptoNOMBLImp();
			for (PaqueteConceptoVO relacion : paquete.getConceptos()) {
				PaqueteConceptoNOMTO paqueteConceptoEntity = new PaqueteConceptoNOMTO();
				paqueteConceptoEntity.setIdPaqueteNOM(idPaqueteNOM);
				paqueteConceptoEntity.setIdConceptoNOM(relacion.getConcepto().getIdConceptoNOM());
				paqueteConceptoEntity.setExpression(relacion.getExpression());
				ResultadoWS resultadoRelacion = paqueteConceptoBl.insert(paqueteConceptoEntity, session);
				// A failing link's result replaces the package's. The package and the links
				// inserted before it are left stored, and the later links are never attempted.
				if (resultadoRelacion.getResultado() != 1)
					return resultadoRelacion;
			}
		}
		return resultado;
	}

	@Override
	public ResultadoWS updatePaqueteConceptoVO(PaqueteVO paquete, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		PaqueteNOMTO paqueteEntity = new PaqueteNOMTO();
		paqueteEntity.setIdPaqueteNOM(paquete.getIdPaqueteNOM());
		paqueteEntity.setNombre(paquete.getNombre());
		paqueteEntity.setClave(paquete.getClave());
		paqueteEntity.setDescripcion(paquete.getDescripcion());
		resultado = this.update(paqueteEntity, session);
		// The id comes from the VO, not from the update result, so the links are rebuilt under the
		// id the caller sent.
		int idPaqueteNOM = paquete.getIdPaqueteNOM();
		if (resultado.getResultado() == 1) {
			PaqueteConceptoNOMBL paqueteConceptoBl = new PaqueteConceptoNOMBLImp();
			// All links are deleted before reinsertion, and the delete's own result is not
			// checked. The stored links therefore end up matching the VO's list. If a reinsertion
			// fails partway, the package keeps only the links inserted before that failure.
			paqueteConceptoBl.eliminarRelacionesPorPaquete(paquete.getIdPaqueteNOM(), session);
			for (PaqueteConceptoVO relacion : paquete.getConceptos()) {
				PaqueteConceptoNOMTO paqueteConceptoEntity = new PaqueteConceptoNOMTO();
				paqueteConceptoEntity.setIdPaqueteNOM(idPaqueteNOM);
				paqueteConceptoEntity.setIdConceptoNOM(relacion.getConcepto().getIdConceptoNOM());
				paqueteConceptoEntity.setExpression(relacion.getExpression());
				ResultadoWS resultadoRelacion = paqueteConceptoBl.insert(paqueteConceptoEntity, session);
				if (resultadoRelacion.getResultado() != 1)
					return resultadoRelacion;
			}
		}
		return resultado;
	}
	
	
}
