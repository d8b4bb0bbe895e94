/*
 * Reads and writes monthly balance rows in tblUnidadNCentroCSaldo. Each row is keyed by company,
 * exercise, month, account, unit, centre and project, and holds opening balance, charges, credits
 * and closing balance. Every method builds SQL with positional placeholders and then binds them in
 * the same order through a QueryParametrizer lambda. Result rows are mapped by getBinder into
 * UnidadNCentroCSaldoTO or by getBinder2 into BalanzaCuentaTO. Carry-forward methods copy one
 * month's closing balance into the next month's opening balance, and the write-then-insert methods
 * add a row when the UPDATE result reports no success. The company id always comes from the
 * session, never from the entity.
 */
package com.obvivia.facturable.contabilidad.daoImp;

import com.obvivia.facturable.contabilidad.blImp.CuentaEspecialBLImp;
import com.obvivia.facturable.contabilidad.enums.EstatusPoliza;
import com.obvivia.facturable.contabilidad.enums.ReporteContable;
import com.obvivia.facturable.contabilidad.to.BalanzaCuentaTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.CuentaEspecialTO;
import com.obvivia.facturable.contabilidad.to.EjercicioTO;
import com.obvivia.facturable.contabilidad.to.PolizaTO;
import com.obvivia.facturable.contabilidad.to.UnidadNCentroCSaldoTO;
import com.obvivia.facturable.contabilidad.vo.FiltroReportesContablesVO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.dao.AbstractDAO;
import com.obvivia.facturable.toolkit.dao.QueryBinder;
import com.obvivia.facturable.toolkit.dao.QueryParametrizer;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds no fields, so each call depends only on its arguments and the session. Every statement
 * runs through the inherited getList, get, update, insertSinId and getConnection helpers.
 */
public  class UnidadNCentroCSaldoDAOImp extends AbstractDAO {

 

	/**
	 * Returns one row per stored balance, joined with its account (level, nature, number, name)
	 * and its exercise. The placeholders are bound in this order: company, exercise, each month,
	 * the optional level, the optional single account, each listed account, then each listed unit.
	 * Example: months "3,4", no account list, idCuenta 0, units "7" and cuentaNivel 2 bind
	 * empresa, ejercicio, 3, 4, 2, 7. The project id and the special account id are written into
	 * the SQL text as literals and are not bound.
	 */
	public List<UnidadNCentroCSaldoTO> getSaldosMes(FiltroReportesContablesVO filtroObj, DBSessionTO session) {
	

		// Looks up the special account named "RESULTADO DEL EJERCICIO" so that its id can be left
		// out of every report except BALANCE_GENERAL.
		CuentaEspecialTO find = new CuentaEspecialTO();
		find.setNombre("RESULTADO DEL EJERCICIO");
		CuentaEspecialBLImp cuentaEspBL = new CuentaEspecialBLImp();
		CuentaEspecialTO cuentaEspTO = cuentaEspBL.getByNombre(find, session);

		// The lists are parsed before the SQL is built, so the number of markers in each IN clause
		// always equals the number of values the parametrizer binds for it. Any entry that is not
		// an integer throws NumberFormatException here.
		List<Integer> meses = parseListaIds(filtroObj.getFiltroMeses());
		List<Integer> cuentas = parseListaIds(filtroObj.getFiltroCuentas());
		List<Integer> unidades = parseListaIds(filtroObj.getFiltroUnidades());
		
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT ");
		sql.append("ccs.idEmpresa, ccs.mes, ccs.idCuenta, ccs.idUnidad, ccs.idCentro, ccs.idProyecto, ");
		sql.append("ccs.saldoInicial, ccs.cargos, ccs.abonos, ccs.saldoFinal, ccs.idCuentaMayor, ");
		sql.append("cc.nivel, cc.naturaleza , cc.noCuenta, cc.nombre as cuentaNombre,");
		sql.append("e.idEjercicio, e.ejercicio ");
		sql.append("FROM tblUnidadNCentroCSaldo ccs ");
		sql.append("left outer join tblCuentaContable cc on ccs.idCuenta = cc.idCuenta ");
		sql.append("left outer join tblEjercicio e on ccs.idEjercicio = e.idEjercicio ");
			// A bound value of 0 makes "(?) IN (col, 0)" true for every row, so 0 switches that
			// filter off; any other value must equal the column.
			sql.append(" WHERE (?) IN (ccs.idEmpresa,0) AND (?) in (ccs.idEjercicio,0) ");
				// With no month filter the query gets "1=0" and returns nothing. The month list is
				// then empty, so no month values are bound and the placeholder count still
				// matches.
				if(filtroObj.getFiltroMeses()!=null && filtroObj.getFiltroMeses().length()>0) {	
					sql.append(" AND mes in ("+marcadores(meses.size())+")  ");
				}else {		
					sql.append(" AND 1=0  ");			
				}
								
		
		// Keeps only rows that have charges, credits, or a non-zero sum of opening, charges and
		// credits; rows that are all zero are dropped.
		if (filtroObj.getConMovimientos()) {
			sql.append(" AND (abs(saldoInicial + cargos + abonos) > 0 or abs(cargos) > 0 or abs(abonos) > 0 ) ");
		}
		
		// A level of 0 or null means every level. Otherwise accounts deeper than the given level
		// are excluded, e.g. level 2 keeps levels 1 and 2.
		if(filtroObj.getCuentaNivel()!=null && filtroObj.getCuentaNivel() > 0) {
			sql.append(" and cc.nivel <= ? ");
		}
			
		// A single account is used only when the account list is empty. When idCuenta is above 0,
		// filtroCuentas must not be null, because its length is read without a check.
		if(filtroObj.getIdCuenta()!= null && filtroObj.getIdCuenta() > 0 && filtroObj.getFiltroCuentas().length() <= 0 ) {
			sql.append(" and cc.idCuenta = ?  ");
		}
		
		if(filtroObj.getFiltroCuentas()!=null && filtroObj.getFiltroCuentas().length() > 0) {
			sql.append(" and cc.idCuenta in ("+marcadores(cuentas.size())+")  ");
		}
		// The project filter is added only for ids above 0, and the id is concatenated into the
		// text.
		if(filtroObj.getIdProyecto() > 0 ) {
			sql.append(" and ccs.idProyecto in ("+filtroObj.getIdProyecto()+")  ");
		}		
		
		// Hides the special result account unless the report id is BALANCE_GENERAL; with no report
		// id set it is always hidden.
		if(cuentaEspTO != null && cuentaEspTO.getIdCuenta()>0 && 
			(filtroObj ==null || filtroObj.getIdReporte()==null || filtroObj.getIdReporte() != ReporteContable.BALANCE_GENERAL.getId())) {
				sql.append(" and cc.idCuenta not in ("+cuentaEspTO.getIdCuenta()+")  ");
		}
		
		if(filtroObj.getFiltroUnidades()!=null && filtroObj.getFiltroUnidades().length() > 0) {
			sql.append(" and ccs.idUnidad in ("+marcadores(unidades.size())+")  ");
		}
		// Sorted by exercise, account number, month, unit, centre and major account, so the rows
		// of one account come out together month by month.
		sql.append(" ORDER BY ccs.idEJercicio, cc.noCuenta, ccs.mes, ccs.idUnidad, ccs.idCentro, ccs.idCuentaMayor ");
		
		
		// Each condition here must mirror the matching append above, in the same order. Adding or
		// moving a placeholder in only one place shifts every later bound value.
		QueryParametrizer parametrizer = (preparedStatement) -> {
			int idx = 1;
			preparedStatement.setInt(idx++, session.getIdEmpresa());
			preparedStatement.setInt(idx++, filtroObj.getIdEjercicio());

			for (Integer valor : meses) {
				preparedStatement.setInt(idx++, valor);
			}

			if(filtroObj.getCuentaNivel()!=null && filtroObj.getCuentaNivel() > 0) {
				preparedStatement.setInt(idx++, filtroObj.getCuentaNivel());
			}
				
			if(filtroObj.getIdCuenta()!=null && filtroObj.getIdCuenta() > 0 && filtroObj.getFiltroCuentas().length() <= 0 ) {
				preparedStatement.setInt(idx++, filtroObj.getIdCuenta());
			}

			for (Integer valor : cuentas) {
				preparedStatement.setInt(idx++, valor);
			}

			for (Integer valor : unidades) {
				preparedStatement.setInt(idx++, valor);
			}
				
		};

		// Maps each row with getBinder, which needs every column named in the SELECT list above.
		return getList(sql.toString(), getConnection(session), parametrizer, getBinder());
		
	}

	/**
	 * Splits a comma list and trims each piece, so "1, 2" gives [1, 2]. Null or empty input gives
	 * an empty list. An empty piece, as in "1,,2", throws NumberFormatException.
	 */
	private static List<Integer> parseListaIds(String lista) {
		List<Integer> ids = new ArrayList<>();
		if (lista != null && lista.length() > 0) {
			for (String valor : lista.split(",")) {
				ids.add(Integer.valueOf(valor.trim()));
			}
		}
		return ids;
	}

	/**
	 * Produces cantidad markers separated by commas, e.g. 3 gives "?,?,?" and 0 gives an empty
	 * string.
	 */
	private static String marcadores(int cantidad) {
		StringBuilder marcas = new StringBuilder();
		for (int i = 0; i < cantidad; i++) {
			marcas.append(i == 0 ? "?" : ",?");
		}
		return marcas.toString();
	}
	
