/*
 * Loads every row of tblArchivoIgnorado into a list of ArchivoIgnoradoTO with plain JDBC. It opens
 * and closes the connection, statement and result set itself instead of going through
 * AbstractDAO's query helpers.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.ArchivoIgnoradoDAO;
import com.obvivia.facturable.comprobantesFiscales.to.ArchivoIgnoradoTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArchivoIgnoradoDAOImpl extends AbstractDAO implements ArchivoIgnoradoDAO{

	private static final Logger log = LoggerFactory.getLogger(ArchivoIgnoradoDAOImpl.class);
	
	@Override
	public ArrayList<ArchivoIgnoradoTO> getArchivoIngoradoList(DBSessionTO session){
		log.debug("ArchivoIgnoradoDAOImpl.getArchivoIngoradoList()");
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ArchivoIgnoradoTO> archivoIgnoradoList = new ArrayList<ArchivoIgnoradoTO>();
		try {
			StringBuilder strSQL = new StringBuilder();
			// There is no WHERE clause, so every row in the table is returned, in whatever order
			// the database gives.
			strSQL.append("SELECT idArchivoIgnorado, nombre FROM tblArchivoIgnorado ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while(rs.next()) {
				ArchivoIgnoradoTO consulta = new ArchivoIgnoradoTO();
				consulta.setIdArchivoIgnorado(rs.getInt("idArchivoIgnorado"));
				consulta.setNombre(rs.getString("nombre"));
				archivoIgnoradoList.add(consulta);
			}
		}catch (SQLException e){
			// The SQLException is logged together with the statement and then swallowed, so
			// callers get an empty or partly filled list instead of an error.
			log.error(e.getMessage() + " - " + pstmt, e);
		}finally {
			// closeResources is called on both paths with all three resources, any of which may
			// still be null if an earlier step failed.
			closeResources(rs, pstmt, conn);
		}
		return archivoIgnoradoList;
	}
}
