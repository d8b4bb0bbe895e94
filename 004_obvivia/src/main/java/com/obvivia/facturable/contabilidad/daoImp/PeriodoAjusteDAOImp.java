/*
 * Reads and writes adjustment periods in tblperiodoajuste, each scoped to a company. Every method
 * that reaches the database gets a connection from the session, binds parameters to a prepared
 * statement, logs it, and releases result set, statement and connection in a finally block. Read
 * methods map the five columns of each row into a PeriodoAjusteTO and only log a SQLException, so
 * a failure before any row is read yields null. Write methods report an affected-row count and a
 * localized message through ResultadoWS, and deletion is refused outright.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.dao.PeriodoAjusteDAO;
import com.obvivia.facturable.contabilidad.to.PeriodoAjusteTO;
import com.obvivia.facturable.resouceBundle.Bundle;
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
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PeriodoAjusteDAOImp extends AbstractDAO implements PeriodoAjusteDAO{

	private static final Logger log = LoggerFactory.getLogger( PeriodoAjusteDAOImp.class );
	
	/**
	 * Returns the period only when it belongs to the session's company; an unknown id, another
	 * company's id or a SQLException all give null. The id must be non-null because setInt unboxes
	 * it.
	 */
	@Override
	public PeriodoAjusteTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PeriodoAjusteTO consulta = null;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idPeriodoAjuste, idEmpresa, mes, nombre, activo ");
			sql.append("FROM tblperiodoajuste ");
			sql.append("WHERE idPeriodoAjuste=? AND idEmpresa=? ");
			conn = getConnection( session );
			pstmt = conn.prepareStatement( sql.toString() );
			pstmt.setInt( 1, id );
			pstmt.setInt( 2, session.getIdEmpresa() );
			log.info( pstmt.toString() );
			rs = pstmt.executeQuery();
    		if( rs.next() ) {
    			consulta = new PeriodoAjusteTO();
    			consulta.setIdPeriodoAjuste(rs.getInt("idPeriodoAjuste"));
    			consulta.setIdEmpresa(rs.getInt("idEmpresa"));
    			consulta.setMes(rs.getInt("mes"));
    			consulta.setNombre(rs.getString("nombre"));
    			consulta.setActivo(rs.getBoolean("activo"));
    		}
		} catch (SQLException e) {
			log.error( e.getMessage() );
		}finally{
			closeResources( rs, pstmt, conn );
		}
		return consulta;
	}

	/**
	 * Filters by an optional id and an optional name fragment within the session's company. It
	 * returns null, not an empty list, when nothing matches, because the list is created only when
	 * isBeforeFirst reports at least one row.
	 */
	@Override
	public ArrayList<PeriodoAjusteTO> getByEntity(PeriodoAjusteTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PeriodoAjusteTO consulta = null;
		ArrayList<PeriodoAjusteTO > resultado = null;
		int index = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idPeriodoAjuste, idEmpresa, mes, nombre, activo ");
			sql.append("FROM tblperiodoajuste  ");
			// an id of 0 matches every period
			sql.append("WHERE (?) IN (idPeriodoAjuste,0) AND nombre LIKE ? AND idEmpresa=? ");
			conn = getConnection( session );
			pstmt = conn.prepareStatement( sql.toString() );
			// A null id is sent as 0, which the WHERE clause treats as no id filter; for example,
			// a null id makes "0 IN (idPeriodoAjuste,0)", which is true for every row.
			pstmt.setInt(index++, entity.getIdPeriodoAjuste() != null ? entity.getIdPeriodoAjuste() : 0);
			// The name is wrapped for a contains match, so "ene" becomes "%ene%"; a null or empty
			// name gives "%%", which matches any non-null nombre.
			pstmt.setString(index++, "%" + ((entity.getNombre() != null && !entity.getNombre().isEmpty()) ? entity.getNombre() : "" ) + "%" );
			pstmt.setInt(index++, session.getIdEmpresa());
			log.info( pstmt.toString() );
			rs = pstmt.executeQuery();
			if(rs.isBeforeFirst()){
				resultado = new ArrayList<PeriodoAjusteTO>();
			}
    		while( rs.next() ) {
    			consulta = new PeriodoAjusteTO();
    			consulta.setIdPeriodoAjuste(rs.getInt("idPeriodoAjuste"));
    			consulta.setIdEmpresa(rs.getInt("idEmpresa"));
    			consulta.setMes(rs.getInt("mes"));
    			consulta.setNombre(rs.getString("nombre"));
    			consulta.setActivo(rs.getBoolean("activo"));
    			// resultado is non-null here, since a row can be read only when isBeforeFirst was
    			// true and the list was created.
    			resultado.add( consulta );
    		}
		} catch (SQLException e) {
			log.error( e.getMessage() + " - "+(pstmt != null ? pstmt.toString() : ""), e);
		}finally{
			// The resources are closed in reverse order of opening, and each is guarded because an
			// early exception can leave any of them null.
			try {
				if( rs != null ){ rs.close(); }
				if( pstmt != null ){ pstmt.close(); }
				if( conn != null ){ conn.close(); }
			} catch (SQLException e) {
				log.error( e.getMessage() + " - "+(pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return resultado;
	}

	/**
	 * Inserts only the company and name; mes and activo are not supplied. Unlike the other
	 * methods, the company id comes from the entity rather than the session.
	 */
	@Override
	public ResultadoWS insert(PeriodoAjusteTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultado = new ResultadoWS();
		int index = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tblperiodoajuste (idEmpresa, nombre) ");
			sql.append("VALUES (?,?) ");
			conn = getConnection( session );
			pstmt = conn.prepareStatement( sql.toString(), Statement.RETURN_GENERATED_KEYS );
			pstmt.setInt(index++, entity.getIdEmpresa());
			pstmt.setString(index++, entity.getNombre());
			log.info( pstmt.toString() );
			// executeUpdate returns the number of rows inserted, which is 1 for this single-row
			// insert when it succeeds.
			resultado.setResultado( pstmt.executeUpdate() );
			resultado.setMensaje( ResourceBundleUtil.getString( DaosBundle.INSERT_OK_GENERIC ) );
		} catch (SQLException e) {
			log.error( e.getMessage() + " - "+(pstmt != null ? pstmt.toString() : ""), e);
			resultado.setMensaje( ResourceBundleUtil.getString( DaosBundle.INSERT_ERROR_GENERIC ) );
		}catch(NullPointerException e){
			log.error( e + "PeriodoAjusteTO: "+( entity != null ? entity.toString() : null ), e );
			resultado.setMensaje( ResourceBundleUtil.getString( DaosBundle.NULL_POINTER_ERROR_GENERIC ) );
		}
		finally{
			try {
				if( rs != null ){ rs.close(); }
				if( pstmt != null ){ pstmt.close(); }
				if( conn != null ){ conn.close(); }
			} catch (SQLException e) {
				log.error( e.getMessage() + " - "+(pstmt != null ? pstmt.toString() : ""), e);
				// A failure while closing overrides an otherwise successful result with 0 and the
				// insert error message.
				resultado.setResultado( 0 );
				resultado.setMensaje( ResourceBundleUtil.getString( DaosBundle.INSERT_ERROR_GENERIC ) );
			}
		}
		return resultado;
	}

	/**
	 * Changes the name and active flag of one period of the session's company. resultado is the
	 * number of rows changed, so 0 means either no such period for this company or an error.
	 */
	@Override
	public ResultadoWS update(PeriodoAjusteTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblperiodoajuste SET nombre=?, activo=? ");
			sql.append("WHERE idPeriodoAjuste=? AND idEmpresa=?");
			conn = getConnection( session );
			pstmt = conn.prepareStatement( sql.toString() );
			pstmt.setString(parameterIndex++ , entity.getNombre());
			// getActivo and getIdPeriodoAjuste are unboxed here. A null in either throws a
			// NullPointerException, which the generic Exception branch reports as 0 with the
			// update error message.
			pstmt.setBoolean(parameterIndex++, entity.getActivo());
			pstmt.setInt(parameterIndex++, entity.getIdPeriodoAjuste());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			log.info( pstmt.toString() );
			resultadoWS.setResultado( pstmt.executeUpdate() );
			resultadoWS.setMensaje( Bundle.get( DaosBundle.UPDATE_OK_GENERIC ) );
		} catch (SQLException e) {
			log.error( e.getMessage() + " - "+(pstmt != null ? pstmt.toString() : ""), e );
			resultadoWS.setResultado( 0 );
			resultadoWS.setMensaje( Bundle.get( DaosBundle.UPDATE_ERROR_GENERIC ) );
		} catch (Exception e) {
			log.error( e.getMessage(), e );
			resultadoWS.setResultado( 0 );
			resultadoWS.setMensaje( Bundle.get( DaosBundle.UPDATE_ERROR_GENERIC ) );
		}finally{
			try {
				if( pstmt != null ){ pstmt.close(); }
				if( conn != null ){ conn.close(); }
			} catch (Exception e) {
				log.error( e.getMessage(), e );
				resultadoWS.setResultado( 0 );
				resultadoWS.setMensaje( Bundle.get( DaosBundle.UPDATE_ERROR_GENERIC ) );
			}
		}
		return resultadoWS;
	}

	/**
	 * Periods cannot be deleted through this class; every call throws NotSupportedOperation with a
	 * localized message.
	 */
	@Override
	public ResultadoWS delete(PeriodoAjusteTO entity, DBSessionTO session) throws NotSupportedOperation {
		throw new NotSupportedOperation( Bundle.get( DaosBundle.NOT_SUPPORTED_OPERATION_DELETE ) );
	}

	/**
	 * Lists the periods of the session's company that have the given active flag. Like
	 * getByEntity, it returns null when none match. activo must be non-null because setBoolean
	 * unboxes it.
	 */
	@Override
	public ArrayList<PeriodoAjusteTO> getPeriodosAjusteByActivo(Boolean activo, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PeriodoAjusteTO consulta = null;
		ArrayList<PeriodoAjusteTO > resultado = null;
		int index = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idPeriodoAjuste, idEmpresa, mes, nombre, activo ");
			sql.append("FROM tblperiodoajuste  ");
			sql.append("WHERE activo = ? AND idEmpresa=? ");
			conn = getConnection( session );
			pstmt = conn.prepareStatement( sql.toString() );
			pstmt.setBoolean(index++, activo);
			pstmt.setInt(index++, session.getIdEmpresa());
			log.info( pstmt.toString() );
			rs = pstmt.executeQuery();
			// isBeforeFirst is true only when the result set has rows, so the list is created
			// lazily and stays null for an empty result.
			if(rs.isBeforeFirst()){
				resultado = new ArrayList<PeriodoAjusteTO>();
			}
    		while( rs.next() ) {
    			consulta = new PeriodoAjusteTO();
    			consulta.setIdPeriodoAjuste(rs.getInt("idPeriodoAjuste"));
    			consulta.setIdEmpresa(rs.getInt("idEmpresa"));
    			consulta.setMes(rs.getInt("mes"));
    			consulta.setNombre(rs.getString("nombre"));
    			consulta.setActivo(rs.getBoolean("activo"));
    			resultado.add( consulta );
    		}
		} catch (SQLException e) {
			log.error( e.getMessage() + " - "+(pstmt != null ? pstmt.toString() : ""), e);
		}finally{
			try {
				if( rs != null ){ rs.close(); }
				if( pstmt != null ){ pstmt.close(); }
				if( conn != null ){ conn.close(); }
			} catch (SQLException e) {
				log.error( e.getMessage() + " - "+(pstmt != null ? pstmt.toString() : ""), e);
			}
		}
		return resultado;
	}

}
