/*
 * Reads and writes rows of the table tblcfdcomercioexterior, copying each of its columns to or
 * from a CfdComercioExteriorTO. Each method gets its own connection from the inherited
 * getConnection for the given session and runs one prepared statement. It then closes its JDBC
 * objects in a finally block, so calls share no state beyond the static logger. The two lookups
 * signal no result or a SQL failure by returning null after logging. insert reports through a
 * ResultadoWS holding the affected row count, a bundle message and the generated key. update and
 * delete do no database work and return null.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.complemento.comercioExterior;

import com.obvivia.facturable.comprobantesFiscales.dao.complemento.comercioExterior.CfdComercioExteriorDAO;
import com.obvivia.facturable.comprobantesFiscales.to.complementos.CfdComercioExteriorTO;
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
import java.sql.Types;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The column list is written out separately in the two SELECTs and the INSERT, and again in the
 * row mapping, so adding or renaming a column means editing all four places consistently.
 */
public class CfdComercioExteriorComplementoDAOImp extends AbstractDAO implements CfdComercioExteriorDAO {

	/**
	 * Shared by every method, both for logging each prepared statement before it runs and for
	 * logging exception messages that are otherwise swallowed.
	 */
	private static final Logger logger = LoggerFactory.getLogger(CfdComercioExteriorComplementoDAOImp.class);
	
