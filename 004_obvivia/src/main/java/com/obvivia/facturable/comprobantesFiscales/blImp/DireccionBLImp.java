package com.obvivia.facturable.comprobantesFiscales.blImp;

import com.obvivia.facturable.empresa.blimp.EstadoBLImp;
import com.obvivia.facturable.empresa.blimp.MunicipioBLImp;
import com.obvivia.facturable.empresa.blimp.PaisBLImp;
import com.obvivia.facturable.empresa.dtos.DireccionDTO;
import com.obvivia.facturable.toolkit.exceptions.bl.EntityNotFound;
import com.obvivia.facturable.toolkit.exceptions.bl.InvalidParameterException;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

/**
 *         Clase que muestra implementación de los métodos del api para la
 *         consulta de direcciones.
 */
public class DireccionBLImp {



	/**
	 * Completa una dirección por los nombres para obtener sus Ids
	 *
	 * @param direccion
	 * @param session   Sesión de la base de datos
	 * @return
	 * @throws EntityNotFound 
	 * @throws InvalidParameterException 
	 */
	public DireccionDTO completaDireccionPorNombre(DireccionDTO direccion, DBSessionTO session)
			throws EntityNotFound, InvalidParameterException {

		// @formatter:off
		// -----------------------------------------------------------------------------
		// Datos necesarios para utilizar los métodos
		// -----------------------------------------------------------------------------
		PaisBLImp paisBl          = new PaisBLImp();
		// The three lookups run one after another; the first name that is not found throws
		// EntityNotFound and the later ones are not run.
		EstadoBLImp estadoBl      = new EstadoBLImp();
		MunicipioBLImp municipioBl= new MunicipioBLImp();

		// -----------------------------------------------------------------------------
		// Valida si los parámetros obligatorios contiene valores
		// -----------------------------------------------------------------------------
		if (direccion.getPais() == null || direccion.getPais().getpais().equals(""))
			throw new InvalidParameterException("Esta vacio el parametro pais");
		// A null object or an empty name rejects the call before any query runs; a null name
		// inside a present object would throw NullPointerException here.
		if (direccion.getEstado() == null || direccion.getEstado().getestado().equals(""))
			throw new InvalidParameterException("Esta vacio el parametro estado");
		if (direccion.getMunicipio() == null || direccion.getMunicipio().getmunicipio().equals(""))
			throw new InvalidParameterException("Esta vacion el parametro municipio");

		// -----------------------------------------------------------------------------
		// Obtiene los Id´s de acuerdo a los nombres proporcionados
		// -----------------------------------------------------------------------------
		direccion.setPais(paisBl.getPaisByNombre(direccion.getPais().getpais(), session));
		// Each name is replaced by the object found by name, so the same DireccionDTO passed in
		// comes back changed with its Ids filled in.
		direccion.setEstado(estadoBl.getEstadoByNombre(direccion.getEstado().getestado(), session));
		direccion.setMunicipio(municipioBl.getMunicipioByNombre(direccion.getMunicipio().getmunicipio(), session));

		// -----------------------------------------------------------------------------
		// Devuelve la direccion con los Id´s obtenidos 
		// según corresponda a la busqueda
		// -----------------------------------------------------------------------------
		return direccion;

		// @formatter:on
	}

}
