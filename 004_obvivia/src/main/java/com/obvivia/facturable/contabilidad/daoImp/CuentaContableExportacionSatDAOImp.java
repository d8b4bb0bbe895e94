/*
 * Copies the session company's active accounts into an export table under a caller-given export
 * id, fills in the RFC of supplier and client accounts, then reads the copied rows back or deletes
 * them by export id. The insert has to run first, because each RFC update and the report query
 * only touch rows already tagged with that export id. Every method opens its own connection from
 * the session and closes it before returning. Write methods report the outcome through a
 * ResultadoWS (resultado 1 for success, 0 for failure, plus a bundle message) instead of throwing.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.dao.CuentaContableExportacionSatDAO;
import com.obvivia.facturable.contabilidad.to.CuentaContableExportacionSatTO;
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
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CuentaContableExportacionSatDAOImp extends AbstractDAO implements CuentaContableExportacionSatDAO{

	private final static Logger log = LoggerFactory.getLogger (CuentaContableExportacionSatDAOImp.class);
	
	/**
	 * Only the export id is taken from the entity; the company comes from the session.
	 */
	@Override
	public ResultadoWS insert(CuentaContableExportacionSatTO entity, DBSessionTO session) {
		return insertCuentasContablesMesXML(entity.getIdExportacion(), session);
	}

	/**
	 * Copies accounts with one INSERT ... SELECT statement, so all rows are written by the
	 * database in a single statement.
	 */
	public ResultadoWS insertCuentasContablesMesXML(Integer idExportacion, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			// The left outer joins keep accounts that have no parent, grouping code or rubro;
			// those columns are stored as NULL. For example, a top-level account without
			// idCuentaPadre gets a NULL noCuentaPadre.
			sql.append("insert into tblCuentaContableExportacionSAT ")
				.append("(idExportacion,idCuenta,noCuenta,noCuentaPadre,Nombre,idEmpresa, naturaleza, nivel, codigoAgrupadorSAT, rubroContable)")
				.append("select ?, cc.idCuenta, cc.noCUenta as noCuenta, ccp.noCuenta as noCuentaPadre, cc.nombre, cc.idEmpresa, cc.naturaleza, cc.nivel, cas.codigo, rc.descripcion ")
				.append("from tblCuentaContable cc ")
				.append("left outer join tblCuentaContable ccp on cc.idCuentaPadre = ccp.idCuenta ")
				.append("left outer join tblcodigoagrupadorsat cas on cc.idCodigoAgrupadorSAT = cas.idCodigoAgrupadorSAT ")
				.append("left outer join tblRubroContable rc on cc.rubro = rc.idRubroContable " )
				.append("where cc.idEmpresa = ? and cc.activo = 1");
				
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			// The first placeholder is the export id in the select list and the second is the
			// company in the WHERE clause, so the order of these two calls must match the SQL
			// text.
			pstmt.setInt(parameterIndex++, idExportacion);
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			log.info(pstmt.toString());
			pstmt.executeUpdate();
		} catch (SQLException e) {
			log.error(e.getMessage() + " - "+pstmt.toString(), e);
			// resultado 0 together with the error message is how callers learn the copy failed.
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally{
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}
	
	/**
	 * Runs the supplier update twice: first matching the export row's account to the supplier's
	 * idCuenta, then to its idCuentaA. If a row matches one supplier by idCuenta and another by
	 * idCuentaA, the second pass writes last, so its RFC stays. The result returned here is built
	 * locally and does not depend on the results of the two calls.
	 */
	public ResultadoWS actualizaRfcProveedoresCuentasContables(Integer idExportacion, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		
		actualizaRfcCuentasContables(idExportacion, 1, session);
		actualizaRfcCuentasContables(idExportacion, 2, session);

		return resultadoWS;
	}
	
	/**
	 * Matches each export row's account to the client's idCuenta and copies that client's RFC.
	 */
	public ResultadoWS actualizaRfcClientesCuentasContables(Integer idExportacion, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		
		actualizaRfcCuentasContables(idExportacion, 3, session);

		return resultadoWS;
	}
	
	/**
	 * The tipo value picks the join: 1 uses the supplier's idCuenta, 2 uses the supplier's
	 * idCuentaA, and 3 uses the client's idCuenta. Each join also requires the same idEmpresa and
	 * is limited to one export id. Rows with no matching supplier or client keep the rfc they
	 * already had.
	 */
	private ResultadoWS actualizaRfcCuentasContables(Integer idExportacion, Integer tipo, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			// Switching on the boxed Integer unboxes it, so a null tipo throws a
			// NullPointerException here, which the NPE branch below catches.
			switch(tipo) {
				case 1: //Cuenta idCuenta del proveedor
					sql.append("update tblCuentaContableExportacionSat tbcc, tblProveedor tbp set tbcc.rfc = tbp.rfc ");
					sql.append("where tbcc.idCuenta = tbp.idCuenta and tbcc.idEmpresa = tbp.idEmpresa and tbcc.idExportacion = ? ");
					break;
				case 2: //Cuenta idCuentaA del proveedor
					sql.append("update tblCuentaContableExportacionSat tbcc, tblProveedor tbp set tbcc.rfc = tbp.rfc ");
					sql.append("where tbcc.idCuenta = tbp.idCuentaA and tbcc.idEmpresa = tbp.idEmpresa and tbcc.idExportacion = ? ");
					break;
				case 3: //Cuenta idCuenta del cliente
					sql.append("update tblCuentaContableExportacionSat tbcc, tblCliente tbc set tbcc.rfc = tbc.rfc ");
					sql.append("where tbcc.idCuenta = tbc.idCuenta and tbcc.idEmpresa = tbc.idEmpresa and tbcc.idExportacion = ? ");
					break;
			}
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, idExportacion);
			log.info(pstmt.toString());
			pstmt.executeUpdate();
		} catch (SQLException e) {
			log.error(e.getMessage() + " - "+pstmt.toString(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally{
			try {
				pstmt.close();
				conn.close();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		}
		return resultadoWS;
	}

	@Override
	public CuentaContableExportacionSatTO getById(Integer id, DBSessionTO session) {
		log.error(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION)); 
		return null;
	}

	/**
	 * Filters only by the session company, so rows from every export of that company come back,
	 * sorted by account number.
	 */
	@Override
	public ArrayList<CuentaContableExportacionSatTO> getByEntity(CuentaContableExportacionSatTO entity, DBSessionTO session) {
		ArrayList<CuentaContableExportacionSatTO> resultado = new ArrayList<CuentaContableExportacionSatTO>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		CuentaContableExportacionSatTO consulta = null;
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("select idExportacion, idEmpresa, idCuenta, noCuenta, noCuentaPadre, nombre, naturaleza, nivel, codigoAgrupadorSAT, rubroContable, rfc ")
				.append("from tblcuentacontableexportacionsat ")
				.append("where idEmpresa = ? ").append("order by noCuenta ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				consulta = new CuentaContableExportacionSatTO();
				consulta.setIdExportacion(rs.getInt("idExportacion"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				consulta.setIdCuenta(rs.getInt("idCuenta"));
				consulta.setNoCuenta(rs.getString("noCuenta"));
				consulta.setNoCuentaPadre(rs.getString("noCuentaPadre"));
				consulta.setNombre(rs.getString("nombre"));
				// Naturaleza is reduced to a code: 1 becomes "1" and any other value becomes "2".
				// A SQL NULL is read by getInt as 0, so it maps to "2".
				consulta.setNaturaleza(rs.getInt("naturaleza")==1?"1":"2");
				consulta.setNivel(rs.getInt("nivel"));
				consulta.setCodigoAgrupador(rs.getString("codigoAgrupadorSAT"));
				consulta.setRubroContable(rs.getString("rubroContable"));
				consulta.setRfc(rs.getString("rfc"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - "+pstmt.toString(), e);
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	}
	
	/**
	 * Returns the rows of one export for the session company, ordered by noCuenta. Only the fields
	 * read by this query are set on each object; the ids and rfc are not.
	 */
	public ArrayList<CuentaContableExportacionSatTO> getReporteCuentasXML(Integer idExportacion, DBSessionTO session) {
		ArrayList<CuentaContableExportacionSatTO> resultado = new ArrayList<CuentaContableExportacionSatTO>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		CuentaContableExportacionSatTO consulta = null;
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("select noCuenta, noCuentaPadre, nombre, naturaleza, nivel, codigoAgrupadorSAT, rubroContable ")
			.append("from tblcuentacontableexportacionsat ")
			.append("where idExportacion = ? and idEmpresa = ? ").append("order by noCuenta ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);
			pstmt.setInt(parameterIndex++, idExportacion);
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				consulta = new CuentaContableExportacionSatTO();
				consulta.setNoCuenta(rs.getString("noCuenta"));
				consulta.setNoCuentaPadre(rs.getString("noCuentaPadre"));
				consulta.setNombre(rs.getString("nombre"));
				// The same rule produces a label instead of a code: 1 becomes "Deudora" and
				// anything else, including NULL (read as 0), becomes "Acreedora".
				consulta.setNaturaleza(rs.getInt("naturaleza")==1?"Deudora":"Acreedora");
				consulta.setNivel(rs.getInt("nivel"));
				consulta.setCodigoAgrupador(rs.getString("codigoAgrupadorSAT"));
				consulta.setRubroContable(rs.getString("rubroContable"));
				resultado.add(consulta);
			}
		} catch (SQLException e) {
			log.error(e.getMessage() + " - "+pstmt.toString(), e);
		} finally {
			closeResources(rs, pstmt, conn);
		}
		return resultado;
	}

	@Override
	public ResultadoWS update(CuentaContableExportacionSatTO entity, DBSessionTO session) {
		log.error(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
		return null;
	}

	@Override
	public ResultadoWS delete(CuentaContableExportacionSatTO entity, DBSessionTO session) {
		return delete(entity.getIdExportacion(), session);
	}

	/**
	 * Removes every row of the given export id without filtering by company. resultado stays 1 in
	 * every case, so only the message (INFO_ELIMINAR or ERROR_ELIMINAR) tells success from
	 * failure.
	 */
	public ResultadoWS delete(Integer idExportacion, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("DELETE FROM tblCuentaContableExportacionSAT WHERE idExportacion=? ");
			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, idExportacion);
			log.info(pstmt.toString());
			pstmt.executeUpdate();
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - "+pstmt.toString(), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
		}finally{
    		try {
				pstmt.close();
				conn.close();
			} catch (SQLException e) {
				log.error(e.getMessage(), e);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
			}
    	}
		return resultadoWS;
	}
}
