/*
 * Reads and writes rows of the tblnominamultiple table through JDBC. Each method opens its own
 * connection with the inherited getConnection for the given session, binds parameters to a
 * prepared statement, logs it, and closes everything in a finally block. Read methods log any
 * SQLException and return null, or an empty or partial list. Write methods report their outcome in
 * a ResultadoWS: the affected-row count and a bundle message on success, or resultado 0 and an
 * error message on failure. Calls share no state besides the static logger, and deletion always
 * throws.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.NominaMultipleTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no per-instance fields, so no method depends on another having run first; each gets and
 * releases its own connection.
 */
public class NominaMultipleDAOImp extends AbstractDAO implements GenericDAO<NominaMultipleTO>
{
	/**
	 * Instancia de logger
	 */
	private static final Logger log = LoggerFactory.getLogger(NominaMultipleDAOImp.class);

	/**
	 * Consulta una nomina multiple por idNominaMultiple
	 */
	@Override
	public NominaMultipleTO getById(Integer id, DBSessionTO session)
	{
		// Resources start as null so the finally block closes only what was actually opened.
		Connection conn  				 = null;
		PreparedStatement pstmt 		 = null;
		ResultSet rs                     = null;
		NominaMultipleTO consulta        = null;
		StringBuilder sql                = null;
		
		try
		{
			sql = new StringBuilder();
			sql.append("SELECT idNominaMultiple, idPeriodo, fecha ");
			sql.append("FROM tblnominamultiple ");
			sql.append("WHERE idNominaMultiple = ? ");
			
			conn= this.getConnection(session);
			pstmt= conn.prepareStatement(sql.toString());
			// The id is unboxed here, so a null id throws NullPointerException, which the
			// SQLException handler below does not catch and which reaches the caller.
			pstmt.setInt(1, id);
			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			// The key matches at most one row, so only the first is read; with no match consulta
			// stays null.
			if(rs.next())
			{
				consulta = new NominaMultipleTO();
				consulta.setIdNominaMultiple(rs.getInt("idNominaMultiple"));
				consulta.setIdPeriodo(rs.getInt("idPeriodo"));
				consulta.setFecha(rs.getTimestamp("fecha"));
			}
		}
		catch (SQLException e)
		{
			// Errors are only logged, so a failed query and a missing row both return null to the
			// caller.
			log.error(e.getMessage());
		}
		finally
		{
			// Closed in reverse order of opening: result set, then statement, then connection.
			try
			{
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}
			catch (SQLException e)
			{
				log.error(e.getMessage());
			}
		}
		return consulta;
	}

	/**
	 * Consulta las nominas multiples; los filtros en 0 o nulos no se aplican
	 */
	@Override
	public ArrayList<NominaMultipleTO> getByEntity(NominaMultipleTO entity, DBSessionTO session)
	{
		Connection conn  				 = null;
		PreparedStatement pstmt 		 = null;
		ResultSet rs                     = null;
		NominaMultipleTO consulta        = null;
		StringBuilder sql                = null;
		ArrayList<NominaMultipleTO> resultado = null;
		int index = 1;
		
		try
		{
			sql = new StringBuilder();
			sql.append("SELECT idNominaMultiple, idPeriodo, fecha ");
			sql.append("FROM tblnominamultiple ");
			// Each filter has the form value IN (column, 0). When the bound value is 0, the
			// comparison with the literal 0 is always true and the filter drops out; otherwise the
			// column must equal the value.
			sql.append("WHERE (?) IN (idNominaMultiple,0) ");
			sql.append("AND (?) IN (idPeriodo,0) ");

			conn= this.getConnection(session);
			pstmt= conn.prepareStatement(sql.toString());
			
			// A null or non-positive filter becomes 0, which turns that filter off. For example,
			// idNominaMultiple null and idPeriodo 5 bind 0 and 5 and return every row of period 5;
			// if both are null, the whole table is returned. The setInt order must match the
			// placeholder order.
			pstmt.setInt(index++, (entity.getIdNominaMultiple()!=null && entity.getIdNominaMultiple()>0) ? entity.getIdNominaMultiple() : 0);
			pstmt.setInt(index++,(entity.getIdPeriodo()!=null && entity.getIdPeriodo()>0) ? entity.getIdPeriodo() : 0);
			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			// The list is created only after the query runs. An SQLException before this point
			// makes the method return null, and one during iteration returns the rows read so far.
			resultado = new ArrayList<>();
			
			while(rs.next())
			{
				consulta = new NominaMultipleTO();
				consulta.setIdNominaMultiple(rs.getInt("idNominaMultiple"));
				consulta.setIdPeriodo(rs.getInt("idPeriodo"));
				consulta.setFecha(rs.getTime("fecha"));
				resultado.add(consulta);
			}
		}
		catch (SQLException e)
		{
			log.error(e.getMessage());
		}
		finally
		{
			try
			{
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}
			catch (SQLException e)
			{
				log.error(e.getMessage());
			}
		}
		
		return resultado;
		
	}

