/*
 * Reads and writes account movement rows in tblmovimientocuenta over plain JDBC. Each public
 * method asks AbstractDAO.getConnection for a connection from the DBSessionTO, binds a
 * PreparedStatement, logs it, and, for reads, copies every column into a MovimientoCuentaTO. It
 * then closes the result set, the statement and the connection in a finally block. Reads log an
 * SQLException and return what they have, which is null or a possibly empty list. Writes report
 * through ResultadoWS: the affected row count, a bundle message, and for insert the generated id.
 * No state is kept between calls apart from the static logger.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.dao.MovimientoCuentaDAO;
import com.obvivia.facturable.comprobantesFiscales.to.MovimientoCuentaTO;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoMovimientoCuenta;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.resouceBundle.ResourceBundleUtil;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.StringUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MovimientoCuentaDAOImp extends AbstractDAO implements MovimientoCuentaDAO{

	/**
	 * Shared by all methods; each statement is logged at info level as the driver renders it from
	 * pstmt.toString(), before it runs.
	 */
	private static final Logger log = LoggerFactory.getLogger(MovimientoCuentaDAOImp.class);
	
	/**
	 * Looks up one movement by primary key and returns null when no row matches or the query fails
	 * first, so the caller cannot tell those cases apart. Unlike getByEntity and getMovimientos,
	 * there is no activo filter, so rows marked inactive by delete are still returned.
	 */
	@Override
	public MovimientoCuentaTO getById_2(Integer id, DBSessionTO dbSession)
	{
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL = null;
		MovimientoCuentaTO consulta = null;
		
		try {
			strSQL = new StringBuilder();		           	
        	strSQL.append("SELECT idMovimientoCuenta, idCuentaPagoOrigen, idCuentaPagoDestino, importe, descripcion, tipoCambio, idMoneda, ");
        	strSQL.append("observacion, fecha, tipo, idReferencia, estatus ");
        	strSQL.append("FROM tblmovimientocuenta WHERE idMovimientoCuenta = ? ");
        	
        	conn = getConnection(dbSession);
        	pstmt = conn.prepareStatement(strSQL.toString());
        	
        	pstmt.setInt(1, id);
            
            log.info(pstmt.toString());	    
			rs = pstmt.executeQuery();
			
			if (rs.next()) {
				consulta = new MovimientoCuentaTO();
				// rs.getInt gives 0 for SQL NULL, so the origin, destination and reference ids
				// that insert stores as NULL come back here as 0 rather than null.
				consulta.setIdMovimientoCuenta(rs.getInt("idMovimientoCuenta"));
				consulta.setIdCuentaPagoOrigen(rs.getInt("idCuentaPagoOrigen"));
				consulta.setIdCuentaPagoDestino(rs.getInt("idCuentaPagoDestino"));
				consulta.setImporte(rs.getBigDecimal("importe"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setTipoCambio(rs.getBigDecimal("tipoCambio"));
				consulta.setMoneda(Moneda.fromInt(rs.getInt("idMoneda")));
				consulta.setObservacion(rs.getString("observacion"));
				consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
				consulta.setTipo(TipoMovimientoCuenta.getEnum(rs.getInt("tipo")));
				consulta.setIdReferencia(rs.getInt("idReferencia"));
				consulta.setEstatus(rs.getInt("estatus"));
			}
	    	
        } catch (SQLException e) {
        	log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString():""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
            	log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString():""), e);
            }
        }
		
		return consulta;
	}
	
	/**
	 * The entity is a filter template: each of the four fields that is null disables its
	 * condition, and only active rows are returned. The entity itself must not be null, because no
	 * NullPointerException is caught here.
	 */
	@Override
	public ArrayList<MovimientoCuentaTO> getByEntity(MovimientoCuentaTO entity, DBSessionTO dbSession){
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder sql = null;
		MovimientoCuentaTO consulta = null;
		ArrayList<MovimientoCuentaTO> resultado = new ArrayList<MovimientoCuentaTO>();
		int index = 1;
				
		try {
			
			sql = new StringBuilder();
			sql.append("SELECT idMovimientoCuenta, idCuentaPagoOrigen, idCuentaPagoDestino, importe, descripcion, tipoCambio, idMoneda, ");
        	sql.append("observacion, fecha, tipo, idReferencia, estatus ");
        	sql.append("FROM tblmovimientocuenta ");
        	// (?) IN (col,0) holds when the bound value equals the column or the bound value is 0,
        	// so a bound 0 acts as a wildcard. Example: only idCuentaPagoOrigen = 5 is set, so the
        	// bindings are 0,5,0,0 and the query matches every active row whose origin is 5,
        	// whatever its id, destination or type.
        	sql.append("WHERE (?) IN (idMovimientoCuenta,0) AND (?) IN (idCuentaPagoOrigen,0) AND (?) IN (idCuentaPagoDestino,0) AND (?) IN (tipo,0) and activo = 1 ");
			
			conn = getConnection(dbSession);
			pstmt = conn.prepareStatement(sql.toString());
			// Mapping null to 0 switches the filter off, which also means a stored value of 0 can
			// never be searched for specifically. Each binding must follow the order of the
			// placeholders above, which index tracks.
			pstmt.setInt(index++, (entity.getIdMovimientoCuenta() !=null ? entity.getIdMovimientoCuenta() : 0));
			pstmt.setInt(index++, (entity.getIdCuentaPagoOrigen() !=null ? entity.getIdCuentaPagoOrigen() : 0));
			pstmt.setInt(index++, (entity.getIdCuentaPagoDestino() !=null ? entity.getIdCuentaPagoDestino() : 0));
			// The enum's numeric code is what the tipo column holds; a null type is sent as the 0
			// wildcard.
			pstmt.setInt(index++, (entity.getTipo() != null ? entity.getTipo().getTipo() : 0));
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				consulta = new MovimientoCuentaTO();
				consulta.setIdMovimientoCuenta(rs.getInt("idMovimientoCuenta"));
				consulta.setIdCuentaPagoOrigen(rs.getInt("idCuentaPagoOrigen"));
				consulta.setIdCuentaPagoDestino(rs.getInt("idCuentaPagoDestino"));
				consulta.setImporte(rs.getBigDecimal("importe"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setTipoCambio(rs.getBigDecimal("tipoCambio"));
				consulta.setMoneda(Moneda.fromInt(rs.getInt("idMoneda")));
				consulta.setObservacion(rs.getString("observacion"));
				consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
				consulta.setTipo(TipoMovimientoCuenta.getEnum(rs.getInt("tipo")));
				consulta.setIdReferencia(rs.getInt("idReferencia"));
				consulta.setEstatus(rs.getInt("estatus"));
				
				resultado.add(consulta);
			}
	    	
        } catch (SQLException e) {
        	log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString():""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
            	log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString():""), e);
            }
        }
				
		return resultado;
	}
	
	/**
	 * Returns active movements from the start of fechaInicio through the end of fechaFin,
	 * optionally limited to an origin and/or destination account with the same 0 wildcard as
	 * getByEntity. The order by fecha then idMovimientoCuenta keeps movements with equal
	 * timestamps in insertion-id order.
	 */
	@Override
	public ArrayList<MovimientoCuentaTO> getMovimientos(LocalDate fechaInicio, LocalDate fechaFin, Integer idCuentaPagoOrigen, Integer idCuentaPagoDestino, DBSessionTO dbSession){
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder sql = null;
		MovimientoCuentaTO consulta = null;
		ArrayList<MovimientoCuentaTO> resultado = new ArrayList<MovimientoCuentaTO>();
		int index = 1;
				
		try {
			
			sql = new StringBuilder();
			sql.append("SELECT idMovimientoCuenta, idCuentaPagoOrigen, idCuentaPagoDestino, importe, descripcion, tipoCambio, idMoneda, ");
        	sql.append("observacion, fecha, tipo, idReferencia, estatus ");
        	sql.append("FROM tblmovimientocuenta ");
        	sql.append("WHERE (?) IN (idCuentaPagoOrigen,0) AND (?) IN (idCuentaPagoDestino,0) AND fecha >= (?) AND fecha < (?)  and activo = 1 ORDER BY fecha,idMovimientoCuenta ASC");
			
			conn = getConnection(dbSession);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(index++, (idCuentaPagoOrigen != null ? idCuentaPagoOrigen : 0));
			pstmt.setInt(index++, (idCuentaPagoDestino !=null ? idCuentaPagoDestino : 0));
			// A null date is bound as SQL NULL, and a comparison with NULL is never true, so a
			// missing fechaInicio or fechaFin returns an empty list rather than an open range.
			pstmt.setObject(index++, fechaInicio);
			// fechaFin is a LocalDate compared against a datetime column, so the bound is the
			// start of the following day and every move on fechaFin falls inside the range.
			pstmt.setObject(index, (fechaFin != null ? fechaFin.plusDays(1) : null));
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				consulta = new MovimientoCuentaTO();
				consulta.setIdMovimientoCuenta(rs.getInt("idMovimientoCuenta"));
				consulta.setIdCuentaPagoOrigen(rs.getInt("idCuentaPagoOrigen"));
				consulta.setIdCuentaPagoDestino(rs.getInt("idCuentaPagoDestino"));
				consulta.setImporte(rs.getBigDecimal("importe"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setTipoCambio(rs.getBigDecimal("tipoCambio"));
				consulta.setMoneda(Moneda.fromInt(rs.getInt("idMoneda")));
				consulta.setObservacion(rs.getString("observacion"));
				consulta.setFecha(rs.getObject("fecha", LocalDateTime.class));
				consulta.setTipo(TipoMovimientoCuenta.getEnum(rs.getInt("tipo")));
				consulta.setIdReferencia(rs.getInt("idReferencia"));
				consulta.setEstatus(rs.getInt("estatus"));
				
				resultado.add(consulta);
			}
	    	
        } catch (SQLException e) {
        	log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString():""), e);
        } finally {
            try {
                if (rs != null) rs.close();
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
            	log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString():""), e);
            }
        }
				
		return resultado;
	}
		
	/**
	 * Inserts one movement and returns the affected row count in resultado and the new
	 * idMovimientoCuenta in valor. The eleven bindings must follow the column list order, which
	 * index tracks.
	 */
	@Override
	public ResultadoWS insert(MovimientoCuentaTO entity, DBSessionTO dbSession) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		StringBuilder strSQL = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int index = 1;
		
		try {
			
			strSQL = new StringBuilder();
			strSQL.append("INSERT INTO tblmovimientocuenta (idCuentaPagoOrigen, idCuentaPagoDestino, importe, descripcion, tipoCambio, idMoneda, ");
			strSQL.append("observacion, fecha, tipo, idReferencia, estatus) ");
			strSQL.append("VALUES (?,?,?,?,?,?,?,?,?,?,?) ");
			
			conn = getConnection(dbSession);
			pstmt = conn.prepareStatement(strSQL.toString(), PreparedStatement.RETURN_GENERATED_KEYS);
			
			// Origin, destination and reference ids that are null, zero or negative are stored as
			// SQL NULL (type code 0 is java.sql.Types.NULL), so a movement can have only one side,
			// such as a deposit with no origin account.
			if(entity.getIdCuentaPagoOrigen() != null && entity.getIdCuentaPagoOrigen() > 0)
				pstmt.setInt(index++, entity.getIdCuentaPagoOrigen());
			else
				pstmt.setNull(index++, 0);
			
			if(entity.getIdCuentaPagoDestino() != null && entity.getIdCuentaPagoDestino() > 0)
				pstmt.setInt(index++, entity.getIdCuentaPagoDestino());
			else
				pstmt.setNull(index++, 0);
			
			pstmt.setBigDecimal(index++, entity.getImporte());
			// Description and observation go through truncarPorNumeroCaracteres with a limit of
			// 500 before binding.
			pstmt.setString(index++, StringUtilities.truncarPorNumeroCaracteres(entity.getDescripcion(), 500));
			pstmt.setBigDecimal(index++, entity.getTipoCambio());
			// A null moneda or tipo, or a null estatus if the getter returns a boxed Integer,
			// throws a NullPointerException here. The second catch turns it into the
			// NULL_POINTER_ERROR message, and resultado and valor stay unset.
			pstmt.setInt(index++, entity.getMoneda().getId());
			pstmt.setString(index++, StringUtilities.truncarPorNumeroCaracteres(entity.getObservacion(), 500));
			pstmt.setObject(index++, entity.getFecha());
			pstmt.setInt(index++, entity.getTipo().getTipo());
			
			if(entity.getIdReferencia() != null && entity.getIdReferencia() > 0)
				pstmt.setInt(index++, entity.getIdReferencia());
			else
				pstmt.setNull(index++, 0);
			
			pstmt.setInt(index++, entity.getEstatus());

			log.info(pstmt.toString());
			
			// The success message is set before the key is read. If the driver returns no
			// generated key, the SQLException thrown below replaces the message with INSERT_ERROR,
			// but resultado still holds the row count from this line.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
						
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) {
				// The key is read as a long and narrowed to int for ResultadoWS.
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		
		}catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString():""), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e + "Movimiento: " + (entity != null ? entity.toString() : null), e);
			resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString():""), e);
				// A failure while closing resets resultado to 0 and sets the error message, even
				// though the insert itself already ran.
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		
		return resultadoWS;
	}

	/**
	 * Changes only descripcion, idReferencia and estatus; the accounts, amount, currency, date and
	 * type keep their inserted values. There is no activo check, so inactive rows can still be
	 * updated. When no row has the id, resultado is 0 but the message is still UPDATE_OK.
	 */
	@Override
	public ResultadoWS update(MovimientoCuentaTO entity, DBSessionTO dbSession) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultado = new ResultadoWS();
		Integer parameterIndex = 1;
		
		try{
			StringBuilder strSQL = new StringBuilder()
					.append("UPDATE tblmovimientocuenta SET descripcion=?, idReferencia=?, estatus=? WHERE ") 
					.append("idMovimientoCuenta=? ");
			
			conn = getConnection(dbSession);
			
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setString(parameterIndex++, StringUtilities.truncarPorNumeroCaracteres(entity.getDescripcion(), 500));

			// Unlike insert, a null or 0 reference is written as 0, not SQL NULL, and a negative
			// id is written as it is.
			if(entity.getIdReferencia() != null && entity.getIdReferencia()!= 0)
				pstmt.setInt(parameterIndex++, entity.getIdReferencia());
			else
				pstmt.setInt(parameterIndex++, 0);
				
			pstmt.setInt(parameterIndex++, entity.getEstatus());
			// parameterIndex is not incremented here because this is the last of the four
			// placeholders.
			pstmt.setInt(parameterIndex, entity.getIdMovimientoCuenta());
			
			log.info(pstmt.toString());
			resultado.setResultado(pstmt.executeUpdate());
			
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		
		} catch (SQLException e) {
         	log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString():""), e);
         	resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
              	log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString():""), e);
              	resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
		
		return resultado;
	}
	
	/**
	 * Soft delete: it sets activo to 0 and keeps the row, so getByEntity and getMovimientos stop
	 * returning it while getById_2 and update still reach it. Results use the UPDATE bundle
	 * messages, and resultado is 0 when the id matches no row.
	 */
	public ResultadoWS delete(MovimientoCuentaTO entity, DBSessionTO dbSession){

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultado = new ResultadoWS();
		Integer parameterIndex = 1;
		
		try{
			StringBuilder strSQL= new StringBuilder();
			strSQL.append("UPDATE tblmovimientocuenta SET activo=0 WHERE ") ;
			strSQL.append("idMovimientoCuenta=? ");

			conn = getConnection(dbSession);
			pstmt = conn.prepareStatement(strSQL.toString());
			pstmt.setInt(parameterIndex++, entity.getIdMovimientoCuenta());
			
			log.info(pstmt.toString());
			resultado.setResultado(pstmt.executeUpdate());
			
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_OK_GENERIC));
		
		} catch (SQLException e) {
         	log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString():""), e);
         	resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
        } finally {
            try {
                if (pstmt != null) pstmt.close();
                if (conn != null) conn.close();
            } catch (SQLException e) {
              	log.error(e.getMessage() + " - " + (pstmt != null ? pstmt.toString():""), e);
              	resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.UPDATE_ERROR_GENERIC));
            }
        }
		
		return resultado;
		
	}
	
	
}
