package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.to.TipoCuentaContableTO;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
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

/**
 * Account types are scoped to the session's company. Every query binds session.getIdEmpresa(), so
 * one company never reads or changes another company's rows.
 */
public class TipoCuentaContableDAOImp extends AbstractDAO implements GenericDAO<TipoCuentaContableTO>{

	private static final Logger log = LoggerFactory.getLogger(TipoCuentaContableDAOImp.class);

	@Override
	public TipoCuentaContableTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		TipoCuentaContableTO consulta = null;
		
		try {
			//StringBuilder para armar la consulta en SQL
			StringBuilder strSQL = new StringBuilder()//select
				.append("SELECT idTipoCuentaContable, tipoCuentaContable, descripcion, activo ")//select
				.append("FROM tblTipoCuentaContable WHERE idTipoCuentaContable=? ")//from
				.append("AND IdEmpresa = ? ");
			
			//se obtiene la conexion
			conn = this.getConnection(session);

			//se crea el preparestatement
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, id);
			// The company filter means the same id asked for by another company's session finds no
			// row.
			pstmt.setInt(2, session.getIdEmpresa());

			//se ejecuta la consulta obteniendo un result set
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			if(rs.next()) {
				//Se inicializa el objeto tipo de cuenta contable que se va a devolver
				consulta = new TipoCuentaContableTO();
				//Se agregan los datos obtenidos
				consulta.setIdTipoCuentaContable(rs.getInt( "idTipoCuentaContable"));
				consulta.setNombre(rs.getString( "tipoCuentaContable"));
				consulta.setDescripcion(rs.getString( "descripcion"));
				// activo is read as a boolean here, while the filters and inserts store it as 1 or
				// 0.
				consulta.setActivo(rs.getBoolean( "activo"));
			}
			
		}catch(SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
		}finally {
			try {
				//se cierra la conexion
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
			}
		}
		return consulta;
	}

	@Override
	public ArrayList<TipoCuentaContableTO> getByEntity(TipoCuentaContableTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		//Resultado que se va devolver (la lista de objetos encontrados)
		ArrayList<TipoCuentaContableTO> resultado = null;
		//Variable para guardar un objeto
		TipoCuentaContableTO consulta = null;
		
		try {
			StringBuilder strSQL = new StringBuilder()//select
				.append("SELECT idTipoCuentaContable, tipoCuentaContable, descripcion, activo ")//select
				.append("FROM tblTipoCuentaContable WHERE (?) IN (idTipoCuentaContable,0) AND activo=1 ")//from
				.append("AND IdEmpresa = ? ")
				.append("AND tipoCuentaContable LIKE ? ")
				.append("AND descripcion LIKE ?");
			
			//se obtiene la conexion
			conn = this.getConnection(session);

			//se crea el preparestatement
			pstmt = conn.prepareStatement(strSQL.toString());
			// A 0 id disables the id filter through "(0) IN (idTipoCuentaContable,0)". Any other
			// value selects that single id.
			pstmt.setInt(1, entity.getIdTipoCuentaContable());
			pstmt.setInt(2, session.getIdEmpresa());
			// Name and description are both substring matches and are combined with AND, so a row
			// must contain both texts.
			pstmt.setString(3, "%"+entity.getNombre()+"%");
			pstmt.setString(4, "%"+entity.getDescripcion()+"%");
						
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();

			//Inicializa el resultado
			resultado = new ArrayList<TipoCuentaContableTO>();
			
			//Mientras se encuentre un registro de la base de datos
			while(rs.next()) {
				//Se inicializa el objeto de tipo de cuenta contable
				consulta = new TipoCuentaContableTO();
				//Se le agregan los datos del registro encontrado
				consulta.setIdTipoCuentaContable(rs.getInt( "idTipoCuentaContable"));
				consulta.setNombre(rs.getString( "tipoCuentaContable"));
				consulta.setDescripcion(rs.getString( "descripcion"));
				consulta.setActivo(rs.getBoolean( "activo"));
				//Se agrega el objeto a la lista de objetos encontrados
				resultado.add(consulta);
			}
			
		}catch(SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
		}finally {
			//se cierra la conexion
			try {
				// Closes in reverse order of opening: result set, statement, then connection.
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(SQLException e) {
				log.error(e.getMessage() + " - " + pstmt, e);
		}
			
		}
		
		return resultado;
	}

	@Override
	public ResultadoWS insert(TipoCuentaContableTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		Integer parameterIndex = 1;
		
		try {
			// Inicio del StringBuilder para insertar el tipo de cuenta contable
			StringBuilder strSQL = new StringBuilder()//insert
					.append("INSERT INTO tblTipoCuentaContable (")
					.append("IdEmpresa, tipoCuentaContable, descripcion, activo) VALUES (?,?,?,?)");//values
			
			//se obtiene la conexion
			conn = this.getConnection(session);
			
			//se crea el prepareStatement
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setString(parameterIndex++, entity.getNombre());
			pstmt.setString(parameterIndex++, entity.getDescripcion());
			pstmt.setBoolean(parameterIndex++, true);
			
			log.info(pstmt.toString());
			// resultado holds the number of rows inserted, normally 1, and it is set before the
			// key is read.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			
			//se obtiene el key generado
			rs = pstmt.getGeneratedKeys();
			if(rs.next()) {
				// The key is read as a long and narrowed to int. For example, a key of 42 is
				// returned as valor 42.
				resultadoWS.setValor((int) rs.getLong(1));
			}else {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// A missing generated key is treated as a failure. Throwing here sends control to
				// the SQLException handler, which resets resultado to 0 and replaces the success
				// message.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		}catch(SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		}catch(NullPointerException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally {
			try {
				//se cierra la conexion
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(Exception e) {
				log.error(e.getMessage() + " - " + pstmt, e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}

	@Override
	public ResultadoWS update(TipoCuentaContableTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try {
			//Inicio del StringBuilder para realizar el UPDATE
			StringBuilder strSQL = new StringBuilder()//UPDATE
				.append("UPDATE tblTipoCuentaContable SET tipoCuentaContable=?, descripcion=?, activo=? ")
				.append("WHERE idTipoCuentaContable=? ")
				.append("AND IdEmpresa = ?");
			
			//se obtiene la conexion
			conn = this.getConnection(session);

			//se crea el preparestatement
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setString(1, entity.getNombre());
			pstmt.setString(2, entity.getDescripcion());
			pstmt.setBoolean(3, entity.getActivo());
			pstmt.setInt(4, entity.getIdTipoCuentaContable());
			pstmt.setInt(5, session.getIdEmpresa());
			
			log.info(pstmt.toString());
			// resultado is the affected row count. It is 0 when the id does not exist or belongs
			// to another company, even though the message still reports success.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
			
		}catch(SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}catch(Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
		}finally {
			// A failure while closing turns the outcome into an error, even if the update itself
			// succeeded.
			try {
				//se cierra la conexion
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(Exception e) {
				log.error(e.getMessage() + " - " + pstmt, e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}

	@Override
	public ResultadoWS delete(TipoCuentaContableTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try {
			//Baja logica: se marca el registro como inactivo
			StringBuilder strSQL = new StringBuilder()//UPDATE
				.append("UPDATE tblTipoCuentaContable SET activo=0 ")
				.append("WHERE idTipoCuentaContable=? ")
				.append("AND IdEmpresa = ?");
			
			//se obtiene la conexion
			conn = this.getConnection(session);

			//se crea el preparestatement
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(1, entity.getIdTipoCuentaContable());
			pstmt.setInt(2, session.getIdEmpresa());
			
			log.info(pstmt.toString());
			// resultado is 0 when no row of this company has the id. A row that is already
			// inactive still counts as updated.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_OK_GENERIC));
			
		}catch(SQLException e) {
			log.error(e.getMessage() + " - " + pstmt, e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		}catch(Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
		}finally {
			try {
				//se cierra la conexion
				if(pstmt != null) pstmt.close();
				if(conn != null) conn.close();
			}catch(Exception e) {
				log.error(e.getMessage() + " - " + pstmt, e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.DELETE_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}

	

}