	/**
	 * Inserta una nomina multiple y devuelve el id generado en el valor del resultado
	 */
	@Override
	public ResultadoWS insert(NominaMultipleTO entity, DBSessionTO session)
	{
		Connection conn             = null;
		PreparedStatement pstmt     = null;
		StringBuilder sql           = null;
		ResultSet rs    						= null;	
		ResultadoWS resultadoWS     = new ResultadoWS();
		int parameterIndex          = 1;
		
		try
		{
			sql = new StringBuilder();
			sql.append("INSERT INTO tblnominamultiple (idPeriodo, fecha) ");
			sql.append("VALUES (?,?)");

			conn= this.getConnection(session);
			
			// RETURN_GENERATED_KEYS lets the database-assigned idNominaMultiple be read back after
			// the insert.
			pstmt= conn.prepareStatement(sql.toString(),Statement.RETURN_GENERATED_KEYS);
			
			pstmt.setInt(parameterIndex++, entity.getIdPeriodo());
			// A null idPeriodo or fecha throws NullPointerException on these two lines; the
			// handler below turns it into a null-pointer error result with resultado 0.
			pstmt.setTimestamp(parameterIndex++, new Timestamp(entity.getFecha().getTime()));
			
			log.info(pstmt.toString());
			
			// resultado carries the affected-row count, 1 for a single inserted row.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			
			rs = pstmt.getGeneratedKeys();
			
			if (rs.next())
			{
				// The generated key is read as a long and narrowed to int into valor, which is
				// where callers find the new id.
				resultadoWS.setValor((int) rs.getLong(1));
			}
			else
			{
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// A missing generated key counts as failure: this SQLException lands in the catch
				// below, which resets resultado to 0 and replaces the success message.
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		}
		catch (SQLException e)
		{
			log.error(e.getMessage());
			// resultado 0 with an error message is how callers tell a failed insert apart from a
			// successful one.
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		}
		catch (NullPointerException e)
		{
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}
		finally
		{
			// A failure while closing also turns the result into an error, even if the insert
			// itself succeeded.
			try
			{
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}
			catch (Exception e)
			{
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Actualiza el periodo de una nomina multiple
	 */
	@Override
	public ResultadoWS update(NominaMultipleTO entity, DBSessionTO session)
	{
		Connection conn             = null;
		PreparedStatement pstmt     = null;
		StringBuilder sql           = null;
		ResultadoWS resultadoWS     = new ResultadoWS();
		int parameterIndex          = 1;
		
		try
		{
			sql = new StringBuilder();
			// Only idPeriodo is changed; fecha keeps its stored value.
			sql.append("UPDATE tblnominamultiple SET idPeriodo=? ");
			sql.append("WHERE idNominaMultiple = ? ");
			
			conn= this.getConnection(session);
			pstmt= conn.prepareStatement(sql.toString());	
			pstmt.setInt(parameterIndex++, entity.getIdPeriodo());
			pstmt.setInt(parameterIndex++, entity.getIdNominaMultiple());
			log.info(pstmt.toString());
			
			// An unknown idNominaMultiple gives 0 affected rows but still carries the success
			// message; only exceptions produce the error message.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		}
		catch (SQLException e)
		{
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}
		catch (Exception e)
		{
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}
		finally
		{
			try
			{
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}
			catch (Exception e)
			{
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Every call throws NotSupportedOperation with the bundle message and never touches the
	 * database.
	 */
	@Override
	public ResultadoWS delete(NominaMultipleTO entity, DBSessionTO session)
			throws NotSupportedOperation 
	{
		throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION_DELETE));
	}
	
	/**
	 * Obtiene la informacion de una nomina multiple por idPeriodo
	 */
	public NominaMultipleTO getNominaMultipleByIdPeriodo(Integer idPeriodo, DBSessionTO session)
	{
		Connection conn  				 = null;
		PreparedStatement pstmt 		 = null;
		ResultSet rs                     = null;
		NominaMultipleTO consulta        = null;
		StringBuilder sql                = null;
		
		try
		{
			sql = new StringBuilder();
			sql.append("SELECT idNominaMultiple, idPeriodo, fecha, pdfGenerado ");
			sql.append("FROM tblnominamultiple ");
			sql.append("WHERE idPeriodo = ? ");
			// A period may have several rows; ordering by id descending with LIMIT 1 returns the
			// one with the highest idNominaMultiple, or null if the period has none.
			sql.append("ORDER BY idNominaMultiple DESC LIMIT 1");	
			
			conn= this.getConnection(session);
			pstmt= conn.prepareStatement(sql.toString());
			pstmt.setInt(1, idPeriodo);
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			if(rs.next())
			{
				consulta = new NominaMultipleTO();
				consulta.setIdNominaMultiple(rs.getInt("idNominaMultiple"));
				consulta.setIdPeriodo(rs.getInt("idPeriodo"));
				consulta.setFecha(rs.getTime("fecha"));
				// Of the reads in this class, only this one fills pdfGenerado; the others leave it
				// unset on the returned objects.
				consulta.setPdfGenerado(rs.getBoolean("pdfGenerado"));
			}
		}
		catch (SQLException e)
		{
			log.error(e.getMessage());
		}
		finally
		{
			try
			{
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}
			catch (SQLException e)
			{
				log.error(e.getMessage());
			}
		}
		
		return consulta;
	}
	
	/**
	 * Marca la nomina multiple como pdf generado
	 */
	public ResultadoWS updatePdfGenerado(Integer idNominaMultiple,DBSessionTO session)
	{
		Connection conn             = null;
		PreparedStatement pstmt     = null;
		StringBuilder sql           = null;
		ResultadoWS resultado       = new ResultadoWS();
		int parameterIndex          = 1;
		
		try
		{
			sql = new StringBuilder();
			// The flag is only ever set to 1 in this class, never cleared, so a repeated call
			// leaves the row as it was.
			sql.append("UPDATE tblnominamultiple SET pdfGenerado=1 ");
			sql.append("WHERE idNominaMultiple = ? ");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());	
			pstmt.setInt(parameterIndex++, idNominaMultiple);
			
			log.info(pstmt.toString());
			
			// A resultado of 0 with the success message means no row had that idNominaMultiple.
			resultado.setResultado(pstmt.executeUpdate());
			resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		}
		catch (SQLException e)
		{
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}
		finally
		{
			try
			{
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}
			catch (Exception e)
			{
				log.error(e.getMessage(), e);
				resultado.setResultado(0);
				resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		
		return resultado;
	}
	
	/**
	 * Obtiene la informacion de la ultima nomina multiple insertada
	 */
	public NominaMultipleTO getUltimaNominaMultiple(DBSessionTO session)
	{
		Connection conn  				 = null;
		PreparedStatement pstmt 		 = null;
		ResultSet rs                     = null;
		NominaMultipleTO consulta        = null;
		StringBuilder sql                = null;
		
		try
		{
			sql = new StringBuilder();
			sql.append("SELECT idNominaMultiple, idPeriodo, fecha ");
			sql.append("FROM tblnominamultiple ");
			// With no WHERE clause, this returns the row with the highest idNominaMultiple in the
			// whole table; an empty table leaves consulta null.
			sql.append("ORDER BY idNominaMultiple DESC LIMIT 1 ");
			
			conn= this.getConnection(session);
			pstmt= conn.prepareStatement(sql.toString());
			
			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			if(rs.next())
			{
				consulta = new NominaMultipleTO();
				consulta.setIdNominaMultiple(rs.getInt("idNominaMultiple"));
				consulta.setIdPeriodo(rs.getInt("idPeriodo"));
				consulta.setFecha(rs.getTime("fecha"));
			}
		}
		catch (SQLException e)
		{
			log.error(e.getMessage());
		}
		finally
		{
			try
			{
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}
			catch (SQLException e)
			{
				log.error(e.getMessage());
			}
		}
		
		return consulta;
	}
}
