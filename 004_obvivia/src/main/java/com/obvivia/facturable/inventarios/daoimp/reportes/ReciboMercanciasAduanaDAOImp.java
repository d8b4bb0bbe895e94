/*
 * Reads, inserts, updates and deletes rows of tblReciboMercancias_aduana by passing SQL text, a
 * connection taken from the session and a lambda that binds the placeholders to the inherited
 * helpers get, getList, insertSinId and update. The read helpers also receive getBinder, which
 * turns each result row into a ReciboMercanciasAduanaTO. The two by-key reads share the
 * SELECT_QUERY column list. The queries by receipt do not filter on a receipt column of this
 * table; they go through tblReciboMercancias_partida to find the partidas of that receipt.
 */
package com.obvivia.facturable.inventarios.daoimp.reportes;

import com.obvivia.facturable.inventarios.to.ReciboMercanciasAduanaTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.time.LocalDate;
import java.util.List;

public class ReciboMercanciasAduanaDAOImp extends AbstractDAO {
	
	/**
	 * Shared column list for the SELECT builders. The trailing space keeps "activo" from fusing
	 * with the "FROM" appended next, and every column that getBinder reads by name must be listed
	 * here.
	 */
	private String SELECT_QUERY = 
			"id, idPartida, numero, fecha, aduana, activo ";
	
	public ReciboMercanciasAduanaTO getByIdReciboMercanciaAduana(int idReciboMercanciaAduana, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		
		strSQL.append("SELECT  ");
		strSQL.append(SELECT_QUERY);
		strSQL.append("FROM tblReciboMercancias_aduana ");
		strSQL.append("WHERE id = ? ");
		
		return get(strSQL.toString(), getConnection(session),
				pstmt -> {
					// Placeholders are numbered from 1 in JDBC, and the counter keeps each bind in
					// the same order as the "?" marks in the SQL.
					int parameterIndex = 1;
					pstmt.setInt(parameterIndex++, idReciboMercanciaAduana);
				}, getBinder());
	}
	
	public List<ReciboMercanciasAduanaTO> getAllByIdPartida(int idPartida, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		
		strSQL.append("SELECT  ");
		strSQL.append(SELECT_QUERY);
		strSQL.append("FROM tblReciboMercancias_aduana ");
		strSQL.append("WHERE idPartida = ? ");
		
		return getList(strSQL.toString(), getConnection(session),
				pstmt -> {
					int parameterIndex = 1;
					pstmt.setInt(parameterIndex++, idPartida);
				}, getBinder());
	}
	
	/**
	 * activo is not a parameter here; the VALUES clause fixes it at 1, so every row inserted
	 * through this method starts active. The four binds must follow the column order idPartida,
	 * numero, fecha, aduana.
	 */
	public ResultadoWS insertReciboMercanciasAduana(ReciboMercanciasAduanaTO entidad, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		
		strSQL.append("INSERT INTO tblReciboMercancias_aduana ");
		strSQL.append("(idPartida, numero, fecha, aduana, activo) ");
		strSQL.append("VALUES (?,?,?,?,1) ");
		
		return insertSinId(strSQL.toString(), getConnection(session),
				
				pstmt -> {
					int parameterIndex = 1;
					pstmt.setInt(parameterIndex++, entidad.getIdPartida());
					pstmt.setString(parameterIndex++, entidad.getNumero());
					// fecha is bound as an object so a LocalDate goes to the driver as a date,
					// matching the LocalDate that getBinder reads back.
					pstmt.setObject(parameterIndex++, entidad.getFecha());
					pstmt.setString(parameterIndex++, entidad.getAduana());
		});
	}
	
	/**
	 * Rewrites every column except id and activo; id is the fifth placeholder because the WHERE
	 * clause comes after the four SET columns.
	 */
	public ResultadoWS updateReciboMercanciasAduana(ReciboMercanciasAduanaTO entidad, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		
		strSQL.append("UPDATE tblReciboMercancias_aduana SET ");
		strSQL.append("idPartida = ?, numero = ?, fecha = ?, aduana = ? ");
		strSQL.append("WHERE id = ? ");
		
		return update(strSQL.toString(), getConnection(session), 
				
				pstmt -> {
					int parameterIndex = 1;
					pstmt.setInt(parameterIndex++, entidad.getIdPartida());
					pstmt.setString(parameterIndex++, entidad.getNumero());
					pstmt.setObject(parameterIndex++, entidad.getFecha());
					pstmt.setString(parameterIndex++, entidad.getAduana());
					pstmt.setInt(parameterIndex++, entidad.getId());
		});
	}
	
