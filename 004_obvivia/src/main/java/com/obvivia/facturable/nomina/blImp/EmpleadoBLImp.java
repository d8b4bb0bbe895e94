/*
 * Business layer for employees that wraps one EmpleadoDAOImp, created in the constructor, and on
 * insert and update keeps a matching payment account in step through CuentaPagoBLImp. After a
 * successful employee write, updateCuentaPago builds an employee-type account in Mexican pesos
 * from the employee's cuenta, clabe, bank and branch. It updates that account when the employee
 * already has an account id; otherwise it inserts it and stores the new id on the employee row.
 * Reads go straight to the DAO, except the advanced payroll list, which adds each employee's
 * concepts through EmpleadoConceptoNOMBLImp.
 */
package com.obvivia.facturable.nomina.blImp;

import com.obvivia.facturable.cuentasPago.blimp.CuentaPagoBLImp;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.nomina.bl.EmpleadoBL;
import com.obvivia.facturable.nomina.bl.EmpleadoConceptoNOMBL;
import com.obvivia.facturable.nomina.dao.EmpleadoDAO;
import com.obvivia.facturable.nomina.daoImp.EmpleadoDAOImp;
import com.obvivia.facturable.nomina.to.EmpleadoTO;
import com.obvivia.facturable.nomina.vo.EmpleadoAseguradoVO;
import com.obvivia.facturable.nomina.vo.EmpleadoBasicoVO;
import com.obvivia.facturable.nomina.vo.EmpleadoNominaAvanzadaVO;
import com.obvivia.facturable.nomina.vo.ResultadoBusquedaEmpleadoVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public class EmpleadoBLImp implements EmpleadoBL {

	private EmpleadoDAOImp dao;

	/**
	 * Constructor 
	 */
	public EmpleadoBLImp() {
		this.dao = new EmpleadoDAOImp();
	}

	@Override
	public EmpleadoAseguradoVO getEmpleado(Integer idEmpleado, DBSessionTO session) {
		return dao.getEmpleado(idEmpleado, session);
	}
	
	@Override
	public String getCorreoElectronicoByDocumento(Integer idDocumento, DBSessionTO session) {
		return dao.getCorreoElectronicoByDocumento(idDocumento, session);
	}

	@Override
	public EmpleadoTO getEmpleadoByIdDocumento(Integer idDocumento, DBSessionTO session) {
		return dao.getEmpleadoByIdDocumento(idDocumento, session);
	}
	
	@Override
	public EmpleadoTO getById(Integer id, DBSessionTO session) {
		return dao.getById(id, session);
	}

	@Override
	public ArrayList<EmpleadoTO> getByEntity(EmpleadoTO entity, DBSessionTO session) {
		return dao.getByEntity(entity, session);
	}
	
	@Override
	public EmpleadoTO getEmpleadoTOByRFC(String rfc, DBSessionTO session) {
		return dao.getEmpleadoTOByRFC(rfc, session);
	}

	@Override
	public Integer getEmpleadoByRFC(String rfc, DBSessionTO session) {
		return dao.getEmpleadoByRFC(rfc, session);
	}
	
	@Override
	public ArrayList<ResultadoBusquedaEmpleadoVO> getEmpleadosBySearch(EmpleadoTO filtro, DBSessionTO session) {
		return dao.getEmpleadosBySearch(filtro, session);
	}

	@Override
	public ResultadoWS insert(EmpleadoTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();

		resultado = dao.insert(entity, session);
		// The id is copied from getValor before success is checked, because updateCuentaPago uses
		// it as the account's owner id.
		entity.setIdEmpleado(resultado.getValor());
		
		if(resultado.getResultado() > 0) {
			updateCuentaPago(entity, session);
		}

		return resultado;
	}

	@Override
	public ResultadoWS update(EmpleadoTO entity, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();

		resultado = dao.update(entity, session);
		// The account sync runs only if the employee update reported success; a failed sync is
		// passed back.
		if(resultado.getResultado() > 0) {
			ResultadoWS resultadoCuenta = updateCuentaPago(entity, session);
			if(resultadoCuenta.getResultado() <= 0) {
				resultado = resultadoCuenta;
			}
		}

		return resultado;
	}
	
	/**
	 * Método para ejecutar insert/update de una cuenta de CXP relacionada a un Empleado
	 * 
	 * @param empleado
	 * @param session
	 * @return
	 */
	private ResultadoWS updateCuentaPago(EmpleadoTO empleado, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		CuentaPagoBLImp cuentaPagoBL = new CuentaPagoBLImp();
		
		CuentaPagoTO cuenta = new CuentaPagoTO();
		// idCuentaPago decides below between update and insert; a null or non-positive value means
		// the employee has no account yet.
		cuenta.setIdCuenta(empleado.getIdCuentaPago());
		cuenta.setCuentaPago(empleado.getCuenta());
		cuenta.setClabe(empleado.getClabe());
		// The description prefers the clabe, and a null or empty clabe falls back to the account
		// number.
		cuenta.setDescripcion(empleado.getClabe() != null && !empleado.getClabe().isEmpty() ? empleado.getClabe() : empleado.getCuenta());
		cuenta.setTipo(TipoCuentaPago.EMPLEADO);
		cuenta.setId(empleado.getIdEmpleado());
		cuenta.setIdBanco(empleado.getIdBanco());
		cuenta.setIdSucursal(empleado.getIdSucursal());
		cuenta.setMoneda(Moneda.PESO_MEXICANO);
		cuenta.setSaldoEstablecido(true);
		cuenta.setPredeterminada(true);
		cuenta.setActivo(true);
		
		if(empleado.getIdCuentaPago() != null && empleado.getIdCuentaPago() > 0) {
			// The update result is kept so that a failure reaches the caller.
			resultado = cuentaPagoBL.update(cuenta, session);
		}
		else {
			resultado = cuentaPagoBL.insert(cuenta, session);
		}
		
		// Only after a successful insert is the new account id from getValor written back to the
		// employee row; for example, valor 42 links account 42 to this idEmpleado. An existing
		// account id needs no relink.
		if(resultado.getResultado() > 0 && (empleado.getIdCuentaPago() == null || empleado.getIdCuentaPago() <= 0)) {
			dao.updateCuentaPago(resultado.getValor(), empleado.getIdEmpleado(), session);
		}
		
		return resultado;
	}

	@Override
	public ResultadoWS delete(EmpleadoTO entity, DBSessionTO session) {
		return this.dao.delete(entity, session);
	}

	@Override
	public ArrayList<EmpleadoNominaAvanzadaVO> getEmpleadosNominaAvanzadaPorNomina(Integer idNomina, DBSessionTO session) {
		EmpleadoConceptoNOMBL empleadoConceptoBl = new EmpleadoConceptoNOMBLImp();
		// One extra concepts query is made for each employee returned, and each result is stored
		// as that employee's afectaciones.
		ArrayList<EmpleadoNominaAvanzadaVO> empleados = dao.getEmpleadosNominaAvanzadaPorNomina(idNomina, session);
		for(EmpleadoNominaAvanzadaVO e : empleados) {
			e.setAfectaciones(empleadoConceptoBl.getConceptosPorEmpleadoComoAfectaciones(e.getIdEmpleado(), session));
		}
		return empleados;
	}

	@Override
	public ArrayList<EmpleadoBasicoVO> getEmpleadosBasicoVO(DBSessionTO session) {
		// Uses a new EmpleadoDAOImp rather than the dao field; the two are separate instances of
		// the same class.
		EmpleadoDAO empleadoDao = new EmpleadoDAOImp();
		return empleadoDao.getEmpleadosBasicoVO(session);
	}
}
