/*
 * Creates and removes SAT export records together with the child data each export type needs.
 * insert first stores the export header through the DAO, then uses the new header id to fill child
 * data through the other BL classes (accounts, balances, pólizas, DIOT and cash-flow reports),
 * choosing the steps by idTipoArchivo. delete does the same in reverse: it clears the child data
 * for the export's type and removes the header only if the last child step reports success. Both
 * chains pass a single ResultadoWS along, and each step overwrites it, so the outcome of the final
 * step decides what the caller sees. Reads pass straight through to the DAO.
 */
package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.ExportacionSatDAOImp;
import com.obvivia.facturable.contabilidad.enums.TipoExportacionSAT;
import com.obvivia.facturable.contabilidad.to.CuentaContableExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableSaldoExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.ExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.PolizaExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.ReporteDiotExportacionSatTO;
import com.obvivia.facturable.contabilidad.to.ReporteFlujosExportacionSatTO;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaExportacionSatVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.io.IOException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExportacionSatBLImp implements GenericBL<ExportacionSatTO> {
	private static final Logger log = LoggerFactory.getLogger(ExportacionSatBLImp.class);
	/**
	 * Created once per BL instance in the constructor and used for every header read, insert,
	 * update and delete in this class.
	 */
	private ExportacionSatDAOImp dao;

	public ExportacionSatBLImp() {
		dao = new ExportacionSatDAOImp();
	}

	/**
	 * Sets every filter field to 0 and hands the entity to the DAO's getByEntity, so what comes
	 * back depends on how the DAO treats zero filters. The IOException is not caught here and
	 * reaches the caller.
	 */
	public ArrayList<ExportacionSatTO> getExportacionSatRespaldo(DBSessionTO session) throws IOException {
		ExportacionSatTO entity = new ExportacionSatTO();
		entity.setIdExportacion(0);
		entity.setIdTipoArchivo(0);
		entity.setIdEjercicio(0);
		entity.setMes(0);
		entity.setIdEstatusExportacion(0);

		return dao.getByEntity(entity, session);
	}

	@Override
	public ExportacionSatTO getById(Integer id, DBSessionTO session) {
		return dao.getById(id, session);
	}

	@Override
	public ArrayList<ExportacionSatTO> getByEntity(ExportacionSatTO entity, DBSessionTO session) {
		// Stays null if the DAO throws, because the catch block below is empty, so callers must
		// handle a null list.
		ArrayList<ExportacionSatTO> resultado = null;

		try {
			resultado = dao.getByEntity(entity, session);
		} catch (Exception e) {

		}

		return resultado;
	}

	public ArrayList<ResultadoBusquedaExportacionSatVO> getExportacionesBySearch(ExportacionSatTO entity,
			DBSessionTO session) {
		return dao.getExportacionesBySearch(entity, session);
	}

	/**
	 * The header is inserted first, and child data is written only when the DAO reports a nonzero
	 * resultado. Each child call replaces resultado, so a failure in an earlier step is hidden if
	 * a later step succeeds. No exception is caught here.
	 */
	@Override
	public ResultadoWS insert(ExportacionSatTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setValor(0);
		// This replaces the object built on the two lines above, so the preset valor of 0 never
		// reaches the caller.
		resultado = dao.insert(entity, session);

		if (resultado.getResultado() != 0) {
			// The DAO returns the new header id in valor, and every child insert below is keyed by
			// this id, so it must be set before any branch runs.
			entity.setIdExportacion(resultado.getValor());

			// POLIZAS

			if (entity.getIdTipoArchivo() == TipoExportacionSAT.POLIZAS.getId()) {
				// For pólizas, the accounts are written first, then the pólizas for idEjercicio
				// and mes with the boolean flag set to true.
				CuentaContableExportacionSatBLImp cuentaExpBL = new CuentaContableExportacionSatBLImp();
				resultado = cuentaExpBL.insertCuentasContablesMesXML(entity.getIdExportacion(), session);

				PolizaExportacionSatBLImp polizaExpBL = new PolizaExportacionSatBLImp();
				resultado = polizaExpBL.insertPolizasMesExportacionSat(entity.getIdExportacion(),
						entity.getIdEjercicio(), entity.getMes(), true, session);
			}

			else if (entity.getIdTipoArchivo() == TipoExportacionSAT.DIOT.getId()) {
				// For DIOT, the month's pólizas are written first, then the DIOT report is built
				// for the same exercise and month.
				PolizaExportacionSatBLImp polizaExpBL = new PolizaExportacionSatBLImp();
				resultado = polizaExpBL.insertPolizasMesExportacionSat(entity.getIdExportacion(),
						entity.getIdEjercicio(), entity.getMes(), true, session);

				ReporteDiotExportacionSatBLImp diotBL = new ReporteDiotExportacionSatBLImp();
				resultado = diotBL.insertPolizasMesReporteDIOT(entity.getIdExportacion(), entity.getIdEjercicio(),
						entity.getMes(), session);
			}

			// XML
			else if (entity.getIdTipoArchivo() == TipoExportacionSAT.XML_CUENTAS_CONTABLES.getId()) {
				// For the accounts XML only the account list is written. No pólizas or balances
				// are added.
				CuentaContableExportacionSatBLImp cuentaExpBL = new CuentaContableExportacionSatBLImp();
				resultado = cuentaExpBL.insertCuentasContablesMesXML(entity.getIdExportacion(), session);
			}

			else if (entity.getIdTipoArchivo() == TipoExportacionSAT.XML_CUENTAS_SALDOS.getId()) {
				// For the balances XML, the balances for the exercise and month are written before
				// the account list.
				CuentaContableSaldoExportacionSatBLImp cuentaSaldoExpBL = new CuentaContableSaldoExportacionSatBLImp();
				resultado = cuentaSaldoExpBL.insertSaldosMesXML(entity.getIdExportacion(), entity.getIdEjercicio(),
						entity.getMes(), session);

				CuentaContableExportacionSatBLImp cuentaExpBL = new CuentaContableExportacionSatBLImp();
				resultado = cuentaExpBL.insertCuentasContablesMesXML(entity.getIdExportacion(), session);
			}

			else if (entity.getIdTipoArchivo() == TipoExportacionSAT.XML_AUXILIAR_CUENTAS.getId()) {
				// For the accounts auxiliary, the pólizas are written before the balances, the
				// reverse of the balances XML order.
				PolizaExportacionSatBLImp polizaExpBL = new PolizaExportacionSatBLImp();
				resultado = polizaExpBL.insertPolizasMesExportacionSat(entity.getIdExportacion(),
						entity.getIdEjercicio(), entity.getMes(), true, session);

				CuentaContableSaldoExportacionSatBLImp cuentaSaldoExpBL = new CuentaContableSaldoExportacionSatBLImp();
				resultado = cuentaSaldoExpBL.insertSaldosMesXML(entity.getIdExportacion(), entity.getIdEjercicio(),
						entity.getMes(), session);
			}

			else if (entity.getIdTipoArchivo() == TipoExportacionSAT.XML_AUXILIAR_FOLIOS.getId()) {
				// For the folios auxiliary, the accounts are written, then the month's pólizas.
				CuentaContableExportacionSatBLImp cuentaExpBL = new CuentaContableExportacionSatBLImp();
				resultado = cuentaExpBL.insertCuentasContablesMesXML(entity.getIdExportacion(), session);

				PolizaExportacionSatBLImp polizaExpBL = new PolizaExportacionSatBLImp();
				resultado = polizaExpBL.insertPolizasMesExportacionSat(entity.getIdExportacion(),
						entity.getIdEjercicio(), entity.getMes(), true, session);
			}

			// Reporte flujos
			else if (entity.getIdTipoArchivo() == TipoExportacionSAT.REPORTE_FLUJOS_EFECTIVO.getId()) {
				// The cash-flow report needs the accounts, the current month's pólizas and, when
				// one exists, the previous month's pólizas, all before the report itself is built.
				CuentaContableExportacionSatBLImp cuentaExpBL = new CuentaContableExportacionSatBLImp();
				resultado = cuentaExpBL.insertCuentasContablesMesXML(entity.getIdExportacion(), session);

				PolizaExportacionSatBLImp polizaExpBL = new PolizaExportacionSatBLImp();
				resultado = polizaExpBL.insertPolizasMesExportacionSat(entity.getIdExportacion(),
						entity.getIdEjercicio(), entity.getMes(), true, session);
				// For example, mes = 4 also loads month 3 with the flag set to false, while mes =
				// 1 loads nothing more, because no earlier month exists within the same
				// idEjercicio.
				if (entity.getMes() > 1) {
					resultado = polizaExpBL.insertPolizasMesExportacionSat(entity.getIdExportacion(),
							entity.getIdEjercicio(), entity.getMes() - 1, false, session);
				}

				// Runs last, after all the pólizas it reads from have been inserted for this
				// export id.
				ReporteFlujosExportacionSatBLImp reporteFlujoBL = new ReporteFlujosExportacionSatBLImp();
				resultado = reporteFlujoBL.insertPolizasMesReporteFlujos(entity.getIdExportacion(),
						entity.getIdEjercicio(), entity.getMes(), session);

			}

		}
		// Child calls leave their own valor in resultado, so the export id is put back here,
		// letting the caller get the new header id on success.
		if (resultado.getResultado() != 0) {
			resultado.setValor(entity.getIdExportacion());
		}

		return resultado;
	}

	/**
	 * Same header insert as insert. The only follow-up step is the dispatch variant of the
	 * cash-flow report, and only when the type is REPORTE_FLUJOS_EFECTIVO. Other types get only
	 * the header row.
	 */
	public ResultadoWS insertTipoDespacho(ExportacionSatTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		resultado.setValor(0);
		resultado = dao.insert(entity, session);

		if (resultado.getResultado() != 0) {
			entity.setIdExportacion(resultado.getValor());

			// Reporte flujos
			if (entity.getIdTipoArchivo() == TipoExportacionSAT.REPORTE_FLUJOS_EFECTIVO.getId()) {
				ReporteFlujosExportacionSatBLImp reporteFlujoBL = new ReporteFlujosExportacionSatBLImp();
				resultado = reporteFlujoBL.insertPolizasMesDespachoReporteFlujos(entity.getIdExportacion(),
						entity.getIdEjercicio(), entity.getMes(), session);
			}

		}
		if (resultado.getResultado() != 0) {
			resultado.setValor(entity.getIdExportacion());
		}

		return resultado;
	}

	@Override
	public ResultadoWS update(ExportacionSatTO entity, DBSessionTO session) {
		return dao.update(entity, session);
	}

	@Override
	public ResultadoWS delete(ExportacionSatTO entity, DBSessionTO session) {
		// If the type matches no branch, this fresh object with valor 0 is what the final check
		// reads.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setValor(0);

		try {

			// Each branch deletes every child set keyed by idExportacion for its type. As in
			// insert, only the last delete's result is kept.
			if (entity.getIdTipoArchivo() == TipoExportacionSAT.POLIZAS.getId()) {
				CuentaContableExportacionSatBLImp cuentaExpBL = new CuentaContableExportacionSatBLImp();
				CuentaContableExportacionSatTO cuentaTO = new CuentaContableExportacionSatTO();
				cuentaTO.setIdExportacion(entity.getIdExportacion());
				resultado = cuentaExpBL.delete(cuentaTO, session);

				PolizaExportacionSatBLImp polizaExpBL = new PolizaExportacionSatBLImp();
				PolizaExportacionSatTO polizaExpTO = new PolizaExportacionSatTO();
				polizaExpTO.setIdExportacion(entity.getIdExportacion());
				resultado = polizaExpBL.delete(polizaExpTO, session);
			}

			else if (entity.getIdTipoArchivo() == TipoExportacionSAT.DIOT.getId()) {
				ReporteDiotExportacionSatBLImp diotBL = new ReporteDiotExportacionSatBLImp();
				ReporteDiotExportacionSatTO reporteDiotTO = new ReporteDiotExportacionSatTO();
				reporteDiotTO.setIdExportacion(entity.getIdExportacion());
				resultado = diotBL.delete(reporteDiotTO, session);

				PolizaExportacionSatBLImp polizaExpBL = new PolizaExportacionSatBLImp();
				PolizaExportacionSatTO polizaExpTO = new PolizaExportacionSatTO();
				polizaExpTO.setIdExportacion(entity.getIdExportacion());
				resultado = polizaExpBL.delete(polizaExpTO, session);
			}

			else if (entity.getIdTipoArchivo() == TipoExportacionSAT.XML_CUENTAS_CONTABLES.getId()) {
				CuentaContableExportacionSatBLImp cuentaExpBL = new CuentaContableExportacionSatBLImp();
				CuentaContableExportacionSatTO cuentaTO = new CuentaContableExportacionSatTO();
				cuentaTO.setIdExportacion(entity.getIdExportacion());
				resultado = cuentaExpBL.delete(cuentaTO, session);
			}

			else if (entity.getIdTipoArchivo() == TipoExportacionSAT.XML_CUENTAS_SALDOS.getId()) {
				CuentaContableSaldoExportacionSatBLImp cuentaSaldoExpBL = new CuentaContableSaldoExportacionSatBLImp();
				CuentaContableSaldoExportacionSatTO cuentaSaldoTO = new CuentaContableSaldoExportacionSatTO();
				cuentaSaldoTO.setIdExportacion(entity.getIdExportacion());
				resultado = cuentaSaldoExpBL.delete(cuentaSaldoTO, session);

				CuentaContableExportacionSatBLImp cuentaExpBL = new CuentaContableExportacionSatBLImp();
				CuentaContableExportacionSatTO cuentaTO = new CuentaContableExportacionSatTO();
				cuentaTO.setIdExportacion(entity.getIdExportacion());
				resultado = cuentaExpBL.delete(cuentaTO, session);
			}

			else if (entity.getIdTipoArchivo() == TipoExportacionSAT.XML_AUXILIAR_CUENTAS.getId()) {
				PolizaExportacionSatBLImp polizaExpBL = new PolizaExportacionSatBLImp();
				PolizaExportacionSatTO polizaExpTO = new PolizaExportacionSatTO();
				polizaExpTO.setIdExportacion(entity.getIdExportacion());
				resultado = polizaExpBL.delete(polizaExpTO, session);

				CuentaContableSaldoExportacionSatBLImp cuentaSaldoExpBL = new CuentaContableSaldoExportacionSatBLImp();
				CuentaContableSaldoExportacionSatTO cuentaSaldoTO = new CuentaContableSaldoExportacionSatTO();
				cuentaSaldoTO.setIdExportacion(entity.getIdExportacion());
				resultado = cuentaSaldoExpBL.delete(cuentaSaldoTO, session);
			}

			else if (entity.getIdTipoArchivo() == TipoExportacionSAT.XML_AUXILIAR_FOLIOS.getId()) {
				CuentaContableExportacionSatBLImp cuentaExpBL = new CuentaContableExportacionSatBLImp();
				CuentaContableExportacionSatTO cuentaTO = new CuentaContableExportacionSatTO();
				cuentaTO.setIdExportacion(entity.getIdExportacion());
				resultado = cuentaExpBL.delete(cuentaTO, session);

				PolizaExportacionSatBLImp polizaExpBL = new PolizaExportacionSatBLImp();
				PolizaExportacionSatTO polizaExpTO = new PolizaExportacionSatTO();
				polizaExpTO.setIdExportacion(entity.getIdExportacion());
				resultado = polizaExpBL.delete(polizaExpTO, session);
			}

			// Reporte flujos
			else if (entity.getIdTipoArchivo() == TipoExportacionSAT.REPORTE_FLUJOS_EFECTIVO.getId()) {
				// For the cash-flow report, the report rows are removed first, then the accounts,
				// then the pólizas.
				ReporteFlujosExportacionSatBLImp reporteFlujoBL = new ReporteFlujosExportacionSatBLImp();
				ReporteFlujosExportacionSatTO reporteFlujoTO = new ReporteFlujosExportacionSatTO();
				reporteFlujoTO.setIdExportacion(entity.getIdExportacion());
				resultado = reporteFlujoBL.delete(reporteFlujoTO, session);

				CuentaContableExportacionSatBLImp cuentaExpBL = new CuentaContableExportacionSatBLImp();
				CuentaContableExportacionSatTO cuentaTO = new CuentaContableExportacionSatTO();
				cuentaTO.setIdExportacion(entity.getIdExportacion());
				resultado = cuentaExpBL.delete(cuentaTO, session);

				PolizaExportacionSatBLImp polizaExpBL = new PolizaExportacionSatBLImp();
				PolizaExportacionSatTO polizaExpTO = new PolizaExportacionSatTO();
				polizaExpTO.setIdExportacion(entity.getIdExportacion());
				resultado = polizaExpBL.delete(polizaExpTO, session);
			}

			// The header row is removed only after its child data, and only if the last child
			// delete returned a nonzero resultado. Otherwise the header stays.
			if (resultado.getResultado() != 0) {
				resultado = dao.delete(entity, session);
			}

		} catch (Exception e) {
			// Any exception from a child or header delete is logged, and its message is returned
			// in resultado instead of being thrown.
			log.error(e.getMessage(), e);
			resultado.setMensaje(e.getMessage());
		}

		return resultado;
	}

}