	/**
	 * Calls getSaldosMes for a single month: every level, no account or unit list, and only rows
	 * with movement. A null mes becomes the text "null" and fails when it is parsed.
	 */
	public List<UnidadNCentroCSaldoTO> getSaldosMesCompleto(Integer idEjercicio, Integer mes, DBSessionTO session) {
		
        FiltroReportesContablesVO filtro = new FiltroReportesContablesVO();
        filtro.setCuentaNivel(0);
        filtro.setConMovimientos(true);
        filtro.setIdEjercicio(idEjercicio);
        filtro.setEmpresaNombre("");
        filtro.setEmpresaDomicilio("");
        filtro.setEmpresaRFC("");
        filtro.setFiltroMeses(mes+"");
        filtro.setFiltros("");
        filtro.setIdCuenta(0);    
        filtro.setTituloReporte(""); 
        filtro.setFiltroCuentas("");
        
        return getSaldosMes(filtro,  session);
	}

	/**
	 * Sums several months into one row per group. The opening balance comes from the earliest
	 * selected month, the closing balance from the latest, and charges and credits are added
	 * across all selected months. filtroMeses must hold at least one number, because it is split
	 * and parsed before any null or empty check.
	 */
	public List<UnidadNCentroCSaldoTO> getSaldosMesAcumulado(FiltroReportesContablesVO filtroObj,
			DBSessionTO session) {
	
		// The months are sorted so that the first and last elements are the earliest and latest
		// months. Example: "4,2,3" becomes [2,3,4], so the opening balance comes from month 2 and
		// the closing balance from month 4.
		int[] arrMeses = new int[filtroObj.getFiltroMeses().split(",").length];
		int pos = 0;
		for (String mesStr : filtroObj.getFiltroMeses().split(",")) {
			arrMeses[pos] = Integer.parseInt(mesStr);
			pos++;
		}
		Arrays.sort(arrMeses);

		CuentaEspecialTO find = new CuentaEspecialTO();
		find.setNombre("RESULTADO DEL EJERCICIO");
		CuentaEspecialBLImp cuentaEspBL = new CuentaEspecialBLImp();
		CuentaEspecialTO cuentaEspTO = cuentaEspBL.getByNombre(find, session);

		
		List<Integer> meses = parseListaIds(filtroObj.getFiltroMeses());
		List<Integer> cuentas = parseListaIds(filtroObj.getFiltroCuentas());

		StringBuilder sql = new StringBuilder();
		
		sql.append("SELECT ");
		sql.append("ccs.idEmpresa, ccs.mes, ccs.idCuenta, ccs.idUnidad, ccs.idCentro, ccs.idProyecto, ccs.idCuentaMayor, ");
		// The CASE keeps only the opening balance of the month bound to the first marker and adds
		// zero for every other month.
		sql.append("SUM(case when mes = ? then ccs.saldoInicial else 0 end) as saldoInicial, "); 		
		sql.append("SUM(ccs.cargos) AS cargos, SUM(ccs.abonos) AS abonos, ");
		sql.append("SUM(case when mes = ? then ccs.saldoFInal else 0 end) as saldoFinal, ");
		sql.append("cc.nivel, cc.naturaleza , cc.noCuenta, cc.nombre as cuentaNombre,");
		sql.append("e.idEjercicio, e.ejercicio ");
		sql.append("FROM tblUnidadNCentroCSaldo ccs ");
		sql.append("left outer join tblCuentaContable cc on ccs.idCuenta = cc.idCuenta ");
		sql.append("left outer join tblEjercicio e on ccs.idEjercicio = e.idEjercicio ");
			// Unlike getSaldosMes, this query has no unit or project filter.
			sql.append("WHERE (?) IN (ccs.idEmpresa,0) AND (?) in (ccs.idEjercicio,0) ");
				if(filtroObj.getFiltroMeses()!=null && filtroObj.getFiltroMeses().length()>0) {	
					sql.append("AND mes in ("+marcadores(meses.size())+")  ");
				}else {		
					sql.append("AND 1=0  ");			
				}
									
			if (filtroObj.getConMovimientos()) {
			sql.append("AND (abs(saldoInicial + cargos + abonos) > 0 or abs(cargos) > 0 or abs(abonos) > 0 ) ");
			}		
			
			if(filtroObj.getCuentaNivel()!=null && filtroObj.getCuentaNivel() > 0) {
				sql.append("and cc.nivel <= ? ");
			}
				
			if(filtroObj.getIdCuenta()!= null && filtroObj.getIdCuenta() > 0 && filtroObj.getFiltroCuentas().length() <= 0 ) {
				sql.append("and cc.idCuenta = ?  ");
			}
			
			if(filtroObj.getFiltroCuentas()!=null && filtroObj.getFiltroCuentas().length() > 0) {
				sql.append("and cc.idCuenta in ("+marcadores(cuentas.size())+")  ");
			}
				
			if(cuentaEspTO != null && cuentaEspTO.getIdCuenta()>0 && 
				(filtroObj ==null || filtroObj.getIdReporte()==null || filtroObj.getIdReporte() != ReporteContable.BALANCE_GENERAL.getId())) {
					sql.append("and cc.idCuenta not in ("+cuentaEspTO.getIdCuenta()+")  ");
			}
			
		// The groups do not include month or unit, so several months, and rows with different
		// units, collapse into one row per account, centre and project.
		sql.append("GROUP BY ccs.idEjercicio, ccs.idEjercicio, cc.noCuenta, ccs.idCuenta, ccs.idCentro, ccs.idProyecto ");
		sql.append("ORDER BY ccs.idEjercicio, ccs.idEJercicio, cc.noCuenta, ccs.idUnidad, ccs.idCentro, ccs.idProyecto ");
		
		
		// The two months are bound first because their markers sit in the SELECT list, which comes
		// before the WHERE markers.
		QueryParametrizer parametrizer = (preparedStatement) -> {
			int idx = 1;
	
			preparedStatement.setInt(idx++, arrMeses[0]);
			preparedStatement.setInt(idx++, arrMeses[arrMeses.length - 1]);
	
			preparedStatement.setInt(idx++, session.getIdEmpresa());
			preparedStatement.setInt(idx++, filtroObj.getIdEjercicio());

			for (Integer valor : meses) {
				preparedStatement.setInt(idx++, valor);
			}
	
			if(filtroObj.getCuentaNivel()!=null && filtroObj.getCuentaNivel() > 0) {
				preparedStatement.setInt(idx++, filtroObj.getCuentaNivel());
			}
				
			if(filtroObj.getIdCuenta()!=null && filtroObj.getIdCuenta() > 0 && filtroObj.getFiltroCuentas().length() <= 0 ) {
				preparedStatement.setInt(idx++, filtroObj.getIdCuenta());
			}

			for (Integer valor : cuentas) {
				preparedStatement.setInt(idx++, valor);
			}
				
	
		};
		
		return getList(sql.toString(), getConnection(session), parametrizer, getBinder());
	}	
	
	/**
	 * Returns plain rows of the table with no joins. Constant columns stand in for the exercise
	 * year, account number, name, level and nature so that getBinder finds every column it reads.
	 * A filter value of 0 or a missing object matches every row.
	 */
	public List<UnidadNCentroCSaldoTO> getByEntity(UnidadNCentroCSaldoTO entity, DBSessionTO session) {

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT idEmpresa, idEjercicio, 0 as ejercicio, mes, idUnidad, idCentro, idProyecto, idCuenta, '' as noCuenta, '' as cuentaNombre, ");
		sql.append("saldoInicial, cargos, abonos, saldoFinal, idCuentaMayor, 0 as nivel, 0 as naturaleza ");
		sql.append("FROM tblUnidadNCentroCSaldo ");

		sql.append("WHERE (?) IN (idEmpresa,0) ");
		sql.append("AND (?) in (idEjercicio,0) ");
		sql.append("AND (?) IN (mes, 0) ");
		sql.append("AND (?) IN (idCuenta,0)  ");
		sql.append("AND (?) IN (idUnidad,0)  ");
		sql.append("AND (?) IN (idCentro,0)  ");
		sql.append("ORDER BY idEmpresa,idEjercicio,mes,idCuenta");

		QueryParametrizer parametrizer = (preparedStatement) -> {
			int parameterIndex = 1;

			// A null session company becomes 0, which matches rows of every company.
			preparedStatement.setInt(parameterIndex++,
					session.getIdEmpresa() != null ? session.getIdEmpresa() : 0);
			// A null exercise or account object binds 0, and a month, unit or centre of 0 or less
			// binds 0. Example: an entity with month 0 and no account returns every month and
			// account of its exercise.
			preparedStatement.setInt(parameterIndex++, entity.getEjercicio() != null ? entity.getEjercicio().getIdEjercicio() : 0);
			preparedStatement.setInt(parameterIndex++, entity.getMes() > 0 ? entity.getMes() : 0);
			preparedStatement.setInt(parameterIndex++, entity.getCuenta() != null ? entity.getCuenta().getIdCuenta() : 0);
			preparedStatement.setInt(parameterIndex++, entity.getIdUnidad() > 0 ? entity.getIdUnidad() : 0);
			preparedStatement.setInt(parameterIndex++, entity.getIdCentro() > 0 ? entity.getIdCentro(): 0);

		};
		return getList(sql.toString(), getConnection(session), parametrizer, getBinder());
	}

