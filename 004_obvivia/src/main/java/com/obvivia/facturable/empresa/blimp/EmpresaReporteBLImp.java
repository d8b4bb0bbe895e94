/*
 * Business layer for the report formats a company ties to comprobante types and fiscal regimens.
 * Each method creates its own DAO and passes the DBSessionTO through. Lookups use an
 * EmpresaReporteTO as a filter, with id 0 and regimen 0 set where a method needs them, and several
 * return only the first match or null. insertEmpresaReportes calls deleteEmpresaReporteByIdEmpresa
 * before inserting each report through insert, which reactivates an inactive match instead of
 * adding a new row. getFormatoByTipoComprobante resolves a report, falling back to regimen 0, and
 * turns it into a remote-only StorageRequest in REPORTS.
 */
package com.obvivia.facturable.empresa.blimp;

import com.obvivia.facturable.empresa.bl.EmpresaReporteBL;
import com.obvivia.facturable.empresa.dao.EmpresaReporteDAO;
import com.obvivia.facturable.empresa.dao.RegimenFiscalDAO;
import com.obvivia.facturable.empresa.daoimp.EmpresaReporteDAOImp;
import com.obvivia.facturable.empresa.daoimp.RegimenFiscalDAOImp;
import com.obvivia.facturable.empresa.to.EmpresaReporteTO;
import com.obvivia.facturable.empresa.to.RegimenFiscalTO;
import com.obvivia.facturable.toolkit.storage.Repository;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

public class EmpresaReporteBLImp implements EmpresaReporteBL {

	/**
	 * Used for the empty-list checks that decide whether a first result exists.
	 */
	private GeneralUtils generalUtils = new GeneralUtils();

	@Override
	public ArrayList<EmpresaReporteTO> getEmpresaReporteByEntity(EmpresaReporteTO EmpresaReporte, DBSessionTO session) {
		EmpresaReporteDAO dao = new EmpresaReporteDAOImp();
		return dao.getEmpresaReporteByEntity(EmpresaReporte, session);
	}

	@Override
	public ArrayList<EmpresaReporteTO> getEncabezadosCFDI(EmpresaReporteTO empresaReporte, DBSessionTO session) {
		EmpresaReporteDAO dao = new EmpresaReporteDAOImp();
		return dao.getEncabezadosCFDI(empresaReporte, session);
	}

	@Override
	public ResultadoWS insertEmpresaReporte(EmpresaReporteTO empresaReporte, DBSessionTO session) {
		ResultadoWS resultadoWS = new ResultadoWS();
		EmpresaReporteDAO dao = new EmpresaReporteDAOImp();
		EmpresaReporteTO empresaReporteConsulta = new EmpresaReporteTO();
		// The probe filters by comprobante with id 0 to find any format already assigned to that
		// comprobante.
		empresaReporteConsulta.setidEmpresaReporte(0);
		empresaReporteConsulta.setidComprobante(empresaReporte.getidComprobante());
		ArrayList<EmpresaReporteTO> empresaReportes = dao.getEmpresaReporteByEntity(empresaReporteConsulta, session);
		// Any match blocks the insert and returns resultado 0 with an error message instead of
		// calling the DAO insert.
		if (empresaReportes.size() > 0) {
			resultadoWS.setResultado(0);
			resultadoWS.setMensaje("ERROR: El comprobante seleccionado ya tiene asignado un formato.");
		} else {
			resultadoWS = dao.insertEmpresaReporte(empresaReporte, session);
		}
		return resultadoWS;
	}

	@Override
	public ResultadoWS insert(EmpresaReporteTO reporte, DBSessionTO session) throws Exception {
		ResultadoWS resultado = new ResultadoWS();
		EmpresaReporteDAOImp dao = new EmpresaReporteDAOImp();
		// Looks for an existing row matching reporte, then takes one of three paths. An inactive
		// row is reactivated. No row leads to an insert. An active row returns the empty
		// ResultadoWS created above, with no write.
		EmpresaReporteTO item = dao.getEmpresaReporte(reporte, session);
		if (null != item && !item.getActivo()) {
			resultado = dao.activaReporte(item.getidEmpresaReporte(), session);
			// A zero result from the DAO becomes an exception naming the encabezado and, when
			// present, the comprobante; insertEmpresaReportes records that message.
			if (resultado.getResultado() == 0) {
				throw new Exception("No se pudo activar el reporte: " + item.getencabezado() + " "
						+ (item.getcomprobante() != null ? item.getcomprobante() : ""));
			}
		} else if (null == item) {
			resultado = dao.insertEmpresaReporte(reporte, session);
			if (resultado.getResultado() == 0) {
				throw new Exception("No se pudo activar el reporte: " + reporte.getencabezado() + " "
						+ (reporte.getcomprobante() != null ? reporte.getcomprobante() : ""));
			}
		}
		return resultado;
	}

	@Override
	public ResultadoWS insertEmpresaReportes(List<EmpresaReporteTO> reportes, DBSessionTO session) {
		// Starts at 1 and drops to 0 on any failed report. The loop keeps going after a failure,
		// so later reports are still tried and only the last error message remains.
		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		EmpresaReporteDAOImp dao = new EmpresaReporteDAOImp();
		// Existing reports for the session's company are removed before the loop, so the list
		// passed in replaces them.
		dao.deleteEmpresaReporteByIdEmpresa(session);
		for (EmpresaReporteTO reporte : reportes) {
			try {
				insert(reporte, session);
			} catch (Exception e) {
				resultado.setResultado(0);
				resultado.setMensaje(e.getMessage());
			}
		}
		return resultado;
	}

