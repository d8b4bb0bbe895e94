/*
 * Reads and writes rows of tblConfiguracionComplemento through plain JDBC. Every method takes the
 * company id from the session rather than from the entity, so each query and write stays within
 * that company. Each call opens its own connection with getConnection(session) and releases it in
 * a finally block. SQL errors are logged and turned into a null result, an empty list or a
 * ResultadoWS carrying 0 and a bundle message, rather than thrown. Deleting only sets activo to 0,
 * so removed rows stay in the table.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.complemento;

import com.obvivia.facturable.comprobantesFiscales.dao.complemento.ConfiguracionComplementoDao;
import com.obvivia.facturable.empresa.to.ConfiguracionComplementoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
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

public class ConfiguracionComplementoDaoImpl extends AbstractDAO implements GenericDAO<ConfiguracionComplementoTO>, ConfiguracionComplementoDao
{
	private static final Logger logger = LoggerFactory.getLogger(ConfiguracionComplementoDaoImpl.class);

	/**
	 * Returns the first matching row, or null when nothing matches or the query fails. Because
	 * each filter is written as (?) IN (column,0), an id of 0 matches any row, so getById(0,
	 * session) returns whichever row of the company the database yields first.
	 */
	@Override
	public ConfiguracionComplementoTO getById(Integer id, DBSessionTO session)
	{
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ConfiguracionComplementoTO consulta = null;

		try
		{
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idConfiguracionComplemento, idEmpresa, idComplemento, parametro, valor, activo ");
			sql.append("FROM tblConfiguracionComplemento WHERE (?) IN (idConfiguracionComplemento,0) AND (?) IN (idEmpresa,0) ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			// A null id fails on unboxing with a NullPointerException, which the catch below does
			// not handle.
			pstmt.setInt(1, id);
			pstmt.setInt(2, session.getIdEmpresa());

			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();

			if (rs.next())
			{
				consulta = new ConfiguracionComplementoTO();
				consulta.setIdConfiguracionComplemento(rs.getInt("idConfiguracionComplemento"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setIdComplemento(rs.getInt("idComplemento"));
				consulta.setParametro(rs.getString("parametro"));
				consulta.setValor(rs.getString("valor"));
				consulta.setActivo(rs.getBoolean("activo"));
			}

		}
		catch (SQLException e)
		{
			// pstmt is still null here if the failure came from getConnection or prepareStatement,
			// so the log then shows "null".
			logger.error(e.getMessage() + " - " + pstmt, e);
		}
		finally
		{
			// Runs whether the query succeeded or failed, so the connection is released on both
			// paths.
			closeResources(rs, pstmt, conn);
		}

		return consulta;
	}

	/**
	 * Filters on every column at once and returns all matches. The company id comes from the
	 * session, not from entity.getIdEmpresa().
	 */
	@Override
	public ArrayList<ConfiguracionComplementoTO> getByEntity(ConfiguracionComplementoTO entity, DBSessionTO session)
	{
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ConfiguracionComplementoTO consulta = null;
		ArrayList<ConfiguracionComplementoTO> resultado = new ArrayList<>();

		int index = 1;

		try
		{
			// A filter value of 0 matches every row for that column
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idConfiguracionComplemento, idEmpresa, idComplemento, parametro, valor, activo ");
			sql.append("FROM tblConfiguracionComplemento ");
			sql.append("WHERE (?) IN (idConfiguracionComplemento,0) AND (?) IN (idEmpresa,0) ");
			sql.append("AND (?) IN (idComplemento,0) AND (?) IN (activo,0) AND parametro LIKE ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			pstmt.setInt(index++, entity.getIdConfiguracionComplemento());
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setInt(index++, entity.getIdComplemento());
			// The boolean binds as 1 or 0, so true keeps only active rows while false matches both
			// active and inactive rows.
			pstmt.setBoolean(index++, entity.getActivo());
			// A null parametro becomes "%%", which matches every non-null value; otherwise the
			// match is by substring, e.g. "tasa" becomes "%tasa%". Any % or _ in the value also
			// acts as a wildcard.
			pstmt.setString(index++, entity.getParametro() != null ? "%" + entity.getParametro() + "%" : "%%");

			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();

			while (rs.next())
			{
				// A new instance is created for each row so that the list entries do not share
				// state.
				consulta = new ConfiguracionComplementoTO();
				consulta.setIdConfiguracionComplemento(rs.getInt("idConfiguracionComplemento"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setIdComplemento(rs.getInt("idComplemento"));
				consulta.setParametro(rs.getString("parametro"));
				consulta.setValor(rs.getString("valor"));
				consulta.setActivo(rs.getBoolean("activo"));
				resultado.add(consulta);
			}

		}
		catch (SQLException e)
		{
			logger.error(e.getMessage() + " - " + pstmt, e);
		}
		finally
		{
			closeResources(rs, pstmt, conn);
		}

		// An empty list means either no match or a failed query; callers cannot tell which.
		return resultado;
	}

	/**
	 * On success resultado holds the inserted row count and valor holds the generated
	 * idConfiguracionComplemento.
	 */
	@Override
	public ResultadoWS insert(ConfiguracionComplementoTO entity, DBSessionTO session)
	{
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		int parameterIndex = 1;

		try
		{
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tblConfiguracionComplemento ");
			sql.append("(idEmpresa, idComplemento, parametro, valor, activo) ");
			sql.append("VALUES (?,?,?,?,?) ");

			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is needed for getGeneratedKeys below to return the new id.
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);

			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, entity.getIdComplemento());
			pstmt.setString(parameterIndex++, entity.getParametro());
			pstmt.setString(parameterIndex++, entity.getValor());
			pstmt.setBoolean(parameterIndex++, entity.getActivo());

			logger.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();

			if (rs.next())
			{
				// The key is read as a long and narrowed to int, so a key above Integer.MAX_VALUE
				// would wrap to a negative number.
				resultadoWS.setValor((int) rs.getLong(1));
			}
			else
			{
				logger.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// Throwing here sends control to the SQLException handler, which replaces the row
				// count with 0 and the success message with the insert-error message.
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		}
		catch (SQLException e)
		{
			logger.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		}
		catch (NullPointerException e)
		{
			logger.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}
		finally
		{
			try
			{
				if (pstmt != null)
				{
					pstmt.close();
				}
				conn.close();
			}
			catch (Exception e)
			{
				logger.error(e.getMessage(), e);
				// A failure while closing also overrides an earlier success with 0 and the error
				// message.
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	/**
	 * resultado is the number of rows changed. It is 0 when no row has that id within the
	 * session's company, so an id from another company is not updated.
	 */
	@Override
	public ResultadoWS update(ConfiguracionComplementoTO entity, DBSessionTO session)
	{
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		int parameterIndex = 1;

		try
		{
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblConfiguracionComplemento SET ");
			sql.append("idEmpresa=?, idComplemento=?, parametro=?, valor=?, activo=? ");
			sql.append("WHERE idConfiguracionComplemento=? AND idEmpresa=? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			// idEmpresa is set from the session as well, so an update cannot move a row to another
			// company.
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, entity.getIdComplemento());
			pstmt.setString(parameterIndex++, entity.getParametro());
			pstmt.setString(parameterIndex++, entity.getValor());
			pstmt.setBoolean(parameterIndex++, entity.getActivo());
			pstmt.setInt(parameterIndex++, entity.getIdConfiguracionComplemento());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());

			logger.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));

		}
		catch (SQLException e)
		{
			logger.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}
		catch (Exception e)
		{
			logger.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}
		finally
		{
			try
			{
				if (pstmt != null)
				{
					pstmt.close();
				}
				conn.close();
			}
			catch (Exception e)
			{
				logger.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	/**
	 * Marks the row inactive instead of removing it. After this call, getByEntity with activo true
	 * no longer returns the row, while getById still finds it.
	 */
	@Override
	public ResultadoWS delete(ConfiguracionComplementoTO entity, DBSessionTO session)
	{
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		// valor stays 0 because no key is produced. resultado is 1 when the row was found in the
		// session's company and 0 otherwise.
		resultadoWS.setValor(0);

		try
		{
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblConfiguracionComplemento SET activo=0 ");
			sql.append("WHERE idConfiguracionComplemento=? AND idEmpresa=? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());

			pstmt.setInt(1, entity.getIdConfiguracionComplemento());
			pstmt.setInt(2, session.getIdEmpresa());

			logger.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));

		}
		catch (SQLException e)
		{
			logger.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
		}
		finally
		{
			try
			{
				if (pstmt != null)
				{
					pstmt.close();
				}
				conn.close();
			}
			catch (SQLException e)
			{
				logger.error(e.getMessage(), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
			}
		}

		return resultadoWS;
	}
}
