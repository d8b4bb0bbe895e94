/*
 * Passes report add-on reads, searches, inserts and updates to a ReporteAgregadosDAOImp built in
 * the constructor. getTituloByIdReporte builds a search template to fetch a report's entry whose
 * field name is "Comprobante".
 */
package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.daoimp.ReporteAgregadosDAOImp;
import com.obvivia.facturable.empresa.to.ReporteAgregadosTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

public class ReporteAgregadosBLImp
{
	private ReporteAgregadosDAOImp dao;
	
	public ReporteAgregadosBLImp ()
	{
		this.dao = new ReporteAgregadosDAOImp ();
	}
	
	public ReporteAgregadosTO getById (Integer id, DBSessionTO session)
	{
		return this.dao.getById_2(id, session);
	}
	
	public ReporteAgregadosTO getTituloByIdReporte (Integer idReporte, DBSessionTO session)
	{
		// Template that fixes idReporte and nombreCampo "Comprobante"; the remaining fields are
		// set to 0 and to empty strings.
		ReporteAgregadosTO find = new ReporteAgregadosTO ();
		find.setId(0);
		find.setIdReporte(idReporte);
		find.setNombreCampo("Comprobante");
		find.setValor("");
		find.setTipoDato("");
		List<ReporteAgregadosTO> resultados = this.dao.getByEntity(find, session);
		// When several entries match, only the first is returned; when none match, or the DAO
		// returns null, the result is null.
		if (resultados != null && resultados.size () != 0)
			return(resultados.get(0));
		else
			return null;
	}

	public ArrayList<ReporteAgregadosTO> getByEntity (ReporteAgregadosTO t, DBSessionTO session)
	{
		return this.dao.getByEntity(t, session);
	}

	public ResultadoWS insert (ReporteAgregadosTO t, DBSessionTO session)
	{
		return this.dao.insert(t, session);
	}

	public ResultadoWS update (ReporteAgregadosTO t, DBSessionTO session)
	{
		return this.dao.update(t, session);
	}

}
