/*
 * Reads and writes rows of tblTipoArchivoRepositorio, each holding an id, a description and an
 * activo flag. The two readers run their own JDBC query and map rows into
 * TipoArchivoRepositorioTO. Insert, update and delete each pass an SQL string, a connection from
 * the session and a lambda that binds the parameters to the insert or update helper inherited from
 * AbstractDAO, and they return that helper's ResultadoWS unchanged. Delete is a soft delete routed
 * through update, setting activo to 0 so that getByEntity stops listing the row.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.to.TipoArchivoRepositorioTO;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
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

public class TipoArchivoRepositorioDAOImp  extends AbstractDAO implements GenericDAO<TipoArchivoRepositorioTO>{
private static final Logger log = LoggerFactory.getLogger(TipoArchivoRepositorioDAOImp.class);
	
	/**
	 * Unlike getByEntity, this method does not filter on activo, so a soft-deleted row is still
	 * found. The result is never null: with no match, or after an SQLException, it is an empty
	 * TipoArchivoRepositorioTO whose fields were never set.
	 */
	@Override
	public TipoArchivoRepositorioTO getById(Integer id, DBSessionTO session) throws NotSupportedOperation {
		Connection conn = null; 
		PreparedStatement pstmt = null; 
		ResultSet rs = null;
		TipoArchivoRepositorioTO consulta = new TipoArchivoRepositorioTO();
		try{
			 StringBuilder strSQL = new StringBuilder();
				strSQL.append( "SELECT idTipoArchivo, descripcion " )
				  .append( "FROM tblTipoArchivoRepositorio " )
				  .append( "WHERE idTipoArchivo = ? " );
				 
				conn = getConnection(session);
				pstmt = conn.prepareStatement( strSQL.toString());
				pstmt.setInt(1, id);
				log.info( pstmt.toString());
				rs = pstmt.executeQuery();
				if(  rs.next() ){
					consulta.setIdTipoArchivo(rs.getInt("idTipoArchivo"));
					consulta.setDescripcion(rs.getString("descripcion"));
				}
		}catch( SQLException e ){
			log.error(e.getMessage());
		}finally {
			closeResources(rs, pstmt, conn);
		}
		return consulta;
	}

	@Override
	public ArrayList<TipoArchivoRepositorioTO> getByEntity(TipoArchivoRepositorioTO entity, DBSessionTO session)
			throws NotSupportedOperation {
		Connection conn = null; 
		PreparedStatement pstmt = null; 
		ResultSet rs = null;
		TipoArchivoRepositorioTO consulta = null;
		ArrayList<TipoArchivoRepositorioTO> resultado = new ArrayList<TipoArchivoRepositorioTO>();
		try{
			StringBuilder strSQL = new StringBuilder();
			// un id de 0 y una descripcion vacia no filtran
			strSQL.append( "SELECT idTipoArchivo, descripcion ")
				  .append( "FROM tblTipoArchivoRepositorio  ")
				  .append( "WHERE activo = 1 AND (?) in (idTipoArchivo, 0) AND descripcion like ? ")
				  .append( "ORDER BY idTipoArchivo ");
			// Rows come back sorted by idTipoArchivo, so repeated calls list them in the same
			// order.
			conn = getConnection(session);
			pstmt = conn.prepareStatement( strSQL.toString());
			// Null filters fall back to neutral values, either id 0 or the pattern %%, which
			// matches every non-null descripcion. For example, descripcion abc becomes %abc%, a
			// substring match.
			pstmt.setInt(1, entity.getIdTipoArchivo() != null ? entity.getIdTipoArchivo() : 0);
			pstmt.setString(2, entity.getDescripcion() != null && !entity.getDescripcion().isEmpty() ? "%"+entity.getDescripcion()+"%" : "%%");
			log.info( pstmt.toString());
			rs = pstmt.executeQuery();
			while( rs.next() ){
				consulta = new TipoArchivoRepositorioTO();
				consulta.setIdTipoArchivo(rs.getInt("idTipoArchivo"));
				consulta.setDescripcion(rs.getString("descripcion"));
				resultado.add(consulta);
			}
		}catch( SQLException e ){
			log.error(e.getMessage());
		}finally {
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	}

	@Override
	public ResultadoWS insert(TipoArchivoRepositorioTO entity, DBSessionTO session) {
		String strSQL = "INSERT INTO tblTipoArchivoRepositorio (descripcion, activo) VALUES (? ,1) ";
		// The lambda is handed to the helper, which supplies the prepared statement to bind.
		// activo is fixed at 1 in the SQL, so new rows always start active.
		QueryParametrizer parametrizer = (pstmt) ->  {
			pstmt.setString(1, entity.getDescripcion());
		};
		// getConnection runs here, before the helper, and the open connection is passed in for the
		// helper to use.
		return insert( strSQL, getConnection(session), parametrizer );
	}

	@Override
	public ResultadoWS update(TipoArchivoRepositorioTO entity, DBSessionTO session) {
		String strSQL = "UPDATE tblTipoArchivoRepositorio SET descripcion=? WHERE idTipoArchivo=? ";
		QueryParametrizer parametrizer = ( pstmt )-> {
			pstmt.setString(1, entity.getDescripcion());
			// The id is unboxed to a long, so a null id fails while the parameters are being
			// bound.
			pstmt.setLong(2, entity.getIdTipoArchivo());
		};
		return update( strSQL, getConnection(session) , parametrizer );
	}

	@Override
	public ResultadoWS delete(TipoArchivoRepositorioTO entity, DBSessionTO session) {
		String strSQL = "UPDATE tblTipoArchivoRepositorio SET activo=0 WHERE idTipoArchivo=?";
		QueryParametrizer parametrizer = ( pstmt ) -> {
			pstmt.setInt( 1, entity.getIdTipoArchivo() );
		};
		// Delete reuses the update helper because it only changes the activo flag and produces no
		// new key.
		return update( strSQL, getConnection(session), parametrizer );
	}

}