	/**
	 * Looks up the complement belonging to a CFD: the id argument is bound against idCfd, not
	 * idComplemento. The method returns null when no row matches or when a SQLException occurs, so
	 * a null result does not distinguish "not found" from "query failed".
	 */
	@Override
	public CfdComercioExteriorTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		CfdComercioExteriorTO consulta = null;

		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idComplemento, idCfd, version, tipoOperacion, claveDePedimento, certificadoOrigen, numCertificadoOrigen, numeroExportadorConfiable, ");
			strSQL.append("incoterm, subdivision, observaciones, tipoCambioUSD, totalUSD, emisorCURP, receptorCURP, numRegIdTribReceptor, numRegIdTribDestinatario, ");
			strSQL.append("destRFC, destCURP, destNombre, calle, numExterior, numInterior, colonia, localidad, referencia, municipio, estado, pais, codigoPostal, ");
			strSQL.append("emisorFisCodigoPais, emisorFisCodigoEstado, emisorFisCodigoMunicipio, emisorFisCodigoColonia, emisorFisCodigoLocalidad, ");
			strSQL.append("receptorCodigoPais, receptorCodigoEstado, receptorCodigoMunicipio, receptorCodigoColonia, receptorCodigoLocalidad, ");
			strSQL.append("codigoLocalidad, codigoColonia, codigoPais, codigoEstado, codigoMunicipio ");
			// The filter is on the foreign key idCfd, so a CFD with several complement rows could
			// match more than once; only the first row returned is used below.
			strSQL.append("FROM tblcfdcomercioexterior WHERE idCfd = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// Binding with setInt unboxes the Integer argument, so a null id throws
			// NullPointerException, which this method does not catch.
			pstmt.setInt(1, id);
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// An if rather than a while: at most one row is mapped, and consulta stays null when
			// the result set is empty.
			if (rs.next()) {

				consulta = new CfdComercioExteriorTO();
				consulta.setIdComplemento(rs.getInt("idComplemento"));
				consulta.setIdCfd(rs.getInt("idCfd"));
				consulta.setVersion(rs.getString("version"));
				consulta.setTipoOperacion(rs.getString("tipoOperacion"));
				consulta.setClaveDePedimento(rs.getString("claveDePedimento"));
				// getInt returns 0 for a SQL NULL, so a stored NULL in certificadoOrigen comes
				// back as 0 rather than null, even though insert can write NULL there.
				consulta.setCertificadoOrigen(rs.getInt("certificadoOrigen"));
				consulta.setNumCertificadoOrigen(rs.getString("numCertificadoOrigen"));
				consulta.setNumeroExportadorConfiable(rs.getString("numeroExportadorConfiable"));
				consulta.setIncoterm(rs.getString("incoterm"));
				// The SELECT names the column subdivision while this reads subDivision; this works
				// because JDBC column-label lookup is case-insensitive.
				consulta.setSubdivision(rs.getString("subDivision"));
				consulta.setObservaciones(rs.getString("observaciones"));
				consulta.setTipoCambioUSD(rs.getBigDecimal("tipoCambioUSD"));
				consulta.setTotalUSD(rs.getBigDecimal("totalUSD"));
				consulta.setEmisorCURP(rs.getString("emisorCURP"));
				consulta.setReceptorCURP(rs.getString("receptorCURP"));
				consulta.setNumRegIdTribReceptor(rs.getString("numRegIdTribReceptor"));
				consulta.setNumRegIdTribDestinatario(rs.getString("numRegIdTribDestinatario"));
				consulta.setDestinoRFC(rs.getString("destRFC"));
				consulta.setDestinoCURP(rs.getString("destCURP"));
				consulta.setDestinoNombre(rs.getString("destNombre"));
				consulta.setCalle(rs.getString("calle"));
				consulta.setNumExterior(rs.getString("numExterior"));
				consulta.setNumInterior(rs.getString("numInterior"));
				consulta.setColonia(rs.getString("colonia"));
				consulta.setLocalidad(rs.getString("localidad"));
				consulta.setReferencia(rs.getString("referencia"));
				consulta.setMunicipio(rs.getString("municipio"));
				consulta.setEstado(rs.getString("estado"));
				consulta.setPais(rs.getString("pais"));
				consulta.setCodigoPostal(rs.getString("codigoPostal"));
				consulta.setEmisorFisCodigoPais(rs.getString("emisorFisCodigoPais"));
				consulta.setEmisorFisCodigoEstado(rs.getString("emisorFisCodigoEstado"));
				consulta.setEmisorFisCodigoMunicipio(rs.getString("emisorFisCodigoMunicipio"));
				consulta.setEmisorFisCodigoLocalidad(rs.getString("emisorFisCodigoLocalidad"));
				consulta.setEmisorFisCodigoColonia(rs.getString("emisorFisCodigoColonia"));
				consulta.setReceptorCodigoPais(rs.getString("receptorCodigoPais"));
				consulta.setReceptorCodigoEstado(rs.getString("receptorCodigoEstado"));
				consulta.setReceptorCodigoMunicipio(rs.getString("receptorCodigoMunicipio"));
				consulta.setReceptorCodigoLocalidad(rs.getString("receptorCodigoLocalidad"));
				consulta.setReceptorCodigoColonia(rs.getString("receptorCodigoColonia"));
				consulta.setCodigoColonia(rs.getString("codigoColonia"));
				consulta.setCodigoLocalidad(rs.getString("codigoLocalidad"));
				consulta.setCodigoPais(rs.getString("codigoPais"));
				consulta.setCodigoEstado(rs.getString("codigoEstado"));
				consulta.setCodigoMunicipio(rs.getString("codigoMunicipio"));
			}
			
			

		} catch (SQLException e) {
			// The exception is logged and swallowed; execution falls through to the finally block
			// and returns whatever consulta holds, which is null unless the failure happened after
			// mapping.
			logger.error(e.getMessage());
		} finally {

			// Closes in the reverse order of opening. All three closes share one try, so an
			// exception from an earlier close skips the later ones.
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}

		}
		return consulta;
	}

	/**
	 * Filters by the idCfd and idComplemento held in the entity, each acting as a wildcard when it
	 * is 0. Returns null, not an empty list, when nothing matches or a SQLException occurs.
	 * Callers must therefore null-check before iterating.
	 */
	@Override
	public ArrayList<CfdComercioExteriorTO> getByEntity(CfdComercioExteriorTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		CfdComercioExteriorTO consulta = null;
		ArrayList<CfdComercioExteriorTO> resultado = null;

		try {

			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT idComplemento, idCfd, version, tipoOperacion, claveDePedimento, certificadoOrigen, numCertificadoOrigen, numeroExportadorConfiable, ");
			strSQL.append("incoterm, subdivision, observaciones, tipoCambioUSD, totalUSD, emisorCURP, receptorCURP, numRegIdTribReceptor, numRegIdTribDestinatario, ");
			strSQL.append("destRFC, destCURP, destNombre, calle, numExterior, numInterior, colonia, localidad, referencia, municipio, estado, pais, codigoPostal, ");
			strSQL.append("emisorFisCodigoPais, emisorFisCodigoEstado, emisorFisCodigoMunicipio, emisorFisCodigoColonia, emisorFisCodigoLocalidad, ");
			strSQL.append("receptorCodigoPais, receptorCodigoEstado, receptorCodigoMunicipio, receptorCodigoColonia, receptorCodigoLocalidad, ");
			strSQL.append("codigoLocalidad, codigoColonia, codigoPais, codigoEstado, codigoMunicipio ");
			// "(?) IN (idCfd,0)" is true when the bound value equals the column or equals 0, so 0
			// disables that filter. Example: idCfd=15, idComplemento=0 returns every complement of
			// CFD 15; idCfd=0, idComplemento=7 returns only complement 7; both 0 returns the whole
			// table.
			strSQL.append("FROM tblcfdcomercioexterior WHERE (?) IN (idCfd,0) AND (?) IN (idComplemento,0) ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			// The two placeholders must be bound in this order because the first belongs to idCfd
			// and the second to idComplemento. A null Integer in either getter throws
			// NullPointerException on unboxing, which is not caught here.
			pstmt.setInt(1, entity.getIdCfd());
			pstmt.setInt(2, entity.getIdComplemento());
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();

			// isBeforeFirst is true only when the result set has at least one row, so the list is
			// created just for a non-empty result. The add below relies on this, since the loop
			// body cannot run when the list was left null.
			if (rs.isBeforeFirst())
				resultado = new ArrayList<>();

			while (rs.next()) {
				consulta = new CfdComercioExteriorTO();
				consulta.setIdComplemento(rs.getInt("idComplemento"));
				consulta.setIdCfd(rs.getInt("idCfd"));
				consulta.setVersion(rs.getString("version"));
				consulta.setTipoOperacion(rs.getString("tipoOperacion"));
				consulta.setClaveDePedimento(rs.getString("claveDePedimento"));
				consulta.setCertificadoOrigen(rs.getInt("certificadoOrigen"));
				consulta.setNumCertificadoOrigen(rs.getString("numCertificadoOrigen"));
				consulta.setNumeroExportadorConfiable(rs.getString("numeroExportadorConfiable"));
				consulta.setIncoterm(rs.getString("incoterm"));
				consulta.setSubdivision(rs.getString("subDivision"));
				consulta.setObservaciones(rs.getString("observaciones"));
				consulta.setTipoCambioUSD(rs.getBigDecimal("tipoCambioUSD"));
				consulta.setTotalUSD(rs.getBigDecimal("totalUSD"));
				consulta.setEmisorCURP(rs.getString("emisorCURP"));
				consulta.setReceptorCURP(rs.getString("receptorCURP"));
				consulta.setNumRegIdTribReceptor(rs.getString("numRegIdTribReceptor"));
				consulta.setNumRegIdTribDestinatario(rs.getString("numRegIdTribDestinatario"));
				consulta.setDestinoRFC(rs.getString("destRFC"));
				consulta.setDestinoCURP(rs.getString("destCURP"));
				consulta.setDestinoNombre(rs.getString("destNombre"));
				consulta.setCalle(rs.getString("calle"));
				consulta.setNumExterior(rs.getString("numExterior"));
				consulta.setNumInterior(rs.getString("numInterior"));
				consulta.setColonia(rs.getString("colonia"));
				consulta.setLocalidad(rs.getString("localidad"));
				consulta.setReferencia(rs.getString("referencia"));
				consulta.setMunicipio(rs.getString("municipio"));
				consulta.setEstado(rs.getString("estado"));
				consulta.setPais(rs.getString("pais"));
				consulta.setCodigoPostal(rs.getString("codigoPostal"));
				consulta.setEmisorFisCodigoPais(rs.getString("emisorFisCodigoPais"));
				consulta.setEmisorFisCodigoEstado(rs.getString("emisorFisCodigoEstado"));
				consulta.setEmisorFisCodigoMunicipio(rs.getString("emisorFisCodigoMunicipio"));
				consulta.setEmisorFisCodigoLocalidad(rs.getString("emisorFisCodigoLocalidad"));
				consulta.setEmisorFisCodigoColonia(rs.getString("emisorFisCodigoColonia"));
				consulta.setReceptorCodigoPais(rs.getString("receptorCodigoPais"));
				consulta.setReceptorCodigoEstado(rs.getString("receptorCodigoEstado"));
				consulta.setReceptorCodigoMunicipio(rs.getString("receptorCodigoMunicipio"));
				consulta.setReceptorCodigoLocalidad(rs.getString("receptorCodigoLocalidad"));
				consulta.setReceptorCodigoColonia(rs.getString("receptorCodigoColonia"));
				consulta.setCodigoColonia(rs.getString("codigoColonia"));
				consulta.setCodigoLocalidad(rs.getString("codigoLocalidad"));
				consulta.setCodigoPais(rs.getString("codigoPais"));
				consulta.setCodigoEstado(rs.getString("codigoEstado"));
				consulta.setCodigoMunicipio(rs.getString("codigoMunicipio"));
				// Each row gets a fresh TO; reusing consulta across iterations would fill the list
				// with references to one object.
				resultado.add(consulta);
			}

		} catch (SQLException e) {
			// On failure the partially filled list, or null, is returned without any indication of
			// error beyond the log.
			logger.error(e.getMessage());
		} finally {

			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}

		}
		return resultado;
	}

	/**
	 * Inserts one complement row and returns a ResultadoWS. resultado holds the executeUpdate
	 * count on success (1 for a single-row insert) or 0 on any caught failure. valor holds the
	 * database-generated key, and mensaje holds the matching bundle message.
	 */
	@Override
	public ResultadoWS insert(CfdComercioExteriorTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		// Running index for the 44 placeholders; each setter post-increments it, so the order of
		// the set calls below must match the order of columns in the INSERT exactly.
		int parameterIndex = 1;

		try {

			StringBuilder strSQL = new StringBuilder();
			// idComplemento is not listed because the database generates it; its value is read
			// back through getGeneratedKeys.
			strSQL.append("INSERT INTO tblCfdComercioExterior (idCfd, version, tipoOperacion, claveDePedimento, certificadoOrigen, numCertificadoOrigen, numeroExportadorConfiable, ");
			strSQL.append("incoterm, subdivision, observaciones, tipoCambioUSD, totalUSD, emisorCURP, receptorCURP, numRegIdTribReceptor, numRegIdTribDestinatario, ");
			strSQL.append("destRFC, destCURP, destNombre, calle, numExterior, numInterior, colonia, localidad, referencia, municipio, estado, pais, codigoPostal, ");
			strSQL.append("emisorFisCodigoPais, emisorFisCodigoEstado, emisorFisCodigoMunicipio, emisorFisCodigoColonia, emisorFisCodigoLocalidad, ");
			strSQL.append("receptorCodigoPais, receptorCodigoEstado, receptorCodigoMunicipio, receptorCodigoColonia, receptorCodigoLocalidad, ");
			strSQL.append("codigoLocalidad, codigoColonia, codigoPais, codigoEstado, codigoMunicipio) ");
			// 29 + 10 + 5 placeholders give 44, one per listed column; the count must change
			// together with the column list and the setter calls.
			strSQL.append("VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?");
			strSQL.append(",?,?,?,?,?,?,?,?,?,?");
			strSQL.append(",?,?,?,?,?");
			strSQL.append(")");

			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is needed so getGeneratedKeys below can return the new
			// idComplemento.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);

			// A null entity or a null idCfd raises NullPointerException here on unboxing, which is
			// caught below and turned into a result of 0 with the null-pointer message.
			pstmt.setInt(parameterIndex++, entity.getIdCfd());
			pstmt.setString(parameterIndex++, entity.getVersion());
			pstmt.setString(parameterIndex++, entity.getTipoOperacion());
			pstmt.setString(parameterIndex++, entity.getClaveDePedimento());
			// certificadoOrigen is an Integer that may be null; setInt would fail on unboxing, so
			// SQL NULL is bound explicitly instead.
			if(entity.getCertificadoOrigen() == null) {
				pstmt.setNull(parameterIndex++, Types.NULL);
			}else {
				pstmt.setInt(parameterIndex++, entity.getCertificadoOrigen());				
			}
			pstmt.setString(parameterIndex++, entity.getNumCertificadoOrigen());
			pstmt.setString(parameterIndex++, entity.getNumeroExportadorConfiable());
			pstmt.setString(parameterIndex++, entity.getIncoterm());
			pstmt.setString(parameterIndex++, entity.getSubdivision());
			pstmt.setString(parameterIndex++, entity.getObservaciones());
			pstmt.setBigDecimal(parameterIndex++, entity.getTipoCambioUSD());
			pstmt.setBigDecimal(parameterIndex++, entity.getTotalUSD());
			pstmt.setString(parameterIndex++, entity.getEmisorCURP());
			pstmt.setString(parameterIndex++, entity.getReceptorCURP());
			pstmt.setString(parameterIndex++, entity.getNumRegIdTribReceptor());
			pstmt.setString(parameterIndex++, entity.getNumRegIdTribDestinatario());
			pstmt.setString(parameterIndex++, entity.getDestinoRFC());
			pstmt.setString(parameterIndex++, entity.getDestinoCURP());
			pstmt.setString(parameterIndex++, entity.getDestinoNombre());
			pstmt.setString(parameterIndex++, entity.getCalle());
			pstmt.setString(parameterIndex++, entity.getNumExterior());
			pstmt.setString(parameterIndex++, entity.getNumInterior());
			pstmt.setString(parameterIndex++, entity.getColonia());
			pstmt.setString(parameterIndex++, entity.getLocalidad());
			pstmt.setString(parameterIndex++, entity.getReferencia());
			pstmt.setString(parameterIndex++, entity.getMunicipio());
			pstmt.setString(parameterIndex++, entity.getEstado());
			pstmt.setString(parameterIndex++, entity.getPais());
			pstmt.setString(parameterIndex++, entity.getCodigoPostal());
			pstmt.setString(parameterIndex++, entity.getEmisorFisCodigoPais());
			pstmt.setString(parameterIndex++, entity.getEmisorFisCodigoEstado());
			pstmt.setString(parameterIndex++, entity.getEmisorFisCodigoMunicipio());
			pstmt.setString(parameterIndex++, entity.getEmisorFisCodigoColonia());
			pstmt.setString(parameterIndex++, entity.getEmisorFisCodigoLocalidad());
			pstmt.setString(parameterIndex++, entity.getReceptorCodigoPais());
			pstmt.setString(parameterIndex++, entity.getReceptorCodigoEstado());
			pstmt.setString(parameterIndex++, entity.getReceptorCodigoMunicipio());
			pstmt.setString(parameterIndex++, entity.getReceptorCodigoColonia());
			pstmt.setString(parameterIndex++, entity.getReceptorCodigoLocalidad());
			pstmt.setString(parameterIndex++, entity.getCodigoLocalidad());
			pstmt.setString(parameterIndex++, entity.getCodigoColonia());
			pstmt.setString(parameterIndex++, entity.getCodigoPais());
			pstmt.setString(parameterIndex++, entity.getCodigoEstado());
			pstmt.setString(parameterIndex++, entity.getCodigoMunicipio());
				
			logger.info(pstmt.toString());
					
			// The row count and the success message are set before the key is read, so both are
			// overwritten by the catch block if key retrieval fails.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();

			// Only the first generated key is used, read as a long and narrowed to int for the
			// ResultadoWS value.
			if (rs.next()) {
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// Throwing here routes a missing generated key through the same SQLException
				// handler as a failed insert, so the caller sees resultado 0 and the insert-error
				// message.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		}catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		}catch (NullPointerException  e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			// A failure while closing also forces resultado to 0 and the insert-error message,
			// even if the row was already inserted and its key recorded.
			try {
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	/**
	 * Performs no update and returns null, so callers must not dereference the result.
	 */
	@Override
	public ResultadoWS update(CfdComercioExteriorTO entity, DBSessionTO session) {
		return null;
	}

	/**
	 * Declares NotSupportedOperation but never throws it; it returns null without deleting
	 * anything.
	 */
	@Override
	public ResultadoWS delete(CfdComercioExteriorTO entity, DBSessionTO session) throws NotSupportedOperation {
		return null;
	}

}
