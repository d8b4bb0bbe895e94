/*
 * Business layer for assignments that link a policy to a parent and an entity, each typed by
 * TipoAsignacionPolitica. Most methods pass straight to a PoliticaGrupoRelacionDAOImp.
 * insertPolticaPrecioGrupoAsignacion first rejects an idPolitica of 0. The two deprecated methods
 * go through PoliticaBLImp: one turns assignments into full policies, the other creates any new
 * policies and then their assignments. PoliticaBLImp in turn creates this class, so the two
 * classes call into each other.
 */
package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.daoimp.PoliticaGrupoRelacionDAOImp;
import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;
import com.obvivia.facturable.empresa.enums.TipoPoliticaPrecio;
import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;
import com.obvivia.facturable.empresa.to.PoliticaTO;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PoliticaGrupoRelacionBLImp extends AbstractBL
{
	private final PoliticaGrupoRelacionDAOImp dao=new PoliticaGrupoRelacionDAOImp();
	private static final Logger log= LoggerFactory.getLogger(PoliticaGrupoRelacionBLImp.class);
	
	/**
	 * Returns every assignment of one policy; PoliticaBLImp uses it to attach relations to each
	 * policy it loads.
	 */
	public List<PoliticaGrupoAsignacionTO> getRelacionsByPolitica(int politica, DBSessionTO session){
		return dao.getRelacionsByPolitica(politica, session);
	}
	public List<PoliticaGrupoAsignacionTO> getRelacionsByTipoEntidad(int idTipoEntidad, DBSessionTO session){
		return dao.getRelacionsByTipoEntidad(idTipoEntidad, session);
	}
	
	/**
	 * Assignments whose parent is idPadre, limited to the given assignment type.
	 */
	public List<PoliticaGrupoAsignacionTO> getPoliticasByPadre(int idPadre, TipoAsignacionPolitica tipo, DBSessionTO session) {
		return dao.getPoliticaAsignacionesByPadre(idPadre, tipo, session);
	}
	
	public List<PoliticaGrupoAsignacionTO> getPoliticasByEntidad(int idEntidad, TipoAsignacionPolitica tipo, DBSessionTO session) {
		return dao.getPoliticaAsignacionesByEntidad(idEntidad, tipo, session);
	}
	
	@Deprecated
	public List<PoliticaTO> getPoliticaPrecioGrupoAsignaciones(int idEntidad, TipoAsignacionPolitica tipoAsignacion ,DBSessionTO session){
		// Search template with only idPadre and tipoDestino set; the idEntidad argument is placed
		// in idPadre.
		var find=new PoliticaGrupoAsignacionTO();
		find.setIdPadre(idEntidad);
		find.setTipoDestino(tipoAsignacion);
		var asigs=dao.getPoliticaPrecioGrupoAsignaciones(find, session);
		var politicaBLImp=new PoliticaBLImp();
		// Makes one PoliticaBLImp.getById call per assignment, so the returned list has the same
		// order and size as the assignments.
		return asigs.stream().map(x->politicaBLImp.getById(x.getIdPolitica(), session)).collect(Collectors.toList());
	}

	@Deprecated
	public void insertPolticasPrecio(int idPadre, TipoAsignacionPolitica tipoAsignacion, 
			int idEntidad, TipoAsignacionPolitica tipoEntidad,
			List<PoliticaTO> politicas, DBSessionTO session) throws Exception{

		var politicaBL=new PoliticaBLImp();
		for(var politica:politicas){
			// An id of 0 means the policy does not exist yet and must be inserted before it can be
			// assigned.
			if(politica.getIdPolitica()==0){
				// For a REGALO_PRODUCTO policy whose valor2 equals 0, valor2 becomes idPadre
				// (idPadre 12 turns valor2 0 into 12); a null valor2 is left untouched.
				if(politica.getTipoPolitica().equals(TipoPoliticaPrecio.REGALO_PRODUCTO) && 
						politica.getValor2()!=null &&
						politica.getValor2().equals(0)) {
					politica.setValor2(idPadre);
				}
				var resultado= politicaBL.insertPoltica(politica,session);
				if(resultado.getResultado()==0) {
					// Throwing ends the loop, so later policies are not processed, and policies
					// inserted earlier are not undone here.
					throw new Exception(resultado.getMensaje());
				}
				// The new id is written into the caller's TO, so both the assignment below and the
				// caller see it.
				politica.setIdPolitica(resultado.getValor());
			}
			// The assignment is built for new and existing policies alike, from the parent and
			// entity ids and types passed in.
			var politicaGrupoAsignacionTO=new PoliticaGrupoAsignacionTO();
			politicaGrupoAsignacionTO.setIdPolitica(politica.getIdPolitica());
			politicaGrupoAsignacionTO.setTipoDestino(tipoAsignacion);
			politicaGrupoAsignacionTO.setIdPadre(idPadre);
			politicaGrupoAsignacionTO.setTipoEntidad(tipoEntidad);
			politicaGrupoAsignacionTO.setIdEntidad(idEntidad);
			// A failed assignment insert aborts the loop with an exception.
			var resultadoAsignacion= dao.insertPolticaPrecioGrupoAsignacion(politicaGrupoAsignacionTO, session);
			if(resultadoAsignacion.getResultado()==0) {
				throw new Exception(resultadoAsignacion.getMensaje());
			}
		}
	}
	
	public ResultadoWS insertPolticaPrecioGrupoAsignacion (PoliticaGrupoAsignacionTO politicaGrupoRelacion, DBSessionTO session) {
		// Rejects a missing policy id without calling the DAO and returns a zero-valued
		// ResultadoWS with a message, which callers that check getResultado()==0 treat as failure.
		if (politicaGrupoRelacion.getIdPolitica() == 0) {
			log.error("El id de la politica es requerido: {}", politicaGrupoRelacion);
			return new ResultadoWS(0, 0, "El id de la politica es requerido");
		}
		return dao.insertPolticaPrecioGrupoAsignacion(politicaGrupoRelacion, session);
	}
	
	public ResultadoWS deletePoliticaAsignacionByPadre(int idPadre, TipoAsignacionPolitica tipo,  DBSessionTO session) {
		return dao.deletePoliticaAsignacionByPadre(idPadre, tipo, session);
	}
	
	public ResultadoWS deletePoliticaAsignacionByEntidad(int idEntidad, TipoAsignacionPolitica tipo,  DBSessionTO session) {
		return dao.deletePoliticaAsignacionByEntidad(idEntidad, tipo, session);
	}
	
	/**
	 * Deletes all assignments of one policy; PoliticaBLImp calls it after deleting a policy and
	 * before recreating the relations of an updated one.
	 */
	public ResultadoWS deleteAsignacionesByPolitica(int politicaId, DBSessionTO session) {
		return dao.deleteAsignacionesByPolitica(politicaId, session);
	}
}
