/*
 * Persists and reads validation results in tblresultadovalidador, where each row records one
 * validation (idValidacion) applied to a registration (idRegistro), with a message, a detail and a
 * success flag. Two read methods return every row of a registration. One returns full
 * ResultadoValidadorTO records; the other returns DetalleValidacionXMLVO entries sorted by
 * validation id and labelled with the TipoValidacion name. Insert and delete report their outcome
 * in a ResultadoWS holding the affected-row count and a bundle message, plus the generated key for
 * insert. Each method obtains its own connection from the DBSessionTO and closes it in finally.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantes.cfdi.enums.TipoValidacion;
import com.obvivia.facturable.comprobantesFiscales.dao.ResultadoValidadorDAO;
import com.obvivia.facturable.comprobantesFiscales.to.ResultadoValidadorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.DetalleValidacionXMLVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResultadoValidadorDAOImp extends AbstractDAO implements ResultadoValidadorDAO {
	private static final Logger log = LoggerFactory.getLogger( ResultadoValidadorDAOImp.class );

	@Override
	public ArrayList<ResultadoValidadorTO> getByIdRegistroProveedor(Integer idRegistroProveedor, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<ResultadoValidadorTO> resultado = null;
		int index = 1;
		
		try {

			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idResultadoValidador, idRegistro, idValidacion, mensaje, detalle, exito ");
			sql.append("FROM tblresultadovalidador ");
			sql.append("WHERE idRegistro=? ");
			
			conn = getConnection( session );
			
			pstmt = conn.prepareStatement(sql.toString());
			
			pstmt.setInt(index++, idRegistroProveedor);
			
			log.info( pstmt.toString() );
			
			rs = pstmt.executeQuery();
			
			ResultadoValidadorTO consulta = null;
			
			// The list exists only once the query has succeeded. The caller receives null on an
			// SQL failure and an empty list when idRegistro has no rows.
			resultado = new ArrayList<>();
			
			while( rs.next() ) {
				consulta = new ResultadoValidadorTO();
				
				consulta.setIdResultadoValidador( rs.getInt("idResultadoValidador") );
				consulta.setIdRegistro( rs.getInt("idRegistro") );
				consulta.setIdValidacion( rs.getInt("idValidacion") );
				consulta.setMensaje( rs.getString("mensaje") );
				consulta.setDetalle( rs.getString("detalle") );
				consulta.setExito( rs.getBoolean("exito") );
				
				resultado.add( consulta );
			}
			
		} catch (SQLException e) {
			log.error( e.getMessage() + " - " + pstmt, e );
		} finally {
			// Resources are closed in reverse order of opening. A failure while closing is only
			// logged, and the list already built is still returned.
			try {
				if( rs != null ) rs.close();
				if( pstmt != null ) pstmt.close();
				if( conn != null ) conn.close();
			} catch (SQLException e) {
				log.error( e.getMessage() + " - " + pstmt.toString(), e );
			}
		}
		
		return resultado;
	}

	@Override
	public ArrayList<DetalleValidacionXMLVO> getByIdRegistroProveedorForDetalle(Integer idRegistroProveedor, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList<DetalleValidacionXMLVO> resultado = null;
		int index = 1;
		
		try {

			StringBuilder sql = new StringBuilder();
			sql.append("SELECT rv.idResultadoValidador, rv.idValidacion, rv.mensaje, rv.detalle ");
			sql.append("FROM tblresultadovalidador rv ");
			sql.append("WHERE rv.idRegistro=? ");
			// Sorting by idValidacion groups entries of the same validation in ascending order;
			// ids 3, 1, 3 come back as 1, 3, 3.
			sql.append(" ORDER BY rv.idValidacion ");
			
			conn = getConnection( session );
			
			pstmt = conn.prepareStatement(sql.toString());
			
			pstmt.setInt(index++, idRegistroProveedor);
			
			log.info( pstmt.toString() );
			
			rs = pstmt.executeQuery();
			
			DetalleValidacionXMLVO consulta = null;
			
			resultado = new ArrayList<>();
			
			while( rs.next() ) {
				consulta = new DetalleValidacionXMLVO();
				
				consulta.setIdValidacion( rs.getInt("idValidacion") );
				consulta.setMensaje( rs.getString("mensaje") );
				consulta.setDetalle( rs.getString("detalle") );
				
				// If fromInt returns null, the entry is still added, only without
				// nombreValidacion.
				TipoValidacion tipoValidacion = TipoValidacion.fromInt( consulta.getIdValidacion() );
				
				if( tipoValidacion != null ) {
					consulta.setNombreValidacion( tipoValidacion.getNombre() );
				}
				
				resultado.add( consulta );
			}
			
		} catch (SQLException e) {
			log.error( e.getMessage() + " - " + pstmt, e );
		} finally {
			try {
				if( rs != null ) rs.close();
				if( pstmt != null ) pstmt.close();
				if( conn != null ) conn.close();
			} catch (SQLException e) {
				log.error( e.getMessage() + " - " + pstmt.toString(), e );
			}
		}
		
		return resultado;
	}
	
	@Override
	public ResultadoWS insert(ResultadoValidadorTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultado = new ResultadoWS();
		int parameterIndex = 1;

		try {

			StringBuilder sql = new StringBuilder();

			sql.append( "INSERT INTO tblresultadovalidador (idRegistro, idValidacion, mensaje, detalle, exito) VALUES (?,?,?,?,?) " );
			
			conn = getConnection( session );
			
			// RETURN_GENERATED_KEYS makes the key generated for the new row readable through
			// getGeneratedKeys after the update.
			pstmt = conn.prepareStatement(sql.toString(), PreparedStatement.RETURN_GENERATED_KEYS);
			
			pstmt.setInt(parameterIndex++, entity.getIdRegistro());
			pstmt.setInt(parameterIndex++, entity.getIdValidacion());
			pstmt.setString(parameterIndex++, entity.getMensaje());
			pstmt.setString(parameterIndex++, entity.getDetalle());
			pstmt.setBoolean(parameterIndex++, entity.getExito());
			
			log.info( pstmt.toString() );
			
			// The affected-row count, 1 for a successful single-row insert, and the success
			// message are set before the key is read. If the key turns out to be missing, the
			// catch block overwrites both.
			resultado.setResultado(pstmt.executeUpdate());
			resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));

			rs = pstmt.getGeneratedKeys();
			
			if (rs.next()) {
				// The key is read as a long and narrowed to int for the valor field.
				resultado.setValor((int) rs.getLong(1));
			} else {
				log.error( Bundle.get(DaosBundle.INSERT_ERROR_GENERIC) );
				
				// Throwing here sends the missing-key case into the SQLException handler below,
				// which resets resultado to 0 and replaces the success message.
				throw new SQLException( Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC) );
			}

		} catch (SQLException e) {
			log.error( e.getMessage() + " - " + pstmt, e );
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error( e.getMessage(), e );
			resultado.setResultado(0);
			resultado.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {

				if( pstmt != null ) pstmt.close();
				if( conn != null ) conn.close();
				
			} catch (Exception e) {
				log.error( e.getMessage(), e );
				resultado.setResultado(0);
				resultado.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultado;
	}

	@Override
	public ResultadoWS delete(Integer idResultadoValidador, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		
		try {
			
			StringBuilder sql = new StringBuilder();
			
			sql.append("DELETE FROM tblresultadovalidador WHERE idResultadoValidador=? ");
			
			conn = getConnection(session);
			
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, idResultadoValidador);
			
			log.info( pstmt.toString() );
			// resultado is the number of deleted rows. A value of 0 means no row had that id, yet
			// the success message is still set.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));

		} catch (SQLException e) {
			log.error( e.getMessage() + " - " + pstmt, e );
			// On failure only the message changes; resultado keeps whatever value ResultadoWS was
			// constructed with.
			resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
		} finally {
			try {
				
				if( pstmt != null ) pstmt.close();
				if( conn != null ) conn.close();

			} catch (SQLException e) {
				log.error( e.getMessage(), e );
				resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
			}
		}
		return resultadoWS;
	}
	
}
