/*
 * Reads and writes the address rows of tblDireccionesOrigen over JDBC, taking a connection from
 * the inherited getConnection with the caller's session. Each method opens its own connection and
 * statement, binds parameters in the column order written in its SQL and closes them in a finally
 * block, so calls share no state. Reads map each row into a DireccionCargaTO with nested
 * municipio, estado and pais objects. Writes take such an object and report the affected row
 * count, a bundle message and, for inserts, the generated id in a ResultadoWS. SQL errors are
 * logged and become an error message or a null result rather than being thrown.
 */
package com.obvivia.facturable.cliente.daoImp;

import com.obvivia.facturable.cliente.enums.TipoDireccionCarga;
import com.obvivia.facturable.cliente.to.DireccionCargaTO;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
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

public class DireccionOrigenCargaDAOImp extends AbstractDAO {

	private static final Logger log = LoggerFactory.getLogger(DireccionOrigenCargaDAOImp.class);

	/**
	 * Returns one client's addresses, or every address when idCliente is 0, because (?) IN
	 * (IdCliente, 0) holds when the parameter equals the row's IdCliente or equals 0. For example,
	 * 5 matches only rows with IdCliente 5, while 0 matches all rows. Returns an empty list when
	 * nothing matches and null when the SQL fails before or during executeQuery. If a failure
	 * happens while rows are being read, it returns the rows read up to that point.
	 */
	public ArrayList<DireccionCargaTO> getDireccionesByIdCliente(Integer idCliente, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<DireccionCargaTO> direcciones = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT d.IdDireccionOrigen, d.IdCliente, d.Calle, d.numExterior, d.numInterior, d.codigoPostal, ");
			strSQL.append("d.Colonia, d.Localidad, d.Referencia, d.Telefono1, d.Telefono2, d.Email, d.idMunicipio, d.idEstado, ");
			strSQL.append("d.idPais, d.Predeterminada, d.codigoColonia, d.codigoLocalidad, d.RFC, d.RazonSocial, d.idResidenciaFiscal, d.numRegIdTrib,  ");
			strSQL.append("p.codigoPais, p.pais, e.codigoEstado, e.estado, m.codigoMunicipio, m.municipio ");
			strSQL.append("FROM tblDireccionesOrigen d ");
			// The LEFT JOINs keep an address whose pais, estado or municipio id has no match; the
			// joined code and name columns then come back null.
			strSQL.append(" LEFT JOIN tblPais p on d.idPais = p.idPais ");
			strSQL.append(" LEFT JOIN tblEstado e on d.idEstado = e.idEstado ");
			strSQL.append(" LEFT JOIN tblMunicipio m on d.idMunicipio = m.idMunicipio ");
			strSQL.append("WHERE (?) IN (IdCliente, 0) ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// idCliente is unboxed here, so a null argument throws NullPointerException, which the
			// SQLException handler does not catch.
			pstmt.setInt(1, idCliente);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only after the query has run, which is why a failure in the
			// query leaves the method returning null.
			direcciones = new ArrayList<DireccionCargaTO>();
			while (rs.next()) {
				DireccionCargaTO direccionConsulta = new DireccionCargaTO();
				direccionConsulta.setTipoDireccionCarga(TipoDireccionCarga.DIRECCION_ORIGEN_CARGA);
				// New nested objects are created for every row so that the getMunicipio, getEstado
				// and getPais calls below never return null.
				direccionConsulta.setMunicipio(new MunicipioTO());
				direccionConsulta.setEstado(new EstadoTO());
				direccionConsulta.setPais(new PaisTO());
				direccionConsulta.setIdDireccion(rs.getInt("IdDireccionOrigen"));
				direccionConsulta.setIdCliente(rs.getInt("IdCliente"));
				direccionConsulta.setCalle(rs.getString("Calle"));
				direccionConsulta.setCodigoPostal(rs.getString("codigoPostal"));
				direccionConsulta.setNumExterior(rs.getString("numExterior"));
				direccionConsulta.setNumInterior(rs.getString("numInterior"));
				direccionConsulta.setColonia(rs.getString("Colonia"));
				direccionConsulta.setCodigoColonia(rs.getString("codigoColonia"));
				direccionConsulta.setLocalidad(rs.getString("Localidad"));
				direccionConsulta.setCodigoLocalidad(rs.getString("codigoLocalidad"));
				direccionConsulta.setReferencia(rs.getString("Referencia"));
				direccionConsulta.setTelefono1(rs.getString("Telefono1"));
				direccionConsulta.setTelefono2(rs.getString("Telefono2"));
				direccionConsulta.setEmail(rs.getString("Email"));
				// getInt returns 0 for SQL NULL, so a missing id reaches the caller as 0.
				direccionConsulta.getMunicipio().setidMunicipio(rs.getInt("idMunicipio"));
				// The same idEstado and idPais columns are copied into the municipio, estado and
				// pais objects, so each nested object carries the ids of its parents.
				direccionConsulta.getMunicipio().setidEstado(rs.getInt("idEstado"));
				direccionConsulta.getMunicipio().setidPais(rs.getInt("idPais"));
				direccionConsulta.getMunicipio().setCodigo(rs.getString("codigoMunicipio"));
				direccionConsulta.getMunicipio().setmunicipio(rs.getString("municipio"));
				direccionConsulta.getEstado().setidEstado(rs.getInt("idEstado"));
				direccionConsulta.getEstado().setidPais(rs.getInt("idPais"));
				direccionConsulta.getEstado().setCodigo(rs.getString("codigoEstado"));
				direccionConsulta.getEstado().setestado(rs.getString("estado"));
				direccionConsulta.getPais().setidPais(rs.getInt("idPais"));
				direccionConsulta.getPais().setCodigo(rs.getString("codigoPais"));
				direccionConsulta.getPais().setpais(rs.getString("pais"));
				direccionConsulta.setPredeterminada(rs.getInt("Predeterminada"));
				direccionConsulta.setRfc(rs.getString("RFC"));
				direccionConsulta.setRazonSocial(rs.getString("RazonSocial"));
				direccionConsulta.setNumRegIdTrib(rs.getString("numRegIdTrib"));
				direccionConsulta.setIdResidenciaFiscal(rs.getInt("idResidenciaFiscal"));
				direcciones.add(direccionConsulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() +" - "+ (pstmt != null ? pstmt.toString() : ""), e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() +" - "+ (pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return direcciones;
	}

	/**
	 * Inserts one address and returns the affected row count in resultado and the generated
	 * IdDireccionOrigen in valor.
	 */
	public ResultadoWS insertDirecciones(DireccionCargaTO direccionesOrigen, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		ResultadoWS resultadoWS = new ResultadoWS();

		DireccionCargaTO entrega = direccionesOrigen; 
		// This changes the caller's object, because entrega is the same reference as
		// direccionesOrigen.
		entrega.setTipoDireccionCarga(TipoDireccionCarga.DIRECCION_ORIGEN_CARGA);
		Integer parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblDireccionesOrigen ");
			strSQL.append("(idCliente, calle, numExterior, numInterior, codigoPostal, ");
			strSQL.append("Colonia, Localidad, Referencia, telefono1, telefono2, ");
			strSQL.append("email, idMunicipio, idEstado, idPais, Predeterminada, ");
			strSQL.append("codigoColonia, codigoLocalidad, RFC, RazonSocial, idResidenciaFiscal, ");
			strSQL.append("numRegIdTrib) ");
			// There are 21 placeholders, grouped in fives to match the column list above. Adding a
			// column means changing both lists and the bind order below.
			strSQL.append("VALUES (?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?) ");
			conn = this.getConnection(session);
			// RETURN_GENERATED_KEYS is required for getGeneratedKeys further down to return the
			// new id.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, entrega.getIdCliente());
			pstmt.setString(parameterIndex++, entrega.getCalle());
			pstmt.setString(parameterIndex++, entrega.getNumExterior());
			pstmt.setString(parameterIndex++, entrega.getNumInterior());
			pstmt.setString(parameterIndex++, entrega.getCodigoPostal());
			pstmt.setString(parameterIndex++, entrega.getColonia());
			pstmt.setString(parameterIndex++, entrega.getLocalidad());
			pstmt.setString(parameterIndex++, entrega.getReferencia());
			pstmt.setString(parameterIndex++, entrega.getTelefono1());
			pstmt.setString(parameterIndex++, entrega.getTelefono2());
			pstmt.setString(parameterIndex++, entrega.getEmail());
			// getMunicipio, getEstado and getPais must be non-null; otherwise a
			// NullPointerException escapes, because only SQLException is caught.
			pstmt.setInt(parameterIndex++, entrega.getMunicipio().getidMunicipio());	
			pstmt.setInt(parameterIndex++, entrega.getEstado().getidEstado());
			pstmt.setInt(parameterIndex++, entrega.getPais().getidPais());
			pstmt.setInt(parameterIndex++, entrega.getPredeterminada());
			pstmt.setString(parameterIndex++, entrega.getCodigoColonia());
			pstmt.setString(parameterIndex++, entrega.getCodigoLocalidad());
			// A null or empty RFC is stored as SQL NULL rather than an empty string. For example,
			// "" becomes NULL, while "ABC" is stored as is. RazonSocial and numRegIdTrib follow
			// the same rule.
			if (entrega.getRfc() != null && entrega.getRfc().length() != 0) {
				pstmt.setString(parameterIndex++, entrega.getRfc());
			} else {
				pstmt.setNull(parameterIndex++, java.sql.Types.VARCHAR);
			}
			if (entrega.getRazonSocial() != null && entrega.getRazonSocial().length() != 0) {
				pstmt.setString(parameterIndex++, entrega.getRazonSocial());
			} else {
				pstmt.setNull(parameterIndex++, java.sql.Types.VARCHAR);
			}
			// A null or 0 idResidenciaFiscal is stored as NULL. The null check comes first so that
			// the comparison with 0 does not unbox a null.
			if (entrega.getIdResidenciaFiscal() != null && entrega.getIdResidenciaFiscal() != 0) {
				pstmt.setInt(parameterIndex++, entrega.getIdResidenciaFiscal());
			} else {
				pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
			}
			if (entrega.getNumRegIdTrib() != null && entrega.getNumRegIdTrib().length() != 0) {
				pstmt.setString(parameterIndex++, entrega.getNumRegIdTrib());
			} else {
				pstmt.setNull(parameterIndex++, java.sql.Types.VARCHAR);
			}
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			// The success message is set before the key is read; the catch block overwrites it if
			// no key comes back.
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				// The key is read as a long and cast to int, so it keeps its value only while it
				// fits the int range.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// This exception is caught by the method's own catch. resultado keeps the inserted
				// count, for example 1, while the message becomes the insert error and valor stays
				// unset.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			log.error(e.getMessage() +" - "+ (pstmt != null ? pstmt.toString() : ""),e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} finally {
			try {
				// A failure while closing replaces the message with the insert error even after a
				// successful insert.
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() +" - "+ (pstmt != null ? pstmt.toString() : ""),e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Updates the row whose IdDireccionOrigen equals the object's idDireccion. The cast throws
	 * ClassCastException if the argument is not a DireccionCargaTO. Setting the tipo changes the
	 * caller's object.
	 */
	public ResultadoWS updateDirecciones(DireccionDTO direccionesEntrega, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		DireccionCargaTO entrega = (DireccionCargaTO) direccionesEntrega;
		entrega.setTipoDireccionCarga(TipoDireccionCarga.DIRECCION_ORIGEN_CARGA);

		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder();
			// The SET list has 21 placeholders and the WHERE clause adds a 22nd. The bind order
			// below must follow this text.
			strSQL.append("UPDATE tblDireccionesOrigen SET idCliente=?, Calle=?, numExterior=?, numInterior=?, codigoPostal=?, ");
			strSQL.append("Colonia=?, Localidad=?, Referencia=?, Telefono1=?, Telefono2=?, Email=?, idMunicipio=?, idEstado=?, ");
			strSQL.append("idPais=?, Predeterminada=?, ");
			strSQL.append("codigoColonia=?, codigoLocalidad=?,RFC=?, RazonSocial=?, ");
			strSQL.append("idResidenciaFiscal=?, numRegIdTrib=? ");
			strSQL.append("WHERE IdDireccionOrigen=?");
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parameterIndex++, entrega.getIdCliente());
			pstmt.setString(parameterIndex++, entrega.getCalle());
			pstmt.setString(parameterIndex++, entrega.getNumExterior());
			pstmt.setString(parameterIndex++, entrega.getNumInterior());
			pstmt.setString(parameterIndex++, entrega.getCodigoPostal());
			pstmt.setString(parameterIndex++, entrega.getColonia());
			pstmt.setString(parameterIndex++, entrega.getLocalidad());
			pstmt.setString(parameterIndex++, entrega.getReferencia());
			pstmt.setString(parameterIndex++, entrega.getTelefono1());
			pstmt.setString(parameterIndex++, entrega.getTelefono2());
			pstmt.setString(parameterIndex++, entrega.getEmail());
			pstmt.setInt(parameterIndex++, entrega.getMunicipio().getidMunicipio());	
			pstmt.setInt(parameterIndex++, entrega.getEstado().getidEstado());
			pstmt.setInt(parameterIndex++, entrega.getPais().getidPais());
			pstmt.setInt(parameterIndex++, entrega.getPredeterminada());
			pstmt.setString(parameterIndex++, entrega.getCodigoColonia());
			pstmt.setString(parameterIndex++, entrega.getCodigoLocalidad());
			// This applies the same null-or-empty-to-NULL rules as the insert, so an update given
			// an empty RFC clears the stored value.
			if (entrega.getRfc() != null && entrega.getRfc().length() != 0) {
				pstmt.setString(parameterIndex++, entrega.getRfc());
			} else {
				pstmt.setNull(parameterIndex++, java.sql.Types.VARCHAR);
			}
			if (entrega.getRazonSocial() != null && entrega.getRazonSocial().length() != 0) {
				pstmt.setString(parameterIndex++, entrega.getRazonSocial());
			} else {
				pstmt.setNull(parameterIndex++, java.sql.Types.VARCHAR);
			}
			if (entrega.getIdResidenciaFiscal() != null && entrega.getIdResidenciaFiscal() != 0) {
				pstmt.setInt(parameterIndex++, entrega.getIdResidenciaFiscal());
			} else {
				pstmt.setNull(parameterIndex++, java.sql.Types.INTEGER);
			}
			if (entrega.getNumRegIdTrib() != null && entrega.getNumRegIdTrib().length() != 0) {
				pstmt.setString(parameterIndex++, entrega.getNumRegIdTrib());
			} else {
				pstmt.setNull(parameterIndex++, java.sql.Types.VARCHAR);
			}
			// The key is bound last because IdDireccionOrigen=? is the final placeholder.
			pstmt.setInt(parameterIndex++, entrega.getIdDireccion());
			log.info(pstmt.toString());
			// resultado is the number of rows changed. It is 0 when no row has that id, and the
			// message is still the success text in that case.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() +" - "+ (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				// A close failure overwrites the message with the update error even when the
				// update itself succeeded.
				log.error(e.getMessage() +" - "+ (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Deletes every address row of the client in one statement. resultado is the number of rows
	 * removed, and 0 with the success message when the client had none. A null idCliente throws
	 * NullPointerException when it is unboxed at the bind.
	 */
	public ResultadoWS deleteDireccionesByIdCliente(Integer idCliente, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("DELETE FROM tblDireccionesOrigen WHERE IdCliente=?");
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, idCliente);
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() +" - "+ (pstmt != null ? pstmt.toString() : ""), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() +" - "+ (pstmt != null ? pstmt.toString() : ""), e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
}
