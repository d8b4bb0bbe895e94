/*
 * Data access for the table tblreporteclaveprodserv, whose rows hold an entry amount and an exit
 * amount per company, fiscal year, month and product/service key. getReporte lists the rows that
 * match a filter, and getReporteClaveProdServ loads the single row for one key. insert adds a row
 * and returns its generated id, which updateEntrada and updateSalida take to overwrite one amount.
 * Each method opens and closes its own connection from the session, and the company id always
 * comes from the session. SQL errors are logged, not thrown, and reach the caller as null or as a
 * ResultadoWS whose resultado is 0.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.reportes;

import com.obvivia.facturable.comprobantesFiscales.to.reporte.ReporteClaveProdServTO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteClaveProdServVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoBusquedaReporteClaveProdServVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Relies on AbstractDAO for getConnection and, in the two read methods, closeResources; the three
 * write methods close statement and connection by hand instead.
 */
public class ReporteClaveProdServDAOImp extends AbstractDAO {
	
	private static final Logger log = LoggerFactory.getLogger(ReporteClaveProdServDAOImp.class);

	public ReporteClaveProdServDAOImp() {

	}
	

	/**
	 * DAO para obtener el reporte de clave producto servicio
	 * 
	 * @param filtro: entidad Filtro
	 * @param session
	 * @return ArrayList
	 */
	public ArrayList<ResultadoBusquedaReporteClaveProdServVO> getReporte(FiltroReporteClaveProdServVO filtro,
			DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ResultadoBusquedaReporteClaveProdServVO> resultado = null;
		ResultadoBusquedaReporteClaveProdServVO consulta = null;		
		// Counts placeholders in the order their clauses are appended below, so the binding
		// section must follow the same branches in the same order.
		Integer parameterIndex = 1;
		
		try {
			
			StringBuilder strSQL = new StringBuilder();						
			strSQL.append( "SELECT * " );
			strSQL.append( "FROM tblreporteclaveprodserv rcp " );
			strSQL.append( "WHERE rcp.idEmpresa = ? " );
			strSQL.append( " AND rcp.idEjercicio = ? " );
			strSQL.append( " AND rcp.mes = ?" );		
			// Con una clave de al menos 6 caracteres se busca por prefijo; si no, por tipo, división, grupo y clase
			if( filtro.getClave() != null && filtro.getClave().length() >= 6 ) {
				strSQL.append( " AND rcp.clave LIKE ?" );
			} else {
				// Each id filter is independent and applies only when positive, so zero means no
				// filter at that level; with idTipo 2, idGrupo 0 and idClase 7 the query gains two
				// conditions.
				if( filtro.getIdTipo() > 0 ) {
					strSQL.append( " AND rcp.idTipo = ? " );
				}
				if( filtro.getIdDivision() > 0 ) {
					strSQL.append( " AND rcp.idDivision = ? ");
				}
				if( filtro.getIdGrupo() > 0 ){
					strSQL.append( " AND rcp.idGrupo = ? " );
				}
				if( filtro.getIdClase() > 0 ) {
					strSQL.append( " AND rcp.idClase = ? " );
				}
			}
							
			conn = getConnection( session );
			pstmt = conn.prepareStatement( strSQL.toString() );			
			// The first three bindings always fill company, year and month; the filters follow,
			// e.g. clave "431215" binds "431215%" at index 4, while clave "43" with idTipo 2 and
			// idClase 7 binds 2 and 7 at indexes 4 and 5.
			pstmt.setInt( parameterIndex++, session.getIdEmpresa() );
			pstmt.setInt( parameterIndex++, filtro.getIdEjercicio() );
			pstmt.setInt( parameterIndex++, filtro.getMes() );
						
			// Repeats the exact test used while building the SQL so clauses and bindings agree; a
			// key of five characters or fewer is ignored and the id filters are used instead.
			if( filtro.getClave() != null && filtro.getClave().length() >= 6 ) {
				pstmt.setString( parameterIndex++, filtro.getClave() + "%" );
			} else {
				if( filtro.getIdTipo() > 0 ) {
					pstmt.setInt( parameterIndex++, filtro.getIdTipo() );
				}
				if( filtro.getIdDivision() > 0 ) {
					pstmt.setInt( parameterIndex++, filtro.getIdDivision() );
				}
				if( filtro.getIdGrupo() > 0 ){
					pstmt.setInt( parameterIndex++, filtro.getIdGrupo() );
				}
				if( filtro.getIdClase() > 0 ) {
					pstmt.setInt( parameterIndex++, filtro.getIdClase() );
				}
			}
			
			log.info( pstmt.toString() );			
			rs = pstmt.executeQuery();
			// Created only once the query has run, so a failure before this point returns null, a
			// query with no rows returns an empty list, and a failure while reading returns the
			// rows read so far.
			resultado = new ArrayList<>();
						
			while( rs.next() ) {				
				consulta = new ResultadoBusquedaReporteClaveProdServVO();				
				// Although the query selects every column, only the key and the two amounts are
				// copied into each result.
				consulta.setClave( rs.getString( "rcp.clave" ) );
				consulta.setImporteEntrada( rs.getBigDecimal( "rcp.importeEntrada" ) );
				consulta.setImporteSalida( rs.getBigDecimal( "rcp.importeSalida" ) );			
				resultado.add( consulta );
			}
									
		} catch (SQLException e) {
			// The exception is swallowed here; the finally block still releases the result set,
			// statement and connection.
			log.error( e.getMessage() );
		} finally {			
			closeResources( rs, pstmt, conn );
		}
		
		return resultado;
	}
	
	
	
	
	public ReporteClaveProdServTO getReporteClaveProdServ(
		String clave, int idEjercicio, int mes, DBSessionTO session ) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;		
		ReporteClaveProdServTO consulta = null;
		
