/*
 * Reads and writes recipient rows in tblDestinatario, each mapped to a DestinatarioTO whose
 * address is held in a DireccionDTO with country, state and municipality objects. Every method
 * opens its own connection from the session through getConnection, runs a single prepared
 * statement, and closes what it opened in a finally block. The two reads join the country, state
 * and municipality tables so that each object carries catalog names and codes next to the ids. The
 * writes never throw SQL errors to the caller: they report the affected row count and a bundle
 * message in a ResultadoWS, with 0 and an error message when anything fails.
 */
package com.obvivia.facturable.cliente.daoImp;

import com.obvivia.facturable.cliente.to.DestinatarioTO;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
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
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The connection comes from AbstractDAO.getConnection using the caller's DBSessionTO, and nothing
 * is held between calls, so the methods need no call order.
 */
public class DestinatarioDAOImp extends AbstractDAO implements DestinatarioDAO {

	/** Logger */
	private static final Logger logger = LoggerFactory.getLogger(DestinatarioDAOImp.class);

	/**
	 * Returns the recipient with the given idDestinatario, or null both when no row matches and
	 * when a SQLException occurs, since that exception is only logged; callers can't tell these
	 * two cases apart.
	 */
	@Override
	public DestinatarioTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		DestinatarioTO consulta = null;
		StringBuilder strSQL = null;

		try {
			strSQL = new StringBuilder();

			strSQL.append(
					"SELECT d.idDestinatario, d.idCliente, d.numRegIdTrib, d.rfc, d.curp, d.nombre, d.calle, d.numExterior, d.numInterior, d.colonia, d.codigoColonia, d.localidad, d.codigoLocalidad, d.referencia, d.idMunicipio, d.idEstado, d.idPais, d.codigoPostal, d.activo, ");
			strSQL.append("e.estado, e.codigoEstado, p.pais, p.codigoPais, m.municipio, m.codigoMunicipio ");
			strSQL.append("FROM tblDestinatario d ");
			// LEFT JOINs keep the recipient even when its country, state or municipality id has no
			// catalog row; the joined name and code then read as null.
			strSQL.append("LEFT JOIN tblpais p ON p.idPais = d.idPais ");
			strSQL.append("LEFT JOIN tblestado e ON e.idEstado = d.idEstado ");
			strSQL.append("LEFT JOIN tblmunicipio m ON m.idMunicipio = d.idMunicipio ");

			strSQL.append("WHERE idDestinatario = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// The Integer id is unboxed here, and the value binds the single placeholder in the
			// WHERE clause.
			pstmt.setInt(1, id);

			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();

			// idDestinatario is matched by equality, so at most the first row is read and any
			// further rows are ignored.
			if (rs.next()) {
				consulta = new DestinatarioTO();
				consulta.setIdDestinatario(rs.getInt("idDestinatario"));
				consulta.setIdCliente(rs.getInt("idCliente"));
				consulta.setNumRegIdTrib(rs.getString("numRegIdTrib"));
				consulta.setRfc(rs.getString("rfc"));
				consulta.setCurp(rs.getString("curp"));
				consulta.setNombre(rs.getString("nombre"));
				// The address and its three catalog objects are created new for each row before
				// being filled, because the getters that follow write into them.
				consulta.setDomicilio(new DireccionDTO());

				consulta.getDomicilio().setCalle(rs.getString("calle"));
				consulta.getDomicilio().setNumExterior(rs.getString("numExterior"));
				consulta.getDomicilio().setNumInterior(rs.getString("numInterior"));
				consulta.getDomicilio().setColonia(rs.getString("colonia"));
				consulta.getDomicilio().setLocalidad(rs.getString("localidad"));
				consulta.getDomicilio().setReferencia(rs.getString("referencia"));

				consulta.getDomicilio().setPais(new PaisTO());
				consulta.getDomicilio().setEstado(new EstadoTO());
				consulta.getDomicilio().setMunicipio(new MunicipioTO());

				// For a NULL id column, getInt returns 0, so a recipient without a municipality,
				// state or country gets id 0 rather than null.
				consulta.getDomicilio().getMunicipio().setidMunicipio(rs.getInt("idMunicipio"));
				consulta.getDomicilio().getMunicipio().setmunicipio(rs.getString("municipio"));
				consulta.getDomicilio().getMunicipio().setCodigo(rs.getString("codigoMunicipio"));

				consulta.getDomicilio().getEstado().setidEstado(rs.getInt("idEstado"));
				consulta.getDomicilio().getEstado().setestado(rs.getString("estado"));
				consulta.getDomicilio().getEstado().setCodigo(rs.getString("codigoEstado"));

				consulta.getDomicilio().getPais().setidPais(rs.getInt("idPais"));
				consulta.getDomicilio().getPais().setpais(rs.getString("pais"));
				consulta.getDomicilio().getPais().setCodigo(rs.getString("codigoPais"));

				consulta.getDomicilio().setCodigoPostal(rs.getString("codigoPostal"));
				consulta.getDomicilio().setCodigoColonia(rs.getString("codigoColonia"));
				consulta.getDomicilio().setCodigoLocalidad(rs.getString("codigoLocalidad"));
				// A NULL activo reads as false through getBoolean.
				consulta.setActivo(rs.getBoolean("activo"));
			}

		} catch (SQLException sqle) {
			logger.error(sqle.getMessage(), sqle);
		} finally {

			try {
				// Resources are closed in reverse order of opening: result set, statement, then
				// connection.
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException sqle) {
				logger.error(sqle.getMessage(), sqle);
			}
		}

		return consulta;
	}