	/**
	 * Same filters as getByEntity plus project, but joined to the account on both account and
	 * company to fill number, name, level and nature. mes, idUnidad, idCentro and idProyecto are
	 * compared with > 0 and so must not be null, while a null idEjercicio or idCuenta falls back
	 * to 0.
	 */
	public UnidadNCentroCSaldoTO getById(Integer idEjercicio, Integer mes, Integer idCuenta, Integer idUnidad, Integer idCentro,
			Integer idProyecto, DBSessionTO session) {

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ccs.idEmpresa, idEjercicio, 0 as ejercicio, mes, idUnidad, idCentro, idProyecto, ccs.idCuenta, ");
		sql.append("saldoInicial, cargos, abonos, saldoFinal, idCuentaMayor, cc.noCuenta, cc.nombre as cuentaNombre,cc.nivel,cc.naturaleza ");
		sql.append("FROM tblUnidadNCentroCSaldo ccs LEFT OUTER JOIN tblCuentaContable cc on ccs.idCuenta = cc.idCuenta and ccs.idEmpresa = cc.idEmpresa ");

		sql.append("WHERE (?) IN (ccs.idEmpresa,0) ");
		sql.append("AND (?) in (idEjercicio,0) ");
		sql.append("AND (?) IN (mes, 0) ");
		sql.append("AND (?) IN (ccs.idCuenta,0)  ");
		sql.append("AND (?) IN (ccs.idUnidad,0)  ");
		sql.append("AND (?) IN (idCentro,0)  ");
		sql.append("AND (?) IN (idProyecto,0)  ");
		sql.append("ORDER BY idEmpresa,idEjercicio,mes,ccs.idCuenta");

		QueryParametrizer parametrizer = (preparedStatement) -> {
			int parameterIndex = 1;

			preparedStatement.setInt(parameterIndex++,
					session.getIdEmpresa() != null ? session.getIdEmpresa() : 0);
			preparedStatement.setInt(parameterIndex++, idEjercicio != null ? idEjercicio : 0);
			preparedStatement.setInt(parameterIndex++, mes > 0 ? mes : 0);
			preparedStatement.setInt(parameterIndex++, idCuenta != null ? idCuenta : 0);
			preparedStatement.setInt(parameterIndex++, idUnidad > 0 ? idUnidad : 0);
			preparedStatement.setInt(parameterIndex++, idCentro > 0 ? idCentro: 0);
			preparedStatement.setInt(parameterIndex++, idProyecto > 0 ? idProyecto: 0);

		};

		// Reads a single result through get, although zero filters can let several rows match.
		return get(sql.toString(), getConnection(session), parametrizer, getBinder());
	}

	// Metodo que define el binder DAO
	private QueryBinder<UnidadNCentroCSaldoTO> getBinder() {

		// Every query mapped here must supply all of these columns, including idEjercicio,
		// ejercicio, noCuenta, cuentaNombre, nivel and naturaleza. Any exception from the
		// ResultSet is passed on unchanged through rethrow.
		QueryBinder<UnidadNCentroCSaldoTO> service = (resultSet) -> {
			try {

			UnidadNCentroCSaldoTO consulta = new UnidadNCentroCSaldoTO();

			consulta.setIdCentro(resultSet.getInt("idCentro"));
			consulta.setIdUnidad(resultSet.getInt("idUnidad"));
			consulta.setIdProyecto(resultSet.getInt("idProyecto"));
			
			consulta.setMes(resultSet.getInt("mes"));
			consulta.setSaldoInicial(resultSet.getBigDecimal("saldoInicial"));
			consulta.setCargos(resultSet.getBigDecimal("cargos"));
			consulta.setAbonos(resultSet.getBigDecimal("abonos"));
			consulta.setSaldoFinal(resultSet.getBigDecimal("saldoFinal"));
			consulta.setIdCuentaMayor(resultSet.getInt("idCuentaMayor"));
			// New exercise and account objects are made for every row, so rows never share them.
			consulta.setEjercicio(new EjercicioTO());
			consulta.getEjercicio().setIdEjercicio(resultSet.getInt("idEjercicio"));
			consulta.getEjercicio().setEjercicio(resultSet.getInt("ejercicio"));

			consulta.setCuenta(new CuentaContableTO());
			consulta.getCuenta().setIdCuenta(resultSet.getInt("idCuenta"));
			consulta.getCuenta().setNoCuenta(resultSet.getString("noCuenta"));
			consulta.getCuenta().setNombre(resultSet.getString("cuentaNombre"));
			consulta.getCuenta().setNivel(resultSet.getInt("nivel"));
			consulta.getCuenta().setNaturaleza(resultSet.getInt("naturaleza"));
			
			return consulta;
			} catch (Throwable e) {
				throw rethrow(e);
			}
		};
		return service;
	}

	/**
	 * Sums the charges and credits of the active movements of one active poliza of the session
	 * company. The sums are grouped by exercise, month, unit, centre, project, account, parent
	 * account and currency. Opening and closing balances are returned as 0.
	 */
	public List<BalanzaCuentaTO> consolidarCuentasPoliza(PolizaTO entity, DBSessionTO session) {

		StringBuilder sql = new StringBuilder();

		sql.append("select tp.idEjercicio, tp.mes, tp.idEmpresa, ");
		// A unit, centre or project that is 0, negative or NULL is reported as 0, so those
		// movements fall into one group.
		sql.append("CASE WHEN tm.idUnidad > 0 THEN tm.idUnidad ELSE 0 END as idUnidad, ");
		sql.append("CASE WHEN tm.idCentro > 0 THEN tm.idCentro ELSE 0 END as idCentro, ");
		sql.append("CASE WHEN tm.idProyecto > 0 THEN tm.idProyecto ELSE 0 END as idProyecto, ");
		sql.append("tm.idCuenta, tcc.idCuentaPadre, tm.idMoneda, ");
		
		// When the poliza is PROCESADA the sums keep their sign. Otherwise they are negated, e.g.
		// charges of 100 are returned as -100.
		if(entity.getProcesado()!=null &&  entity.getProcesado() == EstatusPoliza.PROCESADA.getId()) {	
			sql.append("ifnull(sum(tm.cargo),0) as cargo, ifnull(sum(tm.abono),0) as abono, ");
		}else {
			sql.append("ifnull(sum(tm.cargo)*-1,0) as cargo, ifnull(sum(tm.abono)*-1,0) as abono, ");			
		}
		sql.append("0 as saldoInicial, 0 as saldoFinal ");
		sql.append("from tblPoliza tp ");
		sql.append("join tblMovimiento tm on tp.idPoliza = tm.idPoliza ");
		sql.append("left outer join tblCuentaContable tcc on tm.idCuenta = tcc.idCuenta ");
		sql.append("where tp.idPoliza = ? and tp.idEmpresa = ? ");
		sql.append(" and tp.activo = 1 and tm.activo = 1 ");
		sql.append("group by tp.idEjercicio, tp.mes, tp.idEmpresa, idUnidad, idCentro, idProyecto, tm.idCuenta, tcc.idCuentaPadre, tm.idMoneda");

		QueryParametrizer parametrizer = (preparedStatement) -> {
			int parameterIndex = 1;

			preparedStatement.setInt(parameterIndex++, entity.getIdPoliza());
			preparedStatement.setInt(parameterIndex++, session.getIdEmpresa());

		};
		// getBinder2 does not read idCuentaPadre or idMoneda; those columns only split the groups.
		return getList(sql.toString(), getConnection(session), parametrizer, getBinder2());
	}

	/**
	 * Sums the active movements of every poliza of the given exercise and month for the session
	 * company, taking only processed polizas whose header charges and credits match. Results are
	 * grouped by unit, centre, project and account.
	 */
	public List<BalanzaCuentaTO> consolidarCuentasPolizas(Integer idEjercicio, Integer mes, DBSessionTO session) {
																										 
		StringBuilder sql = new StringBuilder();

		sql.append("select tp.idEjercicio, tp.mes, tp.idEmpresa, tm.idCuenta, ");
		sql.append("CASE WHEN tm.idUnidad > 0 THEN tm.idUnidad ELSE 0 END as idUnidad, ");
		sql.append("CASE WHEN tm.idCentro > 0 THEN tm.idCentro ELSE 0 END as idCentro, ");
		sql.append("CASE WHEN tm.idProyecto > 0 THEN tm.idProyecto ELSE 0 END as idProyecto, ");
		sql.append("ifnull(sum(tm.cargo),0) as cargo, ifnull(sum(tm.abono),0) as abono, 0 as saldoInicial, 0 as saldoFinal ");
		sql.append("from tblPoliza tp ");
		sql.append("join tblMovimiento tm on tp.idPoliza = tm.idPoliza ");
		sql.append("where tp.idEjercicio = ? and tp.mes = ? and tp.idEmpresa = ? ");
		sql.append(" and tp.activo = 1 and tm.activo = 1 ");
		// A poliza passes when its charges and credits differ by less than 0.01. Example: 500.00
		// against 499.995 differs by 0.005 and is included, while 500.00 against 499.98 differs by
		// 0.02 and is left out.
		sql.append("and tp.procesado = 1 and abs(tp.cargo - tp.abono) < .01 ");
		sql.append("group by tp.idEjercicio, tp.mes, tp.idEmpresa, idUnidad, idCentro, idProyecto, tm.idCuenta");

		QueryParametrizer parametrizer = (preparedStatement) -> {
			int parameterIndex = 1;

			preparedStatement.setInt(parameterIndex++, idEjercicio);
			preparedStatement.setInt(parameterIndex++, mes);
			preparedStatement.setInt(parameterIndex++, session.getIdEmpresa());

		};
		return getList(sql.toString(), getConnection(session), parametrizer, getBinder2());
	}
 
