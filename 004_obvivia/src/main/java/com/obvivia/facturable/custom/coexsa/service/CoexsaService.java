/*
 * Project service that sends reads and searches straight to one shared ProyectoBl and checks
 * status rules before each write. Saving inserts or updates depending on the id. Approving moves
 * only BORRADOR to APROBADO. Cancelling is allowed from BORRADOR, APROBADO or PARCIAL. Recording
 * progress is refused for BORRADOR or CANCELADO projects and is skipped when no line item has new
 * progress. Each method passes the caller's DBSessionTO through to the business layer.
 */
package com.obvivia.facturable.custom.coexsa.service;

import com.obvivia.facturable.custom.coexsa.bl.ProyectoBl;
import com.obvivia.facturable.custom.coexsa.model.FiltroProyecto;
import com.obvivia.facturable.custom.coexsa.model.PartidaAvanceVO;
import com.obvivia.facturable.custom.coexsa.model.Proyecto;
import com.obvivia.facturable.custom.coexsa.model.ProyectoAvanceVO;
import com.obvivia.facturable.custom.coexsa.model.ProyectoEstatus;
import com.obvivia.facturable.custom.coexsa.model.ProyectoPartidaAvance;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CoexsaService {

	@SuppressWarnings("unused")
	private static final Logger		logger	= LoggerFactory.getLogger(CoexsaService.class);

	private final ProyectoBl 		bl		= new ProyectoBl();
	
	public CoexsaService() {}
	
	public Proyecto getById(int proyectoId, DBSessionTO session) {
		return bl.getProyectoById(proyectoId, session);
	}
	
	public List<Proyecto> getProyectosActivos(DBSessionTO session) {
		return bl.getProyectosActivos(session);
	}
	
	public List<Proyecto> getProyectosBySearch(FiltroProyecto filtro, DBSessionTO session) {
		return bl.getProyectosBySearch(filtro, session);
	}

	/**
	 * An id of 0 marks a project not yet stored, so it is inserted; any other id goes to update.
	 */
	public ResultadoWS saveProyecto(Proyecto to, DBSessionTO session) {
		if( to.getId() == 0)
			return bl.insert(to, session);
		return bl.update(to, session);
	}
	
	public ResultadoWS setProyectoAprobado(Proyecto to, DBSessionTO session) {
		
		if( to.getId() == 0 )
			return new ResultadoWS(0, 0, "No hay id");
		
		// A rejection returns a ResultadoWS at once, so updateEstatus is never called and nothing
		// is written.
		if( ! to.getEstatus().equals(ProyectoEstatus.BORRADOR) )
			return new ResultadoWS(0, 0, "Estatus incorrecto para aprobar");
		
		// The new status is set on the caller's own object before updateEstatus stores it, so the
		// caller sees APROBADO afterward.
		to.setEstatus( ProyectoEstatus.APROBADO );
		return bl.updateEstatus(to, session);
	}
	
	public ResultadoWS setProyectoCancelado(Proyecto to, DBSessionTO session) {
		
		if( to.getId() == 0 )
			return new ResultadoWS(0, 0, "No hay id");
		
		// PARCIAL can be cancelled here even though setProyectoAprobado will not approve it.
		if( ! to.getEstatus().equals(ProyectoEstatus.BORRADOR)
				&& ! to.getEstatus().equals(ProyectoEstatus.APROBADO)
				&& ! to.getEstatus().equals(ProyectoEstatus.PARCIAL))
			return new ResultadoWS(0, 0, "Estatus incorrecto para cancelar");
		
		to.setEstatus( ProyectoEstatus.CANCELADO );
		return bl.updateEstatus(to, session);
	}
	
	public ProyectoAvanceVO getProyectoAvanceById(int id, DBSessionTO session) {
		return bl.getProyectoAvanceById(id, session);
	}
	
	public ResultadoWS registrarAvance(ProyectoAvanceVO proyecto, boolean facturar, DBSessionTO session) {
		if( proyecto.getEstatus().equals(ProyectoEstatus.BORRADOR)
				|| proyecto.getEstatus().equals(ProyectoEstatus.CANCELADO))
			return new ResultadoWS(0, 0, "Estatus incorrecto");
		
		boolean hayAvance = false;
		
		// The loop stops at the first line item whose avanceNuevo is above zero. With values 0, 0
		// and 2.5 the project is saved; with all zeros or an empty list it is not.
		for( PartidaAvanceVO vo : proyecto.getPartidas() ) {
			if( vo.getAvanceNuevo().compareTo(BigDecimal.ZERO) > 0 ) {
				hayAvance = true;
				break;
			}
		}
		
		if( hayAvance )
			return bl.guardarAvanceProyecto(proyecto, facturar, session);
		
		// This result is built with 1 as its first argument, while the status rejection above uses
		// 0.
		return new ResultadoWS(1, 0, "No hay avance que guardar");
	}
	
	public List<ProyectoPartidaAvance> getAvanceByPartida(int partidaId, DBSessionTO session) {
		return bl.getAvanceByPartida(partidaId, session);
	}
	
}
