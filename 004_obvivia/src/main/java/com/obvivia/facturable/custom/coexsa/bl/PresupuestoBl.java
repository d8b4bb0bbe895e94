/*
 * Keeps project budgets in step with consumption records. The three ...CfdProveedor entry points
 * load the consumption linked to a supplier CFD id and pass it to the reduce, apply-payment or
 * remove-payment operation. Adding or reducing consumption first writes or deletes the consumption
 * row through PresupuestoConsumoDao. It then finds the budget the row counts against, walking up
 * parent cost centers when the row's own center has none, and only then updates budget totals
 * through PresupuestoDao.
 */
package com.obvivia.facturable.custom.coexsa.bl;

import com.obvivia.facturable.contabilidad.blImp.CentroCostoBLImp;
import com.obvivia.facturable.contabilidad.to.CentroCostoTO;
import com.obvivia.facturable.custom.coexsa.dao.PresupuestoConsumoDao;
import com.obvivia.facturable.custom.coexsa.dao.PresupuestoDao;
import com.obvivia.facturable.custom.coexsa.model.PresupuestoConsumo;
import com.obvivia.facturable.custom.coexsa.model.ProyectoPresupuesto;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.math.BigDecimal;
import java.util.List;

public class PresupuestoBl {

	private final PresupuestoDao dao;
	
	public PresupuestoBl() {
		this.dao = new PresupuestoDao();
	}
	
	public ResultadoWS insert(ProyectoPresupuesto to, DBSessionTO session) {
		return this.dao.insert(to, session);
	}

	/**
	 * Reduces consumption for the record tied to supplier CFD idCfd. When no record exists,
	 * nothing changes and a result with code 1 and a message saying there is no related
	 * consumption is returned.
	 */
	public ResultadoWS eliminarConsumoRelacionadoCfdProveedor(int idCfd, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS();
		PresupuestoConsumoDao consumoDao = new PresupuestoConsumoDao();
		PresupuestoConsumo to = consumoDao.getConsumoByIdCfd(idCfd, session);
		if(to != null) {
			resultado = aminorarConsumo(to, session);
		}
		else {
			resultado = new ResultadoWS(1, 0, "No hay consumo relacionado");
		}
		return resultado;
	}
	
	/**
	 * The importe argument replaces the loaded record's pagado value, so the DAO receives the
	 * amount passed here rather than the amount stored before.
	 */
	public ResultadoWS eliminarPagoConsumoRelacionadoCfdProveedor(int idCfd, BigDecimal importe, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS();
		PresupuestoConsumoDao consumoDao = new PresupuestoConsumoDao();
		PresupuestoConsumo to = consumoDao.getConsumoByIdCfd(idCfd, session);
		if(to != null) {
			to.setPagado(importe);
			resultado = eliminarPagoConsumo(to, session);
		}
		else {
			resultado = new ResultadoWS(1, 0, "No hay consumo relacionado");
		}
		return resultado;
	}
	
	public ResultadoWS aplicarPagoConsumoRelacionadoCfdProveedor(int idCfd, BigDecimal importe, DBSessionTO session){
		ResultadoWS resultado = new ResultadoWS();
		PresupuestoConsumoDao consumoDao = new PresupuestoConsumoDao();
		PresupuestoConsumo to = consumoDao.getConsumoByIdCfd(idCfd, session);
		if(to != null) {
			to.setPagado(importe);
			resultado = aplicarPagoConsumo(to, session);
		}
		else {
			resultado = new ResultadoWS(1, 0, "No hay consumo relacionado");
		}
		return resultado;
	}
	
	/**
	 * The consumption row is inserted before any budget is looked up, so it stays stored even when
	 * no budget is found; in that case the insert result is returned and budget totals are
	 * untouched.
	 */
	public ResultadoWS acumularConsumo(PresupuestoConsumo to, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		PresupuestoConsumoDao consumoDao = new PresupuestoConsumoDao();
		resultado = consumoDao.insert(to, session);
		ProyectoPresupuesto pre = this.dao.getPresupuestoByProyectoCC(to.getProyectoId(),to.getCentroCostoId(),session);
		if(pre == null) {
			// Sin presupuesto para el centro de costo: se busca en sus centros padre
			CentroCostoBLImp ccBL = new CentroCostoBLImp();
			List<CentroCostoTO> ccs = ccBL.getCentrosCostosPadre(to.getCentroCostoId(),session);
			for(CentroCostoTO centro : ccs) {
				pre = this.dao.getPresupuestoByProyectoCC(to.getProyectoId(),centro.getIdCentro(),session);
				if(pre != null) {
					// Rewrites the caller's object so the budget DAO accumulates against the
					// ancestor center that owns the budget; the first ancestor in list order with
					// a budget wins.
					to.setCentroCostoId(centro.getIdCentro());
					break;	
				}
			}
			if(pre == null) {
				return resultado;
			}
		}
		// Budget totals change only when the insert succeeded; a failed insert result is returned
		// as is.
		if(resultado.isSuccess()) {
			resultado = this.dao.acumularConsumo(to, session);
		}
		return resultado;
	}
	
	/**
	 * Mirrors acumularConsumo: it deletes the consumption row, then resolves the budget the same
	 * way, including the parent cost center fallback, before reducing its totals.
	 */
	public ResultadoWS aminorarConsumo(PresupuestoConsumo to, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		PresupuestoConsumoDao consumoDao = new PresupuestoConsumoDao();
		resultado = consumoDao.deleteConsumo(to, session);
		ProyectoPresupuesto pre = this.dao.getPresupuestoByProyectoCC(to.getProyectoId(),to.getCentroCostoId(),session);
		if(pre == null) {
			CentroCostoBLImp ccBL = new CentroCostoBLImp();
			List<CentroCostoTO> ccs = ccBL.getCentrosCostosPadre(to.getCentroCostoId(),session);
			for(CentroCostoTO centro : ccs) {
				pre = this.dao.getPresupuestoByProyectoCC(to.getProyectoId(),centro.getIdCentro(),session);
				if(pre != null) {
					to.setCentroCostoId(centro.getIdCentro());
					break;	
				}
			}
			if(pre == null) {
				return resultado;
			}
		}
		if(resultado.isSuccess()) {
			resultado = this.dao.aminorarConsumo(to, session);
		}
		return resultado;
	}
	
	/**
	 * Payment changes go straight to the consumption DAO without any budget lookup.
	 */
	public ResultadoWS aplicarPagoConsumo(PresupuestoConsumo to, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		PresupuestoConsumoDao consumoDao = new PresupuestoConsumoDao();
		resultado = consumoDao.pagoConsumo(to, session);
		return resultado;
	}
	
	public ResultadoWS eliminarPagoConsumo(PresupuestoConsumo to, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		PresupuestoConsumoDao consumoDao = new PresupuestoConsumoDao();
		resultado = consumoDao.eliminarPagoConsumo(to, session);
		return resultado;
	}
	
	public List<ProyectoPresupuesto> getPresupuestoByProyecto(int proyectoId, DBSessionTO session){
		return this.dao.getPresupuestoByProyecto(proyectoId, session);
	}
	
}
