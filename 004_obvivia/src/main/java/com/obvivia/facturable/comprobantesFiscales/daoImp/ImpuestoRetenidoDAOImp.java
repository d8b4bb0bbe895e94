/*
 * Writes and reads rows of tblimpuestoretenido, the withheld-tax lines linked to a retention
 * payment by idRetencionPago. Each method opens its own connection from the session through
 * AbstractDAO, runs one prepared statement and closes the result set, statement and connection in
 * that order in its finally block. Failures are logged and folded into the return value instead of
 * being thrown: insert reports them through ResultadoWS, and the lookup returns null or the rows
 * read so far.
 */
package com.obvivia.facturable.comprobantesFiscales.daoImp;

import com.obvivia.facturable.comprobantesFiscales.to.ImpuestoRetenidoTO;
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

public class ImpuestoRetenidoDAOImp extends AbstractDAO {

	private static final  Logger log = LoggerFactory.getLogger(RetencionPagoDAOImp.class);
	
	/**
	 * Returns the affected-row count in resultado, the generated idImpuestoRetenido in valor, and
	 * a bundle message; any failure leaves resultado at 0.
	 */
	public ResultadoWS insert(ImpuestoRetenidoTO impuesto,DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultado = new ResultadoWS();
		Integer parameterIndex = 1;
		try{
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tblimpuestoretenido ");
			sql.append("(idRetencionPago,base,impuesto,monto,tipoPago) ");
			sql.append("VALUES (?,?,?,?,?)");
			conn = this.getConnection(session);
			// RETURN_GENERATED_KEYS is required so getGeneratedKeys below can return the new row's
			// id.
			pstmt = conn.prepareStatement(sql.toString(),Statement.RETURN_GENERATED_KEYS);
			
			// The order of these setters must match the column list above, because parameterIndex
			// only counts upward from 1.
			pstmt.setInt(parameterIndex++,impuesto.getIdRetencionPago());
			pstmt.setBigDecimal(parameterIndex++, impuesto.getBase());
			pstmt.setString(parameterIndex++, impuesto.getImpuesto());
			pstmt.setBigDecimal(parameterIndex++, impuesto.getMonto());
			pstmt.setString(parameterIndex++, impuesto.getTipoPago());
			
			
			log.info(pstmt.toString());
			resultado.setResultado(pstmt.executeUpdate());
			resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));
			rs = pstmt.getGeneratedKeys();
			if(rs.next()){
				// The key is read as long and narrowed to int, so an id above Integer.MAX_VALUE
				// would wrap to a different value.
				resultado.setValor((int)rs.getLong(1));
		
			}else{				
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
				// Thrown into this method's own SQLException handler, so the result becomes 0 even
				// though executeUpdate has already run.
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}				
				
		}catch(SQLException e){
			log.error(e.getMessage() + " - "  +
					(pstmt != null ? pstmt.toString() : ""), e);
			resultado.setResultado(0);
        	resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		}catch(NullPointerException e){
			log.error(e.getMessage(), e);
			resultado.setResultado(0);
        	resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally{
			try{				
				if(rs != null)
					rs.close();
				if(pstmt != null)
					pstmt.close();
				if(conn != null)
					conn.close();
			}catch(Exception e){
				log.error(e.getMessage() + " - "  +
						(pstmt != null ? pstmt.toString() : ""), e);
				// A failure while closing overrides an otherwise successful insert with 0 and the
				// error message.
				resultado.setResultado(0);
	        	resultado.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}	
		return resultado;
	}
	
	/**
	 * Returns null if the connection or query fails before execution, an empty list when no rows
	 * match, and a partial list if reading rows fails midway. A null idRetencionPago throws
	 * NullPointerException at unboxing, which is not caught here.
	 */
	public ArrayList<ImpuestoRetenidoTO> getImpuestosRetenidosByIdRetencionPago(Integer idRetencionPago,DBSessionTO session){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ImpuestoRetenidoTO consulta = null;
		ArrayList<ImpuestoRetenidoTO> resultado = null;
		int index = 1;
		try{
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idImpuestoRetenido, idRetencionPago, base, impuesto, monto, tipoPago ");
			sql.append("FROM tblimpuestoretenido WHERE idRetencionPago=? ");
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(index++, idRetencionPago);
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();	
			resultado = new ArrayList<ImpuestoRetenidoTO>();
			while(rs.next()){
				consulta = new ImpuestoRetenidoTO();
				consulta.setIdImpuestoRetenido(rs.getInt("idImpuestoRetenido"));
				consulta.setIdRetencionPago(rs.getInt("idRetencionPago"));
				consulta.setBase(rs.getBigDecimal("base"));
				consulta.setImpuesto(rs.getString("impuesto"));
				consulta.setMonto(rs.getBigDecimal("monto"));
				consulta.setTipoPago(rs.getString("tipoPago"));
				resultado.add(consulta);
			}
			
		}catch(SQLException e){
			log.error(e.getMessage() + " - "  +
					(pstmt != null ? pstmt.toString() : ""), e);
			
		}finally{
			try{				
				if(rs != null)
					rs.close();
				if(pstmt != null)
					pstmt.close();
				if(conn != null)
					conn.close();
			}catch(SQLException e){
				log.error(e.getMessage() + " - "  +
						(pstmt != null ? pstmt.toString() : ""), e);
				
			}
		}	
		return resultado;
	}
	
}
