/*
 * Queries and writes rows of tblHistoricoReporteFinanciero2 for the company held in the session,
 * using the AbstractDAO helpers. A shared binder turns each row into a
 * HistoricoReporteFinancieroTO2. One filtered query serves two public entry points: getByEntity
 * matches an exact month, while getHistoricosParaInvalidar takes the given month and every later
 * one. Inserted rows start as vigente, and update changes only that flag.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.to.HistoricoReporteFinancieroTO2;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HistoricoReporteFinanciero2DAOImp extends AbstractDAO{

	private static final Logger log = LoggerFactory.getLogger(HistoricoReporteFinanciero2DAOImp.class);

	/**
	 * idEmpresa always comes from the session, never from the entity, so results stay within the
	 * session's company.
	 */
	public List<HistoricoReporteFinancieroTO2> getByEntity(HistoricoReporteFinancieroTO2 entity, Boolean invalidarHistoricos, DBSessionTO session ) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT idHistorico, idReporteFinanciero,idEjercicio,mes,idUnidad,vigente, ");
		sql.append("acumulativo ");
		sql.append("FROM tblHistoricoReporteFinanciero2 ");
		// a parameter of 0 (or -1 for acumulativo) matches every row
		sql.append("WHERE (?) IN (idHistorico,0) ");
		sql.append("AND (?) IN (idReporteFinanciero,0) ");
		sql.append("AND (?) IN (idEjercicio,0) ");
		// With invalidarHistoricos the month becomes a lower bound: mes 4 returns months 4, 5, 6
		// and on, and mes 0 matches every row with mes of 0 or more. Both branches add exactly one
		// placeholder, so the binding order below is the same either way.
		if (invalidarHistoricos) {
			sql.append("AND mes >= ? ");
		} else {
			sql.append("AND (?) IN (mes,0) ");			
		}
		sql.append("AND (?) IN (idUnidad,0) ");
		sql.append("AND idEmpresa = ? ");
		sql.append("AND (?) IN (acumulativo,-1) ");
		sql.append("  ORDER BY idEjercicio, mes ");
		
		return getList(sql.toString(), getConnection(session), pstmt -> {
			int p = 1;
			// Because of the > 0 checks, a negative id also turns its filter off; for example,
			// idEjercicio -3 is sent as 0 and returns rows from every idEjercicio.
			pstmt.setInt(p++, entity.getIdHistorico() > 0 ? entity.getIdHistorico() : 0);
			pstmt.setInt(p++, entity.getIdReporteFinanciero() > 0 ? entity.getIdReporteFinanciero() : 0);
			pstmt.setInt(p++, entity.getIdEjercicio() > 0 ? entity.getIdEjercicio() : 0);
			pstmt.setInt(p++, entity.getMes() > 0 ? entity.getMes() : 0);
			pstmt.setInt(p++, entity.getIdUnidad() > 0 ? entity.getIdUnidad() : 0);
			// This binds the sixth placeholder, idEmpresa = ?, which has no match-all value.
			pstmt.setInt(p++, session.getIdEmpresa());
			// acumulativo works as a three-way filter: true binds 1 and false binds 0. Null binds
			// -1, which the IN test matches for rows of either kind.
			if (entity.getAcumulativo() != null) {
				pstmt.setInt(p++, entity.getAcumulativo()? 1:0);
			} else {
				pstmt.setInt(p++, -1);
			}				
		}, getBinder());
	}
	/**
	 * Reads columns by name into a new object per row; idEmpresa is filtered on but not read back.
	 */
	private QueryBinder<HistoricoReporteFinancieroTO2> getBinder() {
		return (rs) -> {
			try {
				HistoricoReporteFinancieroTO2 consulta = new HistoricoReporteFinancieroTO2();
				
				consulta.setIdHistorico(rs.getInt("idHistorico"));
				consulta.setIdReporteFinanciero(rs.getInt("idReporteFinanciero"));
				consulta.setIdEjercicio(rs.getInt("idEjercicio"));
				consulta.setMes(rs.getInt("mes"));
				consulta.setIdUnidad(rs.getInt("idUnidad"));
				consulta.setAcumulativo(rs.getBoolean("acumulativo"));
				consulta.setVigente(rs.getBoolean("vigente"));

				return consulta;
			} catch (Throwable thrown) {
				// Checked exceptions from the ResultSet leave the lambda unchanged through
				// rethrow.
				throw rethrow(thrown);
			}
		};
	}

	public List<HistoricoReporteFinancieroTO2> getByEntity(HistoricoReporteFinancieroTO2 entity, DBSessionTO session ) {
		return getByEntity(entity, false, session);
	}
	
	/**
	 * Uses the same filters, but returns the given month and all later months, ordered by
	 * idEjercicio and then mes.
	 */
	public List<HistoricoReporteFinancieroTO2> getHistoricosParaInvalidar(HistoricoReporteFinancieroTO2 entity, DBSessionTO session ) {
		return getByEntity(entity, true, session);		
	}
	
	public ResultadoWS insert(HistoricoReporteFinancieroTO2 entity, DBSessionTO session) {
		StringBuilder sql = new StringBuilder();
		sql.append("INSERT INTO tblHistoricoReporteFinanciero2 ");
		sql.append("(idReporteFinanciero,idEjercicio,idEmpresa,mes,idUnidad,acumulativo");
		sql.append(",vigente) ");
		sql.append("VALUES (?,?,?,?,?,?,?) ");
		
		return insert(sql.toString(), getConnection(session), pstmt -> {
			int p = 1;
			pstmt.setInt(p++, entity.getIdReporteFinanciero());
			pstmt.setInt(p++, entity.getIdEjercicio());
			pstmt.setInt (p++, session.getIdEmpresa());
			pstmt.setInt(p++, entity.getMes());
			pstmt.setInt(p++, entity.getIdUnidad());
			// getAcumulativo is unboxed here, so it must not be null, unlike in getByEntity, where
			// null matches either value.
			pstmt.setBoolean(p++, entity.getAcumulativo());
			// Every inserted row starts as vigente.
			pstmt.setBoolean(p++, true);			
		});
	}
	
	public ResultadoWS update(HistoricoReporteFinancieroTO2 entity, DBSessionTO session) {
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE tblHistoricoReporteFinanciero2 SET ");
		sql.append("vigente = ? ");
		// Only vigente is written, and only for the row whose idHistorico matches.
		sql.append("WHERE idHistorico=? ");

		ResultadoWS rw = update(sql.toString(), getConnection(session), pstmt -> {
			int p = 1;
			pstmt.setBoolean(p++, entity.getVigente());
			pstmt.setInt(p++, entity.getIdHistorico());						
		});

		return rw;
	}

	// rethrows checked exceptions from the binder without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T makes the compiler treat the throw as unchecked.
		throw (T) thrown;
	}

}