	/**
	 * Lists the active recipients of the client whose idCliente is set on the entity; the entity's
	 * other fields are not used as filters.
	 */
	@Override
	public ArrayList<DestinatarioTO> getByEntity(DestinatarioTO entity, DBSessionTO session)
			throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		DestinatarioTO consulta = null;
		StringBuilder strSQL = null;
		ArrayList<DestinatarioTO> resultado = null;

		try {
			strSQL = new StringBuilder();

			strSQL.append(
					"SELECT d.idDestinatario, d.idCliente, d.numRegIdTrib, d.rfc, d.curp, d.nombre, d.calle, d.numExterior, d.numInterior, d.colonia, d.codigoColonia, d.localidad, d.codigoLocalidad, d.referencia, d.idMunicipio, d.idEstado, d.idPais, d.codigoPostal, d.activo, ");
			strSQL.append("e.estado, e.codigoEstado, p.pais, p.codigoPais, m.municipio, m.codigoMunicipio ");
			strSQL.append("FROM tblDestinatario d ");
			strSQL.append("LEFT JOIN tblpais p ON p.idPais = d.idPais ");
			strSQL.append("LEFT JOIN tblestado e ON e.idEstado = d.idEstado ");
			strSQL.append("LEFT JOIN tblmunicipio m ON m.idMunicipio = d.idMunicipio ");

			// Only rows with activo = 1 are returned, so recipients switched off through update
			// with a false flag drop out of this list.
			strSQL.append("WHERE idCliente = ?  and d.activo = 1 ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, entity.getIdCliente());

			logger.info(pstmt.toString());

			rs = pstmt.executeQuery();
			// The list is created only after the query runs: no matching rows give an empty list,
			// while a SQLException from the connection, prepare or execute step leaves it null,
			// and one during the loop returns the rows read so far.
			resultado = new ArrayList<DestinatarioTO>();
			while (rs.next()) {
				consulta = new DestinatarioTO();
				consulta.setIdDestinatario(rs.getInt("idDestinatario"));
				consulta.setIdCliente(rs.getInt("idCliente"));
				consulta.setNumRegIdTrib(rs.getString("numRegIdTrib"));
				consulta.setRfc(rs.getString("rfc"));
				consulta.setCurp(rs.getString("curp"));
				consulta.setNombre(rs.getString("nombre"));
				consulta.setDomicilio(new DireccionDTO());

				consulta.getDomicilio().setCalle(rs.getString("calle"));
				consulta.getDomicilio().setNumExterior(rs.getString("numExterior"));
				consulta.getDomicilio().setNumInterior(rs.getString("numInterior"));
				consulta.getDomicilio().setColonia(rs.getString("colonia"));
				consulta.getDomicilio().setLocalidad(rs.getString("localidad"));
				consulta.getDomicilio().setReferencia(rs.getString("referencia"));

				consulta.getDomicilio().setPais(new PaisTO());
				consulta.getDomicilio().setEstado(new EstadoTO());
				consulta.getDomicilio().setMunicipio(new MunicipioTO());

				consulta.getDomicilio().getMunicipio().setidMunicipio(rs.getInt("idMunicipio"));
				consulta.getDomicilio().getMunicipio().setmunicipio(rs.getString("municipio"));
				consulta.getDomicilio().getMunicipio().setCodigo(rs.getString("codigoMunicipio"));

				consulta.getDomicilio().getEstado().setidEstado(rs.getInt("idEstado"));
				consulta.getDomicilio().getEstado().setestado(rs.getString("estado"));
				consulta.getDomicilio().getEstado().setCodigo(rs.getString("codigoEstado"));

				consulta.getDomicilio().getPais().setidPais(rs.getInt("idPais"));
				consulta.getDomicilio().getPais().setpais(rs.getString("pais"));
				consulta.getDomicilio().getPais().setCodigo(rs.getString("codigoPais"));

				consulta.getDomicilio().setCodigoPostal(rs.getString("codigoPostal"));
				consulta.getDomicilio().setCodigoColonia(rs.getString("codigoColonia"));
				consulta.getDomicilio().setCodigoLocalidad(rs.getString("codigoLocalidad"));
				consulta.setActivo(rs.getBoolean("activo"));

				// Each row gets a fresh DestinatarioTO, so list entries never share objects.
				resultado.add(consulta);
			}

		} catch (SQLException sqle) {
			logger.error(sqle.getMessage(), sqle);
		} finally {

			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException sqle) {
				logger.error(sqle.getMessage(), sqle);
			}
		}

