/*
 * Reads and writes payroll periods in tblPeriodos and totals stamped payroll documents per period,
 * each method opening its own connection from the session through getConnection and closing it in
 * finally. Queries map rows into PeriodoTO or ResultadoPeriodoVO, turning stored timestamps into
 * the transfer objects' date strings with a shared DateUtils, while insert and update parse those
 * strings back to Timestamps. Read methods log SQLExceptions and return null or the rows read so
 * far instead of throwing; write methods report the outcome through a ResultadoWS whose resultado
 * is the affected row count, or 0 on failure. No state is kept between calls besides the logger
 * and the DateUtils instance, so the methods may be called in any order.
 */
package com.obvivia.facturable.nomina.daoImp;

import com.obvivia.facturable.nomina.to.PeriodoTO;
import com.obvivia.facturable.nomina.vo.ResultadoPeriodoVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.GenericDAO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the GenericDAO contract for PeriodoTO; getConnection comes from AbstractDAO and is
 * called once per method, so no connection is shared between calls.
 */
public class PeriodoDAOImp extends AbstractDAO implements GenericDAO<PeriodoTO> {
	
	private static final Logger log = LoggerFactory.getLogger(PeriodoDAOImp.class);
	/**
	 * One DateUtils serves every method: formatFecha turns Timestamp millis into the date strings
	 * PeriodoTO carries, and stringToDate parses them back for writes.
	 */
	private DateUtils utils = new DateUtils();