	/**
	 * Uses SELECT * rather than SELECT_QUERY, which still works with getBinder because it reads
	 * columns by name. For example, idRecibo 7 returns every aduana row whose idPartida belongs to
	 * a partida of receipt 7.
	 */
	public List<ReciboMercanciasAduanaTO> getInfoAduanaByReciboMercancia(int idRecibo, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();

		strSQL.append("SELECT * FROM tblReciboMercancias_aduana ");
		strSQL.append("WHERE idPartida IN (SELECT idPartida FROM tblReciboMercancias_partida WHERE idReciboMercancias = ?) ");
		
		return getList(strSQL.toString(), getConnection(session), 
				pstmt -> {
					int parameterIndex = 1;
					pstmt.setInt(parameterIndex++, idRecibo);
				}, getBinder());
	}
	
	/**
	 * A physical DELETE by primary key; activo is not used as a soft-delete flag here.
	 */
	public ResultadoWS deleteReciboMercanciasAduana(int idReciboMercanciasAduana, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		
		strSQL.append("DELETE FROM tblReciboMercancias_aduana ");
		strSQL.append("WHERE id = ?");
		
		return update(strSQL.toString(), getConnection(session), 
				
				pstmt -> {
					int parameterIndex = 1;
					pstmt.setInt(parameterIndex++, idReciboMercanciasAduana);
		});
	}
	
	public ResultadoWS deleteAllByPartida(int idPartida, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		
		strSQL.append("DELETE FROM tblReciboMercancias_aduana ");
		strSQL.append("WHERE idPartida = ?");
		
		return update(strSQL.toString(), getConnection(session), 
				
				pstmt -> {
					int parameterIndex = 1;
					pstmt.setInt(parameterIndex++, idPartida);
		});
	}
	
	/**
	 * Uses the same partida subquery as getInfoAduanaByReciboMercancia, so it removes exactly the
	 * rows that method would return for the same idRecibo.
	 */
	public ResultadoWS deleteAllByReciboMercancia(int idRecibo, DBSessionTO session) {
		StringBuilder strSQL = new StringBuilder();
		
		strSQL.append("DELETE FROM tblReciboMercancias_aduana ");
		strSQL.append("WHERE idPartida IN (SELECT idPartida FROM tblReciboMercancias_partida WHERE idReciboMercancias = ?) ");
		
		return update(strSQL.toString(), getConnection(session), 
				
				pstmt -> {
					int parameterIndex = 1;
					pstmt.setInt(parameterIndex++, idRecibo);
		});
	}

	/**
	 * Maps the current ResultSet row to a new TO by column name. Any Throwable from the getters is
	 * rethrown unchanged through sneakyThrow instead of being wrapped.
	 */
	public QueryBinder<ReciboMercanciasAduanaTO> getBinder() {
		return rs -> {
			try {
				ReciboMercanciasAduanaTO to = new ReciboMercanciasAduanaTO();
				// Under JDBC, getInt returns 0 for SQL NULL and getBoolean returns false, so a
				// NULL idPartida or activo shows up as 0 or false in the TO.
				to.setId(rs.getInt("id"));
				to.setIdPartida(rs.getInt("idPartida"));
				to.setNumero(rs.getString("numero"));
				to.setFecha(rs.getObject("fecha", LocalDate.class));
				to.setAduana(rs.getString("aduana"));
				to.setActivo(rs.getBoolean("activo"));
				return to;
			} catch (Throwable thrown) {
				throw sneakyThrow(thrown);
			}
		};
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Because of type erasure the cast is not checked at run time, so the original exception
		// object is thrown as-is. The RuntimeException return type only lets callers write "throw
		// sneakyThrow(...)".
		throw (T) thrown;
	}
}