		return resultado;
	}

	/**
	 * Inserts one recipient and returns in ResultadoWS the row count, a message, and as valor the
	 * key that the database generated for the row.
	 */
	@Override
	public ResultadoWS insert(DestinatarioTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int index = 1;
		
		try {
			strSQL = new StringBuilder();

			// idDestinatario is written from the entity although generated keys are requested;
			// activo is not in the column list, so the statement leaves its value to the table.
			strSQL.append("INSERT INTO tblDestinatario (idDestinatario, idCliente, numRegIdTrib, rfc, curp, nombre, calle, numExterior, numInterior, colonia, codigoColonia, localidad, codigoLocalidad, referencia, idMunicipio, idEstado, idPais, codigoPostal) ");
			strSQL.append("VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");

			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is needed so that getGeneratedKeys can return the new key
			// after executeUpdate.
			pstmt = conn.prepareStatement(strSQL.toString(), PreparedStatement.RETURN_GENERATED_KEYS);
			// index++ binds the 18 placeholders strictly in the order of the column list, so
			// adding or moving a column requires the same change in both the SQL text and this
			// sequence.
			pstmt.setInt(index++, entity.getIdDestinatario());
			pstmt.setInt(index++, entity.getIdCliente());
			pstmt.setString(index++, entity.getNumRegIdTrib());
			pstmt.setString(index++, entity.getRfc());
			pstmt.setString(index++, entity.getCurp());
			pstmt.setString(index++, entity.getNombre());

			// A null domicilio or a null municipio, estado or pais makes these calls throw
			// NullPointerException, which is caught below and reported as a null-pointer error
			// instead of being thrown.
			pstmt.setString(index++, entity.getDomicilio().getCalle());
			pstmt.setString(index++, entity.getDomicilio().getNumExterior());
			pstmt.setString(index++, entity.getDomicilio().getNumInterior());
			pstmt.setString(index++, entity.getDomicilio().getColonia());
			pstmt.setString(index++, entity.getDomicilio().getCodigoColonia());
			pstmt.setString(index++, entity.getDomicilio().getLocalidad());
			pstmt.setString(index++, entity.getDomicilio().getCodigoLocalidad());
			pstmt.setString(index++, entity.getDomicilio().getReferencia());

			pstmt.setInt(index++, entity.getDomicilio().getMunicipio().getidMunicipio());
			pstmt.setInt(index++, entity.getDomicilio().getEstado().getidEstado());
			pstmt.setInt(index++, entity.getDomicilio().getPais().getidPais());

			pstmt.setString(index++, entity.getDomicilio().getCodigoPostal());
			
			logger.info(pstmt.toString());

			// The success message is set before the key is read, and a missing key overwrites it
			// in the SQLException handler, so a returned OK message always comes with a key in
			// valor.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();

			if (rs.next()) {
				// The first generated key is read as a long and narrowed to int.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// Throwing here routes a missing key to the shared SQLException handler, which
				// sets resultado to 0 although the row may already be inserted.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		} catch (SQLException sqle) {
			logger.error(sqle.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException npe) {
			logger.error(npe.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			// A failure while closing also sets resultado to 0 and replaces the message, even
			// after a successful insert.
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}

		}

		return resultadoWS;
	}

	/**
	 * The row is selected by idDestinatario, so only that recipient receives the values.
	 */
	@Override
	public ResultadoWS update(DestinatarioTO entity, DBSessionTO session) {
		// Every column in the SET list, activo included, is overwritten with the entity's values,
		// so fields left null on the entity become NULL in the row; idCliente is never changed.
		Connection conn = null;
		PreparedStatement pstmt = null;
		StringBuilder strSQL = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int index = 1;
		
		try {
			strSQL = new StringBuilder();

			// Seventeen SET placeholders plus the WHERE id make 18 bindings, and the id must stay
			// the last one bound.
			strSQL.append("UPDATE tblDestinatario SET numRegIdTrib = ?, rfc = ?, curp = ?, nombre = ?, calle = ?, numExterior = ?, numInterior = ?, colonia = ?, codigoColonia = ?, localidad = ?, codigoLocalidad = ?, referencia = ?, idMunicipio = ?, idEstado = ?, idPais = ?, codigoPostal = ?, activo = ? ");
			strSQL.append("WHERE idDestinatario = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setString(index++, entity.getNumRegIdTrib());
			pstmt.setString(index++, entity.getRfc());
			pstmt.setString(index++, entity.getCurp());
			pstmt.setString(index++, entity.getNombre());

			pstmt.setString(index++, entity.getDomicilio().getCalle());
			pstmt.setString(index++, entity.getDomicilio().getNumExterior());
			pstmt.setString(index++, entity.getDomicilio().getNumInterior());
			pstmt.setString(index++, entity.getDomicilio().getColonia());
			pstmt.setString(index++, entity.getDomicilio().getCodigoColonia());
			pstmt.setString(index++, entity.getDomicilio().getLocalidad());
			pstmt.setString(index++, entity.getDomicilio().getCodigoLocalidad());
			pstmt.setString(index++, entity.getDomicilio().getReferencia());

			pstmt.setInt(index++, entity.getDomicilio().getMunicipio().getidMunicipio());
			pstmt.setInt(index++, entity.getDomicilio().getEstado().getidEstado());
			pstmt.setInt(index++, entity.getDomicilio().getPais().getidPais());

			pstmt.setString(index++, entity.getDomicilio().getCodigoPostal());
			// Passing false here hides the recipient from getByEntity without deleting it.
			pstmt.setBoolean(index++, entity.getActivo());
			
			pstmt.setInt(index++, entity.getIdDestinatario());

			logger.info(pstmt.toString());

			// executeUpdate returns 0 when no row has that idDestinatario, so a resultado of 0
			// alone does not tell a missing row from an error; the message shows which case
			// occurred.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

		} catch (SQLException sqle) {
			logger.error(sqle.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}

		}
		return resultadoWS;
	}

	/**
	 * Deletes by idCliente, not by idDestinatario, so one call removes every recipient of that
	 * client, active or not, and resultado holds the number of rows removed.
	 */
	@Override
	public ResultadoWS delete(DestinatarioTO entity, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null;
		PreparedStatement pstmt = null;
		StringBuilder strSQL = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int index = 1;
		
		try {
			strSQL = new StringBuilder();

			strSQL.append("DELETE FROM tblDestinatario ");
			strSQL.append("WHERE idCliente = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			// Only the entity's idCliente is read, so an entity with just that field set is
			// enough.
			pstmt.setInt(index++, entity.getIdCliente());

			logger.info(pstmt.toString());

			resultadoWS.setResultado(pstmt.executeUpdate());
			// The success and error messages come from the UPDATE keys of DaosBundle, the same
			// ones that update uses.
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));

		} catch (SQLException sqle) {
			logger.error(sqle.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			// The result set opened by insert and the two reads needs no counterpart here, because
			// a DELETE opens none and only the statement and connection are closed.
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}

		}

		return resultadoWS;
	}
}