		try {
			
			StringBuilder strSQL = new StringBuilder();						
			strSQL.append( "SELECT idReporteClaveProdServ, idEmpresa, idEjercicio, " );
			strSQL.append( "mes, idTipo, idDivision, " );
			strSQL.append( "idGrupo, idClase, clave, importeEntrada, " );
			strSQL.append( "importeSalida " );		
			strSQL.append( "FROM tblreporteclaveprodserv " );
			// The company id is written into the SQL text as an int literal, which is why the
			// remaining placeholders are numbered 1 to 3 below.
			strSQL.append( "WHERE idEmpresa=" ).append( session.getIdEmpresa() );
			strSQL.append( " AND clave = ? " );
			strSQL.append( " AND idEjercicio = ? " );
			strSQL.append( " AND mes = ?" );
			
			conn = getConnection( session );
			pstmt = conn.prepareStatement( strSQL.toString() );
			pstmt.setString( 1, clave );
			pstmt.setInt( 2, idEjercicio );
			pstmt.setInt( 3, mes );
			
			log.info( pstmt.toString() );

			rs = pstmt.executeQuery();
						
			// Only the first matching row is read; the result stays null when nothing matches or a
			// SQLException occurs.
			if( rs.next() ) {
				consulta = new ReporteClaveProdServTO();
				consulta.setIdReporteClaveProdServ( rs.getInt( "idReporteClaveProdServ" ) );
				consulta.setIdEmpresa( rs.getInt( "idEmpresa" ) );
				consulta.setIdEjercicio( rs.getInt( "idEjercicio" ) );
				consulta.setMes( rs.getInt( "mes" ) );
				consulta.setIdTipo( rs.getInt( "idTipo" ) );
				consulta.setIdDivision( rs.getInt( "idDivision" ) );
				consulta.setIdGrupo( rs.getInt( "idGrupo" ) );
				consulta.setIdClase( rs.getInt( "idClase" ) );
				consulta.setClave( rs.getString( "clave" ) );
				consulta.setImporteEntrada( rs.getBigDecimal( "importeEntrada" ) );
				consulta.setImporteSalida( rs.getBigDecimal( "importeSalida" ) );				
			}
									
		} catch (SQLException e) {
			log.error( e.getMessage() );
		} finally {			
			closeResources( rs, pstmt, conn );
		}
		
