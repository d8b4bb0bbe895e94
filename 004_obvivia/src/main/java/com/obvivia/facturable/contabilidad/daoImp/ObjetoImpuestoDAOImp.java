/*
 * Reads and writes rows of tblobjetoimpuestoconfiguracion, each pairing an objetoImpuesto value
 * with five account ids, and every query is limited to the company id carried by the session. Each
 * method opens its own connection through AbstractDAO.getConnection, binds parameters by position,
 * logs the statement, and closes what it opened in a finally block. Reads map rows into
 * ObjetoImpuestoTO, or into ObjetoImpuestoVO when the joined account name, number and label are
 * also needed. Writes report through ResultadoWS with an affected-row count and a bundle message.
 * SQL errors are logged rather than thrown, so callers see null, an empty or partial list, or
 * resultado 0.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.dao.ObjetoImpuestoDAO;
import com.obvivia.facturable.contabilidad.to.ObjetoImpuestoTO;
import com.obvivia.facturable.contabilidad.vo.ObjetoImpuestoVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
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
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * getConnection and closeResources come from AbstractDAO, and each method uses them to take and
 * release a connection for that call alone.
 */
public class ObjetoImpuestoDAOImp extends AbstractDAO  implements ObjetoImpuestoDAO {
	private static final Logger log = LoggerFactory.getLogger(ObjetoImpuestoDAOImp.class);