	// Metodo que define el binder DAO
	private QueryBinder<BalanzaCuentaTO> getBinder2() {

		// Reads the singular column names cargo and abono, so queries mapped here alias their
		// columns that way. It does not set company or major account.
		return (resultSet) -> {
			try {

			BalanzaCuentaTO consulta = new BalanzaCuentaTO();

			consulta.setMes(resultSet.getInt("mes"));
			consulta.setCargos(resultSet.getBigDecimal("cargo"));
			consulta.setAbonos(resultSet.getBigDecimal("abono"));

			consulta.setIdEjercicio(resultSet.getInt("idEjercicio"));

			consulta.setIdCuenta(resultSet.getInt("idCuenta"));
			consulta.setIdUnidad(resultSet.getInt("idUnidad"));
			consulta.setIdCentro(resultSet.getInt("idCentro"));
			consulta.setIdProyecto(resultSet.getInt("idProyecto"));

			consulta.setSaldoInicial(resultSet.getBigDecimal("saldoInicial"));
			consulta.setSaldoFinal(resultSet.getBigDecimal("saldoFinal"));

			return consulta;
			} catch (Throwable e) {
				throw rethrow(e);
			}
		};
	} 

	/**
	 * Runs in two passes. First it inserts a zeroed row for each entry, using the entry's account
	 * and exercise with the method's unit, centre, project and month. Then it updates each row
	 * keyed by the method's exercise and month and the entry's own unit, centre and project.
	 * Insert and update results are not checked, and the returned result is always the fixed
	 * success object.
	 */
	public ResultadoWS actualizarSaldosInicialesFinales(ArrayList<UnidadNCentroCSaldoTO> cuentaSaldos,
			Integer idEjercicio, Integer mes, Integer idUnidad, Integer idCentro, Integer idProyecto, DBSessionTO session) {

		ResultadoWS resultado = new ResultadoWS( 1, 0, "saldos iniciales asignados.");

		for (UnidadNCentroCSaldoTO entity : cuentaSaldos) {
			UnidadNCentroCSaldoTO cuentaSaldoNueva = new UnidadNCentroCSaldoTO();
			cuentaSaldoNueva.setIdEmpresa(session.getIdEmpresa());
			cuentaSaldoNueva.setCuenta(new CuentaContableTO());
			cuentaSaldoNueva.getCuenta().setIdCuenta(entity.getCuenta().getIdCuenta());
			cuentaSaldoNueva.setEjercicio(new EjercicioTO());
			cuentaSaldoNueva.getEjercicio().setIdEjercicio(entity.getEjercicio().getIdEjercicio());
			cuentaSaldoNueva.setIdUnidad(idUnidad);
			cuentaSaldoNueva.setIdCentro(idCentro);
			cuentaSaldoNueva.setIdProyecto(idProyecto);
			cuentaSaldoNueva.setMes(mes);
			cuentaSaldoNueva.setSaldoInicial(BigDecimal.ZERO);
			cuentaSaldoNueva.setCargos(BigDecimal.ZERO);
			cuentaSaldoNueva.setAbonos(BigDecimal.ZERO);
			cuentaSaldoNueva.setSaldoFinal(BigDecimal.ZERO); 
			
			insert(cuentaSaldoNueva,session); 
		}
		
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("UPDATE tblUnidadNCentroCSaldo SET saldoInicial=?,  saldoFinal = (? + cargos - abonos)  ");
		strSQL.append("WHERE idEmpresa=? and idEjercicio = ? and mes = ? and idCuenta = ? and idUnidad = ? and idCentro = ? and idProyecto = ?  ");

		for (UnidadNCentroCSaldoTO entity : cuentaSaldos) {

			QueryParametrizer parametrizer = (preparedStatement) -> {
	
				// The entry's closing balance becomes the row's opening balance, and the new
				// closing balance adds the row's own charges and subtracts its credits. Example:
				// an entry closing at 250 on a row with charges 100 and credits 30 gives opening
				// 250 and closing 320.
				preparedStatement.setBigDecimal(1, entity.getSaldoFinal());
				preparedStatement.setBigDecimal(2, entity.getSaldoFinal());
				preparedStatement.setInt(3, session.getIdEmpresa());
				preparedStatement.setInt(4, idEjercicio);
				preparedStatement.setInt(5, mes);
				preparedStatement.setInt(6, entity.getCuenta().getIdCuenta());
				preparedStatement.setInt(7, entity.getIdUnidad());
				preparedStatement.setInt(8, entity.getIdCentro());
				preparedStatement.setInt(9, entity.getIdProyecto());

			};
			update(strSQL.toString(), getConnection(session), parametrizer);
		}
		return resultado;
	}

	/**
	 * Writes manually entered charges and credits with a zero opening balance, so the closing
	 * balance is charges minus credits, e.g. 1000 against 400 gives 600. The UPDATE is keyed by
	 * the entry's unit, centre and project.
	 */
	public ResultadoWS asignarSaldosInicialesCapturaManual(ArrayList<UnidadNCentroCSaldoTO> cuentaSaldos,
			Integer idEjercicio, Integer mes, Integer idUnidad, Integer idCentro, Integer idProyecto, DBSessionTO session) {

		ResultadoWS resultado = new ResultadoWS( 1, 0, "saldos iniciales asignados.");
		StringBuilder strSQL = new StringBuilder();
		
		strSQL.append("UPDATE tblUnidadNCentroCSaldo SET saldoInicial=0, cargos=?, abonos=?,  saldoFinal = (? - ?)  ");
		strSQL.append("WHERE idEmpresa=? and idEjercicio = ? and mes = ? and idCuenta = ? and idUnidad = ? and idCentro = ? and idProyecto = ?  ");
		
		for (UnidadNCentroCSaldoTO entity : cuentaSaldos) {

			QueryParametrizer parametrizer = (preparedStatement) -> {
				preparedStatement.setBigDecimal(1, entity.getCargos());
				preparedStatement.setBigDecimal(2, entity.getAbonos());
				preparedStatement.setBigDecimal(3, entity.getCargos());
				preparedStatement.setBigDecimal(4, entity.getAbonos());
				preparedStatement.setInt(5, session.getIdEmpresa());
				preparedStatement.setInt(6, idEjercicio);
				preparedStatement.setInt(7, mes);
				preparedStatement.setInt(8, entity.getCuenta().getIdCuenta());
				preparedStatement.setInt(9, entity.getIdUnidad());
				preparedStatement.setInt(10, entity.getIdCentro());
				preparedStatement.setInt(11, entity.getIdProyecto());
			};

			ResultadoWS rwsUpd = update(strSQL.toString(), getConnection(session), parametrizer);

			// When the UPDATE reports no success, a new row is inserted with the method's unit,
			// centre and project. This insert path needs non-null charges and credits, because it
			// subtracts them directly.
			if (!rwsUpd.isSuccess()) {
				UnidadNCentroCSaldoTO cuentaSaldoNueva = new UnidadNCentroCSaldoTO();
				cuentaSaldoNueva.setIdEmpresa(session.getIdEmpresa());
				cuentaSaldoNueva.setCuenta(new CuentaContableTO());
				cuentaSaldoNueva.getCuenta().setIdCuenta(entity.getCuenta().getIdCuenta());
				cuentaSaldoNueva.setEjercicio(new EjercicioTO());
				cuentaSaldoNueva.getEjercicio().setIdEjercicio(entity.getEjercicio().getIdEjercicio());
				cuentaSaldoNueva.setIdUnidad(idUnidad);
				cuentaSaldoNueva.setIdCentro(idCentro);
				cuentaSaldoNueva.setIdProyecto(idProyecto);
				cuentaSaldoNueva.setMes(mes);
				cuentaSaldoNueva.setSaldoInicial(BigDecimal.ZERO);
				cuentaSaldoNueva.setCargos(entity.getCargos());
				cuentaSaldoNueva.setAbonos(entity.getAbonos());
				cuentaSaldoNueva.setSaldoFinal(entity.getCargos().subtract(entity.getAbonos()));
 
				insert(cuentaSaldoNueva,session);
			}
		}
		return resultado;
	}
	

