/*
 * Reads and writes rows of tblMercancia over JDBC: one row by its id, the active rows of a
 * document, an insert, a full-row update, and a delete of every row of a document. Each method
 * gets its own connection from the session through getConnection, binds its values as statement
 * parameters, logs the statement, runs it and closes what it opened in a finally block. Read
 * methods return null when nothing matches or when a SQLException occurs, rather than throwing.
 * Write methods report through a ResultadoWS holding the affected row count and a bundle message,
 * with the count forced to 0 on any caught failure.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.complemento.comercioExterior;

import com.obvivia.facturable.comprobantesFiscales.dao.complemento.comercioExterior.MercanciaDAO;
import com.obvivia.facturable.comprobantesFiscales.to.complementos.MercanciaTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MercanciaDAOImp extends AbstractDAO implements MercanciaDAO {

	/**
	 * Shared by all methods; each statement is logged at info level through its toString, so what
	 * appears depends on the JDBC driver.
	 */
	private static final Logger logger = LoggerFactory.getLogger(MercanciaDAOImp.class);
	
	@Override
	public MercanciaTO getById(Integer id, DBSessionTO session){
		Connection  conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Stays null unless a row matches, so callers must treat null as both "not found" and
		// "query failed".
		MercanciaTO consulta = null;
		StringBuilder strSQL;
		try {
			// No Activo filter here, unlike getByEntity, so inactive rows are still returned by
			// id.
			strSQL = new StringBuilder()
				.append	("SELECT idMercancia, IdDocumento, noIdentificacion, fraccionArancelaria, cantidadAduana, IdUnidad, valorUnitarioAduana, valorDolares ")
				.append	("FROM tblMercancia WHERE idMercancia = ? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement( strSQL.toString() );
			pstmt.setInt(1,id);
			
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// idMercancia is used as a unique key, so at most the first row is read.
			if ( rs.next() ) {
				consulta = new MercanciaTO();
				consulta.setIdMercancia( rs.getInt("idMercancia") );
				consulta.setIdDocumento(rs.getInt("IdDocumento"));
				consulta.setNoIdentificacion(rs.getString("noIdentificacion"));
				consulta.setFraccionArancelaria(rs.getString("fraccionArancelaria"));
				consulta.setCantidadAduana(rs.getBigDecimal("cantidadAduana"));
				consulta.setIdUnidad(rs.getInt("IdUnidad"));
				consulta.setValorUnitarioAduana(rs.getBigDecimal("valorUnitarioAduana"));
				consulta.setValorDolares(rs.getBigDecimal("valorDolares"));
			}
		} catch (SQLException e) {
			// The error is only logged; the method then returns null just as it would for a
			// missing row.
			logger.error(e.getMessage(),e);
		}
		
		finally{
			try {
				// Closing goes result set, statement, then connection, each guarded against null
				// because any earlier step may have failed before it was assigned.
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage(), e);
			}
		}
		
		return consulta;
	}

	@Override
	public ArrayList<MercanciaTO> getByEntity(MercanciaTO entity, DBSessionTO session)
			throws NotSupportedOperation {
		Connection  conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		MercanciaTO consulta = null;
		ArrayList<MercanciaTO> resultado = null;
	
		StringBuilder strSQL;	
		
		try {
			// Only rows with Activo = 1 are listed.
			strSQL  =  new StringBuilder()
				.append("SELECT idMercancia, IdDocumento, noIdentificacion, fraccionArancelaria, cantidadAduana, IdUnidad, valorUnitarioAduana, valorDolares ")		
				.append("FROM tblMercancia WHERE idDocumento = ? AND Activo = 1 ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement( strSQL.toString() );
			// Only the document id of the entity is used as a filter; its other fields are
			// ignored.
			pstmt.setInt(1, entity.getIdDocumento());
			
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// isBeforeFirst is true only when the result has at least one row, so the list exists
			// only then; a document with no active rows yields null, not an empty list.
			if(rs.isBeforeFirst() == true){
				resultado = new ArrayList<MercanciaTO>();
			}
			
			// Rows are appended in the order the database returns them, since the query has no
			// ORDER BY.
			while ( rs.next() ) {
				consulta = new MercanciaTO();
				consulta.setIdMercancia( rs.getInt("idMercancia") );
				consulta.setIdDocumento(rs.getInt("IdDocumento"));
				consulta.setNoIdentificacion(rs.getString("noIdentificacion"));
				consulta.setFraccionArancelaria(rs.getString("fraccionArancelaria"));
				consulta.setCantidadAduana(rs.getBigDecimal("cantidadAduana"));
				consulta.setIdUnidad(rs.getInt("IdUnidad"));
				consulta.setValorUnitarioAduana(rs.getBigDecimal("valorUnitarioAduana"));
				consulta.setValorDolares(rs.getBigDecimal("valorDolares"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage(),e);
		}
		
		finally{
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage(), e);
			}
		}

		return resultado;
	}
	

	@Override
	public ResultadoWS insert(MercanciaTO entity, DBSessionTO session){
		Connection  conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		// Never assigned when the statement fails before getGeneratedKeys, and it is not closed in
		// finally.
		ResultSet rs;		
		StringBuilder strSQL;
		int index = 1;
		
		try {
			strSQL  =  new StringBuilder()
					.append("INSERT INTO tblMercancia (IdDocumento, noIdentificacion, fraccionArancelaria, cantidadAduana, IdUnidad, valorUnitarioAduana, valorDolares) ")		
					.append("VALUES (?,?,?,?,?,?,?) ");
				
			conn =  getConnection( session );
			// RETURN_GENERATED_KEYS is needed so the new idMercancia can be read back after the
			// insert.
			pstmt = conn.prepareStatement( strSQL.toString(),  Statement.RETURN_GENERATED_KEYS  );
			pstmt.setInt(index++, entity.getIdDocumento());
			pstmt.setString(index++, entity.getNoIdentificacion());
			pstmt.setString(index++, entity.getFraccionArancelaria());
			pstmt.setBigDecimal(index++, entity.getCantidadAduana());
			// A null or non-positive unit id is stored as SQL NULL, e.g. getIdUnidad() of 0 binds
			// NULL rather than 0.
			if(entity.getIdUnidad() != null && entity.getIdUnidad() > 0){
				pstmt.setInt(index++, entity.getIdUnidad());
			}else{
				pstmt.setNull(index++, java.sql.Types.NULL);
			}
			pstmt.setBigDecimal(index++, entity.getValorUnitarioAduana());
			pstmt.setBigDecimal(index++, entity.getValorDolares());

			logger.info(pstmt.toString());
			// The row count is recorded before the key is read, so a later failure overwrites it
			// with 0 even though the row is already written.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));			
	 
            rs = pstmt.getGeneratedKeys();
            // With no generated key row, a SQLException is thrown on purpose so the catch below
            // reports the insert as failed.
            if ( !rs.next() ) {
				logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException( ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC) );
           }	
			
            // The key is read as a long and cast to int, so ids beyond the int range would not
            // survive this step.
            resultadoWS.setValor((int)rs.getLong(1));
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));			
		} catch (NullPointerException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));			
		}
		finally{
			try {
				// If getConnection failed, pstmt is still null here; the resulting exception lands
				// in the catch below and resets the result to 0.
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}

	@Override
	public ResultadoWS update(MercanciaTO entity, DBSessionTO session){
		Connection  conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		StringBuilder strSQL;
		int index = 1;

		try {

			// Ten parameters in all: nine SET values, then the id for the WHERE clause;
			// idMercancia is set to the same value it is matched on.
			strSQL = new StringBuilder()
				.append( "UPDATE tblMercancia SET idMercancia = ?, IdDocumento = ?, noIdentificacion = ?, fraccionArancelaria = ?, cantidadAduana = ?, IdUnidad = ?, valorUnitarioAduana = ?, valorDolares = ?, activo = ? " )
				.append( "WHERE idMercancia = ? " );

			conn =  getConnection( session );
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(index++, entity.getIdMercancia());
			pstmt.setInt(index++, entity.getIdDocumento());
			pstmt.setString(index++, entity.getNoIdentificacion());
			pstmt.setString(index++, entity.getFraccionArancelaria());
			pstmt.setBigDecimal(index++, entity.getCantidadAduana());
			// Same rule as insert: a null or non-positive unit id is written as SQL NULL.
			if(entity.getIdUnidad() != null && entity.getIdUnidad() > 0){
				pstmt.setInt(index++, entity.getIdUnidad());
			}else{
				pstmt.setNull(index++, java.sql.Types.NULL);
			}
			pstmt.setBigDecimal(index++, entity.getValorUnitarioAduana());
			pstmt.setBigDecimal(index++, entity.getValorDolares());
			// A null getActivo() fails on unboxing and is caught by the general Exception handler
			// as an update error.
			pstmt.setBoolean(index++, entity.getActivo());
			// WHERE clause parameter
			pstmt.setInt(index++, entity.getIdMercancia());
			
			logger.info(pstmt.toString());
			// A count of 0 here means no row had that id, and it is still paired with the success
			// message.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
			
		} catch (SQLException e1) {
			logger.error(e1.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch(Exception e){
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}
		finally{
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS delete(MercanciaTO entity, DBSessionTO session)
			throws NotSupportedOperation {
		Connection  conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		StringBuilder strSQL;
		int index = 1;
		
		try {
			// Removes every row of the document, active or not, not a single mercancia;
			// idMercancia of the entity is ignored.
			strSQL   = new StringBuilder()
				.append("DELETE FROM tblMercancia ")
				.append("WHERE idDocumento = ? ");
			
			conn =  getConnection( session );
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(index++, entity.getIdDocumento());
				
			logger.info(pstmt.toString());
			// The result is the number of rows deleted, which is 0 both for a document with no
			// rows and for a failure.
			resultadoWS.setResultado(pstmt.executeUpdate());
			// The update message keys are reused for delete outcomes.
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
	
		} catch (SQLException e1) {
			logger.error(e1.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch(Exception e){
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}
		finally{
			try {
				// As in insert and update, a failed connection leaves pstmt null, and that path
				// ends with result 0 and the update error message.
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
}