	@Override
	public ObjetoImpuestoTO getById(Integer id, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ObjetoImpuestoTO consulta = null;
		
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT id, objetoImpuesto, idCuentaVentaContado, idCuentaVentaCredito, idCuentaCompra, idCuentaDescuentoV, idCuentaDescuentoC ");
			sql.append("FROM tblobjetoimpuestoconfiguracion WHERE id = ? and idEmpresa = ? ");
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			// The Integer id is unboxed here, so it must be non-null; a NullPointerException is
			// not caught by this method.
			pstmt.setInt(1, id);
			pstmt.setInt(2, session.getIdEmpresa() );
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// Only the first matching row is mapped; any further rows with the same id and company
			// are ignored.
			if (rs.next()) {
				consulta = new ObjetoImpuestoTO();
				consulta.setIdObjetoImp(rs.getInt("id"));
				consulta.setObjetoImpuesto(rs.getString("objetoImpuesto"));
				// ResultSet.getInt returns 0 for SQL NULL, so an account stored as NULL by insert
				// or update reads back as 0, which those methods turn back into NULL.
				consulta.setIdCuentaVentaContado(rs.getInt("idCuentaVentaContado"));
				consulta.setIdCuentaVentaCredito(rs.getInt("idCuentaVentaCredito"));
				consulta.setIdCuentaCompra(rs.getInt("idCuentaCompra"));
				consulta.setIdCuentaDescuentoV(rs.getInt("idCuentaDescuentoV"));
				consulta.setIdCuentaDescuentoC(rs.getInt("idCuentaDescuentoC"));
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt!=null?pstmt.toString():""), e);
		} finally {
			try {
				// Resources are closed in the reverse of the order they were opened: result set,
				// then statement, then connection.
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt!=null?pstmt.toString():""), e);
			}
		}
		return consulta;
	}

	@Override
	public List<ObjetoImpuestoTO> getByEntity(ObjetoImpuestoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ObjetoImpuestoTO consulta = null;
		List<ObjetoImpuestoTO> resultado = new ArrayList<ObjetoImpuestoTO>();
		int index = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT id, objetoImpuesto, idCuentaVentaContado, idCuentaVentaCredito, idCuentaCompra, idCuentaDescuentoV, idCuentaDescuentoC ");
			sql.append("FROM tblobjetoimpuestoconfiguracion ");
			// an id of 0 matches every row
			sql.append("WHERE (?) in (id,0) and idEmpresa = ? ");
			sql.append("and objetoImpuesto LIKE ? ");
			sql.append("ORDER BY objetoImpuesto ");
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			// A null id is bound as 0, which disables the id filter; for example, id 7 makes the
			// condition (7) in (id,0) true only for the row whose id is 7.
			pstmt.setInt(index++, entity.getIdObjetoImp()!=null?entity.getIdObjetoImp():0 );
			pstmt.setInt(index++, session.getIdEmpresa() );
			// A non-empty name becomes a substring pattern, so "IVA" is bound as "%IVA%"; a null
			// or empty name is bound as "%%", which matches any non-null objetoImpuesto but still
			// excludes rows where that column is NULL.
			pstmt.setString(index++, (entity.getObjetoImpuesto()!=null && entity.getObjetoImpuesto().length()>0)? "%" + entity.getObjetoImpuesto() + "%":"%%" );
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				consulta = new ObjetoImpuestoTO();
				consulta.setIdObjetoImp(rs.getInt("id"));
				consulta.setObjetoImpuesto(rs.getString("objetoImpuesto"));
				consulta.setIdCuentaVentaContado(rs.getInt("idCuentaVentaContado"));
				consulta.setIdCuentaVentaCredito(rs.getInt("idCuentaVentaCredito"));
				consulta.setIdCuentaCompra(rs.getInt("idCuentaCompra"));
				consulta.setIdCuentaDescuentoV(rs.getInt("idCuentaDescuentoV"));
				consulta.setIdCuentaDescuentoC(rs.getInt("idCuentaDescuentoC"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			// Only the message is logged, and the method still returns the list, holding whatever
			// rows were added before the failure.
			log.error(e.getMessage());
		} finally {
			// closeResources is the AbstractDAO helper that releases all three objects, in place
			// of the inline close block used by the other methods.
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	}
	
	/**
	 * Lists every configuration of the session's company together with the name, number and
	 * "noCuenta [ nombre ]" label of each of its five accounts, ordered by objetoImpuesto.
	 */
	public ArrayList<ObjetoImpuestoVO> getConfiguracionesObjetoImpuestos(DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ObjetoImpuestoVO consulta = null;
		ArrayList<ObjetoImpuestoVO> impuestos = new ArrayList<ObjetoImpuestoVO>();
		int parameterIndex = 1;
		
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT id, objetoImpuesto,");
			sql.append("i.idCuentaVentaContado, ccvco.nombre, ccvco.noCuenta, CONCAT(ccvco.noCuenta,' [ ',ccvco.nombre,' ]') AS labelCuentaVentaContado, ");
			sql.append("i.idCuentaVentaCredito, ccvcr.nombre, ccvcr.noCuenta, CONCAT(ccvcr.noCuenta,' [ ',ccvcr.nombre,' ]') AS labelCuentaVentaCredito, ");
			sql.append("i.idCuentaCompra, ccc.nombre, ccc.noCuenta, CONCAT(ccc.noCuenta,' [ ',ccc.nombre,' ]') AS labelCuentaCompra, ");
			sql.append("i.idCuentaDescuentoV, ccdv.nombre, ccdv.noCuenta, CONCAT(ccdv.noCuenta,' [ ',ccdv.nombre,' ]') AS labelCuentaDescuentoV, ");
			sql.append("i.idCuentaDescuentoC, ccdc.nombre, ccdc.noCuenta, CONCAT(ccdc.noCuenta,' [ ',ccdc.nombre,' ]') AS labelCuentaDescuentoC ");
			sql.append("FROM tblobjetoimpuestoconfiguracion i ");
			// LEFT JOIN keeps a configuration in the results even when an account id is NULL or
			// has no match in tblcuentacontable; in that case the joined nombre and noCuenta for
			// that account come back null.
			sql.append("LEFT JOIN tblcuentacontable ccvco ON ccvco.idCuenta = i.idCuentaVentaContado ");
			sql.append("LEFT JOIN tblcuentacontable ccvcr ON ccvcr.idCuenta = i.idCuentaVentaCredito ");
			sql.append("LEFT JOIN tblcuentacontable ccc ON ccc.idCuenta = i.idCuentaCompra ");
			sql.append("LEFT JOIN tblcuentacontable ccdv ON ccdv.idCuenta = i.idCuentaDescuentoV ");
			sql.append("LEFT JOIN tblcuentacontable ccdc ON ccdc.idCuenta = i.idCuentaDescuentoC ");
			sql.append("WHERE i.idEmpresa=? ");
			sql.append("ORDER BY i.objetoImpuesto ");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			// The company id is the only bound parameter.
			pstmt.setInt(parameterIndex ,session.getIdEmpresa());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			impuestos = new ArrayList<ObjetoImpuestoVO>();
			while(rs.next()) {
				consulta = new ObjetoImpuestoVO();
				// Columns are read by alias-qualified labels because five joined tables each
				// supply a nombre and a noCuenta, and the prefix such as ccvco or ccdc chooses the
				// right one.
				consulta.setIdObjetoImp(rs.getInt("i.id"));
				consulta.setObjetoImpuesto(rs.getString("i.objetoImpuesto"));
				consulta.setIdCuentaVentaContado(rs.getInt("i.idCuentaVentaContado"));
				consulta.setNombreCuentaContableVentaContado(rs.getString("ccvco.nombre"));
				consulta.setNoCuentaCuentaContableVentaContado(rs.getString("ccvco.noCuenta"));
				consulta.setLabelCuentaContableVentaContado(rs.getString("labelCuentaVentaContado"));
				consulta.setIdCuentaVentaCredito(rs.getInt("i.idCuentaVentaCredito"));
				consulta.setNombreCuentaContableVentaCredito(rs.getString("ccvcr.nombre"));
				consulta.setNoCuentaCuentaContableVentaCredito(rs.getString("ccvcr.noCuenta"));
				consulta.setLabelCuentaContableVentaCredito(rs.getString("labelCuentaVentaCredito"));
				consulta.setIdCuentaCompra(rs.getInt("i.idCuentaCompra"));
				consulta.setNombreCuentaContableCompra(rs.getString("ccc.nombre"));
				consulta.setNoCuentaCuentaContableCompra(rs.getString("ccc.noCuenta"));
				consulta.setLabelCuentaContableCompra(rs.getString("labelCuentaCompra"));
				consulta.setIdCuentaDescuentoV(rs.getInt("i.idCuentaDescuentoV"));
				consulta.setNombreCuentaContableDescuentoV(rs.getString("ccdv.nombre"));
				consulta.setNoCuentaCuentaContableDescuentoV(rs.getString("ccdv.noCuenta"));
				consulta.setLabelCuentaContableDescuentoV(rs.getString("labelCuentaDescuentoV"));
				consulta.setIdCuentaDescuentoC(rs.getInt("i.idCuentaDescuentoC"));
				consulta.setNombreCuentaContableDescuentoC(rs.getString("ccdc.nombre"));
				consulta.setNoCuentaCuentaContableDescuentoC(rs.getString("ccdc.noCuenta"));
				consulta.setLabelCuentaContableDescuentoC(rs.getString("labelCuentaDescuentoC"));
				impuestos.add(consulta);
			}
		
		}catch (SQLException e) {
			// On failure, the list returned holds the rows mapped before the exception.
			log.error(e.getMessage() + " - " + (pstmt!=null?pstmt.toString():""), e);
		}finally {
			try {
				if(rs!=null) rs.close();
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage() + " - " + (pstmt!=null?pstmt.toString():""), e);
			}
		}
		return impuestos;
	}

	@Override
	public ResultadoWS insert(ObjetoImpuestoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO tblobjetoimpuestoconfiguracion ");
			sql.append("(id, objetoImpuesto,idCuentaVentaContado,idCuentaVentaCredito,idCuentaCompra, ");
			sql.append("idCuentaDescuentoV,idCuentaDescuentoC, idEmpresa) ");
			// The eight placeholders must stay in the same order as the column list, because
			// parameterIndex advances once per bind below.
			sql.append("VALUES (?,?,?,?,? ,?,?,?) ");

			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, entity.getIdObjetoImp());
			pstmt.setString(parameterIndex++, entity.getObjetoImpuesto());
			// An account id that is null or 0 is stored as SQL NULL, so idCuentaCompra = 0
			// produces NULL in idCuentaCompra; this mirrors getInt reading NULL back as 0.
			if(entity.getIdCuentaVentaContado()!= null && entity.getIdCuentaVentaContado()!=0) {
				pstmt.setInt(parameterIndex++, entity.getIdCuentaVentaContado());
			}else {
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			}
			if(entity.getIdCuentaVentaCredito()!= null && entity.getIdCuentaVentaCredito()!=0) {
				pstmt.setInt(parameterIndex++, entity.getIdCuentaVentaCredito());
			}else {
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			}
			if(entity.getIdCuentaCompra()!= null && entity.getIdCuentaCompra()!=0) {
				pstmt.setInt(parameterIndex++, entity.getIdCuentaCompra());
			}else {
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			}
			if(entity.getIdCuentaDescuentoV()!= null && entity.getIdCuentaDescuentoV()!=0) {
				pstmt.setInt(parameterIndex++, entity.getIdCuentaDescuentoV());
			}else {
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			}
			if(entity.getIdCuentaDescuentoC()!= null && entity.getIdCuentaDescuentoC()!=0) {
				pstmt.setInt(parameterIndex++, entity.getIdCuentaDescuentoC());
			}else {
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			}
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			
			log.info(pstmt.toString());
			// resultado receives the affected-row count from executeUpdate, and valor later
			// receives the generated key.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			rs = pstmt.getGeneratedKeys();
			// The generated key is read as a long and narrowed to int for valor.
			if (rs.next()) {
				resultadoWS.setValor((int) rs.getLong(1));
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				// When no key is returned, this throw sends control to the catch below, which
				// replaces the success result with 0 and the insert error message even though
				// executeUpdate has already run.
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt!=null?pstmt.toString():""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			} catch (Exception e) {
				// A failure while closing also sets resultado to 0, overriding a successful
				// insert.
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS update(ObjetoImpuestoTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
	
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE tblobjetoimpuestoconfiguracion SET ");
			sql.append("objetoImpuesto=?,idCuentaVentaContado=?,idCuentaVentaCredito=?,idCuentaCompra=?, ");
			sql.append("idCuentaDescuentoV=?,idCuentaDescuentoC=? ");
			sql.append("WHERE id=? and idEmpresa=? ");
			
			conn = this.getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setString(parameterIndex++, entity.getObjetoImpuesto());
			// The same rule as insert applies: a null or 0 account id is written as SQL NULL.
			if(entity.getIdCuentaVentaContado()!= null && entity.getIdCuentaVentaContado()!=0) {
				pstmt.setInt(parameterIndex++, entity.getIdCuentaVentaContado());
			}else {
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			}
			if(entity.getIdCuentaVentaCredito()!= null && entity.getIdCuentaVentaCredito()!=0) {
				pstmt.setInt(parameterIndex++, entity.getIdCuentaVentaCredito());
			}else {
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			}
			if(entity.getIdCuentaCompra()!= null && entity.getIdCuentaCompra()!=0) {
				pstmt.setInt(parameterIndex++, entity.getIdCuentaCompra());
			}else {
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			}
			if(entity.getIdCuentaDescuentoV()!= null && entity.getIdCuentaDescuentoV()!=0) {
				pstmt.setInt(parameterIndex++, entity.getIdCuentaDescuentoV());
			}else {
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			}
			if(entity.getIdCuentaDescuentoC()!= null && entity.getIdCuentaDescuentoC()!=0) {
				pstmt.setInt(parameterIndex++, entity.getIdCuentaDescuentoC());
			}else {
				pstmt.setNull(parameterIndex++, Types.INTEGER);
			}
			
			// The WHERE values come after the six SET values, at positions 7 and 8, matching their
			// place in the SQL text.
			pstmt.setInt(parameterIndex++, entity.getIdObjetoImp());
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			
			log.info(pstmt.toString());
			// resultado is the affected-row count, so 0 here with the success message means no row
			// matched both the id and the company.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + (pstmt!=null?pstmt.toString():""), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if(pstmt!=null) pstmt.close();
				if(conn!=null) conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS delete(ObjetoImpuestoTO objetoImpuestoTO, DBSessionTO dbSessionTO) {return null;}

}
