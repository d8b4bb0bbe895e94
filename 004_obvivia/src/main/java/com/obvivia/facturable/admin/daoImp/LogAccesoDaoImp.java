/*
 * Writes one access-log row to tbllogacceso for a user and company. It binds the entity's values
 * to a prepared INSERT, stamps the row with the current time from DateUtils, and reports the
 * outcome in a ResultadoWS whose message comes from the DaosBundle resource keys. A SQL failure is
 * logged and turned into the generic insert-error message instead of being thrown.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.dao.LogAccesoDAO;
import com.obvivia.facturable.admin.to.LogAccesoTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class LogAccesoDaoImp extends FAdminAbstractDAO implements LogAccesoDAO {
	
	private static final Logger log = LoggerFactory.getLogger(LogAccesoDaoImp.class);
	
	@Override
	public ResultadoWS insert(LogAccesoTO entity) {
		Connection conn	= null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		// The post-increments advance from 1 to 6 in the same order as the column list, so any new
		// column must be added to both the SQL text and this sequence at the same position.
		Integer parameterIndex = Integer.valueOf(1);
		
		try {			
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tbllogacceso (idUsuario, idEmpresa, tipoAcceso, fecha, ip, pcTokenUUID) ");
			strSQL.append("VALUES (?,?,?,?,?,?)");
			conn = getConnection();
			pstmt	= conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parameterIndex++, entity.getIdUsuario());
			pstmt.setInt(parameterIndex++, entity.getIdEmpresa());
			pstmt.setInt(parameterIndex++, entity.getTipoAcceso().getTipoAcceso());
			// The fecha column is always the current server time at insert, never a value carried
			// by the entity.
			pstmt.setTimestamp(parameterIndex++, new Timestamp(DateUtils.getFechaActual().getTime()));
			pstmt.setString(parameterIndex++, entity.getIp());
			pstmt.setString(parameterIndex++, entity.getPcTokenUUID());
			
			log.info(pstmt.toString());
			// executeUpdate returns the affected row count, which is 1 for this single-row insert.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			
		} catch (SQLException ex) {
			log.error(ex.getMessage());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException ex) {
				log.error(ex.getMessage());
				// A failure while closing also overwrites an earlier success message, so the
				// caller sees an error even though the row may already be stored.
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}
}
