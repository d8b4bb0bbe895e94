/*
 * Reads and writes distributor rows of tblDistribuidor over JDBC, copying each row into a
 * DistribuidorTO field by field. Every method opens its own connection through getConnection,
 * binds its parameters on a PreparedStatement, logs the statement, and closes what it opened in a
 * finally block, so calls share no connection or state. Read methods log and swallow SQLException,
 * returning whatever was built before the failure (null, a partial list or false). Insert and
 * update report their outcome through a ResultadoWS holding the affected row count, a message and,
 * for inserts, the generated key.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.dao.DistribuidorDAO;
import com.obvivia.facturable.admin.to.DistribuidorTO;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no mutable fields; each method works only on locals and the connection it gets from
 * getConnection of FAdminAbstractDAO.
 */
public class DistribuidorDAOImp extends FAdminAbstractDAO implements
		DistribuidorDAO {
	
	/**
	 * Shared by all instances; it logs each bound statement at info level and only the message of
	 * each SQLException at error level, without the stack trace.
	 */
	private static final Logger logger = LoggerFactory.getLogger(DistribuidorDAOImp.class);

	/**
	 * Returns the distributor whose IdDistribuidor equals the argument, or null when no row
	 * matches or the query fails. The argument is unboxed by setInt, so a null id throws
	 * NullPointerException, which the SQLException handler does not catch. If several rows
	 * matched, each would overwrite the previous one and the last would win.
	 */
	@Override
	public DistribuidorTO getDistribuidorById(Integer idDistribuidor) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		DistribuidorTO distribuidor = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdDistribuidor, RFC, RazonSocial, Calle, numExterior, numInterior, CodigoPostal, ");
			strSQL.append("Colonia, Localidad, Referencia, Telefono1, Telefono2, Email, idMunicipio, idEstado, idPais ");
			strSQL.append("FROM tblDistribuidor WHERE IdDistribuidor=? ");			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idDistribuidor);			
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// A new TO is created only when a row exists, so distribuidor stays null for an empty
			// result, and that null is the "not found" signal.
			while (rs.next()) {
				distribuidor = new DistribuidorTO();
				distribuidor.setIdDistribuidor(rs.getInt("IdDistribuidor"));
				distribuidor.setRfc(rs.getString("RFC"));
				distribuidor.setRazonSocial(rs.getString("RazonSocial"));
				distribuidor.setCalle(rs.getString("Calle"));
				distribuidor.setNumExterior(rs.getString("numExterior"));
				distribuidor.setNumInterior(rs.getString("numInterior"));
				distribuidor.setCodigoPostal(rs.getString("CodigoPostal"));
				distribuidor.setColonia(rs.getString("Colonia"));
				distribuidor.setLocalidad(rs.getString("Localidad"));
				distribuidor.setReferencia(rs.getString("Referencia"));
				distribuidor.setTelefono1(rs.getString("Telefono1"));
				distribuidor.setTelefono2(rs.getString("Telefono2"));				
				distribuidor.setEmail(rs.getString("Email"));
				// getInt returns 0 for a SQL NULL, so a missing municipality, state or country id
				// reads as 0 rather than null.
				distribuidor.setIdMunicipio(rs.getInt("idMunicipio"));
				distribuidor.setIdEstado(rs.getInt("idEstado"));
				distribuidor.setIdPais(rs.getInt("idPais"));								
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
			// Closing runs in reverse order of opening; the null checks cover a failure in
			// getConnection or prepareStatement before these were assigned.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return distribuidor;
	}

	/**
	 * Filters by one id with 0 meaning "all": the clause (?) IN (IdDistribuidor, 0) is true when
	 * the bound value equals the row's id or equals 0. Binding 7 returns only the row with id 7,
	 * while binding 0 returns every distributor.
	 */
	@Override
	public ArrayList<DistribuidorTO> getDistribuidoresById(DistribuidorTO distribuidor) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<DistribuidorTO> distribuidores = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdDistribuidor, RFC, RazonSocial, Calle, numExterior, numInterior, CodigoPostal, ");
			strSQL.append("Colonia, Localidad, Referencia, Telefono1, Telefono2, Email, idMunicipio, idEstado, ");
			strSQL.append("idPais ");
			strSQL.append("FROM tblDistribuidor WHERE (?) IN (IdDistribuidor, 0) ");			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, distribuidor.getIdDistribuidor());			
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only after the query runs, so a failure in getConnection,
			// prepareStatement or executeQuery returns null, while a query with no matching rows
			// returns an empty list.
			distribuidores = new ArrayList<DistribuidorTO>();
			DistribuidorTO parametrosConsulta;
			
			while (rs.next()) {
				parametrosConsulta = new DistribuidorTO();
				parametrosConsulta.setIdDistribuidor(rs.getInt("IdDistribuidor"));
				parametrosConsulta.setRfc(rs.getString("RFC"));
				parametrosConsulta.setRazonSocial(rs.getString("RazonSocial"));
				parametrosConsulta.setCalle(rs.getString("Calle"));
				parametrosConsulta.setNumExterior(rs.getString("numExterior"));
				parametrosConsulta.setNumInterior(rs.getString("numInterior"));
				parametrosConsulta.setCodigoPostal(rs.getString("CodigoPostal"));
				parametrosConsulta.setColonia(rs.getString("Colonia"));
				parametrosConsulta.setLocalidad(rs.getString("Localidad"));
				parametrosConsulta.setReferencia(rs.getString("Referencia"));
				parametrosConsulta.setTelefono1(rs.getString("Telefono1"));
				parametrosConsulta.setTelefono2(rs.getString("Telefono2"));				
				parametrosConsulta.setEmail(rs.getString("Email"));
				parametrosConsulta.setIdMunicipio(rs.getInt("idMunicipio"));
				parametrosConsulta.setIdEstado(rs.getInt("idEstado"));
				parametrosConsulta.setIdPais(rs.getInt("idPais"));								
				distribuidores.add(parametrosConsulta);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return distribuidores;
	}
	
	/**
	 * Uses the same id filter as getDistribuidoresById, narrowed by LIKE patterns on RazonSocial
	 * and RFC and sorted by RazonSocial. The patterns are bound exactly as given, so the caller
	 * supplies the wildcards: id 0, razonSocial "%NORTE%" and rfc "%" return every distributor
	 * whose name contains NORTE.
	 */
	@Override
	public ArrayList<DistribuidorTO> getDistribuidoresBySearch(DistribuidorTO distribuidor) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<DistribuidorTO> distribuidores = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdDistribuidor, IdEmpresa, RFC, RazonSocial, Calle, numExterior, numInterior, codigoPostal, ");
			strSQL.append("Colonia, Localidad, Referencia, Telefono1, Telefono2, Email, idMunicipio, idEstado, idPais ");
			strSQL.append("FROM tblDistribuidor WHERE (?) IN (IdDistribuidor, 0) ");						
			strSQL.append("AND RazonSocial LIKE (?) ");
			strSQL.append("AND RFC LIKE (?) ");
			strSQL.append("ORDER BY RazonSocial");			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, distribuidor.getIdDistribuidor());
			pstmt.setString(2, distribuidor.getRazonSocial());
			pstmt.setString(3, distribuidor.getRfc());			
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// Same null-versus-empty rule as getDistribuidoresById: null after a failure before
			// the rows are read, empty when nothing matches.
			distribuidores = new ArrayList<DistribuidorTO>();
			DistribuidorTO distribuidorConsulta;
			
			while (rs.next()) {
				distribuidorConsulta = new DistribuidorTO();
				distribuidorConsulta.setIdDistribuidor(rs.getInt("IdDistribuidor"));
				distribuidorConsulta.setRazonSocial(rs.getString("RazonSocial"));
				distribuidorConsulta.setRfc(rs.getString("RFC"));
				distribuidorConsulta.setCalle(rs.getString("Calle"));
				distribuidorConsulta.setCodigoPostal(rs.getString("codigoPostal"));
				distribuidorConsulta.setNumExterior(rs.getString("numExterior"));
				distribuidorConsulta.setNumInterior(rs.getString("numInterior"));
				distribuidorConsulta.setCodigoPostal(rs.getString("codigoPostal"));
				distribuidorConsulta.setColonia(rs.getString("Colonia"));
				distribuidorConsulta.setLocalidad(rs.getString("Localidad"));
				distribuidorConsulta.setReferencia(rs.getString("Referencia"));
				distribuidorConsulta.setTelefono1(rs.getString("Telefono1"));
				distribuidorConsulta.setTelefono2(rs.getString("Telefono2"));				
				distribuidorConsulta.setEmail(rs.getString("Email"));
				distribuidorConsulta.setIdMunicipio(rs.getInt("idMunicipio"));
				distribuidorConsulta.setIdEstado(rs.getInt("idEstado"));
				distribuidorConsulta.setIdPais(rs.getInt("idPais"));								
				distribuidores.add(distribuidorConsulta);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return distribuidores;
	}
	
	/**
	 * Inserts one distributor and returns a ResultadoWS whose resultado is the executeUpdate
	 * count, whose valor is the generated key and whose mensaje reports success or failure. On
	 * SQLException the error text replaces the message; fields not yet set keep the defaults of a
	 * new ResultadoWS.
	 */
	@Override
	public ResultadoWS insertDistribuidor(DistribuidorTO distribuidor) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// The index advances once per bind, so the setter order below must match the column order
		// of the INSERT list; 15 columns use indexes 1 through 15.
		Integer parameterIndex = 1;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblDistribuidor (rfc, razonSocial, calle, numExterior, numInterior, codigoPostal, ");
			strSQL.append("Colonia, Localidad, Referencia, telefono1, telefono2, email, idMunicipio, idEstado, idPais ) ");
			strSQL.append("VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
			
			conn = getConnection();
			// RETURN_GENERATED_KEYS is what lets getGeneratedKeys return the new id after the
			// insert.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setString(parameterIndex++, distribuidor.getRfc());
			pstmt.setString(parameterIndex++, distribuidor.getRazonSocial());
			pstmt.setString(parameterIndex++, distribuidor.getCalle());
			pstmt.setString(parameterIndex++, distribuidor.getNumExterior());
			pstmt.setString(parameterIndex++, distribuidor.getNumInterior());
			pstmt.setString(parameterIndex++, distribuidor.getCodigoPostal());
			pstmt.setString(parameterIndex++, distribuidor.getColonia());
			pstmt.setString(parameterIndex++, distribuidor.getLocalidad());
			pstmt.setString(parameterIndex++, distribuidor.getReferencia());
			pstmt.setString(parameterIndex++, distribuidor.getTelefono1());
			pstmt.setString(parameterIndex++, distribuidor.getTelefono2());
			pstmt.setString(parameterIndex++, distribuidor.getEmail());
			pstmt.setInt(parameterIndex++, distribuidor.getIdMunicipio());
			pstmt.setInt(parameterIndex++, distribuidor.getIdEstado());
			pstmt.setInt(parameterIndex++, distribuidor.getIdPais());
						
			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			// The success message is set before the keys are read, so an exception while reading
			// them still replaces it with the error text.
			resultadoWS.setMensaje("La informaci\ufffdn se agreg\ufffd correctamente.");
			
			// Id of the newly inserted row
			// The new key is read from the keys generated by this insert. If the insert fails,
			// this is never reached and valor keeps its default.
			rs = pstmt.getGeneratedKeys();
			while (rs.next()) {
				resultadoWS.setValor(rs.getInt(1));
			}			
			
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido agregar la informaci\ufffdn.");
		} finally {
			try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: No se ha podido agregar la informaci\ufffdn.");
			}
		}
		return resultadoWS;
	}
	
	/**
	 * Writes all fifteen editable columns of the row whose IdDistribuidor matches the TO, so the
	 * caller must pass a fully populated object, not only the changed fields.
	 */
	@Override
	public ResultadoWS updateDistribuidor(DistribuidorTO distribuidor) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		Integer parameterIndex = 1;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("UPDATE tblDistribuidor SET RFC=?, RazonSocial=?, Calle=?, numExterior=?, numInterior=?, codigoPostal=?, ");
			strSQL.append("Colonia=?, Localidad=?, Referencia=?, Telefono1=?, Telefono2=?, Email=?, idMunicipio=?, idEstado=?, idPais=? ");
			strSQL.append("WHERE IdDistribuidor=?");
			
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(parameterIndex++, distribuidor.getRfc());
			pstmt.setString(parameterIndex++, distribuidor.getRazonSocial());
			pstmt.setString(parameterIndex++, distribuidor.getCalle());
			pstmt.setString(parameterIndex++, distribuidor.getNumExterior());
			pstmt.setString(parameterIndex++, distribuidor.getNumInterior());
			pstmt.setString(parameterIndex++, distribuidor.getCodigoPostal());
			pstmt.setString(parameterIndex++, distribuidor.getColonia());
			pstmt.setString(parameterIndex++, distribuidor.getLocalidad());
			pstmt.setString(parameterIndex++, distribuidor.getReferencia());
			pstmt.setString(parameterIndex++, distribuidor.getTelefono1());
			pstmt.setString(parameterIndex++, distribuidor.getTelefono2());
			pstmt.setString(parameterIndex++, distribuidor.getEmail());
			pstmt.setInt(parameterIndex++, distribuidor.getIdMunicipio());
			pstmt.setInt(parameterIndex++, distribuidor.getIdEstado());
			pstmt.setInt(parameterIndex++, distribuidor.getIdPais());
			// The sixteenth parameter is the WHERE id, bound last because it follows the SET list
			// in the statement text.
			pstmt.setInt(parameterIndex++, distribuidor.getIdDistribuidor());
						
			logger.info(pstmt.toString());
			// resultado is the number of rows changed, so 0 means no row had that id; the success
			// message is set in that case too, and callers must check resultado.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje("La informacion se actualiz\ufffd correctamente.");
			
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setMensaje("ERROR: No se ha podido actualizar la informaci\ufffdn.");
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
				resultadoWS.setMensaje("ERROR: No se ha podido actualizar la informaci\ufffdn.");
			}
		}
		return resultadoWS;
	}
	
	/**
	 * Reports whether an e-mail is free. The address is bound as a LIKE pattern, so a percent sign
	 * or underscore inside it acts as a wildcard; an underscore matches any single character.
	 */
	@Override
	public boolean validaEmailDistribuidor(DistribuidorTO distribuidor) {
		// Starting at false means a database error reports the e-mail as not valid, the same
		// result as finding it in use.
		boolean isvalid = false;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			String strSQL = "SELECT idDistribuidor FROM tblDistribuidor WHERE email LIKE ? ";
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1,distribuidor.getEmail());
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// The e-mail is valid only when no distributor uses it yet
			if (rs.next()) {
				isvalid = false;
			} else {
				isvalid = true;
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return isvalid;
	}

}
