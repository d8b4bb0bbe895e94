/*
 * Business layer for policies that passes lookups, searches and writes to a PoliticaDAOImp field.
 * It also keeps each policy in step with its group assignments through a
 * PoliticaGrupoRelacionBLImp, created fresh inside each method that needs one. Deletes remove a
 * policy's assignments only after the policy delete succeeds. insertMasivo saves each policy and
 * then replaces its assignments. getPoliticasVenta and getPoliticasCompra build Politica objects
 * that pair each PoliticaTO with its assignments.
 */
package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.bl.PoliticaBL;
import com.obvivia.facturable.empresa.daoimp.PoliticaDAOImp;
import com.obvivia.facturable.empresa.to.PoliticaTO;
import com.obvivia.facturable.empresa.vo.FiltroPoliticaVO;
import com.obvivia.facturable.empresa.vo.Politica;
import com.obvivia.facturable.toolkit.bl.AbstractBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

public class PoliticaBLImp extends AbstractBL implements PoliticaBL
{
	private final PoliticaDAOImp dao= new PoliticaDAOImp();

	@Override
	public PoliticaTO getById (Integer idPolitica, DBSessionTO session)
	{
		return dao.getById_2(idPolitica, session);
	}
	@Override
	public PoliticaTO getPoliticaVigenteById (Integer idPolitica, DBSessionTO session)
	{
		// Same DAO call as getById, so both methods return the same record for the same id.
		return dao.getById_2(idPolitica, session);
	}
	@Override
	public List<PoliticaTO> getListaPoliticasBySearch (PoliticaTO politica, DBSessionTO session)
	{
		return dao.getListaPoliticasBySearch(politica, session);
	}
	@Override
	public ResultadoWS insertPoltica (PoliticaTO politica, DBSessionTO session)
	{
		return dao.insertPoltica(politica, session);
	}
	@Override
	public ResultadoWS updatePolitica (PoliticaTO politica, DBSessionTO session)
	{
		return dao.updatePolitica(politica, session);
	}
	
	@Override
	public ResultadoWS deletePolitica (PoliticaTO politica, DBSessionTO session)
	{
		// Assignments are deleted only if the policy delete succeeds; that second ResultadoWS then
		// replaces the first, so the caller sees the outcome of the assignment delete.
		var rw=dao.deletePolitica(politica, session);
		if(rw.isSuccess()) {
			var relBl=new PoliticaGrupoRelacionBLImp();
			rw=relBl.deleteAsignacionesByPolitica(politica.getIdPolitica(), session);
		}
		return rw;
	}

	/**
	 * Overload for callers holding only the id: it builds a PoliticaTO with just idPolitica set
	 * and runs the same two-step delete.
	 */
	public ResultadoWS deletePolitica (int idPolitica, DBSessionTO session)
	{
		var to=new PoliticaTO();
		to.setIdPolitica(idPolitica);
		var rw=dao.deletePolitica(to, session);
		if(rw.isSuccess()) {
			var relBl=new PoliticaGrupoRelacionBLImp();
			rw=relBl.deleteAsignacionesByPolitica(idPolitica, session);
		}
		return rw;
	}

	/**
	 * Guarda las politicas, datos generales y relaciones. Inserta o actualiza según corresponda
	 */
	public ResultadoWS insertMasivo(List<Politica> politicas, DBSessionTO session) {
		// One relation BL is reused for every policy in the list.
		var relBl= new PoliticaGrupoRelacionBLImp();
		for(var politica:politicas) {
			ResultadoWS rw;
			// An idPolitica of 0 marks a new policy. The id returned in rw.getValor() is written
			// back so the relations below get it; for example, an insert returning valor 57 gives
			// the policy and each of its relations idPolitica 57.
			if(politica.getPolitica().getIdPolitica()==0) {
				rw=this.insertPoltica(politica.getPolitica(), session);
				// A resultado of 0 stops the whole batch at this policy; policies saved earlier in
				// the list are not undone here.
				if(rw.getResultado()==0)
					return rw;
				else
					politica.getPolitica().setIdPolitica(rw.getValor());
			}
			else {
				// Existing policy: it is updated, then all of its old assignments are deleted so
				// that the loop below can recreate them; the result of that delete is not checked.
				rw=this.updatePolitica(politica.getPolitica(), session);
				if(rw.getResultado()==0)
					return rw;
				//elimina todas las relaciones anteriores para crear las nuevas
				relBl.deleteAsignacionesByPolitica(politica.getPolitica().getIdPolitica(), session);
			}
			// Each relation gets the policy's id before insert. The insert results are ignored, so
			// a rejected relation neither stops the loop nor changes the final result.
			politica.getRelaciones().forEach(rel->{
				rel.setIdPolitica(politica.getPolitica().getIdPolitica());
				relBl.insertPolticaPrecioGrupoAsignacion(rel, session);
			});
		}
		// Reached once every policy has been saved; an empty list also returns this success
		// result.
		return new ResultadoWS(1, 1, "Guardado exitoso");
	}
	
	public List<PoliticaTO> getListaPoliticasByFiltro(FiltroPoliticaVO politica, DBSessionTO session) {
		return dao.getListaPoliticasByFiltro(politica, session);
	}

	public ResultadoWS suspenderPolitica(int politicaId, DBSessionTO session) {
		return dao.suspenderPolitica(politicaId, session);
	}
	public ResultadoWS habilitarPolitica(int politicaId, DBSessionTO session) {
		return dao.habilitarPolitica(politicaId, session);
		
	}

	/**
	 * Stops at the first policy whose enabling returns resultado 0 and returns that result;
	 * policies enabled before it stay enabled. An empty list gives success.
	 */
	public ResultadoWS habilitarPoliticas(List<Integer> politicasId, DBSessionTO session) {
		for(int x:politicasId) {
			var rw=this.habilitarPolitica(x, session);
			if(rw.getResultado()==0)
				return rw;
		}
		return new ResultadoWS(1, 1, "Habilitacion exitosa");
	}

	/**
	 * One DAO query for the policies, then one assignment query per policy.
	 */
	public List<Politica> getPoliticasVenta(DBSessionTO session) {
		var relBl=new PoliticaGrupoRelacionBLImp();
		List<Politica> politicas=new ArrayList<Politica>();
		var politicasTo=dao.getPoliticasVentas(session);
		for(var politicaTo:politicasTo) {
			var politica=new Politica();
			politica.setPolitica(politicaTo);
			politica.setRelaciones(relBl.getRelacionsByPolitica(politicaTo.getIdPolitica(), session));
			politicas.add(politica);
		}
		return politicas;
	}
	/**
	 * Same assembly as getPoliticasVenta, fed by the purchase-policy query.
	 */
	public List<Politica> getPoliticasCompra(DBSessionTO session) {
		var relBl=new PoliticaGrupoRelacionBLImp();
		List<Politica> politicas=new ArrayList<Politica>();
		var politicasTo=dao.getPoliticasCompras(session);
		for(var politicaTo:politicasTo) {
			var politica=new Politica();
			politica.setPolitica(politicaTo);
			politica.setRelaciones(relBl.getRelacionsByPolitica(politicaTo.getIdPolitica(), session));
			politicas.add(politica);
		}
		return politicas;
	}
}