	/**
	 * For each BalanzaCuentaTO entry, sets the opening balance of the matching row in the given
	 * exercise and month to the entry's closing balance and recomputes that row's closing balance.
	 */
	public ResultadoWS asignarSaldosIniciales(List<BalanzaCuentaTO> cuentaSaldos, Integer idEjercicio, Integer mes, DBSessionTO session) {

		ResultadoWS resultado = new ResultadoWS(1,  0, "saldos iniciales asignados.");

		StringBuilder strSQL = new StringBuilder();
		strSQL.append("UPDATE tblUnidadNCentroCSaldo SET saldoInicial=?, saldoFinal = (? + cargos - abonos) ");
		strSQL.append("WHERE idEmpresa=? and idEjercicio = ? and mes = ? and idCuenta = ? and idUnidad = ? and idCentro = ? and idProyecto = ?  ");

		for (BalanzaCuentaTO entity : cuentaSaldos) {

			QueryParametrizer parametrizer = (preparedStatement) -> {

				preparedStatement.setBigDecimal(1, entity.getSaldoFinal());
				preparedStatement.setBigDecimal(2, entity.getSaldoFinal());

				preparedStatement.setInt(3, session.getIdEmpresa());
				preparedStatement.setInt(4, idEjercicio);
				preparedStatement.setInt(5, mes);
				preparedStatement.setInt(6, entity.getIdCuenta());
				preparedStatement.setInt(7, entity.getIdUnidad());
				preparedStatement.setInt(8, entity.getIdCentro());
				preparedStatement.setInt(9, entity.getIdProyecto());

			};

			ResultadoWS rwsUpd = update(strSQL.toString(), getConnection(session), parametrizer);

			// Fallback insert with the entry's closing balance as both opening and closing balance
			// and zero movement, so the new row starts balanced.
			if (!rwsUpd.isSuccess()) {
				UnidadNCentroCSaldoTO cuentaSaldoNueva = new UnidadNCentroCSaldoTO();
				cuentaSaldoNueva.setIdEmpresa(session.getIdEmpresa());
				cuentaSaldoNueva.setCuenta(new CuentaContableTO());
				cuentaSaldoNueva.getCuenta().setIdCuenta(entity.getIdCuenta());
				cuentaSaldoNueva.setEjercicio(new EjercicioTO());
				cuentaSaldoNueva.getEjercicio().setIdEjercicio(idEjercicio);
				cuentaSaldoNueva.setIdUnidad(entity.getIdUnidad());
				cuentaSaldoNueva.setIdCentro(entity.getIdCentro());
				cuentaSaldoNueva.setIdProyecto(entity.getIdProyecto());
				cuentaSaldoNueva.setMes(mes);
				cuentaSaldoNueva.setSaldoInicial(entity.getSaldoFinal());
				cuentaSaldoNueva.setCargos(BigDecimal.ZERO);
				cuentaSaldoNueva.setAbonos(BigDecimal.ZERO);
				cuentaSaldoNueva.setSaldoFinal(entity.getSaldoFinal());

				insert(cuentaSaldoNueva,session);
			}
		}
		return resultado;
	} 

	/**
	 * Same carry-forward as asignarSaldosIniciales, but takes UnidadNCentroCSaldoTO rows as
	 * returned by getSaldosMes and also copies the major account when it inserts.
	 */
	public ResultadoWS asignarSaldosInicialesBalanza(List<UnidadNCentroCSaldoTO> cuentaSaldos, Integer idEjercicio, Integer mes, DBSessionTO session) {
				
		ResultadoWS resultado = new ResultadoWS(1, 0, "saldos iniciales asignados.");

		StringBuilder strSQL = new StringBuilder();
		strSQL.append("UPDATE tblUnidadNCentroCSaldo SET saldoInicial=?, saldoFinal = (? + cargos - abonos)  ");
		strSQL.append("WHERE idEmpresa=? and idEjercicio = ? and mes = ? and idCuenta = ? and idUnidad = ? and idCentro = ? and idProyecto = ?  ");

		for (UnidadNCentroCSaldoTO entity : cuentaSaldos) {

			QueryParametrizer parametrizer = (preparedStatement) -> {

				int idx = 1;
				// A null closing balance is bound as zero in the UPDATE, while the insert path
				// below copies it as it is.
				preparedStatement.setBigDecimal(idx++, entity.getSaldoFinal()!=null?entity.getSaldoFinal():BigDecimal.ZERO);
				preparedStatement.setBigDecimal(idx++, entity.getSaldoFinal()!=null?entity.getSaldoFinal():BigDecimal.ZERO);

				preparedStatement.setInt(idx++, session.getIdEmpresa());
				preparedStatement.setInt(idx++, idEjercicio);
				preparedStatement.setInt(idx++, mes);
				preparedStatement.setInt(idx++, entity.getCuenta().getIdCuenta());
				preparedStatement.setInt(idx++, entity.getIdUnidad());
				preparedStatement.setInt(idx++, entity.getIdCentro());
				preparedStatement.setInt(idx, entity.getIdProyecto());

			};

			ResultadoWS rwsUpd = update(strSQL.toString(), getConnection(session), parametrizer);

			if (!rwsUpd.isSuccess()) {
				UnidadNCentroCSaldoTO cuentaSaldoNueva = new UnidadNCentroCSaldoTO();
				cuentaSaldoNueva.setIdEmpresa(session.getIdEmpresa());
				
				cuentaSaldoNueva.setCuenta(new CuentaContableTO());
				cuentaSaldoNueva.getCuenta().setIdCuenta(entity.getCuenta().getIdCuenta());
				cuentaSaldoNueva.setEjercicio(new EjercicioTO());
				cuentaSaldoNueva.getEjercicio().setIdEjercicio(idEjercicio);
				
				cuentaSaldoNueva.setIdUnidad(entity.getIdUnidad());
				cuentaSaldoNueva.setIdCentro(entity.getIdCentro());
				cuentaSaldoNueva.setIdProyecto(entity.getIdProyecto());
				cuentaSaldoNueva.setIdCuentaMayor(entity.getIdCuentaMayor());
				cuentaSaldoNueva.setMes(mes);
				cuentaSaldoNueva.setSaldoInicial(entity.getSaldoFinal());
				cuentaSaldoNueva.setCargos(BigDecimal.ZERO);
				cuentaSaldoNueva.setAbonos(BigDecimal.ZERO);
				cuentaSaldoNueva.setSaldoFinal(entity.getSaldoFinal());

				insert(cuentaSaldoNueva,session);
			}
		}
		return resultado;
	} 
	

	/**
	 * Recomputes the closing balance of every row of one month from its stored values, e.g. 150 +
	 * 80 - 30 = 200.
	 */
	public ResultadoWS asignarSaldosFinalesMes(Integer idEjercicio, Integer mes, DBSessionTO session) {

		StringBuilder strSQL = new StringBuilder();
		strSQL.append("UPDATE tblUnidadNCentroCSaldo SET saldoFinal = (saldoInicial + cargos - abonos)  ");
		strSQL.append("WHERE idEmpresa=? and idEjercicio = ? and mes = ? ");

		QueryParametrizer parametrizer = (preparedStatement) -> {

			preparedStatement.setInt(1, session.getIdEmpresa());
			preparedStatement.setInt(2, idEjercicio);
			preparedStatement.setInt(3, mes);

		};
		return update(strSQL.toString(), getConnection(session), parametrizer);
	} 

	/**
	 * Rows are paired by account, company, unit, centre and project.
	 */
	public ResultadoWS asignarSaldosInicialesMes(Integer idEjercicioAct, Integer mesAct, Integer idEjercicioAnt,
			Integer mesAnt, DBSessionTO session) {

		// A multi-table UPDATE: each row of the current month takes the closing balance of the row
		// with the same key in the previous period. Rows with no partner keep their opening
		// balance.
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("update tblUnidadNCentroCSaldo ccs1 ");
		strSQL.append("join tblUnidadNCentroCSaldo ccs2 on ccs1.idCuenta = ccs2.idCuenta and ccs1.idEmpresa = ccs2.idEmpresa ");
		strSQL.append("and ccs1.idUnidad = ccs2.idUnidad and ccs1.idCentro = ccs2.idCentro and ccs1.idProyecto = ccs2.idProyecto ");
		strSQL.append("set ccs1.saldoInicial = ccs2.saldoFinal ");
		// The join has no exercise or month condition; those are fixed only here, which restricts
		// ccs1 to the current month and ccs2 to the previous one.
		strSQL.append("where  ccs1.idEmpresa = ? and ccs1.idEjercicio = ? and ccs1.Mes = ? ");
		strSQL.append("and ccs2.idEjercicio = ? and ccs2.mes = ? ");  

		QueryParametrizer parametrizer = pstmt -> {
		    pstmt.setInt(1, session.getIdEmpresa());  
		    pstmt.setInt(2, idEjercicioAct);  
		    pstmt.setInt(3, mesAct);  
		    pstmt.setInt(4, idEjercicioAnt);  
		    pstmt.setInt(5, mesAnt);  
		};
 
		return update(strSQL.toString(), getConnection(session), parametrizer);
	} 

	/**
	 * The previous exercise and month come first here, the reverse of asignarSaldosInicialesMes.
	 * Rows of the previous month that have movement become the opening balances of the target
	 * month through asignarSaldosInicialesBalanza.
	 */
	public ResultadoWS asignarSaldosInicialesTodasCuentas(Integer idEjercicioAnt, Integer mesAnt, Integer idEjercicioAct, Integer mesAct, DBSessionTO session) {

		List<UnidadNCentroCSaldoTO> cuentaSaldos = getSaldosMesCompleto(idEjercicioAnt, mesAnt, session);
		return asignarSaldosInicialesBalanza(cuentaSaldos, idEjercicioAct, mesAct, session);
	} 

