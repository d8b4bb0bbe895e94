package com.obvivia.facturable.contabilidad.blImp;

import com.obvivia.facturable.contabilidad.daoImp.CuentaContableRelacionDAOImp;
import com.obvivia.facturable.contabilidad.enums.SubTipoCuentaContableRelacionada;
import com.obvivia.facturable.contabilidad.enums.TipoCuentaContableRelacionada;
import com.obvivia.facturable.contabilidad.to.CuentaContableRelacionTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.vo.ResultadoWSListVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages the related-account configurations that belong to one parent, and validates them for
 * duplicates.
 */
public class CuentaContableRelacionBLImp {

	private static final Logger log = LoggerFactory.getLogger(CuentaContableRelacionBLImp.class);

	private CuentaContableRelacionDAOImp dao = new CuentaContableRelacionDAOImp();
	
	public List<CuentaContableRelacionTO> getByIdPadre(TipoCuentaContableRelacionada tipo, int idPadre,   DBSessionTO session)
	{
		return dao.getByIdPadre(tipo.getId(), idPadre, session);
	}
	
	public List<CuentaContableRelacionTO> getArregloColumnasReporteProveedoresXls (DBSessionTO session)
	{
		return dao.getArregloColumnasReporteProveedoresXls(session);
	}
	
