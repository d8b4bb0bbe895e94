/*
 * Business-layer entry point for audit records: each method forwards to the single AuditoriaDAOImp
 * created with this object and returns its result unchanged, adding no validation of its own.
 */
package com.obvivia.facturable.toolkit.auditoria;

import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;
import java.util.List;

public class AuditoriaBLImp 
{
	private AuditoriaDAOImp dao= new AuditoriaDAOImp();

	public AuditoriaTO getById(Integer parameter, DBSessionTO session)
	{
		return dao.getById(parameter, session);
	}

	public List<AuditoriaTO> getByEntity(AuditoriaTO parameter, DBSessionTO session)
	{
		return dao.getByEntity(parameter, session);
	}

	public List<AuditoriaTO> getByFiltro(FiltroAuditoriaVO parameter, DBSessionTO session)
	{
		return dao.getByFiltro(parameter, session);
	}

	@Deprecated
	public ArrayList<ResultadoAuditoriaTO> getReportePolizas(FiltroAuditoriaVO filtro, DBSessionTO session)
	{
		return dao.getReportePolizas(filtro, session);
	}
	
	@Deprecated
	public ArrayList<ResultadoAuditoriaTO> getReporteSaldos(FiltroAuditoriaVO filtro, DBSessionTO session)
	{
		return dao.getReporteSaldos(filtro, session);
	}
	
	public ResultadoWS insert(AuditoriaTO parameter, DBSessionTO session)
	{
		return dao.insert(parameter, session);
	}

	/**
	 * Builds the row with toTO from the same session, so user, company and time come from that
	 * session and the moment of this call; the session must be non-null because toTO reads it
	 * directly.
	 */
	public ResultadoWS insert(Auditoria entity, DBSessionTO session)
	{
		return dao.insert(entity.toTO(session), session);
	}
	
	@Deprecated
	public ArrayList<UsuarioAuditoriaTO> getUsuariosAuditoria(DBSessionTO session)
	{
		return dao.getUsuariosAuditoria(session);
	}
	
}