		return consulta;
	}
	
	
	/**
	 * DAO para insertar un reporte de clave producto servicio
	 * 
	 * @param entity: entidad ReporteClaveProdServ
	 * @param session
	 * @return ResultadoWS
	 */
	public ResultadoWS insert( ReporteClaveProdServTO entity, DBSessionTO session ) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int param = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblreporteclaveprodserv ");
			strSQL.append("(idEmpresa, idEjercicio, mes, idTipo, idDivision, ");
			strSQL.append("idGrupo, idClase, clave, importeEntrada, importeSalida) ");
			strSQL.append("VALUES (?,?,?,?,?, ?,?,?,?,?) ");
			
			conn = getConnection( session );
			// RETURN_GENERATED_KEYS is required for getGeneratedKeys below to yield the new row
			// id.
			pstmt = conn.prepareStatement( strSQL.toString(), Statement.RETURN_GENERATED_KEYS );
			// The company comes from the session, so any company id set on the entity is not used.
			pstmt.setInt( param++, session.getIdEmpresa() );
			pstmt.setInt( param++, entity.getIdEjercicio() );
			pstmt.setInt( param++, entity.getMes() );
			pstmt.setInt( param++, entity.getIdTipo() );
			pstmt.setInt( param++, entity.getIdDivision() );
			pstmt.setInt( param++, entity.getIdGrupo() );
			pstmt.setInt( param++, entity.getIdClase() );
			pstmt.setString( param++, entity.getClave() );
			pstmt.setBigDecimal( param++, entity.getImporteEntrada() );
			pstmt.setBigDecimal( param++, entity.getImporteSalida() );

			log.info(pstmt.toString());
			// resultado receives the affected row count, 1 for a successful single-row insert.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				// The generated key is narrowed to int and returned in valor as the new
				// idReporteClaveProdServ.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// Thrown into this method's own catch, so the row count set above is overwritten
				// with 0 and the message becomes the insert error.
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error( e.getMessage() );
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			// A failure while closing also rewrites the result to 0 with the insert error, even if
			// the insert itself succeeded.
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
	
	
	
	/**
	 * Replaces importeEntrada of the row with the given value rather than adding to it; only the
	 * amount and the row id are bound.
	 */
	public ResultadoWS updateEntrada( 
		int idReporteClaveProdServ, BigDecimal cantidadEntrada, 
		BigDecimal importeEntrada, DBSessionTO session ) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();		
		int parameterIndex = 1;
		
		try {
						
			StringBuilder	sql = new StringBuilder();
			sql.append( "UPDATE tblreporteclaveprodserv SET importeEntrada=? " );
			sql.append( "WHERE idReporteClaveProdServ=? " );
				
			conn = getConnection( session );
			pstmt = conn.prepareStatement( sql.toString() );
			pstmt.setBigDecimal( parameterIndex++, importeEntrada );
			pstmt.setInt( parameterIndex++, idReporteClaveProdServ );
			
			log.info( pstmt.toString() );
			// resultado is the number of rows matched, so an unknown id yields 0 while the message
			// still reports success.
			resultadoWS.setResultado( pstmt.executeUpdate() );
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
			
		} catch( SQLException e ) {
			log.error( e.getMessage() +" - " +pstmt.toString(), e );
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}catch( Exception ex ) {
			log.error( ex.getMessage(), ex );
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));			
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch( Exception e ) {
				log.error( e.getMessage(), e );
				resultadoWS.setResultado( 0 );
				resultadoWS.setMensaje( Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC) );
			}
		}
		return resultadoWS;
	}
	
	
	
	
	/**
	 * Mirrors updateEntrada, but overwrites importeSalida instead of importeEntrada.
	 */
	public ResultadoWS updateSalida( 
		int idReporteClaveProdServ, BigDecimal cantidadSalida, 
		BigDecimal importeSalida, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();		
		int parameterIndex = 1;
		
		try {
						
			StringBuilder	sql = new StringBuilder();
			sql.append( "UPDATE tblreporteclaveprodserv SET importeSalida=? " );
			sql.append( "WHERE idReporteClaveProdServ=? " );
				
			conn = getConnection( session );
			pstmt = conn.prepareStatement( sql.toString() );
			pstmt.setBigDecimal( parameterIndex++, importeSalida );
			pstmt.setInt( parameterIndex++, idReporteClaveProdServ );
			
			log.info( pstmt.toString() );
			// As in updateEntrada, a row id that does not exist gives resultado 0 together with
			// the success message.
			resultadoWS.setResultado( pstmt.executeUpdate() );
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
			
		} catch( SQLException e ) {
			log.error( e.getMessage() +" - " +pstmt.toString(), e );
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}catch( Exception ex ) {
			log.error( ex.getMessage(), ex );
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));			
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch( Exception e ) {
				// A failure while closing turns even a successful update into resultado 0 with the
				// update error message.
				log.error( e.getMessage(), e );
				resultadoWS.setResultado( 0 );
				resultadoWS.setMensaje( Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC) );
			}
		}
		return resultadoWS;
	}

}
