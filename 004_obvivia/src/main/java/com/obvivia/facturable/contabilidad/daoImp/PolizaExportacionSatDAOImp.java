/*
 * Builds and reads a per-export snapshot of accounting polizas and their related rows for SAT XML
 * output, using JDBC against tables keyed by idExportacion. The insert methods copy live data with
 * INSERT ... SELECT and have to run in order: polizas for an ejercicio, month and company first,
 * then movements whose poliza is in that snapshot, then comprobantes, cheques and transferencias
 * whose movement is in the movement snapshot, because each query filters on the table filled by
 * the step before it. The read methods return those rows either flat per poliza or as movement
 * lists grouped by account number. Each delete method clears one snapshot table for an
 * idExportacion. Every method that touches the database opens and closes its own connection from
 * the session, so the calls share no state except the database itself.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.dao.PolizaExportacionSatDAO;
import com.obvivia.facturable.contabilidad.to.PolizaExportacionSatTO;
import com.obvivia.facturable.contabilidad.vo.AuxiliarMovimientosVO;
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
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * * Se programa Clase DAO para recuperar los datos de la base de datos de la tabla "PolizaExportacionSAT" de la base de datos.
 * 
 * 
 */
public class PolizaExportacionSatDAOImp extends AbstractDAO implements PolizaExportacionSatDAO {


	/**
	 * Shared by every method; each statement's toString is logged at info level before it runs,
	 * and at error level together with the exception when it fails.
	 */
	private static final Logger log = LoggerFactory.getLogger(PolizaExportacionSatDAOImp.class);