	/**
	 * Looks up one period by primary key and returns it, or null when no row matches or an
	 * SQLException occurs; the exception is only logged, so callers cannot tell the two cases
	 * apart.
	 */
	@Override
	public PeriodoTO getById(Integer id, DBSessionTO session)  {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		PeriodoTO consulta = null;
		
		try {
			StringBuilder strSQL = new StringBuilder()
					.append("SELECT IdPeriodo, IdPatron, IdPeriodicidad, Identificador, FechaInicial, FechaFinal, FechaPago, ejercicio, idNominaCat ")
					.append("FROM tblPeriodos ")
					.append("WHERE IdPeriodo = ? ");
						
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			// id is unboxed for setInt, so a null id must not reach here.
			pstmt.setInt(1, id);
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// IdPeriodo is the key, so at most one row is read; the three date columns must be
			// non-null, since getTimestamp(...).getTime() is called on each.
			if (rs.next()) {
				consulta = new PeriodoTO();
				consulta.setIdPeriodo(rs.getInt("IdPeriodo"));
				consulta.setIdPatron(rs.getInt("IdPatron"));
				consulta.setIdPeridicidad(rs.getInt("IdPeriodicidad"));
				consulta.setIdentificador(rs.getString("Identificador"));
				consulta.setFechaInicial(utils.formatFecha(rs.getTimestamp("FechaInicial").getTime(),null));
				consulta.setFechaFinal(utils.formatFecha(rs.getTimestamp("FechaFinal").getTime(), null));
				consulta.setFechaPago(utils.formatFecha(rs.getTimestamp("FechaPago").getTime(), null));
				consulta.setEjercicio(rs.getInt("ejercicio"));
				consulta.setIdNominaCat(rs.getInt("idNominaCat"));
			}
			
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				// rs, pstmt and conn are closed only when they were opened.
				if (rs != null) {
					rs.close();
				}
				if(pstmt != null){
					pstmt.close();
				}
				if(conn != null){
					conn.close();	
				}
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		
		return consulta;
	}
	

	/**
	 * Finds a period by periodicity name and exact dates, returning the first match or null. The
	 * periodicity name comes from the entity's descripcion, not its id, so callers pass the text
	 * name.
	 */
	public PeriodoTO existePeriodo(PeriodoTO entity, DBSessionTO session)  {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		PeriodoTO consulta = null;
		
		int index = 1;
		ArrayList<PeriodoTO> resultado = null;
		
		try {
			
			StringBuilder strSQL = new StringBuilder();
			
			strSQL.append("SELECT ");
			strSQL.append("IdPeriodo, IdPatron, p.IdPeriodicidad, Identificador, FechaInicial, ");
			strSQL.append("FechaFinal, FechaPago, ejercicio, idNominaCat ");
			strSQL.append("FROM tblPeriodos p  ");
			strSQL.append("left outer join tblPeriodicidad ps on p.IdPeriodicidad = ps.idPeriodicidad and ps.activo = 1 ");
			// Because the WHERE tests ps.nombre, rows whose periodicity is inactive or missing get
			// a null nombre and never match, so only periods under an active periodicity named as
			// descripcion are found.
			strSQL.append("WHERE ps.nombre = ? and p.FechaInicial = ? and p.FechaFinal = ? and p.FechaPago = ? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setString(index++, entity.getDescripcion());
			// The date strings are bound with setObject as they are, not parsed through
			// stringToDate, so they must be in a form the database compares equal to the stored
			// FechaInicial, FechaFinal and FechaPago values.
			pstmt.setObject(index++, entity.getFechaInicial());
			pstmt.setObject(index++, entity.getFechaFinal());
			pstmt.setObject(index++, entity.getFechaPago());
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// Only the first row is used; if several periods share name and dates, which one comes
			// back depends on a row order the query does not fix.
			if (rs.next()) {
				consulta = new PeriodoTO();
				consulta.setIdPeriodo(rs.getInt("IdPeriodo"));
				consulta.setIdPatron(rs.getInt("IdPatron"));
				consulta.setIdPeridicidad(rs.getInt("IdPeriodicidad"));
				consulta.setIdentificador(rs.getString("Identificador"));
				consulta.setFechaInicial(utils.formatFecha(rs.getTimestamp("FechaInicial").getTime(),null));
				consulta.setFechaFinal(utils.formatFecha(rs.getTimestamp("FechaFinal").getTime(), null));
				consulta.setFechaPago(utils.formatFecha(rs.getTimestamp("FechaPago").getTime(), null));
				consulta.setEjercicio(rs.getInt("ejercicio"));
				consulta.setIdNominaCat(rs.getInt("idNominaCat"));
			}
			
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if(pstmt != null){
					pstmt.close();
				}
				if(conn != null){
					conn.close();	
				}
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		
		return consulta;
	}
	
	/**
	 * Busqueda de periodos por sus caracteristicas
	 */
	@Override
	public ArrayList<PeriodoTO> getByEntity(PeriodoTO entity, DBSessionTO session) throws NotSupportedOperation {
		
		// Returns every period matching the entity's filters, or null when none match; on
		// SQLException it returns the rows read so far, or null if reading never started.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		PeriodoTO consulta = null;
		
		int index = 1;
		ArrayList<PeriodoTO> resultado = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			
			strSQL.append("SELECT IdPeriodo, IdPatron, IdPeriodicidad, Identificador, FechaInicial, ");
			strSQL.append("FechaFinal, FechaPago, ejercicio, idNominaCat ");
			strSQL.append("FROM tblPeriodos ");
			// Each (?) IN (column,0) test passes when the bound value equals the column or is 0,
			// so 0 switches that filter off: binding IdPeriodo 0 and IdPatron 5 returns every
			// period of patron 5, while IdPeriodo 12 narrows the result to that one period.
			// Ejercicio has no such wildcard and must match exactly.
			strSQL.append("WHERE (?) IN (IdPeriodo,0)  AND (?) IN (idNominaCat,0) ");
			strSQL.append(" AND (?) IN (IdPeriodicidad,0) ");
			strSQL.append(" AND (?) IN (IdPatron,0) ");
			strSQL.append(" AND Ejercicio = ? ");
			
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(index++, entity.getIdPeriodo());
			
			// A null or 0 idNominaCat is bound as 1, so this filter is never disabled: such a
			// search only returns periods with idNominaCat 1, the same default insert and update
			// store.
			if(entity.getIdNominaCat() == null || entity.getIdNominaCat() == 0){
				pstmt.setInt(index++, 1);
			}else{				
				pstmt.setInt(index++, entity.getIdNominaCat());
			}
			
			// A null periodicity becomes 0, the wildcard, so it matches all periodicities;
			// idPeriodo, idPatron and ejercicio get no null check and are unboxed directly.
			int idp = 0;
			if(entity.getIdPeridicidad() != null){
				idp = entity.getIdPeridicidad();				
			}
			pstmt.setInt(index++, idp);
			pstmt.setInt(index++, entity.getIdPatron());
			pstmt.setInt(index++, entity.getEjercicio());
			
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// isBeforeFirst is true only when at least one row exists, so an empty result leaves
			// resultado null rather than an empty list.
			if (rs.isBeforeFirst())
				resultado = new ArrayList<PeriodoTO>();
				
			while (rs.next()) {
				consulta = new PeriodoTO();
				consulta.setIdPeriodo(rs.getInt("IdPeriodo"));
				consulta.setIdPatron(rs.getInt("IdPatron"));
				consulta.setIdPeridicidad(rs.getInt("IdPeriodicidad"));
				consulta.setIdentificador(rs.getString("Identificador"));
				consulta.setFechaInicial(utils.formatFecha(rs.getTimestamp("FechaInicial").getTime(),null));
				consulta.setFechaFinal(utils.formatFecha(rs.getTimestamp("FechaFinal").getTime(), null));
				consulta.setFechaPago(utils.formatFecha(rs.getTimestamp("FechaPago").getTime(), null));
				consulta.setEjercicio(rs.getInt("ejercicio"));
				consulta.setIdNominaCat(rs.getInt("idNominaCat"));
				
				resultado.add(consulta);
			}
			
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if(pstmt != null){
					pstmt.close();
				}
				if(conn != null){
					conn.close();	
				}
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		
		return resultado;
	}
	
	/**
	 * Totals the stamped payroll documents of the session's company by period, one
	 * ResultadoPeriodoVO per period with percepciones, deducciones, otros pagos, neto and the
	 * poliza ids. Period, periodicity and patron use the same 0 wildcard as getByEntity, while
	 * ejercicio must match exactly.
	 */
	public ArrayList<ResultadoPeriodoVO> getByNomina(PeriodoTO entity, DBSessionTO session) {
		
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		ResultadoPeriodoVO consulta = null;
		
		int index = 1;
		ArrayList<ResultadoPeriodoVO> resultado = null;
		
		try {
			StringBuilder strSQL = new StringBuilder();
			
			
			// The outer level sums the per-CFD totals from the inner query over each period.
			// Example: one stamped comprobante-23 CFD with percepcionesG 1000, percepcionesE 200,
			// deducciones 300 in total, otros pagos 50 and paid overtime 100 gives percepciones
			// 1300, deducciones 300, otrosPagos 50 and neto 1000+200+50+100-300 = 1050.
			strSQL.append("SELECT idDocumento, idNomina, idCfd, cfdc.idComplemento, ejercicio, idPeriodo, idPatron, idPeriodicidad, ");
			strSQL.append("Identificador, FechaInicial, FechaFinal, fechaPago, idComprobante, uuid, ");
			strSQL.append("idPoliza, idPolizaEgreso,  ");
			strSQL.append("(SUM(percepcionesG) + ");
			strSQL.append("SUM(percepcionesE) + ");
			// For comprobante 23 with a uuid, paid overtime is added to percepciones. Neto
			// adds the same amount, so neto and percepciones treat overtime the same way.
			strSQL.append("SUM(CASE WHEN (23 = cfdc.idComprobante) THEN ((CASE WHEN (uuid IS NOT NULL) ");
			strSQL.append("THEN (IFNULL(horasExtra.importePagado,0))ELSE 0 END))ELSE 0 END)) AS percepciones, ");
			strSQL.append("(SUM(deduccionesG) + SUM(deduccionesE)) AS deducciones, ");
			strSQL.append("IFNULL(SUM(otrosPagos.importe),0) as otrosPagos, ");
			// Neto wraps SUM(otrosPagos.importe) in IFNULL, so it stays numeric when no CFD in the
			// period has otros pagos.
			strSQL.append("(SUM(percepcionesG) + SUM(percepcionesE) + IFNULL(SUM(otrosPagos.importe),0) + ");
			strSQL.append("SUM(CASE WHEN (23 = cfdc.idComprobante) THEN ((CASE WHEN (cfdc.uuid IS NOT NULL) ");
			strSQL.append("THEN (IFNULL(horasExtra.importePagado,0))ELSE 0 END))ELSE 0 END) - (SUM(deduccionesG) + SUM(deduccionesE))) as neto ");
			strSQL.append("FROM ( ");
			strSQL.append("SELECT doc.idDocumento, n.idNomina, cfd.idCfd, cfdc.idCOmplemento, pd.ejercicio, pd.IdPeriodo, pd.IdPatron, pd.IdPeriodicidad, ");
			strSQL.append("pd.Identificador, pd.FechaInicial, pd.FechaFinal, timbre.uuid, ");
			strSQL.append("pd.FechaPago, doc.idComprobante, poliza.valor AS idPoliza, egreso.valor AS idPolizaEgreso, ");
			// The inner level yields one row per CFD (grouped by idCfd), summing concept amounts
			// by idTipo, 1 for percepciones and 2 for deducciones, with gravado and exento kept
			// apart; a CFD without a timbre uuid contributes 0 to all four, so only stamped
			// documents count.
			strSQL.append("SUM(CASE WHEN (timbre.uuid IS NOT NULL) THEN (IFNULL(case when conceptos.idTIpo=1 ");
			strSQL.append("THEN conceptos.importeGravado else 0 END,0)) ELSE 0 END) as percepcionesG, ");
			strSQL.append("SUM(CASE WHEN (timbre.uuid IS NOT NULL) THEN (IFNULL(case when conceptos.idTIpo=1 ");
			strSQL.append("THEN conceptos.importeExento else 0 END,0)) ELSE 0 END) as percepcionesE, ");
			strSQL.append("SUM(CASE WHEN (timbre.uuid IS NOT NULL) THEN (IFNULL(case when conceptos.idTipo=2 ");
			strSQL.append("THEN conceptos.importeGravado else 0 END,0)) ELSE 0 END) as deduccionesG, ");
			strSQL.append("SUM(CASE WHEN (timbre.uuid IS NOT NULL) THEN (IFNULL(case when conceptos.idTipo=2 ");
			strSQL.append("THEN conceptos.importeExento else 0 END,0)) ELSE 0 END) as deduccionesE ");
			strSQL.append("FROM tblDocumento doc ");
			strSQL.append("LEFT JOIN infoExtraDocumento poliza ON poliza.idDocumento = doc.idDocumento AND poliza.parametro = 'idPoliza' ");
			strSQL.append("LEFT JOIN infoExtraDocumento egreso ON egreso.idDocumento = doc.idDocumento AND egreso.parametro = 'idPolizaEgreso' ");
			strSQL.append("LEFT JOIN tblNomina n ON n.idDocumento = doc.IdDocumento ");
			strSQL.append("LEFT JOIN tblPeriodos pd ON pd.idPeriodo = n.idPeriodo ");
			strSQL.append("LEFT JOIN tblCfd cfd ON cfd.idDocumento = doc.idDocumento ");
			strSQL.append("LEFT JOIN tblCfdComplemento cfdc ON cfdc.idCfd = cfd.idCfd ");
			strSQL.append("LEFT JOIN tbltimbrado timbre ON timbre.idCfd = cfd.idCfd ");
			strSQL.append("LEFT JOIN tblCfdConceptoNomina conceptos ON conceptos.idComplemento = cfdc.IdComplemento ");
			// Only documents with comprobante 23, 53 or 84, tipoReceptor 2, estatus 2, 5, 9 or 11
			// and complemento tipo 1 are read; since these tests use pd and cfdc columns, rows
			// lacking a period or complemento are excluded.
			strSQL.append("WHERE doc.idComprobante IN (23,53,84) ");
			strSQL.append("AND doc.idEmpresa = ? ");
			strSQL.append(" AND doc.tipoReceptor = 2 ");
			strSQL.append("AND doc.estatus IN(2,5,9,11) ");
			strSQL.append("AND cfdc.tipo = 1 ");
			strSQL.append("AND (?) IN (pd.IdPeriodo,0) ");
			strSQL.append("AND (?) IN (pd.IdPeriodicidad,0) ");
			strSQL.append("AND (?) IN (pd.IdPatron,0) ");
			strSQL.append("AND pd.ejercicio = ? ");
			strSQL.append(" GROUP by cfd.idCfd) cfdc ");
			// Otros pagos and overtime are summed per complemento in their own subqueries before
			// joining, so each CFD row meets at most one row from each and the percepciones and
			// deducciones sums are not repeated once per payment line.
			strSQL.append(" LEFT JOIN (select  idCfdComplemento, sum(importe) as importe FROM tblCfdOtroPago GROUP BY idCfdComplemento) as otrosPagos ON otrosPagos.idCfdComplemento = cfdc.idComplemento ");
			strSQL.append(" LEFT JOIN  (select idComplemento, sum(importePagado) as importePagado from tblCfdHorasExtra GROUP BY idComplemento) as horasExtra ON horasExtra.idComplemento = cfdc.IdComplemento ");
			// Yields one output row per period; a period appears only if at least one of its
			// documents passed the filters.
			strSQL.append(" GROUP BY cfdc.idPeriodo; ");
			
			
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			
			
			// The company comes from the session, not the entity; all four entity values are
			// unboxed for setInt and must be non-null, unlike getByEntity, which maps a null
			// periodicity to 0.
			pstmt.setInt(index++, session.getIdEmpresa());
			pstmt.setInt(index++, entity.getIdPeriodo());
			pstmt.setInt(index++, entity.getIdPeridicidad());
			pstmt.setInt(index++, entity.getIdPatron());
			pstmt.setInt(index++, entity.getEjercicio());
			
			
			
			log.info(pstmt.toString());
			rs = pstmt.executeQuery();
			
			// The list is created before reading, so no matching periods yields an empty list; it
			// stays null only if the query fails before this point.
			resultado = new ArrayList<ResultadoPeriodoVO>();
				
			while (rs.next()) {
				consulta = new ResultadoPeriodoVO();
				consulta.setIdPeriodo(rs.getInt("IdPeriodo"));
				consulta.setIdPatron(rs.getInt("IdPatron"));
				consulta.setIdPeridicidad(rs.getInt("IdPeriodicidad"));
				consulta.setIdentificador(rs.getString("Identificador"));
				consulta.setFechaInicial(utils.formatFecha(rs.getTimestamp("FechaInicial").getTime(),null));
				consulta.setFechaFinal(utils.formatFecha(rs.getTimestamp("FechaFinal").getTime(), null));
				consulta.setFechaPago(utils.formatFecha(rs.getTimestamp("FechaPago").getTime(), null));
				
				consulta.setDeducciones(rs.getBigDecimal("Deducciones"));
				consulta.setPercepciones(rs.getBigDecimal("Percepciones"));
				consulta.setOtrosPagos(rs.getBigDecimal("OtrosPagos"));
				consulta.setNeto(rs.getBigDecimal("Neto"));
				// getInt turns a missing poliza value from the LEFT JOIN into 0, so 0 means no
				// poliza is recorded.
				consulta.setIdPoliza(rs.getInt("idPoliza"));
				consulta.setIdPolizaEgreso(rs.getInt("idPolizaEgreso"));
				
				resultado.add(consulta);
			}
			
		} catch (SQLException e) {
			log.error(e.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if(pstmt != null){
					pstmt.close();
				}
				if(conn != null){
					conn.close();	
				}
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}
		
		return resultado;
	}

	
	/**
	 * Inserta un periodo
	 */
	@Override
	public ResultadoWS insert(PeriodoTO entity, DBSessionTO session)  {
		// Inserts a period and reports through ResultadoWS: resultado is the row count from
		// executeUpdate, valor the generated IdPeriodo, and mensaje the OK or error text from the
		// bundle.
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;
		
		try {
			StringBuilder strSQL = new StringBuilder()
				.append("INSERT INTO tblPeriodos (IdPatron, IdPeriodicidad, Identificador, FechaInicial, FechaFinal, FechaPago, ejercicio, idNominaCat) VALUES (?,?,?,?,?,?,?,?) ");
			
			conn = getConnection(session);
			// RETURN_GENERATED_KEYS is needed for getGeneratedKeys below to return the new
			// IdPeriodo.
			pstmt = conn.prepareStatement(strSQL.toString(), Statement.RETURN_GENERATED_KEYS);
			
			pstmt.setInt(parameterIndex++, entity.getIdPatron());
			pstmt.setInt(parameterIndex++, entity.getIdPeridicidad());
			pstmt.setString(parameterIndex++, entity.getIdentificador());
			// Dates arrive as strings and go through stringToDate and then Timestamp, so they must
			// be in the format stringToDate accepts.
			pstmt.setTimestamp(parameterIndex++, new Timestamp(utils.stringToDate(entity.getFechaInicial()).getTime()));
			pstmt.setTimestamp(parameterIndex++, new Timestamp(utils.stringToDate(entity.getFechaFinal()).getTime()));
			pstmt.setTimestamp(parameterIndex++, new Timestamp(utils.stringToDate(entity.getFechaPago()).getTime()));
			// A null or 0 ejercicio stores the current year from DateUtils.getAnioActual; a null
			// or 0 idNominaCat stores 1.
			pstmt.setInt(parameterIndex++, (entity.getEjercicio() == null || entity.getEjercicio() == 0 ? Integer.valueOf(DateUtils.getAnioActual()) : entity.getEjercicio()));
			pstmt.setInt(parameterIndex++, (entity.getIdNominaCat() == null || entity.getIdNominaCat() == 0 ? 1 : entity.getIdNominaCat()));
			
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
			
			// If the insert ran but no key comes back, the thrown SQLException lands in the catch
			// below, which resets resultado to 0 and replaces the OK message, although
			// executeUpdate has already run.
			rs = pstmt.getGeneratedKeys();
			if (rs.next()) 
				resultadoWS.setValor((int)rs.getLong(1));
			else {
				log.error(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
				throw new SQLException(Bundle.get(DaosBundle.GET_ID_ERROR_GENERIC));
			}
			
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
		} catch (NullPointerException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.NULL_POINTER_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch(Exception e){
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.INSERT_ERROR_GENERIC));
			}
		
		}
		
		return resultadoWS;
	}

	/**
	 * Actualiza un periodo
	 */
	@Override
	public ResultadoWS update(PeriodoTO entity, DBSessionTO session)  {
		// Rewrites every column of the period named by IdPeriodo with the same defaults as insert,
		// so an ejercicio or idNominaCat left null or 0 is overwritten with the current year or 1,
		// not kept.
		Connection conn = null;
		PreparedStatement pstmt = null;
		
		ResultadoWS resultadoWS = new ResultadoWS();
		int parameterIndex = 1;

		try {
			StringBuilder strSQL = new StringBuilder()
			.append("UPDATE tblPeriodos SET IdPatron = ?, IdPeriodicidad = ?, Identificador=?, FechaInicial = ?, FechaFinal = ?, FechaPago = ?, ejercicio=? , idNominaCat=? ")
			.append("WHERE IdPeriodo = ? ");
			
			conn = getConnection(session);
			pstmt = conn.prepareStatement(strSQL.toString());
			
			pstmt.setInt(parameterIndex++, entity.getIdPatron());
			pstmt.setInt(parameterIndex++, entity.getIdPeridicidad());
			pstmt.setString(parameterIndex++, entity.getIdentificador());
			pstmt.setTimestamp(parameterIndex++, new Timestamp(utils.stringToDate(entity.getFechaInicial()).getTime()));
			pstmt.setTimestamp(parameterIndex++, new Timestamp(utils.stringToDate(entity.getFechaFinal()).getTime()));
			pstmt.setTimestamp(parameterIndex++, new Timestamp(utils.stringToDate(entity.getFechaPago()).getTime()));
			pstmt.setInt(parameterIndex++, (entity.getEjercicio() == null || entity.getEjercicio() == 0 ? Integer.valueOf(DateUtils.getAnioActual()) : entity.getEjercicio()));
			pstmt.setInt(parameterIndex++, (entity.getIdNominaCat() == null || entity.getIdNominaCat() == 0 ? 1 : entity.getIdNominaCat()));
			
			
			// IdPeriodo is bound last to match the WHERE placeholder after the eight SET values;
			// an id with no row makes executeUpdate return 0 while the message still reads as
			// success.
			pstmt.setInt(parameterIndex++, entity.getIdPeriodo());
			
			log.info(pstmt.toString());
			resultadoWS.setResultado(pstmt.executeUpdate());
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
			
		} catch (SQLException e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} catch (Exception e) {
			log.error(e.getMessage());
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				if (conn != null) conn.close();
			} catch(Exception e){
				log.error(e.getMessage());
				resultadoWS.setResultado(0);
				resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_ERROR_GENERIC));
			}
		
		}
		
		return resultadoWS;
	}

	/**
	 * Operacion no soportada
	 * @see NotSupportedOperation
	 */
	@Override
	public ResultadoWS delete(PeriodoTO entity, DBSessionTO session) throws NotSupportedOperation {
		// Always throws, so periods cannot be removed through this DAO.
		throw new NotSupportedOperation(
				Bundle.get(DaosBundle.NOT_SUPPORTED_OPERATION));
	}
	
}
