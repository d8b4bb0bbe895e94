package com.obvivia.facturable.nomina.bl;

import com.obvivia.facturable.nomina.to.EmpleadoTO;
import com.obvivia.facturable.nomina.vo.EmpleadoAseguradoVO;
import com.obvivia.facturable.nomina.vo.EmpleadoBasicoVO;
import com.obvivia.facturable.nomina.vo.EmpleadoNominaAvanzadaVO;
import com.obvivia.facturable.nomina.vo.ResultadoBusquedaEmpleadoVO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

/**
 * Employee lookups by id, document, RFC or search criteria, on top of the generic EmpleadoTO
 * operations.
 */
public interface EmpleadoBL extends GenericBL<EmpleadoTO> {

	/**
	 * Returns the insured-employee view rather than the plain EmpleadoTO from getById.
	 */
	public EmpleadoAseguradoVO getEmpleado(Integer idEmpleado, DBSessionTO dbSession);
	
	/**
	 * Reads the e-mail address of the employee tied to a document id.
	 */
	public String getCorreoElectronicoByDocumento(Integer idDocumento, DBSessionTO dbSession);
	
	/**
	 * Obtiene un empleado con base en el id del documento.
	 * @param idDocumento
	 * @param dbSession
	 * @return
	 */
	public EmpleadoTO getEmpleadoByIdDocumento(Integer idDocumento, DBSessionTO dbSession);
	
	/**
	 * Obtiene el resultado de la busqueda de empleados
	 * @param to
	 * @param dbSession
	 * @return
	 */
	public ArrayList<ResultadoBusquedaEmpleadoVO> getEmpleadosBySearch(EmpleadoTO to, DBSessionTO dbSession);
	
	/**
	 * Gets empleadoNominaAvanzadaVO by nomina id
	 * @param idNomina
	 * @param dbSession
	 * @return
	 */
	public ArrayList<EmpleadoNominaAvanzadaVO> getEmpleadosNominaAvanzadaPorNomina(Integer idNomina, DBSessionTO dbSession);
	
	/**
	 * Regresa EmpleadoBasicoVO lista
	 * @param dbSession
	 * @return
	 */
	public ArrayList<EmpleadoBasicoVO> getEmpleadosBasicoVO(DBSessionTO dbSession);
	
	/**
	 * Regresa un id de empleado de acuerdo al RFC ingresado
	 * @param rfc
	 * @param dbSession
	 * @return
	 */
	public Integer getEmpleadoByRFC(String rfc, DBSessionTO dbSession);
	
	/**
	 * Same RFC lookup as getEmpleadoByRFC, but returns the full EmpleadoTO instead of only the id.
	 */
	public EmpleadoTO getEmpleadoTOByRFC(String rfc, DBSessionTO dbSession);
	
}
