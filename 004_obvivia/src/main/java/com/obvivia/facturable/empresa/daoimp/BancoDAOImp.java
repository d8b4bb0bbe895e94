/*
 * Reads and writes bank records in tblBanco over JDBC, using a connection taken from the session
 * through AbstractDAO. Each query method prepares its own statement and binds parameters by a
 * running index. It logs the statement and, in finally, closes the result set, statement and
 * connection in that order. Bank lookups fill BancoTO field by field and add a combined busqueda
 * text, while writes report a row count, a bundle message and, for insert, the new id through
 * ResultadoWS. SQL errors are logged and not rethrown, so callers see null, a partial list or a
 * result of 0 instead; delete is refused outright.
 */
package com.obvivia.facturable.empresa.daoimp;

import com.obvivia.facturable.empresa.dao.BancoDAO;
import com.obvivia.facturable.empresa.to.BancoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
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

public class BancoDAOImp extends AbstractDAO implements BancoDAO {

	private static Logger log = LoggerFactory.getLogger(BancoDAOImp.class);

	/**
	 * Returns the bank with the given id, or null when no row matches or a SQLException occurs;
	 * only the first row is read.
	 */
	@Override
	public BancoTO getById(Integer id, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		BancoTO banco = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdBanco, Clave, Nombre, Descripcion, rfc, razonSocial, idBancaElectronica ");
			strSQL.append("FROM tblBanco ");
			strSQL.append("WHERE IdBanco = ? ");
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// A null id fails here on unboxing with a NullPointerException, which no catch
			// handles; finally still closes what was opened.
			pstmt.setInt(1, id);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				banco = new BancoTO();
				banco.setIdBanco(rs.getInt("IdBanco"));
				banco.setClave(rs.getString("clave"));
				banco.setNombre(rs.getString("Nombre"));
				banco.setDescripcion(rs.getString("Descripcion"));
				banco.setRfc(rs.getString("rfc"));
				banco.setRazonSocial(rs.getString("razonSocial"));
				banco.setIdBancaElectronica(rs.getInt("idBancaElectronica"));
				// busqueda joins clave, nombre and descripcion with " | ", e.g. clave 002, nombre
				// Alfa and descripcion Banco Alfa give "002 | Alfa | Banco Alfa"; a null part
				// prints as null.
				banco.setBusqueda(banco.getClave() + " | " + banco.getNombre() + " | " + banco.getDescripcion());
			}

		} catch (SQLException e) {
			// Imprimir excepci&oacute;n en la bit&aacute;cora de la aplicaci&oacute;n WEB
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			// Closes in reverse order of opening; a failure on close is only logged and the bank
			// already read is still returned.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				// Imprimir excepci&oacute;n en la bit&aacute;cora de la aplicaci&oacute;n WEB
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return banco;
	}

	/**
	 * Searches banks whose Nombre and Descripcion contain the given texts, optionally narrowed to
	 * one id.
	 */
	@Override
	public ArrayList<BancoTO> getByEntity(BancoTO entity, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		BancoTO banco = null;
		ArrayList<BancoTO> result = null;
		
		int index = 1;

		try { // Se inicia bloque try-catch

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdBanco, Clave, Nombre, Descripcion, rfc, razonSocial, idBancaElectronica ");
			strSQL.append("FROM tblBanco ");
			// (?) IN (IdBanco,0) makes an id of 0 match every row, since 0 is always in the list,
			// while any other id matches only that IdBanco; e.g. id 0 with nombre "a" gives all
			// banks whose name contains "a", id 5 gives at most bank 5.
			strSQL.append("WHERE (?) IN (IdBanco,0) AND Nombre LIKE ? AND Descripcion LIKE ? ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(index++, entity.getIdBanco());
			// Wrapping in % matches the text anywhere in the column; an empty text becomes "%%"
			// and matches any non-null value, while a null text is concatenated as the word null.
			pstmt.setString(index++, "%" + entity.getNombre() + "%");
			pstmt.setString(index++, "%" + entity.getDescripcion() + "%");

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// The list exists only once the query has run, so a SQLException before this point
			// returns null, and one during iteration returns the rows added so far.
			result = new ArrayList<BancoTO>();
			while (rs.next()) {
				banco = new BancoTO();
				banco.setIdBanco(rs.getInt("IdBanco"));
				banco.setClave(rs.getString("clave"));
				banco.setNombre(rs.getString("Nombre"));
				banco.setDescripcion(rs.getString("Descripcion"));
				banco.setRfc(rs.getString("rfc"));
				banco.setRazonSocial(rs.getString("razonSocial"));
				banco.setIdBancaElectronica(rs.getInt("idBancaElectronica"));
				banco.setBusqueda(banco.getClave() + " | " + banco.getNombre() + " | " + banco.getDescripcion());

				result.add(banco);
			}

		} catch (SQLException e) {
			// Imprimir excepci&oacute;n en la bit&aacute;cora de la aplicaci&oacute;n WEB
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				// Imprimir excepci&oacute;n en la bit&aacute;cora de la aplicaci&oacute;n WEB
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return result;
	}

	/**
	 * Lists every bank with a usable clave, sorted by descripcion, or null if the query fails
	 * before rows are read.
	 */
	@Override
	public ArrayList<BancoTO> getBancos(DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		BancoTO banco = null;
		ArrayList<BancoTO> result = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdBanco, Clave, Nombre, Descripcion,rfc,razonSocial, idBancaElectronica ");
			strSQL.append("FROM tblBanco ");
			// Rows whose clave is NULL or the empty string are left out.
			strSQL.append("WHERE clave is not null and clave <> '' ");
			strSQL.append("order by descripcion ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			result = new ArrayList<BancoTO>();
			while (rs.next()) {
				banco = new BancoTO();
				banco.setIdBanco(rs.getInt("IdBanco"));
				banco.setClave(rs.getString("clave"));
				banco.setNombre(rs.getString("Nombre"));
				banco.setDescripcion(rs.getString("Descripcion"));
				banco.setRfc(rs.getString("rfc"));
				banco.setRazonSocial(rs.getString("razonSocial"));
				banco.setIdBancaElectronica(rs.getInt("idBancaElectronica"));
				banco.setBusqueda(banco.getClave() + " | " + banco.getNombre() + " | " + banco.getDescripcion());
				
				result.add(banco);
			}

		} catch (SQLException e) {
			// Imprimir excepci&oacute;n en la bit&aacute;cora de la aplicaci&oacute;n WEB
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				// Imprimir excepci&oacute;n en la bit&aacute;cora de la aplicaci&oacute;n WEB
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			}
		}

		return result;
	}

	/**
	 * Inserts a bank and puts the database-generated id in valor; resultado holds the affected row
	 * count on success and 0 on any failure.
	 */
	@Override
	public ResultadoWS insert(BancoTO entity, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		int parameterIndex = 1;

		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblbanco ");
			// This column order fixes the binding order below; idBancaElectronica is not written,
			// so the new row gets the table's own value for it.
			strSQL.append("(Nombre, Clave, Descripcion, rfc, razonSocial) ");
			strSQL.append("VALUES (?,?,?,?,?) ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setString(parameterIndex++, entity.getNombre());
			pstmt.setString(parameterIndex++, entity.getClave());
			pstmt.setString(parameterIndex++, entity.getDescripcion());

			// A null or empty rfc or razonSocial is stored as SQL NULL rather than an empty
			// string; the index advances in both branches so later placeholders keep their
			// positions.
			if (entity.getRfc() != null && entity.getRfc().length() > 0)
				pstmt.setString(parameterIndex++, entity.getRfc());
			else
				pstmt.setNull(parameterIndex++, 0);

			if (entity.getRazonSocial() != null && entity.getRazonSocial().length() > 0)
				pstmt.setString(parameterIndex++, entity.getRazonSocial());
			else
				pstmt.setNull(parameterIndex++, 0);

			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

			// The generated key is read as a long and narrowed to int. When no key comes back,
			// throwing a SQLException sends control to the catch below, which overwrites the row
			// count already set with 0 and the insert error message.
			rs = pstmt.getGeneratedKeys();
			if (rs.next())
				resultadoWS.setValor((int) rs.getLong(1));
			else {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
			
		} catch (SQLException e) {
			// Imprimir excepci&oacute;n en la bit&aacute;cora de la aplicaci&oacute;n WEB
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));

		} catch (NullPointerException e) {
			// Imprimir excepci&oacute;n en la bit&aacute;cora de la aplicaci&oacute;n WEB
			log.error(e.getMessage());
			// A null entity fails at its first getter and ends up here, reported with the
			// null-pointer message instead of the insert error.
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));

		} finally {
			// Any exception while closing, including a NullPointerException when the statement or
			// connection was never obtained, sets the result to 0 and the insert error message,
			// whatever the insert returned.
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				// Imprimir excepci&oacute;n en la bit&aacute;cora de la aplicaci&oacute;n WEB
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	/**
	 * Overwrites nombre, clave, descripcion, rfc and razonSocial of the bank with the entity's
	 * IdBanco; resultado is the changed-row count, so 0 also means no bank had that id, and
	 * idBancaElectronica stays untouched.
	 */
	@Override
	public ResultadoWS update(BancoTO entity, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		int parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblBanco SET Nombre=?, Clave=?, Descripcion=?, rfc = ?, razonSocial = ? ");
			strSQL.append("WHERE IdBanco = ? ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(parameterIndex++, entity.getNombre());
			pstmt.setString(parameterIndex++, entity.getClave());
			pstmt.setString(parameterIndex++, entity.getDescripcion());

			if (entity.getRfc() != null && entity.getRfc().length() > 0)
				pstmt.setString(parameterIndex++, entity.getRfc());
			else
				pstmt.setNull(parameterIndex++, 0);

			if (entity.getRazonSocial() != null && entity.getRazonSocial().length() > 0)
				pstmt.setString(parameterIndex++, entity.getRazonSocial());
			else
				pstmt.setNull(parameterIndex++, 0);

			// IdBanco binds last because the WHERE placeholder follows the five SET placeholders,
			// whose null handling matches insert.
			pstmt.setInt(parameterIndex++, entity.getIdBanco());
			
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

		} catch (SQLException e) {
			// Imprimir excepci&oacute;n en la bit&aacute;cora de la aplicaci&oacute;n WEB
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));

		} catch (Exception e) {
			// Imprimir excepci&oacute;n en la bit&aacute;cora de la aplicaci&oacute;n WEB
			log.error(e.getMessage());
			// Any other exception, such as a null entity, is reported with the same update error
			// message as a SQL failure.
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));

		} finally {
			// As in insert, a failure here, including a statement that was never prepared, sets
			// the result to 0 and the update error message.
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				// Imprimir excepci&oacute;n en la bit&aacute;cora de la aplicaci&oacute;n WEB
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}

		return resultadoWS;
	}

	/**
	 * Always throws NotSupportedOperation with the bundle's message, so banks cannot be deleted
	 * through this class.
	 */
	@Override
	public ResultadoWS delete(BancoTO entity, DBSessionTO session) throws NotSupportedOperation {
		throw new NotSupportedOperation(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
	}

	/**
	 * Looks up the CECOBAN clave whose derived SAT key equals the argument and also equals the
	 * clave of a tblbanco row; returns null when nothing matches or on a SQLException, which is
	 * only logged.
	 */
	@Override
	public String getClaveCECOBAN(String claveSAT, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String clave = null;
		
		try {
			
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT cecoban.clave ");
			strSQL.append("FROM tblbanco b ");
			// SUBSTRING(codigo,3) keeps codigo from its third character on, e.g. a codigo of
			// "ab123" yields clavesat "123", which is then compared with tblbanco.clave.
			strSQL.append("LEFT JOIN (SELECT clave,codigo,nombre, SUBSTRING(codigo,3) AS clavesat ");
			strSQL.append("FROM facturable_admin.tblcecoban ORDER BY nombre) AS cecoban on cecoban.clavesat = b.clave ");
			// Because WHERE tests a column of the joined subquery, only tblbanco rows that have a
			// matching CECOBAN entry come back.
			strSQL.append("WHERE cecoban.clavesat = ?");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, claveSAT);

			log.info(pstmt.toString());
			
			rs = pstmt.executeQuery();
			
			// When several rows match, each overwrites clave, so the value from the last row read
			// is returned.
			while(rs.next()) {
			    clave = rs.getString("cecoban.clave");
			}
		} catch (SQLException e) {
			// Imprimir excepci&oacute;n en la bit&aacute;cora de la aplicaci&oacute;n WEB
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				// Imprimir excepci&oacute;n en la bit&aacute;cora de la aplicaci&oacute;n WEB
				log.error(e.getMessage());
			}
		}
		
		return clave;
	}
}
