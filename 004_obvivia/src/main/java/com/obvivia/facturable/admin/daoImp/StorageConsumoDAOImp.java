/*
 * Stores one storage-consumption record per call. insert writes a client id and a consumption
 * amount, reads back the generated key, and reports the row count, message and key through a
 * ResultadoWS. Errors are logged and turned into a zero result with an error message rather than
 * thrown, so callers must inspect the returned object.
 */
package com.obvivia.facturable.admin.daoImp;

import com.obvivia.facturable.admin.dao.StorageConsumoDAO;
import com.obvivia.facturable.admin.to.StorageConsumoTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.FAdminAbstractDAO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StorageConsumoDAOImp extends FAdminAbstractDAO implements StorageConsumoDAO{
	private static final Logger logger = LoggerFactory.getLogger(StorageConsumoDAOImp.class);
	
	@Override
	public ResultadoWS insert(StorageConsumoTO entity) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int param = 1;	

		try {
			StringBuilder strSQL = new StringBuilder().append("INSERT INTO tblConsumoStorage (idCliente,consumo) VALUES (?,?) ");				
			
			conn = this.getConnection(); 	
			
			// RETURN_GENERATED_KEYS is what lets getGeneratedKeys below yield the new row id.
			// Without it the else branch would run and the call would report failure.
			pstmt = conn.prepareStatement(strSQL.toString(), PreparedStatement.RETURN_GENERATED_KEYS);
			pstmt.setInt(param++, entity.getIdCliente());
			pstmt.setLong(param++, entity.getConsumo());
			logger.info(pstmt.toString());
			
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			
			rs = pstmt.getGeneratedKeys();            
            if(rs.next())
            {
                // The key is read as a long and cast to int to fit the valor field.
                resultadoWS.setValor((int)rs.getLong(1));
            }
            else {
            	logger.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
                // Throwing here routes a missing key into the SQLException handler below. That
                // handler resets the result to 0, even though executeUpdate has already stored its
                // row count.
                throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC)); 
            }
            
		} catch (SQLException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			logger.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				try {
					if (pstmt != null) pstmt.close();
				} finally {
					if (conn != null) conn.close();
				}
			} catch (Exception e) {
				logger.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS update(StorageConsumoTO entity) {
		return null;
	}

	@Override
	public StorageConsumoTO getByIdCliente(int idCliente) {
		return null;
	}

	@Override
	public List<StorageConsumoTO> getAllClientes() {
		return null;
	}
}