	/**
	 * Replaces all configurations of a parent: existing rows are removed first, then each entity
	 * is inserted with idPadre forced to the given parent.
	 */
	public ResultadoWS insertAll(int idTipo, int idPadre, List<CuentaContableRelacionTO> entidades, DBSessionTO session)
	{
		// With an empty list the loop never runs, so this default result decides whether the
		// method returns success.
		ResultadoWS rs = new ResultadoWS();
		List<CuentaContableRelacionTO> anteriores = dao.getByIdPadre(idTipo, idPadre, session);
		dao.deleteCuentaContableRelacion(idTipo, idPadre, session);
		
		for (CuentaContableRelacionTO entidad : entidades)
		{	
			entidad.setIdPadre(idPadre);
			
			rs = dao.insertCuentaContableRelacion(entidad, session);
			// Stops at the first failed insert, so later entities are not attempted.
			if (!rs.isSuccess())
				break;
		}
	
		if(rs.isSuccess())
			return rs;
		
		// On any failure the parent's rows are deleted again, so a partial insert does not stay,
		// and the old ones are inserted back.
		dao.deleteCuentaContableRelacion(idTipo, idPadre, session);
		if (anteriores != null)
			for (CuentaContableRelacionTO anterior : anteriores)
				dao.insertCuentaContableRelacion(anterior, session);
		return new ResultadoWS(0, 0, "Error al agregar las cuentas relacionadas");
	}
	public ResultadoWS deleteByIdPadre(int idTipo, int idPadre,  DBSessionTO session)
	{
		return  dao.deleteCuentaContableRelacion(idTipo, idPadre, session);
	}
	
	
	/**
	 * Validamos si la cuenta contable tiene la configuración indicada
	 * @param cuentas Lista de configuraciones de las cuentas contables
	 * @param tipoRelacion Tipo de relación que se desea validar
	 * @param subTipo SubTipo que se debe buscar
	 * @return
	 */
	public static boolean existeSubTipoCuentaContableRelacionada (List<CuentaContableRelacionTO> cuentas, TipoCuentaContableRelacionada tipoRelacion, SubTipoCuentaContableRelacionada subTipo)
	{
		if (cuentas != null && cuentas.size() > 0)
		{
			// Only entries sharing the first element's idPadre are considered, so the list is
			// assumed to belong to one parent.
			CuentaContableRelacionTO llave = cuentas.get(0);
			CuentaContableRelacionTO ctaRel = cuentas.stream().filter
					( x->(x.getIdPadre() == llave.getIdPadre() && x.getTipoRelacion().equals(tipoRelacion) && x.getSubTipo().equals(subTipo) )
							).findFirst().orElse(null); 
			// A match whose idPadre is zero or negative counts as not found.
			if (ctaRel == null || ctaRel.getIdPadre() <= 0)
				return false;
			else
				return ctaRel.getIdPadre() > 0;
		}
		else
			return false;
	}
	/**
	 * Buscamos si hay una configuración idéntica para poder impedir la duplicidad
	 * @param cuentas Lista de configuraciones de las cuentas contables
	 * @param cuenta Configuración que se debe buscar
	 * @return
	 */
	public static boolean existeCuentaContableRelacionada (List<CuentaContableRelacionTO> cuentas, CuentaContableRelacionTO cuenta)
	{
		if (cuentas != null && cuentas.size() > 0)
		{
			// Equality here means compareToCuentaRelacion, not equals; the match must also have a
			// positive idPadre.
			CuentaContableRelacionTO ctaRel = cuentas.stream().filter(x->x.compareToCuentaRelacion(cuenta)).findFirst().orElse(null);
			if (ctaRel == null || ctaRel.getIdPadre() <= 0)
				return false;
			else
				return ctaRel.getIdPadre() > 0;
		}
		else
			return false;
	}
	/**
	 * Valida que las cuentas no estén duplicadas
	 * @param cuentas
	 * @param removerRepetidas si se deben quitar de la lista las cuentas repetidas
	 * @return
	 */
	public ResultadoWSListVO validarDuplicidadConfiguraciones(List<CuentaContableRelacionTO> cuentas, boolean removerRepetidas)
	{
		ResultadoWSListVO resultado = new ResultadoWSListVO();
		resultado.setResultados(new ArrayList<ResultadoWS> ());
		int idx = 0;
		
		// Each account is keyed by its original position so it can be looked up and removed later
		// even after the list changes.
		HashMap<Integer, CuentaContableRelacionTO> cuentasInvidivuales= new HashMap<Integer, CuentaContableRelacionTO>();
	    for(CuentaContableRelacionTO c: cuentas)
	    {
	    	cuentasInvidivuales.put(new Integer(idx), c);
	    	idx++;
	    }
	     
		for (CuentaContableRelacionTO c: cuentas)
		{
			// indexOf uses equals, so when two elements are equal both resolve to the first one's
			// index.
			idx = cuentas.indexOf(c);
			CuentaContableRelacionTO cr = null;
			
			
			for (Integer i: cuentasInvidivuales.keySet())
			{
				// Skips comparing an account with its own slot; all other slots are compared, so
				// both members of a duplicate pair are reported.
				if (i != idx)
				{					
					cr = cuentasInvidivuales.get(i);
					
					if (c.compareToCuentaRelacion(cr))
					{
						resultado.getResultados().add(new ResultadoWS(0, idx, "Configuracion repetida: [" + c.getSubTipo() + 
								", " + c.getMoneda().getmoneda() + ", " + 
								c.getCuentaContable().getNoCuenta() + "," + 
								(c.isComplementaria() ? "Complementaria: Si" : "Complementaria: No") + " ]" 
								));
						// Records at most one error per account, even if several others match it.
						break;
					}
				}
			
		
			}

		}
		
		
		if (removerRepetidas)
		{
			for (ResultadoWS rsws:  resultado.getResultados())
			{
				// Removes by object via the stored index, only while another matching account
				// remains, so one of each set of duplicates is kept.
				final CuentaContableRelacionTO rep = cuentasInvidivuales.get(Integer.valueOf(rsws.getValor()));
				if (cuentas.stream().anyMatch(x -> x != rep && x.compareToCuentaRelacion(rep)))
					cuentas.remove(rep);
			}
		}
			
		resultado.setMensaje(resultado.getResultados().size() > 0 ? "Errores en las cuentas." : "Validadas sin errores.");
		// The same list the caller passed in is returned, already modified when removerRepetidas
		// is true.
		resultado.setTransportObject(cuentas);
		return resultado;
	}
}
