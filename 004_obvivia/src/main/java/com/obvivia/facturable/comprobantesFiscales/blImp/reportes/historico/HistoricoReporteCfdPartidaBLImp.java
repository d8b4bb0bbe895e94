/*
 * Thin business layer for HistoricoReporteCfdPartida records: each call passes its arguments
 * straight to one DAO and returns the DAO's result, with no checks or changes.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.reportes.historico;

import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.historico.HistoricoReporteCfdPartidaDAOImp;
import com.obvivia.facturable.comprobantesFiscales.to.HistoricoReporteCfdPartidaTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementación para el BL de la entidad HistoricoReporteCfdPartida
 */
public class HistoricoReporteCfdPartidaBLImp {
	private static final Logger logger = LoggerFactory.getLogger(HistoricoReporteCfdPartidaBLImp.class);
	private HistoricoReporteCfdPartidaDAOImp dao;

	/**
	 * The DAO is created once here and serves every later getByEntity and insert call on this
	 * object.
	 */
	public HistoricoReporteCfdPartidaBLImp() {
		dao = new HistoricoReporteCfdPartidaDAOImp();
	}

	public List<HistoricoReporteCfdPartidaTO> getByEntity(HistoricoReporteCfdPartidaTO entidad, DBSessionTO session) {
		return dao.getByEntity(entidad, session);
	}

	public ResultadoWS insert(HistoricoReporteCfdPartidaTO to, DBSessionTO session) {
		return dao.insertHistoricoReporteCfdPartida(to, session);
	}
}