	@Override
	public ResultadoWS actualizaEncabezados(List<EmpresaReporteTO> encabezados, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		EmpresaReporteDAO dao = new EmpresaReporteDAOImp();

		// A null or empty list skips the loop and returns the fresh ResultadoWS unchanged.
		if (encabezados != null && encabezados.size() > 0) {
			for (EmpresaReporteTO encabezado : encabezados) {
				resultado = dao.updateEncabezado(encabezado, session);
				// The first update that returns 0 stops the loop and the method returns null;
				// earlier updates in the list are not undone here.
				if (resultado.getResultado() == 0) {
					return null;
				}
			}
		}

		return resultado;
	}

	@Override
	public ResultadoWS updateEmpresaReporte(EmpresaReporteTO empresaReporte, DBSessionTO session) {
		EmpresaReporteDAO dao = new EmpresaReporteDAOImp();
		return dao.updateEmpresaReporte(empresaReporte, session);
	}

	@Override
	public ResultadoWS deleteEmpresaReporte(EmpresaReporteTO empresaReporte, DBSessionTO session) {
		EmpresaReporteDAO dao = new EmpresaReporteDAOImp();
		return dao.deleteEmpresaReporte(empresaReporte, session);
	}

	public ResultadoWS deleteByIdComprobante(EmpresaReporteTO empresaReporte, DBSessionTO session) {
		EmpresaReporteDAOImp dao = new EmpresaReporteDAOImp();
		return dao.deleteByIdComprobante(empresaReporte, session);
	}

	@Override
	public EmpresaReporteTO getEmpresaReporteByIdTiposComprobante(Integer idComprobante, Integer idRegimen,
			DBSessionTO session) {
		EmpresaReporteTO empresaReporte = new EmpresaReporteTO();
		empresaReporte.setidEmpresaReporte(0);
		empresaReporte.setidComprobante(idComprobante);
		// A null or 0 regimen is replaced by the first regimen the session's company has. When the
		// company has none, the original value goes into the filter.
		if (idRegimen == null || idRegimen == 0) {
			RegimenFiscalDAO regimenFiscalDAO = new RegimenFiscalDAOImp();
			List<RegimenFiscalTO> regimenes = regimenFiscalDAO.getByEmpresa(session);
			if (!generalUtils.listIsEmpty(regimenes)) {
				idRegimen = regimenes.get(0).getIdRegimen();
			}
		}
		empresaReporte.setIdRegimen(idRegimen);
		// Only the first match is returned, or null when nothing matches.
		ArrayList<EmpresaReporteTO> empresaReportes = this.getEmpresaReporteByEntity(empresaReporte, session);
		EmpresaReporteTO empresaReporteConsulta = null;
		if (!generalUtils.listIsEmpty(empresaReportes)) {
			empresaReporteConsulta = empresaReportes.get(0);
		}
		return empresaReporteConsulta;
	}

	@Override
	public EmpresaReporteTO getEmpresaReporteByIdTipoComprobante(Integer idTipoComprobante, DBSessionTO session) {
		EmpresaReporteTO empresaReporte = new EmpresaReporteTO();
		empresaReporte.setidEmpresaReporte(0);
		empresaReporte.setidComprobante(idTipoComprobante);
		// Regimen 0 is set directly here, unlike getEmpresaReporteByIdTiposComprobante, which
		// first tries to resolve a real regimen.
		empresaReporte.setIdRegimen(0);
		ArrayList<EmpresaReporteTO> empresaReportes = getEmpresaReporteByEntity(empresaReporte, session);
		EmpresaReporteTO empresaReporteConsulta = null;
		if (!generalUtils.listIsEmpty(empresaReportes)) {
			empresaReporteConsulta = empresaReportes.get(0);
		}
		return empresaReporteConsulta;
	}

	@Override
	public ArrayList<EmpresaReporteTO> getEmpresaReportes(Integer idComprobante, DBSessionTO session) {
		EmpresaReporteTO empresaReporte = new EmpresaReporteTO();
		empresaReporte.setidEmpresaReporte(0);
		empresaReporte.setidComprobante(idComprobante);
		empresaReporte.setIdRegimen(0);
		return getEmpresaReporteByEntity(empresaReporte, session);
	}

	@Override
	public EmpresaReporteTO getEmpresaReporte(Integer idTipoComprobante, Integer idRegimen, DBSessionTO session) {
		EmpresaReporteDAO dao = new EmpresaReporteDAOImp();
		EmpresaReporteTO filtro = new EmpresaReporteTO();
		filtro.setidComprobante(idTipoComprobante);
		filtro.setIdRegimen(idRegimen);
		EmpresaReporteTO resultado = dao.getEmpresaReporte(filtro, session);
		// If the given regimen has no format, the lookup is retried with regimen 0. For example,
		// type 1 with regimen 5 and no row retries as type 1 with regimen 0. A call that already
		// uses 0 is not repeated.
		if (null == resultado && 0 != idRegimen) {
			filtro.setIdRegimen(0);
			resultado = dao.getEmpresaReporte(filtro, session);
		}
		return resultado;
	}

	public StorageRequest getFormatoByTipoComprobante(int idTipoComprobante, int idRegimen, DBSessionTO session)
			throws Exception {
		EmpresaReporteTO reporte = getEmpresaReporte(idTipoComprobante, idRegimen, session);
		// A missing format is reported as an exception rather than as a null request.
		if (null == reporte)
			throw new Exception("No hay un formato configurado");
		// The request names the report file in REPORTS under the session's local folder and is
		// marked remote-only.
		return new StorageRequest(session.getFolderLocal()).setRepository(Repository.REPORTS)
				.setFileName(reporte.getreporte()).setRemoteOnly(true);
	}
}
