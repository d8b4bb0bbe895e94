/*
 * Declares the same project lookup, status-change and progress operations as CoexsaService, with
 * matching names and result types, except that no method takes a DBSessionTO. CoexsaService itself
 * does not implement this interface.
 */
package com.obvivia.facturable.custom.coexsa.service;

import com.obvivia.facturable.custom.coexsa.model.FiltroProyecto;
import com.obvivia.facturable.custom.coexsa.model.Proyecto;
import com.obvivia.facturable.custom.coexsa.model.ProyectoAvanceVO;
import com.obvivia.facturable.custom.coexsa.model.ProyectoPartidaAvance;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

public interface ICoexsaService {

	public Proyecto getById(int proyectoId);
	
	public List<Proyecto> getProyectosActivos();
	
	public List<Proyecto> getProyectosBySearch(FiltroProyecto filtro);

	public ResultadoWS saveProyecto(Proyecto to);

	public ResultadoWS setProyectoAprobado(Proyecto to);

	public ResultadoWS setProyectoCancelado(Proyecto to);

	public ProyectoAvanceVO getProyectoAvanceById(int id);

	public ResultadoWS registrarAvance(ProyectoAvanceVO proyecto, boolean facturar);

	public List<ProyectoPartidaAvance> getAvanceByPartida(int partidaId);

}
