/*
 * Reads and writes currency rows of table tblMoneda over JDBC. Every method gets a connection from
 * the inherited getConnection for the caller's session and closes its statement and connection in
 * a finally block. Reads map rows into MonedaTO objects. Writes report the affected row count and
 * a bundle message through ResultadoWS. A SQLException is logged and not rethrown, so queries fall
 * back to 0, an empty list or null, and writes carry the matching error message. Deletion only
 * marks a row inactive, while insertBatch replaces the whole table after truncating it.
 */
package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.empresa.dao.MonedaDAO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonedaDAOImp extends AbstractDAO implements MonedaDAO {
	
	private final static Logger log = LoggerFactory.getLogger(MonedaDAOImp.class);
	
	/**
	 * Select-list fragment for other DAOs' queries that left-join tblMoneda under alias m. The
	 * currency description is renamed mdescripcion so it can be read apart from a same-named
	 * column of the other table.
	 */
	public static String MONEDA_JOIN_SELECT_SUBSTRING =  "m.moneda, m.descripcion as mdescripcion, m.sufijo, m.decimales, m.simbolo ";
	/**
	 * Ends in "= " so the caller appends its own foreign-key column, for example "... ON
	 * m.idMoneda = f.idMoneda". A row with no matching currency still appears, with null m
	 * columns.
	 */
	public static String MONEDA_JOIN_SUBSTRING = "LEFT JOIN tblMoneda m ON m.idMoneda = ";

	public MonedaDAOImp() {}

	@Override
	public Integer getIdMoneda(String moneda, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Integer idMoneda = 0;
		
		try
		{		    
			StringBuilder strSQL = new StringBuilder()
				.append("SELECT idMoneda FROM tblMoneda ")
				.append("WHERE LOWER(moneda) like ? OR lower(descripcion) like ? OR LOWER(simbolo) like ?  ");
			
			conn = getConnection(session);	
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setString(1, moneda);		
			pstmt.setString(2, moneda);
			pstmt.setString(3, moneda);
			
			log.info(pstmt.toString());	
			rs = pstmt.executeQuery();
			
			if(rs.next()) {
				idMoneda = rs.getInt("idMoneda");
			}		
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try	{
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		
		return idMoneda;
	}

	@Override
	public ArrayList<MonedaTO> getMonedas(DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<MonedaTO> monedas = new ArrayList<MonedaTO>();
		
		try
		{		    
			StringBuilder strSQL = new StringBuilder()
				.append("SELECT idMoneda, Moneda, Descripcion, Sufijo, Simbolo, decimales,variacion, Activo FROM tblMoneda ")
				.append("WHERE Activo = 1 ");

			conn = getConnection(session);		
			pstmt = conn.prepareStatement(strSQL.toString());			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			while (rs.next()) {
				MonedaTO monedaConsulta = new MonedaTO();
				monedaConsulta.setidMoneda(rs.getInt("idMoneda"));
				monedaConsulta.setmoneda(rs.getString("Moneda"));
				monedaConsulta.setdescripcion(rs.getString("Descripcion"));				
				monedaConsulta.setSufijo(rs.getString("Sufijo"));
				monedaConsulta.setsimbolo(rs.getString("Simbolo"));
				// getInt gives 0 for a null decimales column, so null and zero decimals look the
				// same to callers.
				monedaConsulta.setDecimales(rs.getInt("decimales"));
				monedaConsulta.setVariacion(rs.getBigDecimal("variacion"));
				monedaConsulta.setactivo(rs.getInt("Activo"));
				// Builds the display/search key "Descripcion[Moneda|Sufijo|Simbolo]", for example
				// "Dolar[USD|USD|$]". String concatenation turns any null column into the text
				// "null" inside the key.
				monedaConsulta.setBusquedaMoneda(rs.getString("Descripcion") +
						( "[" + rs.getString("Moneda") +
						  "|" + rs.getString("Sufijo") +
						  "|" +  rs.getString("Simbolo") +
						  "]" )
						);	
	
				monedas.add(monedaConsulta);
				
			}		
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try	{
				rs.close();
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		
		return monedas;
	}
	
	
	@Override
	public ArrayList<MonedaTO> getMonedasComercioExterior(DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<MonedaTO> monedas = new ArrayList<MonedaTO>();
		
		try
		{		    
			StringBuilder strSQL = new StringBuilder()
				.append("SELECT idMoneda, Moneda, Descripcion, Sufijo, Simbolo, decimales, Activo FROM tblMoneda ")
				.append("WHERE Activo = 1 AND decimales IS NOT NULL ");

			conn = getConnection(session);		
			pstmt = conn.prepareStatement(strSQL.toString());			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			while (rs.next()) {
				MonedaTO monedaConsulta = new MonedaTO();
				monedaConsulta.setidMoneda(rs.getInt("idMoneda"));
				monedaConsulta.setmoneda(rs.getString("Moneda"));
				monedaConsulta.setdescripcion(rs.getString("Descripcion"));				
				monedaConsulta.setSufijo(rs.getString("Sufijo"));
				monedaConsulta.setsimbolo(rs.getString("Simbolo"));
				monedaConsulta.setDecimales(rs.getInt("decimales"));
				monedaConsulta.setactivo(rs.getInt("Activo"));
				monedaConsulta.setComercioExterior(true);
				monedaConsulta.setBusquedaMoneda(rs.getString("Descripcion") +
						( "[" + rs.getString("Moneda") +
						  "|" + rs.getString("Sufijo") +
						  "|" +  rs.getString("Simbolo") +
						  "]" )
						);	
	
				monedas.add(monedaConsulta);
				
			}		
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try	{
				rs.close();
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		
		return monedas;
	}

	@Override
	public ArrayList<MonedaTO> getMonedasBySearch(MonedaTO filtro, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<MonedaTO> monedas = new ArrayList<MonedaTO>();
		Integer parameterIndex = 1;
		
		try
		{		    
			StringBuilder strSQL = new StringBuilder();
			
			strSQL.append("SELECT idMoneda, Moneda, Descripcion, Sufijo, Simbolo, decimales, variacion, Activo FROM tblMoneda ");	
			// Each "or column is null" branch lets rows with a null column pass whatever that
			// filter holds.
			strSQL.append("WHERE (Moneda LIKE ? or moneda is null) ");
			strSQL.append("AND (Descripcion LIKE ? or descripcion is null ) ");	
			strSQL.append("AND (Simbolo LIKE ? or simbolo is null ) ");				
			strSQL.append("AND Activo = 1 ");

			conn = getConnection(session);			
			pstmt = conn.prepareStatement(strSQL.toString());			
			// Each filter is wrapped as %value%, so "US" becomes "%US%" and matches anywhere in
			// the column. A null filter field becomes "%%", which matches every non-null value, so
			// an empty filtro returns all active currencies. The index is bound as 1, 2 and then
			// 3.
			pstmt.setString(parameterIndex++, "%" + (filtro.getmoneda()!= null ? filtro.getmoneda(): "") +"%");
			pstmt.setString(parameterIndex++, "%" + (filtro.getdescripcion() != null ? filtro.getdescripcion(): "") + "%");
			pstmt.setString(parameterIndex, "%" + (filtro.getsimbolo() != null ? filtro.getsimbolo(): "") + "%");	


			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			while (rs.next()) {
				MonedaTO monedaConsulta = new MonedaTO();
				monedaConsulta.setidMoneda(rs.getInt("idMoneda"));
				monedaConsulta.setmoneda(rs.getString("Moneda"));
				monedaConsulta.setdescripcion(rs.getString("Descripcion"));				
				monedaConsulta.setSufijo(rs.getString("Sufijo"));
				monedaConsulta.setsimbolo(rs.getString("Simbolo"));
				monedaConsulta.setDecimales(rs.getInt("decimales"));
				monedaConsulta.setactivo(rs.getInt("Activo"));
				monedaConsulta.setVariacion(rs.getBigDecimal("variacion"));
				// Unlike getMonedas, no busquedaMoneda key is built here.
				monedas.add(monedaConsulta);
			}		
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try	{
				rs.close();
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		
		return monedas;
	}

	@Override
	public MonedaTO getMonedaById(Integer idMoneda, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		MonedaTO monedaConsulta = null;
		
		try
		{		    
			StringBuilder strSQL = new StringBuilder()
				.append("SELECT idMoneda, Moneda, Descripcion, Sufijo, Simbolo, decimales, variacion, Activo FROM tblMoneda ")
				.append("WHERE (?) IN (idMoneda, 0) ");
			
			conn = getConnection(session);	
			pstmt = conn.prepareStatement(strSQL.toString());		
			pstmt.setInt(1, idMoneda);			
			log.info(pstmt.toString());	
			rs = pstmt.executeQuery();
			
			if (rs.next()) {
				monedaConsulta = new MonedaTO();
				monedaConsulta.setidMoneda(rs.getInt("idMoneda"));
				monedaConsulta.setmoneda(rs.getString("Moneda"));
				monedaConsulta.setdescripcion(rs.getString("Descripcion"));				
				monedaConsulta.setSufijo(rs.getString("Sufijo"));
				monedaConsulta.setsimbolo(rs.getString("Simbolo"));
				monedaConsulta.setDecimales(rs.getInt("decimales"));
				monedaConsulta.setactivo(rs.getInt("Activo"));
				monedaConsulta.setVariacion(rs.getBigDecimal("variacion"));
			}		
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try	{
				rs.close();
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		
		return monedaConsulta;
	}

	@Override
	public ResultadoWS insertMoneda(MonedaTO moneda, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try	
		{		    
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblMoneda (Moneda,Descripcion, Sufijo ,Simbolo, decimales, variacion, Activo) ");
			strSQL.append("VALUES (?,?,?,?,?,?,?) ");

			conn = getConnection(session);	
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);

			pstmt.setString(1, moneda.getmoneda());
			pstmt.setString(2, moneda.getdescripcion());
			pstmt.setString(3, moneda.getSufijo());
			pstmt.setString(4, moneda.getsimbolo());
			pstmt.setInt(5, moneda.getDecimales());
			pstmt.setBigDecimal(6, moneda.getVariacion());
			// Activo is always bound to 1, whatever the MonedaTO holds.
			pstmt.setInt(7, 1);
			
			log.info(pstmt.toString());	
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			
			rs = pstmt.getGeneratedKeys();

			// A missing generated key is turned into a SQLException so the catch below replaces
			// the OK message with the insert error. resultado keeps the row count already set.
			if (!rs.next()) {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
			}
			// The key is read as long and narrowed to int to fit ResultadoWS.valor.
			resultadoWS.setValor((int)rs.getLong(1));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}

	@Override
	public ResultadoWS updateMoneda(MonedaTO moneda, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try	
		{		    
			StringBuilder strSQL = new StringBuilder();			
			strSQL.append("UPDATE tblMoneda SET Moneda=?, Descripcion=?, Sufijo=?, Simbolo=?");
			strSQL.append(" WHERE idMoneda=?");

			conn = getConnection(session);	
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, moneda.getmoneda());
			pstmt.setString(2, moneda.getdescripcion());
			pstmt.setString(3, moneda.getSufijo());
			pstmt.setString(4, moneda.getsimbolo());
			pstmt.setInt(5, moneda.getidMoneda());

			log.info(pstmt.toString());	
	
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}

	@Override
	public ResultadoWS deleteMoneda(Integer idMoneda, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try	{		    
			StringBuilder strSQL = new StringBuilder()
				.append("UPDATE tblMoneda SET activo=0 WHERE idMoneda=?");
	
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idMoneda);
			
			log.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}
	
	@Override
	public MonedaTO getMonedaByCodigo(String codigo, DBSessionTO session)
	{
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		MonedaTO moneda = null;
		
		try
		{
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idMoneda, Moneda, Descripcion, Sufijo, Simbolo, decimales, variacion, Activo ");
			sql.append("FROM tblMoneda ");
			sql.append("WHERE moneda = ? ");
			sql.append(" LIMIT 1");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(1, codigo);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			if (rs.next())
			{
				moneda = new MonedaTO();
				moneda.setidMoneda(rs.getInt("idMoneda"));
				moneda.setmoneda(rs.getString("Moneda"));
				moneda.setdescripcion(rs.getString("Descripcion"));				
				moneda.setSufijo(rs.getString("Sufijo"));
				moneda.setsimbolo(rs.getString("Simbolo"));
				moneda.setDecimales(rs.getInt("decimales"));
				moneda.setactivo(rs.getInt("Activo"));
				moneda.setVariacion(rs.getBigDecimal("variacion"));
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
				rs.close();
				pstmt.close();
				conn.close();
			}
			catch (SQLException e)
			{
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		
		return moneda;
	}

	/**
	 * Replaces the table's contents with the given list. Returns true when there is nothing to do,
	 * and false when truncation or any insert fails.
	 */
	public boolean insertBatch(List<MonedaTO> monedas, DBSessionTO session)
	{
		// A null or empty list returns before truncating, so the existing rows stay untouched.
		if (monedas == null || monedas.size() == 0)
		{
			return true;
		}
		// truncate is inherited from AbstractDAO. It runs on its own, before this method opens its
		// connection, and a false result stops the method before any insert.
		if (!truncate("tblMoneda", session))
		{
			log.error("Error al truncar la tabla tblMoneda");
			return false;
		}
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		
		try
		{			
			StringBuilder strSQL = new StringBuilder();
			// Unlike insertMoneda, the id is bound explicitly, so the stored ids are exactly those
			// in the list. Every row is stored as active.
			strSQL.append("INSERT INTO tblMoneda (idMoneda,Moneda,Descripcion, Sufijo ,Simbolo, decimales, variacion, Activo) ");
			strSQL.append("VALUES (?,?,?,?,?,?,?,?) ");

			conn = getConnection(session);	
			pstmt = conn.prepareStatement(strSQL.toString());
			
			for (MonedaTO moneda : monedas)
			{
				pstmt.setInt(1, moneda.getidMoneda());
				pstmt.setString(2, moneda.getmoneda());
				pstmt.setString(3, moneda.getdescripcion());
				pstmt.setString(4, moneda.getSufijo());
				pstmt.setString(5, moneda.getsimbolo());
				pstmt.setInt(6, moneda.getDecimales());
				pstmt.setBigDecimal(7, moneda.getVariacion());
				pstmt.setInt(8, 1);			
				// Rows are queued with addBatch, reusing the one prepared statement, and sent
				// together by the single executeBatch below.
				pstmt.addBatch();
			}
			pstmt.executeBatch();
			
			return true;
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			return false;
		} finally {
			try
			{
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e)
			{
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
	}
}