	/**
	 * Inserts all twelve columns. The company is taken from the session and the entity's own
	 * company id is not used.
	 */
	public ResultadoWS insert(UnidadNCentroCSaldoTO entidad, DBSessionTO session) {

		String strSQL = "INSERT INTO tblUnidadNCentroCSaldo ";
		strSQL += "(idEmpresa, idEjercicio, mes, idCuenta, idUnidad, ";
		strSQL += "idCentro, idProyecto, saldoInicial, cargos, abonos, ";
		strSQL += "saldoFinal,idCuentaMayor) ";
		strSQL += "VALUES (?,?,?,?,?, ?,?,?,?,?, ?,?) "; 

		QueryParametrizer parametrizer = (preparedStatement) -> {

			preparedStatement.setInt(1, session.getIdEmpresa());
			preparedStatement.setInt(2, entidad.getEjercicio().getIdEjercicio());
			preparedStatement.setInt(3, entidad.getMes());
			preparedStatement.setInt(4, entidad.getCuenta().getIdCuenta());
			preparedStatement.setInt(5, entidad.getIdUnidad());
			preparedStatement.setInt(6, entidad.getIdCentro());
			preparedStatement.setInt(7, entidad.getIdProyecto());
			preparedStatement.setBigDecimal(8, entidad.getSaldoInicial());
			preparedStatement.setBigDecimal(9, entidad.getCargos());
			preparedStatement.setBigDecimal(10, entidad.getAbonos());
			preparedStatement.setBigDecimal(11, entidad.getSaldoFinal());			
			preparedStatement.setInt(12, entidad.getIdCuentaMayor());

		};

		return insertSinId(strSQL, getConnection(session), parametrizer);
	}  
	
	/**
	 * Same insert for BalanzaCuentaTO, which carries plain exercise and account ids instead of
	 * nested objects.
	 */
	public ResultadoWS insert(BalanzaCuentaTO entidad, DBSessionTO session) {

		String strSQL = "INSERT INTO tblUnidadNCentroCSaldo ";
		strSQL += "(idEmpresa, idEjercicio, mes, idCuenta, idUnidad, ";
		strSQL += "idCentro, idProyecto, saldoInicial, cargos, abonos, ";
		strSQL += "saldoFinal,idCuentaMayor) ";
		strSQL += "VALUES (?,?,?,?,?, ?,?,?,?,?, ?,?) "; 

		QueryParametrizer parametrizer = (preparedStatement) -> {

			preparedStatement.setInt(1, session.getIdEmpresa());
			preparedStatement.setInt(2, entidad.getIdEjercicio());
			preparedStatement.setInt(3, entidad.getMes());
			preparedStatement.setInt(4, entidad.getIdCuenta()); 
			preparedStatement.setInt(5, entidad.getIdUnidad());
			preparedStatement.setInt(6, entidad.getIdCentro());
			preparedStatement.setInt(7, entidad.getIdProyecto());
			preparedStatement.setBigDecimal(8, entidad.getSaldoInicial());
			preparedStatement.setBigDecimal(9, entidad.getCargos());
			preparedStatement.setBigDecimal(10, entidad.getAbonos());
			preparedStatement.setBigDecimal(11, entidad.getSaldoFinal());			
			preparedStatement.setInt(12, entidad.getIdCuentaMayor());			

		};

		return insertSinId(strSQL, getConnection(session), parametrizer);
	}  
	
	/**
	 * Reads tblCuentaContableSaldo, not this class's table, joined to tblEjercicio on exercise and
	 * company. Returns the highest exercise id holding the account, or 0 when there is none. The
	 * result is the highest id, not the latest year.
	 */
	public Integer ejercicioMaximoCuentaContableSaldo(Integer idCuenta, DBSessionTO session) {

		StringBuilder sql = new StringBuilder();		
		sql.append("select IFNULL(MAX(ccs.idejercicio),0) as idEjercicio ");
		sql.append("FROM tblCuentaContableSaldo ccs, tblEjercicio te ");
		sql.append("WHERE ccs.idEjercicio = te.idEjercicio and ccs.idEmpresa = te.idEmpresa ");
		sql.append(" and ccs.idEmpresa = ? ");
		sql.append(" and ccs.idCuenta = ? ");

		QueryParametrizer parametrizer = pstmt -> {
		    int parameterIndex = 1;
		    pstmt.setInt(parameterIndex++, session.getIdEmpresa());
		    pstmt.setInt(parameterIndex++, idCuenta);
		};

		return get(sql.toString(), getConnection(session), parametrizer,
				rs -> {
				try {
					return rs.getInt("idEjercicio");
				} catch (Throwable e) {
					throw rethrow(e);
				}
            
        });
	}
	
	/**
	 * Returns the highest month stored for the account in the exercise, or 0 when no row exists.
	 */
	public Integer mesMaximoCuentaContableSaldo(Integer idEjercicio, Integer idCuenta, DBSessionTO session) {

		StringBuilder sql = new StringBuilder();		
		sql.append("select IFNULL(MAX(mes),0) as mes ");
		sql.append("FROM tblUnidadNCentroCSaldo ccs ");
		sql.append("WHERE ccs.idEjercicio = ? ");
		 
		sql.append(" and ccs.idCuenta = ? ");
		sql.append(" and ccs.idEmpresa = ? ");

		QueryParametrizer parametrizer = pstmt -> {
		    int parameterIndex = 1;
		    
		    pstmt.setInt(parameterIndex++, idEjercicio);
		    pstmt.setInt(parameterIndex++, idCuenta);
		    pstmt.setInt(parameterIndex++, session.getIdEmpresa());		    
		};

		return get(sql.toString(), getConnection(session), parametrizer,
				rs -> {
				try {
					return rs.getInt("mes");
				} catch (Throwable e) {
					throw rethrow(e);
				}
            
        });
	}
	
	
	/**
	 * Returns the highest month with any non-zero opening balance, charges or credits. Month 20 is
	 * left out when incluirCierre is false.
	 */
	public Integer mesMaximoCuentaContableSaldo(Integer idEjercicio, boolean incluirCierre, DBSessionTO session) {

		StringBuilder sql = new StringBuilder();		
		sql.append("select IFNULL(MAX(mes),0) as mes ");
		sql.append("FROM tblUnidadNCentroCSaldo ccs ");
		sql.append("WHERE ccs.idEjercicio = ? ");
		sql.append(" and ccs.idEmpresa = ? ");
		sql.append(" and abs(saldoInicial)+abs(cargos)+abs(abonos) > 0  ");
		
		if(!incluirCierre)
			sql.append("and mes != 20 ");

		QueryParametrizer parametrizer = pstmt -> {
		    int parameterIndex = 1;
		    
		    pstmt.setInt(parameterIndex++, idEjercicio);
		    pstmt.setInt(parameterIndex++, session.getIdEmpresa());		    
		};

		return get(sql.toString(), getConnection(session), parametrizer,
				rs -> {
				try {
					return rs.getInt("mes");
				} catch (Throwable e) {
					throw rethrow(e);
				}
        });
	}
	
	/**
	 * Returns the lowest month with any non-zero amount, or 0 when none exists. A stored month 0
	 * also gives 0, so the two cases cannot be told apart.
	 */
	public Integer mesMinimoCuentaContableSaldo(Integer idEjercicio, DBSessionTO session) {

		StringBuilder sql = new StringBuilder();		
		sql.append("SELECT IFNULL(MIN(mes),0) as mes ");
		sql.append("FROM tblUnidadNCentroCSaldo ccs ");
		sql.append("WHERE ccs.idEjercicio = ? ");
		sql.append("and ccs.idEmpresa = ? ");
		sql.append("and abs(saldoInicial)+abs(cargos)+abs(abonos) > 0 ");
		

		QueryParametrizer parametrizer = pstmt -> {
		    int parameterIndex = 1;
		    
		    pstmt.setInt(parameterIndex++, idEjercicio);
		    pstmt.setInt(parameterIndex++, session.getIdEmpresa());		    
		};

		return get(sql.toString(), getConnection(session), parametrizer,
				rs -> {
				try {
					return rs.getInt("mes");
				} catch (Throwable e) {
					throw rethrow(e);
				}
        });
	}	
	
