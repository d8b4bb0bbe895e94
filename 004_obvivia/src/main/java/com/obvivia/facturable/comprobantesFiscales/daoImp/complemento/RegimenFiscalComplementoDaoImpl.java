/*
 * Reads and writes rows of tblRegimenFiscalComplemento, which link a regime, a company and a
 * complement with an optional tipo and an activo flag, over JDBC connections taken from
 * AbstractDAO. The company id is always bound from the DBSessionTO and never from the entity, so
 * every statement is limited to the session's company. The write methods report through a
 * ResultadoWS: resultado holds the affected row count on success, and the message comes from
 * DaosBundle. Delete is a soft delete that clears activo and removes no row. Lookup by id is
 * refused because rows have no single key column.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp.complemento;

import com.obvivia.facturable.comprobantesFiscales.dao.complemento.RegimenFiscalComplementoDao;
import com.obvivia.facturable.empresa.to.RegimenFiscalComplementoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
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

public class RegimenFiscalComplementoDaoImpl extends AbstractDAO implements GenericDAO<RegimenFiscalComplementoTO>,RegimenFiscalComplementoDao {

	
	private static final Logger logger = LoggerFactory.getLogger(RegimenFiscalComplementoDaoImpl.class);
	@Override
	public RegimenFiscalComplementoTO getById(Integer id, DBSessionTO session) throws NotSupportedOperation {
		throw new NotSupportedOperation("No puedes mandar a llamar a este método porque es una relación sin id");
	}
	
	@Override
	public ArrayList<RegimenFiscalComplementoTO> getByEntity(RegimenFiscalComplementoTO entity, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		RegimenFiscalComplementoTO consulta = null;
		ArrayList<RegimenFiscalComplementoTO> resultado = null;
		int index = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idRegimen, idEmpresa, idComplemento, tipo, activo FROM tblRegimenFiscalComplemento ");
			// Each "(?) IN (column,0)" test passes when the parameter equals the column or equals
			// 0, so a 0 in the entity acts as a wildcard. For example, idRegimen 0, idComplemento
			// 5 and tipo 0 return every row of complement 5 for the session's company. activo has
			// no wildcard and must match exactly.
			sql.append("WHERE (?) IN (idRegimen,0) AND (?) IN (idEmpresa,0) AND (?) IN (idComplemento,0) AND (?) IN (tipo,0) AND activo = ? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(index++, entity.getIdRegimen());
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setInt(index++, entity.getIdComplemento());
			pstmt.setInt(index++, entity.getTipo());
			pstmt.setBoolean(index++, entity.getActivo());
	
			logger.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// The list is created only after the query has run. A failure while preparing or
			// executing therefore returns null, while a failure during iteration returns the rows
			// already added.
			resultado = new ArrayList<>();
			while(rs.next()){
				consulta = new RegimenFiscalComplementoTO();
				consulta.setIdRegimen(rs.getInt("idRegimen"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setIdComplemento(rs.getInt("idComplemento"));
				consulta.setTipo(rs.getInt("tipo"));
				consulta.setActivo(rs.getBoolean("activo"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			logger.error(e.getMessage());
		}finally{
			// closeResources runs on every path, so the result set, statement and connection are
			// released even after an SQLException.
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	}

	@Override
	public ResultadoWS insert(RegimenFiscalComplementoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		int parameterIndex = 1;
		ResultadoWS resultadoWS = new ResultadoWS();
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tblRegimenFiscalComplemento (idRegimen, idEmpresa, idComplemento, ");
			sql.append("tipo, activo) ");
			sql.append("VALUES (?,?,?,?,?) ");
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, entity.getIdRegimen());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, entity.getIdComplemento());
			// tipo ausente o 0 se guarda como NULL
			if (entity.getTipo() == null || entity.getTipo() == 0) {
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			} else {
				pstmt.setInt(parameterIndex++, entity.getTipo());
			}
			pstmt.setBoolean(parameterIndex++, entity.getActivo());
			logger.info(pstmt.toString());
			// resultado takes the count from executeUpdate, which is 1 for the single inserted
			// row. valor is set to -1 only on this success path.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			resultadoWS.setValor(-1);
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		}catch (NullPointerException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally{
			// Any exception while closing overwrites resultado with 0 and the insert error
			// message, even when the insert itself already ran.
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS update(RegimenFiscalComplementoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int index = 1;
		try {

			StringBuilder sql = new StringBuilder();
			// Only activo changes. idRegimen, the session company, idComplemento and tipo must all
			// equal the stored values, and a resultado of 0 means no row matched.
			sql.append("UPDATE tblRegimenFiscalComplemento SET activo=? ");
			sql.append("WHERE idRegimen=? AND idEmpresa=? AND idComplemento=? AND tipo=? ");
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setBoolean(index++, entity.getActivo());
			pstmt.setInt(index++, entity.getIdRegimen());
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setInt(index++, entity.getIdComplemento());
			pstmt.setInt(index++, entity.getTipo());
			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
			
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}  catch (Exception e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		}finally{
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS delete(RegimenFiscalComplementoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		// valor starts at 0 and no path in this method changes it.
		resultadoWS.setValor(0);
		int index = 1;
		try {

			StringBuilder sql = new StringBuilder();
			// Sets activo to 0 on every row of the regime and complement for the session's
			// company, whatever its tipo, so one call may deactivate several rows.
			sql.append("UPDATE tblRegimenFiscalComplemento SET activo=0 ");
			sql.append("WHERE idRegimen=? AND idEmpresa=? AND idComplemento=? ");
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(index++, entity.getIdRegimen());
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setInt(index++, entity.getIdComplemento());
			logger.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));

		} catch (SQLException e) {
			// Only the message is set here; resultado is not assigned on this path.
			logger.error(e.getMessage(), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
		}finally {
			try {
				// The null checks skip objects that were never created when getConnection or
				// prepareStatement failed.
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				logger.error(e.getMessage(), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
			}
		}

		return resultadoWS;
	}
}
