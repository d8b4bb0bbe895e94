/*
 * Reads and writes rows of tblAjusteSalarioIMSS, mapping each row's idAsegurado, sd and sdi
 * values, fecha and activo flag to and from AjusteSalarioIMSSTO. Each method takes a DBSessionTO,
 * opens its own connection through getConnection, runs one prepared statement and closes its JDBC
 * objects in a finally block, so calls share no state beyond the static logger. Reads log
 * SQLExceptions instead of throwing them, so callers get null or a partial list on failure. Writes
 * report through ResultadoWS: affected row count in resultado, a DaosBundle message, and for
 * insert the generated key in valor. Delete only sets activo to 0; the list queries return only
 * activo=1 rows, while getById ignores the flag.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.AjusteSalarioIMSSTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.RangoFechasVO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the GenericDAO contract for AjusteSalarioIMSSTO but rejects getByEntity, so filtered
 * reads go through getByAsegurado, getByEmpleado, getByPatron and getByRango instead.
 */
public class AjuesteSalarioIMSSDAOImp extends AbstractDAO
	implements GenericDAO<AjusteSalarioIMSSTO> 
{

	/**
	 * Every method logs the prepared statement's toString before executing it, then logs the
	 * message of any exception it catches.
	 */
	private static final Logger logger = LoggerFactory.getLogger(AjuesteSalarioIMSSDAOImp.class);

	/**
	 * Returns the row whose idAjuste equals id, or null when no row matches or a SQLException
	 * occurs. The activo flag is not filtered, so a soft-deleted adjustment is still returned. A
	 * null id fails on unboxing in setInt with a NullPointerException that is not caught here.
	 */
	@Override
	public AjusteSalarioIMSSTO getById(Integer id, DBSessionTO session) 
	{
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		AjusteSalarioIMSSTO consulta = null;
		
		try 
		{
			StringBuilder strSQL = new StringBuilder()
				.append("SELECT idAsegurado, sdInicial, sdiInicial, sdNuevo, sdiNuevo, fecha, activo ")
				.append("FROM tblAjusteSalarioIMSS WHERE idAjuste=? ");
       
			conn=getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(1,id);

			logger.info(pstmt.toString());
			rs =pstmt.executeQuery();

			// Only the first row is read; the result's idAjuste is copied from the argument rather
			// than read from the row.
			if(rs.next()) 
			{
				consulta = new AjusteSalarioIMSSTO();
				consulta.setIdAjuste(id);
				consulta.setIdAsegurado(rs.getInt("idAsegurado"));
				consulta.setSdInicial(rs.getBigDecimal("sdInicial"));
				consulta.setSdiInicial(rs.getBigDecimal("sdiInicial"));
				consulta.setSdNuevo(rs.getBigDecimal("sdNuevo"));
				consulta.setSdiNuevo(rs.getBigDecimal("sdiNuevo"));
				consulta.setFecha(rs.getTimestamp("fecha"));
				consulta.setActivo(rs.getBoolean("activo"));
			}
		}
		catch(SQLException e) 
		{
			// The error is only logged; consulta stays null, so the caller cannot tell a failure
			// from a missing row.
			logger.error(e.getMessage());
		}finally 
		{
			try 
			{
				// Closed in reverse order of opening; the null checks cover a failure before each
				// object was created.
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} 
			catch(SQLException e) 
			{
				logger.error(e.getMessage());
			}
		}    
		return consulta;
	}

	/**
	 * Always throws, telling the caller to use the specific query methods below.
	 */
	@Override
	public ArrayList<AjusteSalarioIMSSTO> getByEntity(AjusteSalarioIMSSTO entity, DBSessionTO session) throws NotSupportedOperation 
	{
		throw new NotSupportedOperation("Usar los metodos especificos");
	}

	/**
	 * Returns the active adjustments of one insured row. The list is created only after
	 * executeQuery succeeds: a failure before that returns null, a failure while reading rows
	 * returns the rows read so far, and no matches gives an empty list.
	 */
	public ArrayList<AjusteSalarioIMSSTO> getByAsegurado(int idAsegurado, DBSessionTO dbSesion) 
	{
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		ArrayList<AjusteSalarioIMSSTO> resultado = null;
		AjusteSalarioIMSSTO consulta = null;
		// The counter starts at 1, matching JDBC's one-based placeholders, and advances after each
		// bind.
		Integer parameterIndex = 1;
		try 
		{
			StringBuilder strSQL = new StringBuilder()
				.append("SELECT  idAjuste, idAsegurado, sdInicial, sdiInicial, sdNuevo, sdiNuevo, fecha, activo ")
				.append("FROM tblAjusteSalarioIMSS WHERE idAsegurado=? AND activo=1 ");
			  conn=getConnection(dbSesion);
			pstmt= conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(parameterIndex++,idAsegurado);

			logger.info(pstmt.toString());
			rs =pstmt.executeQuery();

			resultado= new ArrayList<AjusteSalarioIMSSTO>();
			while(rs.next()) 
			{
				consulta = new AjusteSalarioIMSSTO();
				consulta.setIdAjuste(rs.getInt("idAjuste"));
				consulta.setIdAsegurado(rs.getInt("idAsegurado"));
				consulta.setSdInicial(rs.getBigDecimal("sdInicial"));
				consulta.setSdiInicial(rs.getBigDecimal("sdiInicial"));
				consulta.setSdNuevo(rs.getBigDecimal("sdNuevo"));
				consulta.setSdiNuevo(rs.getBigDecimal("sdiNuevo"));
				consulta.setFecha(rs.getTimestamp("fecha"));
				consulta.setActivo(rs.getBoolean("activo"));
				resultado.add(consulta);
			}
		}catch(SQLException e) 
		{
			logger.error(e.getMessage());
		}finally 
		{
			try 
			{
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} 
			catch(SQLException e) 
			{
				logger.error(e.getMessage());
			}
		}    
		return resultado;
	}
	
	/**
	 * Joins tblAsegurado on idAsegurado and filters by idEmpleado, so every insured row linked to
	 * that employee contributes its active adjustments. Null and partial-list behaviour match
	 * getByAsegurado.
	 */
	public ArrayList<AjusteSalarioIMSSTO> getByEmpleado(int idEmpleado,DBSessionTO dbSesion) 
	{
	
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		ArrayList<AjusteSalarioIMSSTO> resultado = null;
		AjusteSalarioIMSSTO consulta = null;
		Integer parameterIndex = 1;
		try 
		{
			StringBuilder strSQL = new StringBuilder()
				.append("SELECT  aj.idAjuste, aj.idAsegurado, aj.sdInicial, aj.sdiInicial, aj.sdNuevo, aj.sdiNuevo, aj.fecha, aj.activo ")
				.append("FROM tblAjusteSalarioIMSS aj, tblAsegurado asg WHERE aj.idAsegurado=asg.idAsegurado ")
				.append("AND idEmpleado=? AND aj.activo=1 ");
			conn=getConnection(dbSesion);
			pstmt= conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(parameterIndex++,idEmpleado);

			logger.info(pstmt.toString());
			rs =pstmt.executeQuery();

			resultado= new ArrayList<AjusteSalarioIMSSTO>();
			while(rs.next()) 
			{
				consulta = new AjusteSalarioIMSSTO();
				consulta.setIdAjuste(rs.getInt("idAjuste"));
				consulta.setIdAsegurado(rs.getInt("idAsegurado"));
				consulta.setSdInicial(rs.getBigDecimal("sdInicial"));
				consulta.setSdiInicial(rs.getBigDecimal("sdiInicial"));
				consulta.setSdNuevo(rs.getBigDecimal("sdNuevo"));
				consulta.setSdiNuevo(rs.getBigDecimal("sdiNuevo"));
				consulta.setFecha(rs.getTimestamp("fecha"));
				consulta.setActivo(rs.getBoolean("activo"));
				resultado.add(consulta);
			}
		}catch(SQLException e) 
		{
			logger.error(e.getMessage());
		}finally 
		{
			try 
			{
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} 
			catch(SQLException e) 
			{
				logger.error(e.getMessage());
			}
		}    
		return resultado;
	
	}
	
	/**
	 * Same join as getByEmpleado, filtered by idPatron, returning active adjustments for all
	 * insured rows under that value; failures give null or a partial list in the same way.
	 */
	public ArrayList<AjusteSalarioIMSSTO> getByPatron(int idPatron,DBSessionTO dbSesion) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		ArrayList<AjusteSalarioIMSSTO> resultado = null;
		AjusteSalarioIMSSTO consulta = null;
		Integer parameterIndex = 1;
		try 
		{
			StringBuilder strSQL = new StringBuilder()
				.append("SELECT  aj.idAjuste, aj.idAsegurado, aj.sdInicial, aj.sdiInicial, aj.sdNuevo, aj.sdiNuevo, aj.fecha, aj.activo ")
				.append("FROM tblAjusteSalarioIMSS aj, tblAsegurado asg WHERE aj.idAsegurado=asg.idAsegurado ")
				.append("AND idPatron=? AND aj.activo=1 ");
			conn=getConnection(dbSesion);
			pstmt= conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(parameterIndex++,idPatron);

			logger.info(pstmt.toString());
			rs =pstmt.executeQuery();

			resultado= new ArrayList<AjusteSalarioIMSSTO>();
			while(rs.next()) 
			{
				consulta = new AjusteSalarioIMSSTO();
				consulta.setIdAjuste(rs.getInt("idAjuste"));
				consulta.setIdAsegurado(rs.getInt("idAsegurado"));
				consulta.setSdInicial(rs.getBigDecimal("sdInicial"));
				consulta.setSdiInicial(rs.getBigDecimal("sdiInicial"));
				consulta.setSdNuevo(rs.getBigDecimal("sdNuevo"));
				consulta.setSdiNuevo(rs.getBigDecimal("sdiNuevo"));
				consulta.setFecha(rs.getTimestamp("fecha"));
				consulta.setActivo(rs.getBoolean("activo"));
				resultado.add(consulta);
			}
		}catch(SQLException e) 
		{
			logger.error(e.getMessage());
		}finally 
		{
			try 
			{
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} 
			catch(SQLException e) 
			{
				logger.error(e.getMessage());
			}
		}    
		return resultado;
	}
	
	/**
	 * Returns active adjustments whose fecha lies within the range, with both ends included by the
	 * >= and <= comparisons. A null rango throws a NullPointerException at the first bind, which
	 * is not caught here.
	 */
	public ArrayList<AjusteSalarioIMSSTO> getByRango(RangoFechasVO rango,DBSessionTO dbSesion) 
	{
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		ArrayList<AjusteSalarioIMSSTO> resultado = null;
		AjusteSalarioIMSSTO consulta = null;
		Integer parameterIndex = 1;
		try 
		{
			StringBuilder strSQL = new StringBuilder()
				.append("SELECT  idAjuste, idAsegurado, sdInicial, sdiInicial, sdNuevo, sdiNuevo, fecha, activo ")
				.append("FROM tblAjusteSalarioIMSS WHERE fecha>=? and fecha <=? AND activo=1 ");
			  conn=getConnection(dbSesion);
			pstmt= conn.prepareStatement(strSQL.toString());
			
			// setObject passes whatever type the range getters return and leaves the conversion to
			// the driver.
			pstmt.setObject(parameterIndex++,rango.getFechaInicial());
			pstmt.setObject(parameterIndex++,rango.getFechaFinal());

			logger.info(pstmt.toString());
			rs =pstmt.executeQuery();

			resultado= new ArrayList<AjusteSalarioIMSSTO>();
			while(rs.next()) 
			{
				consulta = new AjusteSalarioIMSSTO();
				consulta.setIdAjuste(rs.getInt("idAjuste"));
				consulta.setIdAsegurado(rs.getInt("idAsegurado"));
				consulta.setSdInicial(rs.getBigDecimal("sdInicial"));
				consulta.setSdiInicial(rs.getBigDecimal("sdiInicial"));
				consulta.setSdNuevo(rs.getBigDecimal("sdNuevo"));
				consulta.setSdiNuevo(rs.getBigDecimal("sdiNuevo"));
				consulta.setFecha(rs.getTimestamp("fecha"));
				consulta.setActivo(rs.getBoolean("activo"));
				resultado.add(consulta);
			}
		}catch(SQLException e) 
		{
			logger.error(e.getMessage());
		}finally 
		{
			try 
			{
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			} 
			catch(SQLException e) 
			{
				logger.error(e.getMessage());
			}
		}    
		return resultado;
	}

	/**
	 * Inserts one active row and returns resultado set to the row count, with the new idAjuste in
	 * valor. Any SQLException or NullPointerException leaves resultado at 0 with an error message;
	 * nothing is thrown to the caller.
	 */
	@Override
	public ResultadoWS insert(AjusteSalarioIMSSTO entity, DBSessionTO session) 
	{
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		ResultadoWS resultadoWS = new ResultadoWS();
		int param=1; 
		
		try 
		{

			StringBuilder strSQL =new StringBuilder()
				.append("INSERT INTO tblAjusteSalarioIMSS (idAsegurado, sdInicial, sdiInicial, sdNuevo, sdiNuevo, fecha, activo) ")
				.append("VALUES (?,?,?,?,?,?,?)");
		  conn=getConnection(session);
			// RETURN_GENERATED_KEYS is required here; without it getGeneratedKeys below would not
			// return the new idAjuste.
			pstmt=conn.prepareStatement(strSQL.toString(), PreparedStatement.RETURN_GENERATED_KEYS);
			pstmt.setInt(param++, entity.getIdAsegurado());
			pstmt.setBigDecimal(param++, entity.getSdInicial());
			pstmt.setBigDecimal(param++, entity.getSdiInicial());
			pstmt.setBigDecimal(param++, entity.getSdNuevo());
			pstmt.setBigDecimal(param++, entity.getSdiNuevo());
			// A null fecha throws NullPointerException here. For example, entity.getFecha()
			// returning null lands in the NullPointerException handler, which returns resultado 0
			// with NULL_POINTER_ERROR_GENERIC.
			pstmt.setTimestamp(param++, new Timestamp(entity.getFecha().getTime()));
			// The entity's own activo value is ignored; new rows always start active.
			pstmt.setBoolean(param++, true);

			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			rs = pstmt.getGeneratedKeys();
			if(rs.next()) 
			{
				// The key is read as a long and cast to int for valor.
				resultadoWS.setValor((int)rs.getLong(1)); //Obtenenemos el ID que se TOMC en la b.d
			}else 
			{
				logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// If no key comes back, the handler below sets resultado to 0 even though
				// executeUpdate has already run.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		}catch(SQLException e) 
		{
			logger.error(e.getMessage());
			// Zero in resultado is how callers detect failure, since the exception itself is
			// swallowed.
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
      }catch(NullPointerException e) 
      {
        logger.error(e.getMessage());
        resultadoWS.setResultado(0);
        resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
      }  
      finally 
      {
        try 
        {
          if(pstmt != null) pstmt.close();
          if(conn != null) conn.close();
        }catch(Exception e) 
        {
          logger.error(e.getMessage());
          resultadoWS.setResultado(0);
          resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
        }  
      }
	return resultadoWS;
	}

	/**
	 * Rewrites the four sd and sdi values and fecha of the row matching idAjuste. idAsegurado and
	 * activo are left untouched. If no row matches, resultado is 0 but the message is still
	 * UPDATE_OK_GENERIC.
	 */
	@Override
	public ResultadoWS update(AjusteSalarioIMSSTO entity, DBSessionTO session) 
	{
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		int param=1; 
		try 
		{
			StringBuilder strSQL =new StringBuilder()
				.append("UPDATE tblAjusteSalarioIMSS SET sdInicial=?, sdiInicial=?, sdNuevo=?, sdiNuevo=?, fecha=? ")
				.append("WHERE idAjuste=? ");
		  conn=getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString());
		
			pstmt.setBigDecimal(param++, entity.getSdInicial());
			pstmt.setBigDecimal(param++, entity.getSdiInicial());
			pstmt.setBigDecimal(param++, entity.getSdNuevo());
			pstmt.setBigDecimal(param++, entity.getSdiNuevo());
			// A null fecha throws here; the generic Exception handler turns it into resultado 0
			// with UPDATE_ERROR_GENERIC.
			pstmt.setTimestamp(param++, new Timestamp(entity.getFecha().getTime()));
			pstmt.setInt(param++,entity.getIdAjuste());
			
			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

		}catch(SQLException e) 
		{
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}
		catch(Exception e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}finally 
		{
			try 
			{
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(Exception e) 
			{
				// A failure while closing also overwrites a successful result with 0 and an error
				// message.
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}  
		}
		return resultadoWS;
	}

	/**
	 * Soft-deletes by setting activo to 0, so the row disappears from the list queries but getById
	 * still returns it. It reports through the UPDATE bundle messages.
	 */
	@Override
	public ResultadoWS delete(AjusteSalarioIMSSTO entity, DBSessionTO session) 
	{
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try 
		{
			StringBuilder strSQL =new StringBuilder()
				.append("UPDATE tblAjusteSalarioIMSS SET activo=0 ")
				.append("WHERE idAjuste=?");
		  conn=getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString());
		
			// Only idAjuste is read from the entity; every other field is ignored.
			pstmt.setInt(1, entity.getIdAjuste());
			
			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

		}catch(SQLException e) 
		{
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}catch(Exception e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}finally {
			try 
			{
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(Exception e) 
			{
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}  
		}
		return resultadoWS;	
	}
}