	/**
	 * Operacion no permitida
	 * 
	 * @param id
	 * @param session
	 * @return null
	 */
	@Override
	public PolizaExportacionSatTO getById(Integer id, DBSessionTO session) {
		// Lookup by id is refused: the message is logged and null is returned, so callers must not
		// dereference the result.
		log.error(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
		return null;
	}
	
	/**
	 * Obtenemos los polizasXML
	 * 
	 * @param idExportacion
	 * @param session
	 * @return ArrayList<PolizaExportacionSatTO>
	 */
	public ArrayList<PolizaExportacionSatTO> getReportePolizasXML(Integer idExportacion, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PolizaExportacionSatTO consulta = null;
		ArrayList<PolizaExportacionSatTO> resultado = new ArrayList<>();
		// index is advanced after each bind, so the two placeholders are filled in the order they
		// appear in the SQL text.
		int index = 1;
		try {			
			StringBuilder sql = new StringBuilder();
			
			sql.append("SELECT idExportacion, idPoliza, numero, ejercicio, mes, dia, descripcion, cargo, abono, ");
			sql.append("observaciones, tipoPoliza, tipoSAT, idEmpresa ");
			sql.append("FROM tblPolizaExportacionSAT ");
			// The bound id matches a row when it equals idExportacion or when it is 0, so 0 works
			// as a wildcard: passing 5 returns only the rows of export 5, while passing 0 returns
			// the rows of every export for the company.
			sql.append("WHERE (?) IN (idExportacion,0) ");
			// Whatever id is passed, rows are always limited to the company held in the session.
			sql.append("AND idEmpresa = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			// setInt unboxes the Integer, so idExportacion must not be null when this runs.
			pstmt.setInt(index++, idExportacion);
			pstmt.setInt(index++, session.getIdEmpresa());

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// One new TO is built per row and its columns are copied one to one; getInt yields 0
			// and getString or getBigDecimal yield null for SQL NULL values.
			while (rs.next()) {
				consulta = new PolizaExportacionSatTO();
				consulta.setIdExportacion(rs.getInt("idExportacion"));
				consulta.setIdPoliza(rs.getInt("idPoliza"));
				consulta.setNumero(rs.getString("numero"));		
				consulta.setEjercicio(rs.getInt("ejercicio"));
				consulta.setMes(rs.getInt("mes"));
				consulta.setDia(rs.getInt("dia"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setCargo(rs.getBigDecimal("cargo"));
				consulta.setAbono(rs.getBigDecimal("abono"));
				consulta.setObservaciones(rs.getString("observaciones"));
				consulta.setTipoPoliza(rs.getString("tipoPoliza"));
				consulta.setTipoSAT(rs.getInt("tipoSAT"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				
				resultado.add(consulta);
			}
			
		} catch (SQLException e) {
			// On a SQLException the error is logged and the list built so far is returned, so an
			// empty result can mean either no rows or a failed query.
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
		}finally {
			// The result set, statement and connection are handed to closeResources in finally, so
			// they are released on both the success and the failure path.
			closeResources(rs, pstmt, conn);
		}
		
		return resultado;
	}
	

	/**
	 * Obtenemos el listado de AuxiliarCuentas para el XML
	 * 
	 * @param idExportacion
	 * @param session
	 * @return ArrayList<ArrayList<AuxiliarMovimientosVO>>
	 */
	public ArrayList<ArrayList<AuxiliarMovimientosVO>> getAuxiliarCuentasXML(Integer idExportacion, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		AuxiliarMovimientosVO consulta = null;
		ArrayList<ArrayList<AuxiliarMovimientosVO>> resultado = new ArrayList<>();
		// tmpResultado collects the rows of the account currently being read; it is moved into
		// resultado whenever the account number changes.
		ArrayList<AuxiliarMovimientosVO> tmpResultado = new ArrayList<>();		
		ResultSet rs = null;
		int index = 1;
		try {
			
			StringBuilder sql = new StringBuilder();
			
			sql.append("select tm.idPoliza, tm.idMovimiento, tm.idCuenta, tp.ejercicio, "); 
			sql.append("tp.mes, tp.dia, tp.tipoPoliza, tm.noMovimiento, "); 
			sql.append("tp.numero as numeroPoliza, tp.Descripcion, tm.Referencia, tm.referencia2, tccs.saldoInicial, "); 
			sql.append("tm.cargo, tm.abono, tccs.saldoFinal, tm.noCuenta, tm.nombreCuenta ");

			sql.append("from tblmovimientoExportacionSat tm ");
			// Both joins are restricted to the same export id, so the poliza and saldo data come
			// only from this export's snapshot; the movement table is narrowed only through this
			// join and the WHERE clause below.
			sql.append("left outer join tblpolizaExportacionSat tp on tm.idPoliza = tp.idPoliza and tp.idExportacion = ? ");
			// A movement with no saldo row for this export keeps null saldoInicial and saldoFinal,
			// since getBigDecimal returns null for SQL NULL.
			sql.append("left outer join tblcuentacontablesaldoExportacionSat tccs on tm.idCuenta = tccs.idCuenta and tccs.idExportacion = ? ");
			// A movement whose poliza has no row for this export gets NULL cargo and abono, the
			// comparison is not true, and the row is dropped. So this clause both limits movements
			// to polizas present in this export and keeps only polizas whose cargo and abono
			// differ by less than 0.01, e.g. 100.00 against 100.005.
			sql.append("where abs(tp.cargo-tp.abono) <0.01 ");
			// Ordering by idCuenta first keeps each account's movements next to each other, which
			// the grouping loop below relies on; within an account, rows run by date, then poliza,
			// then movement number.
			sql.append("order by idCuenta, ejercicio, mes, dia, idPoliza, noMovimiento");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			// The same export id fills both join placeholders, in the order the joins appear.
			pstmt.setInt(index++, idExportacion);
			pstmt.setInt(index++, idExportacion);

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			// Starts empty to mean that no row has been read yet, so the first row never closes a
			// group.
			String ultimaCuenta = "";
			while (rs.next()) {
				consulta = new AuxiliarMovimientosVO();
				
				consulta.setIdPoliza(rs.getInt("idPoliza"));
				consulta.setIdMovimiento(rs.getInt("idMovimiento"));
				consulta.setIdCuenta(rs.getInt("idCuenta"));
				consulta.setEjercicio(rs.getInt("ejercicio"));
				consulta.setMes(rs.getInt("mes"));
				consulta.setDia(rs.getInt("dia"));
				consulta.setTipoPoliza(rs.getString("tipoPoliza"));
				// noMovimiento is read as an int and turned into text, so an SQL NULL ends up as
				// "0".
				consulta.setNumeroMovimiento(rs.getInt("noMovimiento")+"");
				consulta.setNumeroPoliza(rs.getString("numeroPoliza"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setReferencia(rs.getString("referencia"));
				consulta.setReferencia2(rs.getString("referencia2"));
				consulta.setSaldoInicial(rs.getBigDecimal("saldoInicial"));
				consulta.setCargos(rs.getBigDecimal("cargo"));
				consulta.setAbonos(rs.getBigDecimal("abono"));
				consulta.setSaldoFinal(rs.getBigDecimal("saldoFinal"));
				consulta.setNoCuenta(rs.getString("noCuenta"));
				consulta.setNombreCuenta(rs.getString("nombreCuenta"));
				
				// A new account number closes the previous group: rows with noCuenta A, A, B give
				// the lists [A, A] and then [B]. Objects.equals lets a null account number be
				// compared without failing.
				if(!"".equals(ultimaCuenta) && !Objects.equals(ultimaCuenta, consulta.getNoCuenta())) {
					resultado.add(tmpResultado);
					tmpResultado = new ArrayList<>();
				}
				ultimaCuenta = consulta.getNoCuenta();
				tmpResultado.add(consulta);
								
			}
			
			// The last group is only added after the loop; the size check keeps a query with no
			// rows from producing one empty inner list.
			if(tmpResultado.size()>0) {
				resultado.add(tmpResultado);
			}
			
		} catch (SQLException e) {
			// As in the flat read, a failure returns whatever groups were completed before it,
			// possibly none.
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
		}finally {
			closeResources(rs, pstmt, conn);
		}
		
		return resultado;
	}



	/**
	 * Obtiene un listado de objetos del tipo indicado que cumplen con los parametros
	 * proporcionados por el parametro "entity".
	 * 
	 * @param entity
	 * @param session
	 * @return ArrayList<PolizaExportacionSatTO>
	 */
	@Override
	public ArrayList<PolizaExportacionSatTO> getByEntity(PolizaExportacionSatTO entity, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PolizaExportacionSatTO consulta = null;
		ArrayList<PolizaExportacionSatTO> resultado = new ArrayList<>();
		int index = 1;
		try {			
			StringBuilder sql = new StringBuilder();
			
			sql.append("SELECT idExportacion, idPoliza, numero, ejercicio, mes, dia, descripcion, cargo, abono, ");
			sql.append("observaciones, tipoPoliza, tipoSAT, idEmpresa ");
			sql.append("FROM tblPolizaExportacionSAT ");
			sql.append("WHERE (?) IN (idExportacion,0) ");
			sql.append("AND idEmpresa = ? ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			// Only the entity's idExportacion is used as a filter and its other fields are
			// ignored; 0 again matches every export of the session's company.
			pstmt.setInt(index++, entity.getIdExportacion());
			pstmt.setInt(index++, session.getIdEmpresa());

			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			while (rs.next()) {
				consulta = new PolizaExportacionSatTO();
				consulta.setIdExportacion(rs.getInt("idExportacion"));
				consulta.setIdPoliza(rs.getInt("idPoliza"));
				consulta.setNumero(rs.getString("numero"));		
				consulta.setEjercicio(rs.getInt("ejercicio"));
				consulta.setMes(rs.getInt("mes"));
				consulta.setDia(rs.getInt("dia"));
				consulta.setDescripcion(rs.getString("descripcion"));
				consulta.setCargo(rs.getBigDecimal("cargo"));
				consulta.setAbono(rs.getBigDecimal("abono"));
				consulta.setObservaciones(rs.getString("observaciones"));
				consulta.setTipoPoliza(rs.getString("tipoPoliza"));
				consulta.setTipoSAT(rs.getInt("tipoSAT"));
				consulta.setIdEmpresa(rs.getInt("idEmpresa"));
				
				resultado.add(consulta);
			}
			
		} catch (SQLException e) {
			// On failure the rows read so far are returned, as in getReportePolizasXML, which runs
			// the same query.
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
		}finally {
			closeResources(rs, pstmt, conn);
		}
		
		return resultado;
	}


	/**
	 * First step of building an export: copies every active poliza of the given ejercicio id,
	 * month and session company into tblPolizaExportacionSAT, tagged with idExportacion. The
	 * movement step reads this table, so it must run after this one for the same id.
	 */
	public ResultadoWS insertPolizasExportacionSat(Integer idExportacion, Integer idEjercicio, Integer mes, DBSessionTO session){ 
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		// Starts as success (1); it becomes 0 only if the statement or the closing fails.
		resultadoWS.setResultado(1);

		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();

			sql.append("insert into tblPolizaExportacionSAT ");
			sql.append("(idExportacion, idPoliza, numero, ejercicio, mes, ");
			sql.append("dia, descripcion, cargo, abono, observaciones, ");
			sql.append("tipoPoliza, tipoSAT, idEmpresa) ");
			// The first placeholder is the export id written on every copied row; ejercicio stores
			// the year value from tblEjercicio rather than the id, and tipoPoliza stores the
			// poliza type's description.
			sql.append("select ?, tbPol.idPoliza, tbPol.numero, tbE.ejercicio, tbPol.mes, ");
			sql.append("tbPol.dia, tbPol.descripcion, tbPol.cargo, tbPol.Abono, tbPol.observaciones, ");
			sql.append("tbTP.descripcion, tbTP.tipoSAT, tbPol.idEmpresa  ");
			sql.append("from tblPoliza tbPol ");
			// With left joins, a poliza that has no matching ejercicio or type is still copied,
			// with NULL in those columns.
			sql.append(" left outer join tblEjercicio tbE on tbPol.idEjercicio = tbE.idEjercicio");
			sql.append(" left outer join tblTipoPoliza tbTP on tbPol.idTipoPoliza = tbTP.idTipoPoliza ");
			sql.append("where tbPol.idEjercicio = ? and tbPol.mes = ?");
			sql.append(" and tbPol.activo = 1");
			sql.append(" and tbPol.idEmpresa = ?");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());			
			// Binding order follows the placeholders: export id in the SELECT list, then ejercicio
			// id, month and company in the WHERE clause.
			pstmt.setInt(parameterIndex++, idExportacion);			
			pstmt.setInt(parameterIndex++, idEjercicio);
			pstmt.setInt(parameterIndex++, mes);
			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			log.info(pstmt.toString());
			// The inserted row count is not checked, so a month with no matching polizas still
			// reports success.
			pstmt.executeUpdate();

			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		}finally {
			// Closing is wrapped so that a failure here also turns the result to 0 with the
			// generic insert error message.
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
	 * Second step: copies the movements of every poliza already in tblPolizaExportacionSAT for
	 * this export, adding account number and name from tblCuentaContable. It finds nothing unless
	 * the poliza step has run for the same id.
	 */
	public ResultadoWS insertPolizasMovimientosExportacionSat(Integer idExportacion, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();

			sql.append("insert into tblMovimientoExportacionSat ");
			sql.append("(idExportacion,idMovimiento,noMovimiento,idPoliza,idCuenta, ");
			sql.append("noCuenta,nombreCuenta,cargo,abono,referencia, ");
			sql.append("referencia2,tipoDeCambio,idMoneda,tipoDIOT,idOrigen) ");
			sql.append(" select ?, tbMov.idMovimiento, tbMov.noMovimiento, tbMov.idPoliza, tbMov.idCuenta,  ");
			sql.append("tbCC.noCuenta, tbCC.nombre, tbMov.cargo, tbMov.abono, tbMov.referencia, ");
			sql.append("tbMov.referencia2, tbMov.tipoDeCambio, tbMov.idMoneda, tbMov.tipoDIOT,tbMov.idOrigen ");
			// The left join keeps movements whose account is missing, leaving noCuenta and
			// nombreCuenta NULL in the copy.
			sql.append(" from tblMovimiento tbMov left outer join tblCuentaContable tbCC on tbMov.idCuenta = tbCC.idCuenta ");
			sql.append(" where  tbMov.idPoliza in (select idPoliza from tblPolizaExportacionSAT where idExportacion = ?)");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);			
			// Both placeholders take the export id: the first tags the new rows, the second picks
			// the polizas of this export.
			pstmt.setInt(parameterIndex++, idExportacion);
			pstmt.setInt(parameterIndex++, idExportacion);
			log.info(pstmt.toString());
			pstmt.executeUpdate();



		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		}catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally {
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
	 * Copies the comprobantes, with their UUID_CFDI, date and amount, that belong to movements
	 * already copied into tblMovimientoExportacionSAT for this export, so it depends on the
	 * movement step having run.
	 */
	public ResultadoWS insertMovimientosComprobantesExportacionSat(Integer idExportacion, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();

			sql.append("insert into tblComprobantePolizaExportacionSat ");
			sql.append("(idExportacion, idComprobantePoliza, idMovimiento, UUID_CFDI, fecha, ");
			sql.append("importe) ");
			sql.append(" select ?, idComprobantePoliza, idMovimiento, UUID_CFDI, fecha,  ");
			sql.append("importe ");
			sql.append(" from tblComprobantePoliza ");
			sql.append(" where idMovimiento in (select idMovimiento from tblMovimientoExportacionSAT where idExportacion = ?)");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);			
			// Both placeholders take the export id: one tags the copied rows, the other selects
			// this export's movements.
			pstmt.setInt(parameterIndex++, idExportacion);
			pstmt.setInt(parameterIndex++, idExportacion);
			log.info(pstmt.toString());
			pstmt.executeUpdate();



		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		}catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally {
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
	 * Copies the cheques of movements already in this export's movement snapshot, storing the
	 * bank's clave and name next to idBanco; it depends on the movement step having run.
	 */
	public ResultadoWS insertMovimientosChequesExportacionSat(Integer idExportacion, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();

			sql.append("insert into tblChequePolizaExportacionSat ");
			sql.append("(idExportacion, idChequePoliza, noCheque, ctaOrigen, fecha, ");
			sql.append("importe, beneficiario, idBanco, claveBanco, nombreBanco, idMovimiento) ");
			sql.append(" select ?, idChequePoliza, noCheque, ctaOrigen, fecha,  ");
			sql.append("importe, beneficiario, tbchp.idBanco, tbb.clave, tbb.nombre, idMovimiento ");
			// The left join keeps cheques whose bank is missing, leaving claveBanco and
			// nombreBanco NULL.
			sql.append(" from tblChequePoliza tbchp left outer join tblBanco tbb on tbchp.idBanco= tbb.idBanco ");
			sql.append(" where  tbchp.idMovimiento in (select idMovimiento from tblMovimientoExportacionSAT where idExportacion = ?)");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);			
			pstmt.setInt(parameterIndex++, idExportacion);
			pstmt.setInt(parameterIndex++, idExportacion);
			log.info(pstmt.toString());
			pstmt.executeUpdate();



		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		}catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally {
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
	 * Copies the transferencias of movements already in this export's movement snapshot, with
	 * clave and name for both banks; it depends on the movement step having run.
	 */
	public ResultadoWS insertMovimientosTransferenciasExportacionSat(Integer idExportacion, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();

			sql.append("insert into tblTransferenciaPolizaExportacionSat ");
			sql.append("(idExportacion, idTransferenciaPoliza, idMovimiento, bancoOrigen, claveBancoOrigen, nombreBancoOrigen, ");
			sql.append("bancoDestino, claveBancoDestino, nombreBancoDestino, ctaOrigen, ctaDestino, fecha, ");
			sql.append("importe, beneficiario) ");
			sql.append(" select ?, idTransferenciaPoliza, idMovimiento, tbctp.bancoOrigen, tbbO.clave, tbbO.nombre, ");
			sql.append("tbctp.bancoDestino, tbbD.clave, tbbD.nombre, ctaOrigen, ctaDestino, fecha, ");
			sql.append("importe, beneficiario ");
			sql.append(" from tblTransferenciaPoliza tbctp ");			
			// tblBanco is joined twice under separate aliases so that origin and destination each
			// get their own clave and name; a missing bank leaves its pair NULL.
			sql.append("left outer join tblBanco tbbO on tbctp.bancoOrigen = tbbO.idBanco ");
			sql.append("left outer join tblBanco tbbD on tbctp.bancoDestino = tbbD.idBanco ");
			sql.append(" where  tbctp.idMovimiento in (select idMovimiento from tblMovimientoExportacionSAT where idExportacion = ?)");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);			
			pstmt.setInt(parameterIndex++, idExportacion);
			pstmt.setInt(parameterIndex++, idExportacion);
			log.info(pstmt.toString());
			pstmt.executeUpdate();



		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		}catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally {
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
	 * Inserta un objeto del tipo especificado.
	 * 
	 * @param entity
	 * @param session
	 * @return ResultadoWS
	 */
	@Override
	public ResultadoWS insert(PolizaExportacionSatTO entity, DBSessionTO session) {
		// Inserts one TO as a single row, binding the 13 values in the same order as the column
		// list.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		try {
			StringBuilder sql = new StringBuilder();

			sql.append("INSERT INTO tblPolizaExportacionSAT ");
			sql.append("(idExportacion,idPoliza,numero,ejercicio,mes, ");
			sql.append("dia,descripcion,cargo,abono,observaciones, ");
			sql.append("tipoPoliza,tipoSAT,idEmpresa) ");


			sql.append("VALUES (?,?,?,?,? ");
			sql.append(",?,?,?,?,? ");
			sql.append(",?,?,?) ");

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString(), Statement.RETURN_GENERATED_KEYS);			
			// setInt unboxes each Integer getter, so those fields must be set; a null one raises
			// NullPointerException, which is caught below.
			pstmt.setInt(parameterIndex++, entity.getIdExportacion());
			pstmt.setInt(parameterIndex++, entity.getIdPoliza());
			pstmt.setString(parameterIndex++, entity.getNumero());
			pstmt.setInt(parameterIndex++, entity.getEjercicio());
			pstmt.setInt(parameterIndex++, entity.getMes());

			pstmt.setInt(parameterIndex++, entity.getDia());
			pstmt.setString(parameterIndex++, entity.getDescripcion());
			pstmt.setBigDecimal(parameterIndex++, entity.getCargo());
			pstmt.setBigDecimal(parameterIndex++, entity.getAbono());
			pstmt.setString(parameterIndex++, entity.getObservaciones());

			pstmt.setString(parameterIndex++, entity.getTipoPoliza());
			pstmt.setInt(parameterIndex++, entity.getTipoSAT());
			pstmt.setInt(parameterIndex++, entity.getIdEmpresa());
			
			log.info(pstmt.toString());

			// resultado holds the affected row count, which is 1 for this single-row insert.
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			// The first generated key is stored as valor, narrowed from long to int; if the driver
			// returns none, the SQLException thrown here lands in the catch below and turns
			// resultado into 0.
			rs = pstmt.getGeneratedKeys();
			if(rs.next()) {
				resultadoWS.setValor((int)rs.getLong(1));    			
			} else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}

		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		}catch (NullPointerException e) {
			log.error(e.getMessage(), e);
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		}finally {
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
	 * Operacion no permitida
	 * 
	 * @param entity
	 * @param session
	 * @return null
	 */
	@Override
	public ResultadoWS update(PolizaExportacionSatTO entity, DBSessionTO session) {
		// Updates are refused: the message is logged and null is returned instead of a
		// ResultadoWS.
		log.error(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
		return null;
	}
	
	/**
	 * Operacion no permitida
	 * 
	 * @param entity
	 * @param session
	 * @return null
	 */
	@Override
	public ResultadoWS delete(PolizaExportacionSatTO entity, DBSessionTO session) {
		// Deleting by entity is refused and returns null; the Integer overload below is the one
		// that removes rows.
		log.error(Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
		return null;
	}

	/**
	 * Removes every poliza row of the export; the filter is idExportacion only.
	 */
	public ResultadoWS delete(Integer idExportacion, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		// resultado is set to 1 and never changed, so only the message, INFO_ELIMINAR or
		// ERROR_ELIMINAR, tells success from failure.
		resultadoWS.setResultado(1);
		try {

			StringBuilder sql = new StringBuilder();
			sql.append("DELETE FROM tblPolizaExportacionSAT WHERE idExportacion=? ");			

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, idExportacion);

			log.info(pstmt.toString());
			pstmt.executeUpdate();			
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
		}finally {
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

	/**
	 * Clears the movement snapshot of the export; after this, the comprobante, cheque and
	 * transferencia copy steps find no movements for this id.
	 */
	public ResultadoWS deleteMovimientos(Integer idExportacion, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		// As in delete, resultado stays 1 and the message carries the outcome.
		resultadoWS.setResultado(1);
		try {

			StringBuilder sql = new StringBuilder();
			sql.append("DELETE FROM tblMovimientoExportacionSAT WHERE idExportacion=? ");			

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, idExportacion);
			log.info(pstmt.toString());
			pstmt.executeUpdate();			
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
		}finally {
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

	/**
	 * Clears the comprobante snapshot of the export; resultado stays 1 and the message carries the
	 * outcome.
	 */
	public ResultadoWS deleteComprobante(Integer idExportacion, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		try {

			StringBuilder sql = new StringBuilder();
			sql.append("DELETE FROM tblComprobantePolizaExportacionSAT WHERE idExportacion=? ");			

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, idExportacion);
			log.info(pstmt.toString());
			pstmt.executeUpdate();			
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
		}finally {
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

	/**
	 * Clears the cheque snapshot of the export; resultado stays 1 and the message carries the
	 * outcome.
	 */
	public ResultadoWS deleteCheque(Integer idExportacion, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		try {

			StringBuilder sql = new StringBuilder();
			sql.append("DELETE FROM tblChequePolizaExportacionSAT WHERE idExportacion=? ");			

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, idExportacion);
			log.info(pstmt.toString());
			pstmt.executeUpdate();			
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
		}finally {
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

	/**
	 * Clears the transferencia snapshot of the export; resultado stays 1 and the message carries
	 * the outcome.
	 */
	public ResultadoWS deleteTransferencia(Integer idExportacion, DBSessionTO session) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setResultado(1);
		try {

			StringBuilder sql = new StringBuilder();
			sql.append("DELETE FROM tblTransferenciaPolizaExportacionSAT WHERE idExportacion=? ");			

			conn = getConnection(session);
			pstmt = conn.prepareStatement(sql.toString());
			pstmt.setInt(1, idExportacion);
			log.info(pstmt.toString());
			pstmt.executeUpdate();			
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INFO_ELIMINAR));
		} catch (SQLException e) {
			log.error(e.getMessage() + " - " + pstmt.toString(), e);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.ERROR_ELIMINAR));
		}finally {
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
