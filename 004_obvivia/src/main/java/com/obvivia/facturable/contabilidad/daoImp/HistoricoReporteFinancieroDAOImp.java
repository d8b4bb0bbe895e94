/*
 * Records and reads per-company history rows in tblHistoricoReporteFinanciero, each tying a
 * financial report to a fiscal year (idEjercicio) and month, through JDBC prepared statements.
 * Every statement takes idEmpresa from the session rather than the entity, so one company never
 * reads or changes another's rows. Rows are inserted as current (vigente true) and are never
 * deleted: update clears or sets the flag on one row, desactivarHistoricos clears it for a month
 * and all later months, and historicosActivos reports whether a month still has a current row.
 * Read filters use "(?) IN (column, 0)", so binding 0 turns that filter into a wildcard.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.dao.HistoricoReporteFinancieroDAO;
import com.obvivia.facturable.contabilidad.to.HistoricoReporteFinancieroTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HistoricoReporteFinancieroDAOImp extends AbstractDAO implements HistoricoReporteFinancieroDAO {

	private final static Logger log = LoggerFactory.getLogger(HistoricoReporteFinancieroDAOImp.class);
	

	/**
	 * Inserts one row with vigente forced to true and returns the affected row count in resultado
	 * and the new idHistorico in valor; SQL and null errors never propagate but leave resultado at
	 * 0 with an error message from the bundle.
	 */
	@Override
	public ResultadoWS insert(HistoricoReporteFinancieroTO entity, DBSessionTO session) {
		//Definici贸n de variables
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		//Objetos exclusivos para la definaci贸n del query
		int parameterIndex = 1;
		
		
		try {
			/** Definici贸n del query **/
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tblHistoricoReporteFinanciero ");
			sql.append("(idReporteFinanciero,idEjercicio,idEmpresa,mes,acumulativo");
			sql.append(",vigente) ");
			sql.append("VALUES (?,?,?,?,?, ?) ");
			
			// conexion a la base de datos
			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is what lets getGeneratedKeys below hand back the new
			// idHistorico.
			pstmt = conn.prepareStatement(sql.toString(),PreparedStatement.RETURN_GENERATED_KEYS);
			
			//Relleno del query con los parametros
			pstmt.setInt(parameterIndex++,entity.getIdReporteFinanciero());
			pstmt.setInt(parameterIndex++, entity.getIdEjercicio());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, entity.getMes());
			// getAcumulativo is a Boolean that is unboxed here, so a null value raises the
			// NullPointerException handled below.
			pstmt.setBoolean(parameterIndex++, entity.getAcumulativo());
			pstmt.setBoolean(parameterIndex++, true);

			log.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			
			// If the driver returns no key, the SQLException thrown here is caught below, which
			// overwrites the row count already set with 0 and replaces the message with the insert
			// error.
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				resultadoWS.setValor((int) rs.getLong(1));
	        } else {
	        	log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		        throw new java.sql.SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
	        }
		} catch (SQLException e) {
			 log.error(e.getMessage() + " - " + pstmt.toString(), e);
             resultadoWS.setResultado(0);
             resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
            resultadoWS.setResultado(0);
            resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally{
			// A failure while closing also sets resultado to 0 and the error message, even when
			// the insert itself succeeded.
			try{
				pstmt.close();
				conn.close();
				
			}catch(Exception e){
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}

	/**
	 * Returns the first matching row of the session's company, or null when nothing matches or the
	 * query fails; with id 0 the filter below accepts every row, so the first row of the company
	 * in database order comes back.
	 */
	@Override
	public HistoricoReporteFinancieroTO getById(Integer id, DBSessionTO session) {
		// Definici贸n de variables
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		HistoricoReporteFinancieroTO consulta = null;

		try {
			StringBuilder sql = new StringBuilder();
					
			sql.append("SELECT idHistorico, idReporteFinanciero,idEjercicio,mes,acumulativo,vigente ");
			sql.append("FROM tblHistoricoReporteFinanciero ");
			sql.append("WHERE (?) IN (idHistorico,0) ");
			sql.append("AND idEmpresa = ? ");

			// conexion a la base de datos
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			
			pstmt.setInt(1, id);
			pstmt.setInt(2, session.getIdEmpresa());
			
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			
			if(rs.next()){
				consulta = new HistoricoReporteFinancieroTO();
				
				consulta.setIdHistorico(rs.getInt("idHistorico"));
				consulta.setIdReporteFinanciero(rs.getInt("idReporteFinanciero"));
				consulta.setIdEjercicio(rs.getInt("idEjercicio"));
				consulta.setMes(rs.getInt("mes"));
				consulta.setAcumulativo(rs.getBoolean("acumulativo"));
				consulta.setVigente(rs.getBoolean("vigente"));		
				
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
		} finally {
			closeResources(rs, pstmt, conn);
		}

		return consulta;
	}

	/**
	 * Exact-month lookup: delegates with invalidarHistoricos false.
	 */
	@Override
	public ArrayList<HistoricoReporteFinancieroTO> getByEntity(HistoricoReporteFinancieroTO entity, DBSessionTO session) {
		return getByEntity(entity, false, session);
	}

	/**
	 * Same filters as getByEntity, but the month becomes a lower bound, giving the rows from that
	 * month onward that desactivarHistoricos targets; unlike that method it also returns rows
	 * already not current.
	 */
	public ArrayList<HistoricoReporteFinancieroTO> getHistoricosParaInvalidar(HistoricoReporteFinancieroTO entity, DBSessionTO session) {
		return getByEntity(entity, true, session);
	}

	/**
	 * Builds a filtered query where each null or non-positive id becomes 0 (no filter), and
	 * returns the matches ordered by fiscal year then month; the list is empty when nothing
	 * matches or the query fails.
	 */
	public ArrayList<HistoricoReporteFinancieroTO> getByEntity(HistoricoReporteFinancieroTO entity, Boolean invalidarHistoricos, DBSessionTO session) {
		//Definicion de variables
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		HistoricoReporteFinancieroTO consulta = null;
		ArrayList<HistoricoReporteFinancieroTO> resultado = new ArrayList<>();
		
		//Objetos exclusivos para la definicion del Query
		int parameterIndex = 1;
		
		try {
			/** Definicion del Query */
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idHistorico, idReporteFinanciero,idEjercicio,mes,vigente, ");
			sql.append("acumulativo ");
			sql.append("FROM tblHistoricoReporteFinanciero ");
			sql.append("WHERE (?) IN (idHistorico,0) ");
			sql.append("AND (?) IN (idReporteFinanciero,0) ");
			sql.append("AND (?) IN (idEjercicio,0) ");
			// With mes 3 this accepts months 3, 4 and onward; with mes 0 it accepts every month.
			if(invalidarHistoricos) {
				sql.append("AND mes >= ? ");
			}else {
				sql.append("AND (?) IN (mes,0) ");
			}
			sql.append("AND idEmpresa = ? ");
			// acumulativo is bound as 1 or 0, or -1 for no filter: (-1) IN (acumulativo, -1) is
			// true for every row.
			sql.append("AND (?) IN (acumulativo,-1) ");
			sql.append("  ORDER BY idEjercicio, mes ");
			
			//Conexion a la base de datos
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			
			//Relleno del Query
			pstmt.setInt(parameterIndex++, (entity.getIdHistorico() != null && entity.getIdHistorico() > 0)?entity.getIdHistorico():0);
			pstmt.setInt(parameterIndex++, (entity.getIdReporteFinanciero() != null && entity.getIdReporteFinanciero() > 0)?entity.getIdReporteFinanciero():0);
			pstmt.setInt(parameterIndex++, (entity.getIdEjercicio() != null && entity.getIdEjercicio() > 0)?entity.getIdEjercicio():0);
			pstmt.setInt(parameterIndex++, (entity.getMes() != null && entity.getMes() > 0)?entity.getMes():0);
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			
			// true maps to 1, false to 0 and null to -1, the sentinel accepted by the acumulativo
			// filter.
			if(entity.getAcumulativo() != null) {
				pstmt.setInt(parameterIndex++, (entity.getAcumulativo())?1:0);			
			} else {
				pstmt.setInt(parameterIndex++, -1);
			}
			
			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			
			// A new TO per row keeps the list entries independent of each other.
			while(rs.next()){
				consulta = new HistoricoReporteFinancieroTO();
				
				consulta.setIdHistorico(rs.getInt("idHistorico"));
				consulta.setIdReporteFinanciero(rs.getInt("idReporteFinanciero"));
				consulta.setIdEjercicio(rs.getInt("idEjercicio"));
				consulta.setMes(rs.getInt("mes"));
				consulta.setAcumulativo(rs.getBoolean("acumulativo"));
				consulta.setVigente(rs.getBoolean("vigente"));

				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
		} finally {
			closeResources(rs, pstmt, conn);
		}

		return resultado;
	}

	/**
	 * Only changes vigente of the row with the given idHistorico in the session's company; other
	 * entity fields are ignored, and resultado is 0 when no row matches or any error occurs.
	 */
	@Override
	public ResultadoWS update(HistoricoReporteFinancieroTO entity, DBSessionTO session) {
		//Definicion de variables
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS crudRes = new ResultadoWS();
		
		//Doy de baja registros
		int parameterIndex = 1;

		try {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblHistoricoReporteFinanciero SET ");
			sql.append("vigente = ? ");
			sql.append("WHERE idHistorico=? ");
			sql.append("AND idEmpresa = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			pstmt.setBoolean(parameterIndex++, entity.getVigente());
			pstmt.setInt(parameterIndex++, entity.getIdHistorico());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());

			log.info(pstmt.toString());

			crudRes.setResultado(pstmt.executeUpdate());
			crudRes.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		}
		catch (SQLException e) {
			log.error(e.getMessage() + " - " +pstmt.toString(), e);
			crudRes.setResultado(0);
			crudRes.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}
		catch (Exception e) {
			log.error(e.getMessage(), e);
			crudRes.setResultado(0);
			crudRes.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}
		finally{
			try{
				pstmt.close();
				conn.close();
				
			}catch(Exception e){
				log.error(e.getMessage(), e);
				crudRes.setResultado(0);
				crudRes.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return crudRes;
	}

	/**
	 * Marks as not current the current rows of one fiscal year from the given month onward, e.g.
	 * idEjercicio 7 and mes 4 clears months 4, 5 and later; execution is handed to the inherited
	 * update helper, with the lambda binding the three placeholders in order.
	 */
	public ResultadoWS desactivarHistoricos(HistoricoReporteFinancieroTO entity, DBSessionTO session) {
		//Definicion de variables
		StringBuilder sql = new StringBuilder();

		sql.append("UPDATE tblHistoricoReporteFinanciero SET ");
		sql.append("vigente = 0 ");
		sql.append("WHERE idEjercicio=? AND mes >= ? and vigente = 1 and idEmpresa = ? ");

		return update(sql.toString(), getConnection(session), pstmt -> {
			//Relleno del Query
			int parameterIndex = 1;
			
			pstmt.setInt(parameterIndex++, entity.getIdEjercicio());
			pstmt.setInt(parameterIndex++, entity.getMes());
			// The index is not incremented after the last placeholder because nothing follows it.
			pstmt.setInt(parameterIndex, session.getIdEmpresa());
		});
	}

	/**
	 * Always throws: history rows are retired through the vigente flag instead of being removed.
	 */
	@Override
	public ResultadoWS delete(HistoricoReporteFinancieroTO entity, DBSessionTO session) throws NotSupportedOperation {
		throw new com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION_DELETE));
	}

	/**
	 * True when the exact month of the fiscal year has at least one current row for the company;
	 * the count is read through the numReg alias in the mapping lambda.
	 */
	public boolean historicosActivos(int idEjercicio, int mes, DBSessionTO session) {
		return get("select count(*) as numReg from tblHistoricoReporteFinanciero where idEjercicio=? AND mes = ? and vigente = 1 and idEmpresa = ? ", getConnection(session), pstmt -> {
			int parameterIndex = 1;
			pstmt.setInt(parameterIndex++, idEjercicio);
			pstmt.setInt(parameterIndex++, mes);
			pstmt.setInt(parameterIndex, session.getIdEmpresa());
			}, rs -> {
				// Anything thrown while reading the column, including a checked SQLException, is
				// rethrown unchanged through sneakyThrow instead of being wrapped.
				try {
					return rs.getInt("numReg") > 0;
				} catch (Throwable thrown) {
					throw sneakyThrow(thrown);
				}
			});
	}

	// Rethrows any throwable without wrapping it, bypassing checked-exception declarations
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The declared RuntimeException return type lets callers write "throw sneakyThrow(x)", so
		// the compiler sees the branch end even though this line always throws.
		throw (T) thrown;
	}
}