	/**
	 * Returns rows of the previous exercise and month whose account has no row at all in the
	 * current exercise and month. If an account has even one current row, under any unit, none of
	 * its previous rows are returned.
	 */
	public List<BalanzaCuentaTO> getSaldosCuentasFaltantesEjercicioCompleto(Integer idEjercicioAct, Integer mesAct, Integer idEjercicioAnt, Integer mesAnt,
			DBSessionTO session) {
		
		StringBuilder sql = new StringBuilder();
		// The cargo and abono aliases match the names getBinder2 reads.
		sql.append("SELECT idEmpresa, idEjercicio, mes, idCuenta, idUnidad, idCentro, idProyecto, saldoInicial, cargos as cargo, abonos as abono, saldoFinal ");
		sql.append("FROM tblUnidadNCentroCSaldo ");
		// A previous exercise or month of 0 matches every exercise or month.
		sql.append("WHERE (?) IN (idEmpresa,0) AND (?) in (idEjercicio,0) and (?) in (mes, 0) ");
		sql.append("and idCuenta not in ");
		sql.append("(select IdCuenta from tblUnidadNCentroCSaldo ccs2 where ccs2.idEjercicio = ? and ccs2.mes = ? and idEmpresa = ? ) ");
		sql.append("ORDER BY idCuenta");
		
	    QueryParametrizer parametrizer = (preparedStatement) -> {		    	
	    	int parameterIndex = 1;		    		
	    	
	    	preparedStatement.setInt(parameterIndex++, session.getIdEmpresa());
	    	preparedStatement.setInt(parameterIndex++, idEjercicioAnt);
	    	preparedStatement.setInt(parameterIndex++, mesAnt);

	    	preparedStatement.setInt(parameterIndex++, idEjercicioAct);
	    	preparedStatement.setInt(parameterIndex++, mesAct);
	    	preparedStatement.setInt(parameterIndex++, session.getIdEmpresa());	    		    	
	    };

	    return getList(sql.toString(), getConnection(session), parametrizer, getBinder2());
	}
	
	/**
	 * True when at least one row exists for the account in that month, counting every unit, centre
	 * and project.
	 */
	public Boolean mesCuentaContableSaldoExiste(Integer idEjercicio, Integer mes, Integer idCuenta, DBSessionTO session) {

		StringBuilder sql = new StringBuilder();		
		sql.append("select count(*) as numReg ");
		sql.append("FROM tblUnidadNCentroCSaldo ccs ");
		sql.append("WHERE ccs.idEjercicio = ? ");
		sql.append("and ccs.idEmpresa = ? ");
		sql.append("and ccs.mes = ? ");
		sql.append("and ccs.idCuenta = ? ");

		QueryParametrizer parametrizer = pstmt -> {
		    int parameterIndex = 1;
		    
		    pstmt.setInt(parameterIndex++, idEjercicio);
		    pstmt.setInt(parameterIndex++, session.getIdEmpresa());		    
		    pstmt.setInt(parameterIndex++, mes);
		    pstmt.setInt(parameterIndex++, idCuenta);
		};

		return get(sql.toString(), getConnection(session), parametrizer,
				rs -> {
				try {
					return rs.getInt("numReg") > 0;
				} catch (Throwable e) {
					throw rethrow(e);
				}
	
        });
	}

	/**
	 * Deletes every row of the exercise with a month up to and including the given month, e.g. 5
	 * removes months 1 to 5.
	 */
	public ResultadoWS depurarSaldosAnterioresEjercicio(Integer idEjercicio, Integer mes, DBSessionTO session) {
		
		StringBuilder sql = new StringBuilder();  
		sql.append("DELETE FROM tblUnidadNCentroCSaldo ");
		sql.append("WHERE idEmpresa=? and idEjercicio = ? and mes <= ?"); 

		QueryParametrizer parametrizer = pstmt -> {
		    int parameterIndex = 1;
		    
		    pstmt.setInt(parameterIndex++, session.getIdEmpresa());
		    pstmt.setInt(parameterIndex++, idEjercicio);	
		    pstmt.setInt(parameterIndex++, mes);
		};

        return update(sql.toString(), getConnection(session), parametrizer);		
	}
	
	/**
	 * Clears the opening balance and sets the closing balance to charges minus credits for every
	 * row of the month; the rows themselves stay.
	 */
	public ResultadoWS depurarSaldosMes(Integer idEjercicio, Integer mes, DBSessionTO session) {

	    StringBuilder sql = new StringBuilder();
	    sql.append("UPDATE tblUnidadNCentroCSaldo SET saldoInicial=0,  saldoFinal = (cargos - abonos)  ");
	    sql.append("WHERE idEmpresa=? and idEjercicio = ? and mes = ? ");

	    QueryParametrizer parametrizer = pstmt -> {
	        int parameterIndex = 1;

	        pstmt.setInt(parameterIndex++, session.getIdEmpresa());
	        pstmt.setInt(parameterIndex++, idEjercicio);	
	        pstmt.setInt(parameterIndex++, mes);

	    };

	    return update(sql.toString(), getConnection(session), parametrizer);

	}
	
	/**
	 * Sets all four amounts of the month's rows to zero and keeps the rows.
	 */
	public ResultadoWS limpiarSaldosMes(Integer idEjercicio, Integer mes, DBSessionTO session) {

	    StringBuilder sql = new StringBuilder();

	    sql.append("UPDATE tblUnidadNCentroCSaldo SET saldoInicial=0, cargos=0, abonos=0, saldoFinal=0 ");
	    sql.append("WHERE idEmpresa=? and idEjercicio = ? and mes = ? ");
	    

	    QueryParametrizer parametrizer = pstmt -> {
	        int parameterIndex = 1;

	        pstmt.setInt(parameterIndex++, session.getIdEmpresa());
	        pstmt.setInt(parameterIndex++, idEjercicio);	
	        pstmt.setInt(parameterIndex++, mes);
	    };

	    return update(sql.toString(), getConnection(session), parametrizer);

	}
	
	/**
	 * True when the exercise has at least one row with movement and a positive account id. Here
	 * the exercise is compared with =, so 0 matches only exercise id 0.
	 */
	public Boolean validarEjercicioMes(Integer idEjercicio, DBSessionTO session) {

		StringBuilder sql = new StringBuilder();

		
		sql.append("SELECT idCuenta ");
		sql.append("FROM tblUnidadNCentroCSaldo WHERE idEmpresa = ? and idEjercicio = ? ");
		sql.append(" and (abs(saldoInicial+Cargos+Abonos) > 0 or abs(Cargos) > 0 or abs(Abonos) > 0) ");
		sql.append("limit 1 ");

		QueryParametrizer parametrizer = (preparedStatement) -> {
			int parameterIndex = 1;

			preparedStatement.setInt(parameterIndex++, session.getIdEmpresa());
			preparedStatement.setInt(parameterIndex++, idEjercicio > 0 ? idEjercicio : 0);

		};
		return get(sql.toString(), getConnection(session), parametrizer,
				rs -> {
				try {
					return  rs.getInt("idCuenta") > 0;
				} catch (Throwable e) {
					throw rethrow(e);
				}
	        }
        );		
	}

	
	/**
	 * Totals all balances of the selected months and reports result 1 with a message at the first
	 * check that fails. The checks are: opening total other than 0, charges unequal to credits, then
	 * closing total other than 0. Result 0 means valid. The constant columns let getBinder map the
	 * single total row.
	 */
	public ResultadoWS getValidacionSaldosMes(FiltroReportesContablesVO filtroObj, DBSessionTO session) {
	
		// The result starts as valid, and each check below overwrites it only when it fails.
		ResultadoWS resultado = new ResultadoWS(0, 0, "Periodo Valido.");
		
		CuentaEspecialTO find = new CuentaEspecialTO();
		find.setNombre("RESULTADO DEL EJERCICIO");
		CuentaEspecialBLImp cuentaEspBL = new CuentaEspecialBLImp();
		CuentaEspecialTO cuentaEspTO = cuentaEspBL.getByNombre(find, session);

		List<Integer> meses = parseListaIds(filtroObj.getFiltroMeses());

		
		StringBuilder sql = new StringBuilder();

		sql.append("SELECT ");
		// IFNULL turns the sums of an empty selection into 0, so the checks below always receive
		// values and never null.
		sql.append("IFNULL(SUM(saldoInicial),0) as saldoInicial, IFNULL(SUM(cargos),0) as cargos, IFNULL(SUM(abonos),0) as abonos, IFNULL(SUM(saldoFinal),0) as saldoFinal, ");
		sql.append("0 as idCuenta, 0 as idEjercicio, 0 as ejercicio, '' as noCuenta, '' as cuentaNombre, ");
		sql.append("0 as nivel, 0 as naturaleza, 0 as idCentro, 0 as idUnidad, 0 as mes, 0 as idCuentaMayor, 0 as idProyecto ");
		// Reads tblCuentaContableSaldo rather than tblUnidadNCentroCSaldo.
		sql.append("FROM tblCuentaContableSaldo ccs ");
			sql.append("WHERE (?) IN (ccs.idEmpresa,0) AND (?) in (idEjercicio,0) ");
				if(filtroObj.getFiltroMeses()!=null && filtroObj.getFiltroMeses().length()>0) {	
					sql.append("AND mes in ("+marcadores(meses.size())+")  ");
				}else {		
					sql.append("AND 1=0  ");			
				}
									
			// The special result account is left out of the totals unless the report is
			// BALANCE_GENERAL, the same rule as in getSaldosMes.
			if(cuentaEspTO != null && cuentaEspTO.getIdCuenta()>0 && 
				(filtroObj ==null || filtroObj.getIdReporte()==null || filtroObj.getIdReporte() != ReporteContable.BALANCE_GENERAL.getId())) {
					sql.append("and ccs.idCuenta not in ("+cuentaEspTO.getIdCuenta()+")  ");
			}
								
		QueryParametrizer parametrizer = pstmt -> {
			int parameterIndex = 1;

			pstmt.setInt(parameterIndex++, session.getIdEmpresa() != null ? session.getIdEmpresa() : 0);
			pstmt.setInt(parameterIndex++, filtroObj.getIdEjercicio() != null ? filtroObj.getIdEjercicio() : 0);

			for (Integer valor : meses) {
				pstmt.setInt(parameterIndex++, valor);
			}
			
		};
		
		UnidadNCentroCSaldoTO consulta = get(sql.toString(), getConnection(session), parametrizer, getBinder());
		// The totals are compared as doubles, and any non-zero total is flagged.
		if(consulta.getSaldoInicial().doubleValue() != 0) {
			resultado.setResultado(1);
			resultado.setMensaje("Total Saldos Iniciales no cuadran Ejercicio: "+filtroObj.getEjercicio() +
					" Mes: "+filtroObj.getFiltroMeses() +" \n Recalcular Saldos en el Periodo.");
		}else if(consulta.getCargos().doubleValue()!=consulta.getAbonos().doubleValue()) {
			// Example: opening total 0, charges 500 and credits 499.99 fail this second check, so
			// the result becomes 1.
			resultado.setResultado(1);
			resultado.setMensaje("Hay diferencias en los cargos y abonos del periodo. Ejercicio: "+filtroObj.getEjercicio() +
					" Mes: "+filtroObj.getFiltroMeses() +" \n Recalcular Saldos en el Periodo.");
		} else if(consulta.getSaldoFinal().doubleValue() != 0) {
			resultado.setResultado(1);
			resultado.setMensaje("Total Saldos finales no cuadran Ejercicio: "+filtroObj.getEjercicio() +
					" Mes: "+filtroObj.getFiltroMeses() +" \n Recalcular Saldos en el Periodo.");
		}
				
		return resultado;
		
	}
	

