/*
 * Reads and writes rows of tblDespacho over JDBC, and looks up the accountant users (type
 * CONTADOR) that point to a despacho through tblusuario.idPadre. Every method opens its own
 * connection with the inherited getConnection, builds SQL in a StringBuilder, binds values on a
 * PreparedStatement and logs it. It then closes the result set, statement and connection in a
 * finally block, so calls share no state beyond the logger. The lookups mostly log a SQLException
 * and return null, while insert, update and delete report the outcome in a ResultadoWS as an
 * affected-row count plus a bundle message. Deletion only clears activo, which getByEntity filters
 * on and the single-row lookups do not.
 */
package com.obvivia.facturable.despacho.daoImp;

import com.obvivia.facturable.despacho.to.DespachoTO;
import com.obvivia.facturable.despacho.vo.ContadorVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericAdminDAO;
import com.obvivia.facturable.toolkit.enums.TipoUsuarioAdmin;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DespachoDAOImp extends FAdminAbstractDAO implements GenericAdminDAO<DespachoTO> {
	/**
	 * Shared by all methods to log each prepared statement before it runs and the message of any
	 * caught exception.
	 */
	private static final Logger log = LoggerFactory.getLogger(DespachoDAOImp.class);

	/**
	 * Loads one despacho by primary key, or returns null when no row matches or the query fails. A
	 * null idDespacho fails while unboxing in setInt, and that NullPointerException is not caught
	 * here. Rows with activo=0 are still returned.
	 */
	@Override
	public DespachoTO getById(Integer idDespacho) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		DespachoTO consulta = null;
			
		try {
			StringBuilder strSQL = new StringBuilder();			
			
			strSQL.append("SELECT idCliente, nombreComercial, RFC, RazonSocial, Calle, NumExterior, NumInterior, ");			
			strSQL.append("CodigoPostal, Colonia, Localidad, Referencia, Telefono1, Telefono2, Email, ");
			strSQL.append("IdMunicipio, IdEstado, IdPais, numeroContadores, numeroEmpresas, activo ");
			strSQL.append("FROM tblDespacho WHERE idDespacho=? ");			

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			// idDespacho is unboxed here, so it must be non-null before the try block can succeed.
			pstmt.setInt(1, idDespacho);
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();			
			if (rs.next()) {
				consulta = new DespachoTO();				
				// The id comes from the argument rather than from the row, which is why the SELECT
				// list does not include idDespacho.
				consulta.setIdDespacho(idDespacho);
				consulta.setIdCliente(rs.getInt("idCliente"));
				// JDBC column labels are matched case-insensitively, so "rfc" reads the RFC column
				// and "razonSocial" reads RazonSocial.
				consulta.setRfc(rs.getString("rfc"));
				consulta.setRazonSocial(rs.getString("razonSocial"));
				consulta.setCalle(rs.getString("calle"));
				consulta.setNumExterior(rs.getString("numExterior"));
				consulta.setNumInterior(rs.getString("numInterior"));
				consulta.setCodigoPostal(rs.getString("codigoPostal"));
				consulta.setColonia(rs.getString("colonia"));
				consulta.setLocalidad(rs.getString("localidad"));
				consulta.setReferencia(rs.getString("referencia"));
				consulta.setTelefono1(rs.getString("telefono1"));
				consulta.setTelefono2(rs.getString("telefono2"));
				consulta.setEmail(rs.getString("email"));
				consulta.setIdMunicipio(rs.getInt("idMunicipio"));
				consulta.setIdEstado(rs.getInt("idEstado"));
				consulta.setIdPais(rs.getInt("idPais"));
				consulta.setNumeroContadores(rs.getInt("numeroContadores"));
				consulta.setNumeroEmpresas(rs.getInt("numeroEmpresas"));
				consulta.setActivo(rs.getBoolean("activo"));
			}
			
		} catch (SQLException e) {
			// Only the message is logged, so the caller gets null whether the row is missing or
			// the query failed.
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return consulta;
	}

	/**
	 * Searches active despachos with optional filters taken from the sample object, sorted by
	 * razonSocial. It returns an empty list when nothing matches, and null when a SQLException
	 * occurs. A null sample throws a NullPointerException that is not caught.
	 */
	@Override
	public ArrayList<DespachoTO> getByEntity(DespachoTO despacho) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<DespachoTO> resultado = null;
		DespachoTO consulta = null;
		Integer parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder();

			strSQL.append("SELECT idDespacho, idCliente, nombreComercial, RFC, RazonSocial, Calle, NumExterior, NumInterior, ");
			strSQL.append("CodigoPostal, Colonia, Localidad, Referencia, Telefono1, Telefono2, Email, ");
			strSQL.append("IdMunicipio, IdEstado, IdPais, numeroContadores, numeroEmpresas, activo ");
			strSQL.append("FROM tblDespacho ");
			// Each "(?) IN (col,0)" makes an id filter optional. When 0 is bound, the predicate is
			// always true. When 5 is bound for idDespacho, it holds only for the row whose
			// idDespacho is 5, because 5 never equals 0. The two LIKE patterns give substring
			// matching on razonsocial and rfc.
			strSQL.append("WHERE (?) IN (idDespacho,0) AND (?) IN (idCliente,0) AND razonsocial like ? AND rfc like ? AND activo=1 ");
			strSQL.append("ORDER BY razonSocial");

			conn = getConnection();

			pstmt = conn.prepareStatement(strSQL.toString());
			// A null, zero or negative id becomes 0, which turns that filter off as explained in
			// the WHERE clause above.
			pstmt.setInt(parameterIndex++, (despacho.getIdDespacho() != null && despacho.getIdDespacho() > 0 ? despacho.getIdDespacho() : 0));
			pstmt.setInt(parameterIndex++, (despacho.getIdCliente() != null && despacho.getIdCliente() > 0 ? despacho.getIdCliente() : 0));
			// A null text filter binds "%%", which matches every non-null value. Rows whose
			// razonsocial or rfc is NULL are still excluded, because LIKE on NULL is not true.
			pstmt.setString(parameterIndex++, "%" + (despacho.getRazonSocial() != null ? despacho.getRazonSocial() : "") + "%");
			pstmt.setString(parameterIndex++, "%" + (despacho.getRfc() != null ? despacho.getRfc() : "") + "%");

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();
			// The list is created only after the query succeeds. A failure before this point
			// leaves resultado null for the caller.
			resultado = new ArrayList<DespachoTO>();

			while (rs.next()) {
				consulta = new DespachoTO();

				consulta.setIdDespacho(rs.getInt("idDespacho"));
				consulta.setIdCliente(rs.getInt("idCliente"));
				consulta.setRfc(rs.getString("rfc"));
				consulta.setRazonSocial(rs.getString("razonSocial"));
				consulta.setCalle(rs.getString("calle"));
				consulta.setNumExterior(rs.getString("numExterior"));
				consulta.setNumInterior(rs.getString("numInterior"));
				consulta.setCodigoPostal(rs.getString("codigoPostal"));
				consulta.setColonia(rs.getString("colonia"));
				consulta.setLocalidad(rs.getString("localidad"));
				consulta.setReferencia(rs.getString("referencia"));
				consulta.setTelefono1(rs.getString("telefono1"));
				consulta.setTelefono2(rs.getString("telefono2"));
				consulta.setEmail(rs.getString("email"));
				consulta.setIdMunicipio(rs.getInt("idMunicipio"));
				consulta.setIdEstado(rs.getInt("idEstado"));
				consulta.setIdPais(rs.getInt("idPais"));
				consulta.setNumeroContadores(rs.getInt("numeroContadores"));
				consulta.setNumeroEmpresas(rs.getInt("numeroEmpresas"));
				consulta.setActivo(rs.getBoolean("activo"));

				resultado.add(consulta);
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return resultado;
	}

	/**
	 * Exact-match lookup on RFC. It returns the first matching row or null, and does not filter on
	 * activo.
	 */
	public DespachoTO getDespachoByRFC(String rfc) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		DespachoTO consulta = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			
			strSQL.append("SELECT idDespacho, idCliente, nombreComercial, RFC, RazonSocial, Calle, NumExterior, NumInterior, ");
			strSQL.append("CodigoPostal, Colonia, Localidad, Referencia, Telefono1, Telefono2, Email, ");
			strSQL.append("IdMunicipio, IdEstado, IdPais, numeroContadores, numeroEmpresas, activo ");
			strSQL.append("FROM tblDespacho WHERE rfc = ? ");
						  
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			// The RFC is bound as given. insert strips spaces before storing it, so a value with
			// spaces will not match a stored one.
			pstmt.setString(1, rfc);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			if (rs.next()) {
				consulta = new DespachoTO();
				
				consulta.setIdDespacho(rs.getInt("idDespacho"));
				consulta.setIdCliente(rs.getInt("idCliente"));
				consulta.setRfc(rs.getString("rfc"));
				consulta.setRazonSocial(rs.getString("razonSocial"));
				consulta.setCalle(rs.getString("calle"));
				consulta.setNumExterior(rs.getString("numExterior"));
				consulta.setNumInterior(rs.getString("numInterior"));
				consulta.setCodigoPostal(rs.getString("codigoPostal"));
				consulta.setColonia(rs.getString("colonia"));
				consulta.setLocalidad(rs.getString("localidad"));
				consulta.setReferencia(rs.getString("referencia"));
				consulta.setTelefono1(rs.getString("telefono1"));
				consulta.setTelefono2(rs.getString("telefono2"));
				consulta.setEmail(rs.getString("email"));
				consulta.setIdMunicipio(rs.getInt("idMunicipio"));
				consulta.setIdEstado(rs.getInt("idEstado"));
				consulta.setIdPais(rs.getInt("idPais"));
				consulta.setNumeroContadores(rs.getInt("numeroContadores"));
				consulta.setNumeroEmpresas(rs.getInt("numeroEmpresas"));
				consulta.setActivo(rs.getBoolean("activo"));
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return consulta;
	}

	/**
	 * Adds a despacho that is always active. On success, resultado holds the executeUpdate count
	 * and valor holds the generated key. Any SQLException or NullPointerException instead leaves
	 * resultado at 0 with a matching error message.
	 */
	@Override
	public ResultadoWS insert(DespachoTO despacho) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int param = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			
			strSQL.append("INSERT INTO tblDespacho (idCliente, RFC, RazonSocial, Calle, NumExterior, ");
			strSQL.append("NumInterior, CodigoPostal, Colonia, Localidad, Referencia, ");
			strSQL.append("Telefono1, Telefono2, Email, IdMunicipio, IdEstado, ");
			strSQL.append("IdPais, numeroEmpresas, numeroContadores, activo) ");
			strSQL.append("VALUES (?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?,?,?,?)");

			conn = getConnection();
			
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			
			pstmt.setInt(param++, despacho.getIdCliente());
			// Spaces are removed from the RFC before storing. A null RFC, or a null idCliente,
			// numeroEmpresas or numeroContadores unboxed below, throws a NullPointerException that
			// ends in the null-pointer branch.
			pstmt.setString(param++, despacho.getRfc().replace(" ", ""));
			pstmt.setString(param++, despacho.getRazonSocial());
			pstmt.setString(param++, despacho.getCalle());
			pstmt.setString(param++, despacho.getNumExterior());
			
			pstmt.setString(param++, despacho.getNumInterior());
			pstmt.setString(param++, despacho.getCodigoPostal());
			pstmt.setString(param++, despacho.getColonia());
			pstmt.setString(param++, despacho.getLocalidad());
			pstmt.setString(param++, despacho.getReferencia());
			
			pstmt.setString(param++, despacho.getTelefono1());
			pstmt.setString(param++, despacho.getTelefono2());
			// A null email is stored as an empty string rather than SQL NULL, and spaces inside
			// the email are removed.
			pstmt.setString(param++, despacho.getEmail() != null ? despacho.getEmail().replace(" ", "") : "");
									
			// Location ids treat 0 the same as null and store SQL NULL. The same rule applies to
			// IdEstado and IdPais below.
			if (despacho.getIdMunicipio() == null || despacho.getIdMunicipio() == 0) {
				pstmt.setNull(param++, Types.INTEGER);
			} else {
				pstmt.setInt(param++, despacho.getIdMunicipio());
			}
			
			if (despacho.getIdEstado() == null || despacho.getIdEstado() == 0) {
				pstmt.setNull(param++, Types.INTEGER);
			} else {
				pstmt.setInt(param++, despacho.getIdEstado());
			}
			
			if (despacho.getIdPais() == null || despacho.getIdPais() == 0) {
				pstmt.setNull(param++, Types.INTEGER);
			} else {
				pstmt.setInt(param++, despacho.getIdPais());
			}
			
			pstmt.setInt(param++, despacho.getNumeroEmpresas());
			pstmt.setInt(param++, despacho.getNumeroContadores());
			// New rows are always inserted active, whatever activo the argument carries.
			pstmt.setBoolean(param++, true);

			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			
			// Works only because the statement was prepared with RETURN_GENERATED_KEYS. The first
			// key column is read as a long and narrowed to int for valor.
			rs = pstmt.getGeneratedKeys();
			
			if (rs.next()) {
				resultadoWS.setValor((int)rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// Thrown inside the same try, so the SQLException branch below overwrites
				// resultado with 0 and the insert error message, even though executeUpdate already
				// ran.
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
			// Both catch branches reset resultado to 0, so callers can test resultado == 0 for
			// failure regardless of the message.
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				// If the connection or statement was never created, these calls throw, and the
				// catch below also reports 0 with the insert error message.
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
	 * Overwrites the address and contact fields of one despacho matched by idDespacho. It leaves
	 * idCliente, numeroEmpresas, numeroContadores and activo untouched. resultado is the number of
	 * rows changed, so 0 also results when the id does not exist.
	 */
	@Override
	public ResultadoWS update(DespachoTO despacho) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int param = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			
			// The placeholder order here must match the bind sequence below. The param counter
			// runs from 1 to 16, with the WHERE id as the last placeholder.
			strSQL.append("UPDATE tblDespacho SET RFC=?, RazonSocial=?, Calle=?, NumExterior=?, NumInterior=?, ");
			strSQL.append("CodigoPostal=?, Colonia=?, Localidad=?, Referencia=?, Telefono1=?, ");
			strSQL.append("Telefono2=?, Email=?, IdMunicipio=?, IdEstado=?, IdPais=? ");
			strSQL.append("WHERE idDespacho=? ");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			
			// Unlike insert, the RFC is bound without removing spaces.
			pstmt.setString(param++, despacho.getRfc());
			pstmt.setString(param++, despacho.getRazonSocial());
			pstmt.setString(param++, despacho.getCalle());
			pstmt.setString(param++, despacho.getNumExterior());
			pstmt.setString(param++, despacho.getNumInterior());
			
			pstmt.setString(param++, despacho.getCodigoPostal());
			pstmt.setString(param++, despacho.getColonia());
			pstmt.setString(param++, despacho.getLocalidad());
			pstmt.setString(param++, despacho.getReferencia());
			pstmt.setString(param++, despacho.getTelefono1());
			
			pstmt.setString(param++, despacho.getTelefono2());
			pstmt.setString(param++, despacho.getEmail() != null ? despacho.getEmail().replace(" ", "") : "");
			
			if (despacho.getIdMunicipio() == null || despacho.getIdMunicipio() == 0) {
				pstmt.setNull(param++, Types.INTEGER);
			} else {
				pstmt.setInt(param++, despacho.getIdMunicipio());
			}
			
			if (despacho.getIdEstado() == null || despacho.getIdEstado() == 0) {
				pstmt.setNull(param++, Types.INTEGER);
			} else {
				pstmt.setInt(param++, despacho.getIdEstado());
			}
			
			if (despacho.getIdPais() == null || despacho.getIdPais() == 0) {
				pstmt.setNull(param++, Types.INTEGER);
			} else {
				pstmt.setInt(param++, despacho.getIdPais());
			}
			
			// A null idDespacho fails while unboxing. The generic Exception catch turns that into
			// resultado 0 and the update error message.
			pstmt.setInt(param++, despacho.getIdDespacho());

			log.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));			

		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Logical delete: only activo is set to 0, so the row stays readable through getById,
	 * getDespachoByRFC and getDespachoByIdCliente. resultado is the number of rows changed.
	 */
	@Override
	public ResultadoWS delete(DespachoTO despacho) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			StringBuilder strSQL = new StringBuilder();			
			// getByEntity requires activo=1, so rows marked here stop appearing in searches.
			strSQL.append("UPDATE tblDespacho SET activo=0 ");
			strSQL.append("WHERE idDespacho=?");

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, despacho.getIdDespacho());

			log.info(pstmt.toString());			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
	
	/**
	 * Obtiene un idDespacho de acuerdo al idUsuario
	 * @param idUsuario
	 * @return idDespacho
	 */
	
	public Integer getIdDespachoByIdUsuario(Integer idUsuario) {
		// Returns the despacho a CONTADOR user belongs to. It returns null when the user is not
		// found, is of another type, or the query fails.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT d.idDespacho FROM tbldespacho d ");
			// Users attach to their despacho through idPadre. Because the WHERE clause tests u
			// columns, only despachos with a matching user produce a row.
			strSQL.append("LEFT JOIN tblusuario u ON u.idPadre = d.idDespacho ");
			strSQL.append("WHERE u.idUsuario=? ");
			// The user type id is appended as a literal from the enum, not bound as a parameter.
			strSQL.append("AND u.idTipoUsuario=").append(TipoUsuarioAdmin.CONTADOR.getIdTipoUsuario());

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idUsuario);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// The return inside try still runs the finally block, so the resources are closed
			// before the value reaches the caller.
			if (rs.first())
				return rs.getInt("d.idDespacho");
			else
				return null;

		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return null;
	}

	/**
	 * Obtiene el email por usuario
	 * @param usuario
	 * @return email
	 */
	
	public String getEmailByUsuario (String usuario) {
		// Resolves a CONTADOR login name to the email selected through the user-to-despacho join.
		// It returns null when there is no match or the query fails.
		Connection conn       = null;
    	PreparedStatement pstmt = null;
    	ResultSet rs          = null;
	    String email        = null;
	    
		try {		
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT email FROM tblusuario u ");
			sql.append("LEFT JOIN tbldespacho d ON d.idDespacho = u.IdPadre ");
			sql.append("WHERE u.usuario = ? AND u.idTipoUsuario =").append(TipoUsuarioAdmin.CONTADOR.getIdTipoUsuario());			
			
			conn = getConnection();
			pstmt = conn.prepareStatement(sql.toString());			
			pstmt.setString(1, usuario);		
			log.debug(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// Only the first row is read. If several users share the login name, the rest are
			// ignored.
			if(rs.next())
				email = rs.getString("email");
			
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				// Each resource is closed only when it exists and is not already closed, so an
				// isClosed failure is logged along with any close failure.
				if (rs != null && !rs.isClosed()) {
					rs.close();
				}
				
				if (pstmt != null && !pstmt.isClosed()) {
					pstmt.close();
				}
				
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return email;
	}
	
	/**
	 * Obtiene los contadores de acuerdo al idDespacho
	 * @param idDespacho
	 * @return resultado
	 */
	
	public ArrayList<ContadorVO> getContadoresByDespacho(Integer idDespacho) {
		// Lists the active CONTADOR users whose idPadre is the given despacho, giving id, name and
		// login. It returns an empty list when there are none and null on a SQLException. A null
		// idDespacho fails while unboxing, and that exception is not caught.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ContadorVO> resultado = null;
		ContadorVO consulta = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT u.idUsuario, u.Nombre, u.Usuario ");
			strSQL.append("FROM tblusuario u ");
			// The user type id is concatenated as a literal, with a trailing space so that the AND
			// clause stays separate.
			strSQL.append("WHERE u.idTipoUsuario=").append(TipoUsuarioAdmin.CONTADOR.getIdTipoUsuario()).append(" ");
			strSQL.append("AND u.idPadre=? AND u.activo=1 ");			

			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idDespacho);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// Created after the query succeeds, so a null return signals a failed query while an
			// empty list means no matches.
			resultado = new ArrayList<ContadorVO>();

			while (rs.next()) {
				consulta = new ContadorVO();

				consulta.setIdUsuario(rs.getInt("idUsuario"));
				consulta.setNombre(rs.getString("nombre"));
				consulta.setUsuario(rs.getString("usuario"));

				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return resultado;
	}


	
	/**
	 * Valida si existe el despacho por rfc
	 * 
	 * @param rfc
	 * @return Boolean
	 */
	public Boolean existeDespachoByRfc (String rfc) {
		// Reports whether any despacho, active or not, has an RFC containing the argument. A
		// SQLException yields false, which cannot be told apart from "not found".
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

	    try {
	      StringBuilder query = new StringBuilder();
	      query.append("SELECT idDespacho ");
	      query.append("FROM tbldespacho WHERE RFC LIKE ?");

	      conn = getConnection();
	      pstmt = conn.prepareStatement(query.toString());
	      // Wrapping in % makes this a substring test. "ABC" matches any stored RFC that contains
	      // ABC, and a null rfc binds the text "%null%".
	      pstmt.setString(1, "%" + rfc + "%");
	    
	      log.info(pstmt.toString());
	      rs = pstmt.executeQuery();
	      if (rs.next()) {
	        // Returning from inside try still runs the finally block, so the resources close
	        // before true is returned.
	        return true;
	      }
	    }
	    catch (SQLException e) {
	      log.error(e.getMessage());
	    } finally {
	      try {
	        if (rs != null) rs.close();
	        if (pstmt != null) pstmt.close();
	        if (conn != null) conn.close();
	      } catch (SQLException e) {
	        log.error(e.getMessage());
	      }
	    }	    
	    return false;
	}
	/**
	 * Returns the first despacho linked to the client id, active or not, or null when none exists
	 * or the query fails.
	 */
	public DespachoTO getDespachoByIdCliente(Integer idCliente) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		DespachoTO consulta = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			
			strSQL.append("SELECT idDespacho, idCliente, nombreComercial, RFC, RazonSocial, Calle, NumExterior, NumInterior, ");
			strSQL.append("CodigoPostal, Colonia, Localidad, Referencia, Telefono1, Telefono2, Email, ");
			strSQL.append("IdMunicipio, IdEstado, IdPais, numeroContadores, numeroEmpresas, activo ");
			strSQL.append("FROM tblDespacho WHERE idCliente=? ");
						  
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idCliente);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// If several despachos share the client id, only the first row the database returns is
			// used.
			if (rs.next()) {
				consulta = new DespachoTO();
				
				consulta.setIdDespacho(rs.getInt("idDespacho"));
				consulta.setIdCliente(rs.getInt("idCliente"));
				consulta.setRfc(rs.getString("rfc"));
				consulta.setRazonSocial(rs.getString("razonSocial"));
				consulta.setCalle(rs.getString("calle"));
				consulta.setNumExterior(rs.getString("numExterior"));
				consulta.setNumInterior(rs.getString("numInterior"));
				consulta.setCodigoPostal(rs.getString("codigoPostal"));
				consulta.setColonia(rs.getString("colonia"));
				consulta.setLocalidad(rs.getString("localidad"));
				consulta.setReferencia(rs.getString("referencia"));
				consulta.setTelefono1(rs.getString("telefono1"));
				consulta.setTelefono2(rs.getString("telefono2"));
				consulta.setEmail(rs.getString("email"));
				consulta.setIdMunicipio(rs.getInt("idMunicipio"));
				consulta.setIdEstado(rs.getInt("idEstado"));
				consulta.setIdPais(rs.getInt("idPais"));
				consulta.setNumeroContadores(rs.getInt("numeroContadores"));
				consulta.setNumeroEmpresas(rs.getInt("numeroEmpresas"));
				consulta.setActivo(rs.getBoolean("activo"));
			}

		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return consulta;
	}

	/*Valida si el email de un despacho no existe en la base de datos*/
	public ResultadoWS validaEmailUnicoDespacho(String email) {
		// Checks that no despacho already uses the email. It sets resultado to 1 with a message
		// when the email is free, and to 0 when it is taken.
		ResultadoWS resultado = new ResultadoWS();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			String strSQL = "SELECT idDespacho FROM tbldespacho WHERE LOWER(email) = ? ";
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			// A null email throws a NullPointerException here. Only SQLException is caught, so it
			// propagates to the caller.
			pstmt.setString(1, email.toLowerCase().trim());
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			if(rs.next()) {
				resultado.setResultado(0);
				resultado.setMensaje("Ya existe otro despacho con el email: "+email);
			}else {
				resultado.setResultado(1);
				resultado.setMensaje("El email es único");
			}
		}catch(SQLException e) {
			// On a SQLException neither resultado nor mensaje is set, so the caller receives the
			// ResultadoWS as newly constructed.
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		return resultado;
	}
}
