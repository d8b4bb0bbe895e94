/*
 * Reads, inserts, updates and deletes rows of tblEmpresaLeyenda over JDBC, limiting each statement
 * to the company id carried by the DBSessionTO. Each method opens its own connection through the
 * inherited getConnection, binds a prepared statement, logs it and closes its resources in a
 * finally block. SQL errors are logged and not rethrown. The read then returns null or a partial
 * list, while the writes report the failure as a message on the returned ResultadoWS. Line breaks
 * in leyenda text are stored as "<br>" by both insert and update.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.EmpresaLeyendaDAO;
import com.obvivia.facturable.comprobantesFiscales.to.EmpresaLeyendaTO;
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

public class EmpresaLeyendaDAOImp extends AbstractDAO implements EmpresaLeyendaDAO {

	/**
	 * The logger is keyed on the EmpresaLeyendaDAO interface, so entries appear under that name.
	 */
	private static final Logger log = LoggerFactory.getLogger(EmpresaLeyendaDAO.class);


	@Override
	public ArrayList<EmpresaLeyendaTO> getEmpresaLeyendaById(EmpresaLeyendaTO empresaLeyenda, DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<EmpresaLeyendaTO> empresaLeyendaReturn = null;

		try {
			StringBuilder strSQL = new StringBuilder();
			strSQL.append("SELECT IdEmpresaLeyenda, IdEmpresa, Nombre, Leyenda, Activo ");
			// "(?) IN (col, 0)" is true when the parameter equals the column or is 0, so 0 acts as
			// a wildcard. For example, idEmpresaLeyenda 0 and activo 1 return every active legend
			// of the session company.
			strSQL.append("FROM tblEmpresaLeyenda WHERE (?) IN (IdEmpresaLeyenda, 0) ");
			strSQL.append("AND (?) IN (IdEmpresa,0) ");
			strSQL.append("AND (?) IN (Activo,0)");				

			conn = this.getConnection(session);	
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(1, empresaLeyenda.getidEmpresaLeyenda());
			pstmt.setInt(2, session.getIdEmpresa());
			pstmt.setInt(3, empresaLeyenda.getactivo());

			log.info(pstmt.toString());

			rs = pstmt.executeQuery();

			// The list is created only after the query runs. An SQLException before this point
			// makes the method return null, while one during the loop returns the rows read so
			// far.
			empresaLeyendaReturn = new ArrayList<>();
			while (rs.next()) {
				EmpresaLeyendaTO empresaLeyendaConsulta = new EmpresaLeyendaTO();
				empresaLeyendaConsulta.setidEmpresaLeyenda(rs.getInt("IdEmpresaLeyenda"));
				// JDBC matches column labels without regard to case, so "nombre" finds the Nombre
				// column.
				empresaLeyendaConsulta.setnombre( rs.getString("nombre"));
				empresaLeyendaConsulta.setleyenda(rs.getString("Leyenda"));
				empresaLeyendaConsulta.setactivo(rs.getInt("Activo"));
				empresaLeyendaReturn.add(empresaLeyendaConsulta);
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""),e);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""),e);
			}
		}
		return empresaLeyendaReturn;
	}


	@Override
	public ResultadoWS insertEmpresaLeyenda(EmpresaLeyendaTO empresaLeyenda, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parametrosIndex = 1;

		try{
			StringBuilder strSQL = new StringBuilder()
					.append( "INSERT INTO tblEmpresaLeyenda (idEmpresa, Nombre, Leyenda, Activo ) " )
					.append( "VALUES (?,?,?,?) ");

			conn = this.getConnection(session);			
			pstmt = conn.prepareStatement(strSQL.toString(),Statement.RETURN_GENERATED_KEYS);
			// The company id comes from the session, not from the TO, so the row is always stored
			// under the caller's company.
			pstmt.setInt(parametrosIndex++, session.getIdEmpresa());
			pstmt.setString(parametrosIndex++, empresaLeyenda.getnombre());
			// A null leyenda throws NullPointerException here, which the SQLException handler
			// below does not catch.
			pstmt.setString(parametrosIndex++, empresaLeyenda.getleyenda().replaceAll("\n", "<br>"));
			pstmt.setInt(parametrosIndex++, empresaLeyenda.getactivo());

			log.info(pstmt.toString());

			// Resultado holds the affected row count.
			resultadoWS.setResultado(pstmt.executeUpdate());

			// The success message is set before the key is read. If no key comes back, the thrown
			// SQLException reaches the catch, which replaces the message while Resultado keeps the
			// row count.
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				// The generated key is read as a long and narrowed to int for Valor.
				resultadoWS.setValor((int)rs.getLong(1));
			} else {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		}catch(SQLException e){
			log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""),e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		}finally{
			try{
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}catch(SQLException e){
				log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""),e);
				// A failure while closing replaces the success message even though the row was
				// already written.
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS updateEmpresaLeyenda(EmpresaLeyendaTO empresaLeyenda, DBSessionTO session) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parametrosIndex = 1;

		try{
			// The SET rewrites idEmpresa from the session. With a session company of 0 the IN
			// filter passes for any row, and 0 is written into idEmpresa.
			StringBuilder strSQL = new StringBuilder()
					.append("UPDATE tblEmpresaLeyenda SET idEmpresa=?, Nombre=?, Leyenda=?, Activo=? ")
					.append("WHERE IdEmpresaLeyenda = ? ")
					.append("AND (?) IN (IdEmpresa, 0)");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());

			pstmt.setInt(parametrosIndex++, session.getIdEmpresa());
			pstmt.setString(parametrosIndex++, empresaLeyenda.getnombre());
			pstmt.setString(parametrosIndex++, empresaLeyenda.getleyenda().replaceAll("\n", "<br>"));
			pstmt.setInt(parametrosIndex++, empresaLeyenda.getactivo());
			// The binding order must follow the placeholders: four SET values, then the row id,
			// then the company id for the IN filter.
			pstmt.setInt(parametrosIndex++, empresaLeyenda.getidEmpresaLeyenda());
			pstmt.setInt(parametrosIndex++, session.getIdEmpresa());

			log.info(pstmt.toString());

			// A count of 0 means no row matched the id and company, yet the message still reports
			// success.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		}catch(SQLException e){
			log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""),e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}finally{
			try{
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}catch(SQLException e){
				log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""),e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}	

	@Override
	public ResultadoWS deleteEmpresaLeyenda(EmpresaLeyendaTO empresaLeyenda, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		try{
			StringBuilder strSQL = new StringBuilder()
					.append("DELETE FROM tblEmpresaLeyenda WHERE IdEmpresaLeyenda=? ")
					.append("AND (?) IN (IdEmpresa, 0)");

			conn= this.getConnection(session);
			pstmt=conn.prepareStatement(strSQL.toString());
			// Only a row of the session company is deleted, for example id 7 with company 3. A
			// session company of 0 deletes id 7 whatever its company.
			pstmt.setInt(1, empresaLeyenda.getidEmpresaLeyenda());
			pstmt.setInt(2, session.getIdEmpresa());

			log.info(pstmt.toString());

			// As with update, a count of 0 still comes with the success message.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));

		}catch(SQLException e){
			log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""),e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		}finally{
			try{
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			}catch(SQLException e){
				log.error(e.getMessage() + " - " + ((pstmt != null) ? pstmt.toString() : ""),e);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
}