	/**
	 * The order matters. Openings are carried into existing rows first, closing balances are then
	 * recomputed from them, and only then are rows for accounts missing from the current month
	 * written with their previous closing balance. The value returned is the result of
	 * asignarSaldosFinalesMes; the preset result and the result of the last step are discarded.
	 */
	public ResultadoWS ActualizarSaldosCuentasExistentesEjercicioCompleto(Integer idEjercicioAct, Integer idMesAct,
			Integer idEjercicioAnt, Integer idMesAnt, DBSessionTO session) {
		
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		resultadoWS.setResultado(1);
		resultadoWS.setValor(0);
	
		resultadoWS = asignarSaldosInicialesMes(idEjercicioAct,idMesAct,idEjercicioAnt,idMesAnt,session);
		resultadoWS = asignarSaldosFinalesMes(idEjercicioAct,idMesAct, session);  
 

		List<BalanzaCuentaTO> cuentaSaldos = this.getSaldosCuentasFaltantesEjercicioCompleto(idEjercicioAct, idMesAct,idEjercicioAnt, idMesAnt, session );
		asignarSaldosIniciales(cuentaSaldos,idEjercicioAct, idMesAct, session); 
		
		return resultadoWS;
		
	}
	
	
	/**
	 * Walks forward from the edited month to the highest month of the exercise, counting month 20.
	 * Each month's closing balances become the next month's opening balances. The value returned
	 * is the last write result, or the preset success when no later month exists.
	 */
	public ResultadoWS recalcularSaldosCuentasEjercicioCompleto(Integer idEjercicio, Integer idMesEditado,
			String filtroCuentas, DBSessionTO session) {
		
		ResultadoWS resultadoWS = new ResultadoWS();
		resultadoWS.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		resultadoWS.setResultado(1);
		resultadoWS.setValor(0);
		 
		//Obtener el mes maximo del ejercicio, por si se modifica el mes 1 (de enero) recalcular todo el ejercicio completo.
		Integer mesMaximoEjercio = mesMaximoCuentaContableSaldo(idEjercicio, true, session);
		FiltroReportesContablesVO filtro = new FiltroReportesContablesVO();
        filtro.setCuentaNivel(0);
        filtro.setConMovimientos(true);
        filtro.setIdEjercicio(idEjercicio);
        filtro.setEmpresaNombre("");
        filtro.setEmpresaDomicilio("");
        filtro.setEmpresaRFC("");
        filtro.setFiltroMeses(idMesEditado+"");
        filtro.setFiltros("");
        filtro.setIdCuenta(0);    
        filtro.setTituloReporte(""); 
        
        filtro.setFiltroCuentas(filtroCuentas); 
        // Turning movement filtering off carries all-zero rows too, so a balance that has dropped
        // to zero still overwrites the next month's opening balance.
        filtro.setConMovimientos(false);
        
        // Obtener las cuentas a actualizar su saldo inicial para que sumen el total del mes anterior. 
        List<UnidadNCentroCSaldoTO> balanzaSaldos = getSaldosMes(filtro,  session);
        
        // Each pass writes month i and then reads month i back as the source for month i + 1.
        // Example: edited month 3 and maximum 5 write month 4 from month 3, then month 5 from the
        // new month 4.
        for(int i = idMesEditado + 1; i <= mesMaximoEjercio; i++) {
        	resultadoWS = asignarSaldosInicialesBalanza(balanzaSaldos,idEjercicio, i, session);            		
    	    filtro.setFiltroMeses(i+"");
    	    balanzaSaldos = getSaldosMes(filtro,  session);
	    	    
        }
        
        
		
		return resultadoWS;
		
	}
	
	/**
	 * Sets charges, credits and closing balance of one row found by its full key; the opening
	 * balance is left unchanged.
	 */
	public ResultadoWS update(UnidadNCentroCSaldoTO entity, DBSessionTO session) {
		
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE tblUnidadNCentroCSaldo SET cargos=?, abonos=?, saldoFinal=? ");
		sql.append("WHERE idEmpresa=? and idEjercicio = ? and mes = ? and idCuenta = ? and idUnidad = ? and idCentro = ? and idProyecto = ?  ");

		QueryParametrizer parametrizer = pstmt -> {
			int parameterIndex = 1;
			
			pstmt.setBigDecimal(parameterIndex++, entity.getCargos());
			pstmt.setBigDecimal(parameterIndex++, entity.getAbonos());			
			pstmt.setBigDecimal(parameterIndex++, entity.getSaldoFinal());

			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, entity.getEjercicio().getIdEjercicio());
			pstmt.setInt(parameterIndex++, entity.getMes());
			pstmt.setInt(parameterIndex++, entity.getCuenta().getIdCuenta());
			pstmt.setInt(parameterIndex++, entity.getIdUnidad());
			pstmt.setInt(parameterIndex++, entity.getIdCentro());
			pstmt.setInt(parameterIndex++, entity.getIdProyecto());
		};

		return update(sql.toString(), getConnection(session), parametrizer);
	}
	
	/**
	 * Same update for BalanzaCuentaTO, with exercise and account taken from plain ids.
	 */
	public ResultadoWS update(BalanzaCuentaTO entity, DBSessionTO session) {
		
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE tblUnidadNCentroCSaldo SET cargos=?, abonos=?, saldoFinal=? ");
		sql.append("WHERE idEmpresa=? and idEjercicio = ? and mes = ? and idCuenta = ? and idUnidad = ? and idCentro = ? and idProyecto = ?  ");

		QueryParametrizer parametrizer = pstmt -> {
			int parameterIndex = 1;
			
			pstmt.setBigDecimal(parameterIndex++, entity.getCargos());
			pstmt.setBigDecimal(parameterIndex++, entity.getAbonos());			
			pstmt.setBigDecimal(parameterIndex++, entity.getSaldoFinal());

			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, entity.getIdEjercicio());
			pstmt.setInt(parameterIndex++, entity.getMes());
			pstmt.setInt(parameterIndex++, entity.getIdCuenta());
			pstmt.setInt(parameterIndex++, entity.getIdUnidad());
			pstmt.setInt(parameterIndex++, entity.getIdCentro());
			pstmt.setInt(parameterIndex++, entity.getIdProyecto());
		};

		return update(sql.toString(), getConnection(session), parametrizer);
	}

	 
	/**
	 * Deletes one row by its full key through the same update helper used for UPDATE statements.
	 */
	public ResultadoWS delete(UnidadNCentroCSaldoTO entity, DBSessionTO session) {

		StringBuffer sql = new StringBuffer();
		sql.append("DELETE FROM tblUnidadNCentroCSaldo ");
		sql.append("WHERE idEmpresa=? and idEjercicio = ? and mes = ? and idCuenta = ? and idUnidad = ? and idCentro = ? and idProyecto = ? ");

		QueryParametrizer parametrizer = pstmt -> {
			int parameterIndex = 1;

			pstmt.setInt(parameterIndex++, session.getIdEmpresa());
			pstmt.setInt(parameterIndex++, entity.getEjercicio().getIdEjercicio());
			pstmt.setInt(parameterIndex++, entity.getMes());
			pstmt.setInt(parameterIndex++, entity.getCuenta().getIdCuenta());
			pstmt.setInt(parameterIndex++, entity.getIdUnidad());
			pstmt.setInt(parameterIndex++, entity.getIdCentro());
			pstmt.setInt(parameterIndex++,entity.getIdProyecto());

		};

		return update(sql.toString(), getConnection(session), parametrizer);
	}

	// Relanza cualquier excepcion sin declararla en la firma
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the exception is thrown as it is, checked or
		// not. The RuntimeException return type lets callers write "throw rethrow(e)" so the
		// compiler sees the lambda end.
		throw (T) thrown;
	}
 
}
