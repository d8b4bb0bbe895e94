/*
 * Reads and writes rows of the clavespac table, each holding a Pac value with its Usuario and
 * Clave for one company. Every method opens its own connection with getConnection(session), binds
 * parameters, runs one statement and closes what it opened in a finally block. Query methods turn
 * each row into a ClavePacTO, or a map for getSeguridadPAC, and on SQLException only log it,
 * returning whatever had been built so far. Write methods report through a ResultadoWS holding the
 * affected row count and a message from DaosBundle, and insert and update take IdEmpresa from the
 * session rather than from the transfer object.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.ClavePacDAO;
import com.obvivia.facturable.comprobantesFiscales.to.ClavePacTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.enums.Configuracion;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The only field is the static logger, so no state is shared between calls and the methods can be
 * called in any order.
 */
public class ClavePacDAOImp extends AbstractDAO implements ClavePacDAO 
{
	private static final Logger log = LoggerFactory.getLogger(ClavePacDAOImp.class);
	
	/**
	 * The condition (?) IN (IdClavePac, 0) holds when the argument equals IdClavePac or is itself
	 * 0. An id of 5 returns only the row with IdClavePac 5, while an id of 0 returns every row in
	 * the table.
	 */
	@Override
	public ArrayList<ClavePacTO> getClavePacById(ClavePacTO clavePac, DBSessionTO session)
	{
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ClavePacTO> clavesPac = null;
		try
		{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdClavePac, IdEmpresa, Pac, Usuario, Clave ")
					.append("FROM clavespac WHERE (?) IN (IdClavePac, 0) ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, clavePac.getIdClavePac());
			log.debug(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only once the query has run, so a failure before this point
			// returns null, while a query with no rows returns an empty list.
			clavesPac = new ArrayList<ClavePacTO>();
			while(rs.next())
			{
				ClavePacTO clavePacConsulta = new ClavePacTO();
				clavePacConsulta.setIdClavePac(rs.getInt("IdClavePac"));
				clavePacConsulta.setIdEmpresa(rs.getInt("idEmpresa"));
				clavePacConsulta.setPac(rs.getString("Pac"));
				clavePacConsulta.setUsuario(rs.getString("Usuario"));
				clavePacConsulta.setClave(rs.getString("Clave"));
				clavesPac.add(clavePacConsulta);
			}
		}
		catch (SQLException e)
		{
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}
		finally
		{
			// Resources are closed in the reverse order of their creation, and each null check
			// skips an object that was never created because an earlier step failed.
			try
			{
				if (rs != null)
				{
					rs.close();
				}
				if (pstmt != null)
				{
					pstmt.close();
				}
				if (conn != null)
				{
					conn.close();
				}
			}
			catch (SQLException e)
			{
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return clavesPac;
	}

	/**
	 * Unlike the other queries, this one also reads the idPac column. Each row replaces the
	 * previous object, so when several rows share the idPac the last one read is returned, and
	 * null is returned when there is no match or the query fails.
	 */
	@Override
	public ClavePacTO getClavePacByPac(Integer idPac, DBSessionTO session)
	{
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ClavePacTO clavesPac = null;
		try
		{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdClavePac, IdEmpresa, Pac, idPac, Usuario, Clave ")
					.append("FROM clavespac WHERE idPac = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idPac);
			log.debug(pstmt.toString());
			rs = pstmt.executeQuery();
			
			while(rs.next())
			{
				clavesPac = new ClavePacTO();
				clavesPac.setIdClavePac(rs.getInt("IdClavePac"));
				clavesPac.setIdEmpresa(rs.getInt("idEmpresa"));
				clavesPac.setPac(rs.getString("Pac"));
				clavesPac.setUsuario(rs.getString("Usuario"));
				clavesPac.setClave(rs.getString("Clave"));
				clavesPac.setIdPac(rs.getInt("idPac"));
			}
		}
		catch (SQLException e)
		{
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}
		finally
		{
			try
			{
				if (rs != null)
				{
					rs.close();
				}
				if (pstmt != null)
				{
					pstmt.close();
				}
				if (conn != null)
				{
					conn.close();
				}
			}
			catch (SQLException e)
			{
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return clavesPac;
	}

	/**
	 * Uses the same 0 wildcard as getClavePacById, but on IdEmpresa: an idEmpresa of 0 returns the
	 * rows of every company.
	 */
	@Override
	public ArrayList<ClavePacTO> getClavePacByIdEmpresa(Integer idEmpresa, DBSessionTO session)
	{
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ClavePacTO> clavesPac = null;
		try
		{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdClavePac, IdEmpresa, Pac, Usuario, Clave ")
					.append("FROM clavespac WHERE (?) IN (IdEmpresa, 0) ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idEmpresa);
			log.debug(pstmt.toString());
			rs = pstmt.executeQuery();
			clavesPac = new ArrayList<ClavePacTO>();
			while(rs.next())
			{
				ClavePacTO clavePacConsulta = new ClavePacTO();
				clavePacConsulta.setIdClavePac(rs.getInt("IdClavePac"));
				clavePacConsulta.setIdEmpresa(rs.getInt("idEmpresa"));
				clavePacConsulta.setPac(rs.getString("Pac"));
				clavePacConsulta.setUsuario(rs.getString("Usuario"));
				clavePacConsulta.setClave(rs.getString("Clave"));
				clavesPac.add(clavePacConsulta);
			}
		}
		catch (SQLException e)
		{
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}
		finally
		{
			try
			{
				if (rs != null)
				{
					rs.close();
				}
				if (pstmt != null)
				{
					pstmt.close();
				}
				if (conn != null)
				{
					conn.close();
				}
			}
			catch (SQLException e)
			{
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return clavesPac;
	}
	
	/**
	 * Inserts a row for the session's company, ignoring any IdEmpresa in clavePac. On success,
	 * resultado holds the executeUpdate count (1 for one row) and valor holds the generated
	 * IdClavePac.
	 */
	@Override
	public ResultadoWS insertClavePac(ClavePacTO clavePac, DBSessionTO session)
	{
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try
		{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO clavespac (IdEmpresa, Pac, Usuario, Clave) ").append("VALUES (?,?,?,?) ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(1, session.getIdEmpresa());
			pstmt.setString(2, clavePac.getPac());
			pstmt.setString(3, clavePac.getUsuario());
			pstmt.setString(4, clavePac.getClave());
			log.debug(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			// The success message is set before the generated key is read. If reading the key
			// fails, the catch block replaces it with the error message, while resultado keeps the
			// row count.
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			rs = pstmt.getGeneratedKeys();
			if (rs.next())
			{
				resultadoWS.setValor((int) rs.getLong(1));
			}
			else
			{
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// Throwing here sends control to the catch block below, so a missing key is
				// reported the same way as a failed insert.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		}
		catch (SQLException e)
		{
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		}
		finally
		{
			try
			{
				// As in the read methods, each close is skipped when its object was never created.
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}
			catch (SQLException e)
			{
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				// A failure while closing also replaces the message with the insert error, even
				// after the row was stored.
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Rewrites every column of the row matched by IdClavePac, and sets IdEmpresa to the session's
	 * company. If no row has that id, resultado is 0 but the message still reports success.
	 */
	@Override
	public ResultadoWS updateClavePac(ClavePacTO clavePac, DBSessionTO session)
	{
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		// Valor is fixed at 0 because an update produces no generated key.
		resultadoWS.setValor(0);
		try
		{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE clavespac SET IdEmpresa=?, Pac=?, Usuario=?, Clave=? ")
					.append("WHERE IdClavePac=? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, session.getIdEmpresa());
			pstmt.setString(2, clavePac.getPac());
			pstmt.setString(3, clavePac.getUsuario());
			pstmt.setString(4, clavePac.getClave());
			pstmt.setInt(5, clavePac.getIdClavePac());
			log.debug(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		}
		catch (SQLException e)
		{
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}
		finally
		{
			try
			{
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}
			catch (SQLException e)
			{
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
	
	//Eliminar clave PAC por IdClavePac
	@Override
	public ResultadoWS deleteClavePac(ClavePacTO clavePac, DBSessionTO session)
	{
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setValor(0);
		try{
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("DELETE FROM clavespac WHERE IdClavePac=?");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, clavePac.getIdClavePac());
			log.debug(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
		}
		catch (SQLException e){
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		}
		finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}
			catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Looks up the credentials stored for the session's company and the given pac name. The result
	 * has the keys "usuario" and "clave", and is empty when either argument is null, when no row
	 * matches, or when the query fails.
	 */
	public Map<String, String> getSeguridadPAC( String pac, DBSessionTO session )
	{
		Map<String, String> claves = new HashMap<>();
		
		if ( pac == null || session == null ) {
			return claves;
		}
		
		String query = "SELECT usuario, clave FROM clavespac where idEmpresa = ? and pac = ?";
		
		Connection conn = getConnection(session);
		try {
			PreparedStatement statement = conn.prepareStatement(query);
			statement.setInt(1, session.getIdEmpresa());
			statement.setString(2, pac);
			
			log.debug(statement.toString());
			
			ResultSet rs = statement.executeQuery();
			
			if (rs.next()) {
				// Only the first matching row is read, even when several rows match.
				claves = new HashMap<>();
				claves.put("usuario", rs.getString("usuario"));
				claves.put("clave", rs.getString("clave"));
			}
			
		} catch (SQLException ex) {
			log.error(ex.getMessage() + " - " + (query != null ? query : ""), ex);
		}
		finally {
			try {
				conn.close();
			}
			catch (Exception e) {
				log.error(e.getMessage() + " - " + (query != null ? query : ""), e);
			}
		}
		
		return claves;
	}

	/**
	 * Returns the clavespac row of the session's company whose idPac equals the value of the
	 * PAC_FACTURACION entry in tblconfiguracion. Because the WHERE clause tests config.parametro,
	 * rows without a matching configuration entry are excluded despite the LEFT JOIN. When several
	 * rows qualify, the last one read is returned. When none qualifies, or the query fails, the
	 * result is null.
	 */
	@Override
	public ClavePacTO getClavePac(DBSessionTO session)
	{
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ClavePacTO clavePac = null;

		try
		{
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT pac.idClavePac, pac.idEmpresa, pac.pac, pac.usuario, pac.clave, pac.idPac ");
			sql.append("FROM clavespac pac ");
			// Casting valor to an unsigned number lets a configured value such as '3' match idPac
			// 3.
			sql.append("LEFT JOIN tblconfiguracion config ON CAST(config.valor AS UNSIGNED) = pac.idPac ");
			sql.append("WHERE config.parametro='").append(Configuracion.PAC_FACTURACION.getConfiguracion()).append("' ");
			sql.append("AND pac.idEmpresa=").append(session.getIdEmpresa());

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			log.debug(pstmt.toString());

			rs = pstmt.executeQuery();

			while (rs.next())
			{
				clavePac = new ClavePacTO();
				clavePac.setIdClavePac(rs.getInt("pac.idClavePac"));
				clavePac.setIdEmpresa(rs.getInt("pac.idEmpresa"));
				clavePac.setPac(rs.getString("pac.pac"));
				clavePac.setUsuario(rs.getString("pac.usuario"));
				clavePac.setClave(rs.getString("pac.clave"));
				clavePac.setIdPac(rs.getInt("pac.idPac"));
			}
		}
		catch (SQLException e)
		{
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		}
		finally
		{
			try
			{
				if (rs != null)
				{
					rs.close();
				}
				if (pstmt != null)
				{
					pstmt.close();
				}
				if (conn != null)
				{
					conn.close();
				}
			}
			catch (SQLException e)
			{
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return clavePac;
	}
}
