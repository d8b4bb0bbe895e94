/*
 * Writes one audit row into tblauditoriapolizas per call, recording the client, company, document,
 * import filter type, validating user type and a serialized text payload. It takes its connection
 * from FAdminAbstractDAO and closes the statement and connection itself.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.dao.AuditoriaPolizaDAO;
import com.obvivia.facturable.admin.to.AuditoriaPolizaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuditoriaPolizaDAOImp extends FAdminAbstractDAO  implements AuditoriaPolizaDAO{
	private final static Logger logger = LoggerFactory.getLogger(AuditoriaPolizaDAOImp.class);
	
	@Override
	public ResultadoWS insertAuditoria(AuditoriaPolizaTO auditoriaTO) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try{
			StringBuilder strSQL = new StringBuilder();
				strSQL.append("INSERT INTO tblauditoriapolizas ");
				strSQL.append("(idCliente, idEmpresa, idCfd, tipoFiltroImportacion, tipoUsuarioValidador, serializados) ");
			    strSQL.append("VALUES (?, ?, ?, ?, ?, ?)");
			    
			conn = getConnection();
			pstmt = conn.prepareStatement(strSQL.toString());
			// Parameter positions must follow the column list above: positions 1 to 5 bind
			// integers and position 6 binds the serialized string.
			pstmt.setInt(1, auditoriaTO.getIdCliente());
			pstmt.setInt(2,auditoriaTO.getIdEmpresa()); 
			pstmt.setInt(3,auditoriaTO.getIdCfd());
			pstmt.setInt(4,auditoriaTO.getTipoFiltroImportacion());
			pstmt.setInt(5,auditoriaTO.getTipoUsuarioValidador());
			pstmt.setString(6,auditoriaTO.getSerializados());
			logger.info(pstmt.toString());
			// executeUpdate returns the affected row count, normally 1 for this single-row insert.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		}catch(SQLException e){
			logger.error(e.getMessage());
			// Only the message changes on failure; resultado keeps whatever value ResultadoWS
			// started with.
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		}finally{
			try{
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(SQLException e){
				logger.error(e.getMessage());
				// A close failure replaces the success message with the error one even after
				// executeUpdate has succeeded.
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}//finally
		return resultadoWS;
	}

}
