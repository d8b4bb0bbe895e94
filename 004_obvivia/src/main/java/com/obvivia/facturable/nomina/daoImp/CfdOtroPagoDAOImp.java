/*
 * Persists and reads "otro pago" rows of table tblcfdotropago through JDBC, using connections
 * obtained from the inherited getConnection for the given session. insert writes one row and
 * reports the outcome in a ResultadoWS, with the generated key in its valor. getByEntity returns
 * the rows that match an optional id filter. Each method opens its own connection and closes the
 * result set, statement and connection in its finally block.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.CfdOtroPagoTO;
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
import java.sql.Types;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CfdOtroPagoDAOImp extends AbstractDAO{
	private static final Logger log = LoggerFactory.getLogger(CfdOtroPagoDAOImp.class);
	
	
	/**
	 * Returns resultado as the update count and valor as the new generated key on success. On any
	 * caught failure resultado is 0 and mensaje holds a bundle error message.
	 */
	public ResultadoWS insert(CfdOtroPagoTO entity, DBSessionTO session) {
		Connection con = null;	
		PreparedStatement ps = null;
		ResultSet rs = null;
		ResultadoWS res = new ResultadoWS();		
		// Shared parameter counter, so the setter order must match the column list of the INSERT.
		Integer index = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tblcfdotropago ");
			sql.append("(idCfdComplemento,tipoOtroPago,clave,concepto,importe,subsidioCausado,saldoAFavor,anio,remanenteSaldoFavor) ");
			sql.append("VALUES (?,?,?,?,?,?,?,?,?)");
			
			con = getConnection(session);
		
			ps = con.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);		
			// A null idCfdComplemento fails when unboxed for setInt, and the failure is reported
			// through the NullPointerException branch below.
			ps.setInt(index++, entity.getIdCfdComplemento());
			ps.setString(index++, entity.getTipoOtroPago());
			ps.setString(index++, entity.getClave());
			ps.setString(index++, entity.getConcepto());
			ps.setBigDecimal(index++, entity.getImporte());
			ps.setBigDecimal(index++, entity.getSubsidioCausado());
			ps.setBigDecimal(index++, entity.getSaldoAFavor());
			// A null, zero or negative anio is stored as SQL NULL rather than as a number.
			if(entity.getAnio() != null && entity.getAnio()>0) {
				ps.setInt(index++, entity.getAnio());
			}else {
				ps.setNull(index++, Types.INTEGER);
			}
			ps.setBigDecimal(index++, entity.getRemanenteSaldoAFavor());
			
			log.info(ps.toString());
			
			res.setResultado(ps.executeUpdate());
			res.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_OK_GENERIC));						
			
			rs = ps.getGeneratedKeys();
			
			// If the driver returns no generated key, the thrown SQLException reaches the catch
			// below, which sets resultado back to 0 even though the row was already inserted.
			if (rs.next()) {				
				res.setValor((int)rs.getLong(1));
			}else {
				log.error(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));				
				throw new SQLException(ResourceBundleUtil.getString(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			log.error(e.getMessage()+" - "+(ps!=null?ps.toString():""), e);
			res.setResultado(0);
			res.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException npe) {
			log.error(npe.getMessage(), npe);
			res.setResultado(0);
			res.setMensaje(ResourceBundleUtil.getString(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
				if (con!= null)
					con.close();
			} catch (Exception e) {
				log.error(e.getMessage()+" - "+(ps!=null?ps.toString():""), e);
				res.setResultado(0);
				res.setMensaje(ResourceBundleUtil.getString(DaosBundle.INSERT_ERROR_GENERIC));				
			}			
		}
		return res;
	}
	
	/**
	 * Returns an empty list when no rows match, and null if a SQLException occurs before the list
	 * is created.
	 */
	public ArrayList<CfdOtroPagoTO> getByEntity(CfdOtroPagoTO entity, DBSessionTO session){
		Connection con = null;	
		ResultSet rs = null;
		PreparedStatement ps = null;
		CfdOtroPagoTO consulta = null;
		ArrayList<CfdOtroPagoTO> resultado = null;		
		int index = 1;
		
		try{
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT idCfdOtroPago, idCfdComplemento, tipoOtroPago, clave, concepto, importe, subsidioCausado, saldoAFavor, anio, remanenteSaldoFavor ");
			sql.append("FROM tblcfdotropago ");
			// Passing 0 makes "0 IN (col, 0)" true, so that filter matches every row. For example,
			// a null idCfdOtroPago and an idCfdComplemento of 7 bind 0 and 7, and every row of
			// complement 7 is returned.
			sql.append("WHERE (?) IN (idCfdOtroPago,0) ");
			sql.append("AND (?) IN (idCfdComplemento,0) ");
				
			con = getConnection(session);
			ps = con.prepareStatement(sql.toString());		
			// A null or non-positive id is bound as 0, which turns its filter off.
			ps.setInt(index++, (entity.getIdCfdOtroPago() != null && entity.getIdCfdOtroPago() >0 )?entity.getIdCfdOtroPago():0);
			ps.setInt(index++, (entity.getIdCfdComplemento() != null && entity.getIdCfdComplemento() >0 )?entity.getIdCfdComplemento():0);			
			
			log.info(ps.toString());
			
			rs = ps.executeQuery();
			resultado = new ArrayList<CfdOtroPagoTO>();
			while (rs.next()) {
				consulta = new CfdOtroPagoTO();				
				consulta.setIdCfdOtroPago(rs.getInt("idCfdOtroPago"));
				consulta.setIdCfdComplemento(rs.getInt("idCfdComplemento"));
				consulta.setTipoOtroPago(rs.getString("tipoOtroPago"));
				consulta.setClave(rs.getString("clave"));
				consulta.setConcepto(rs.getString("concepto"));
				consulta.setImporte(rs.getBigDecimal("importe"));
				consulta.setSubsidioCausado(rs.getBigDecimal("subsidioCausado"));
				consulta.setSaldoAFavor(rs.getBigDecimal("saldoAFavor"));
				// getInt yields 0 for SQL NULL, so an anio that insert stored as NULL reads back
				// as 0.
				consulta.setAnio(rs.getInt("anio"));
				consulta.setRemanenteSaldoAFavor(rs.getBigDecimal("remanenteSaldoFavor"));
				
				
				resultado.add(consulta);
			}
		}catch(SQLException e) {
			log.error(e.getMessage()+" - "+(ps!=null?ps.toString():""), e);
		}finally {
			try {
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
				if (con != null)
					con.close();
			}catch(SQLException sqle) {
				log.error(sqle.getMessage()+" - "+(ps!=null?ps.toString():""), sqle);
			}			
		}		
		
		return resultado;
	}	
}
