/*
 * Lookup helpers for import routines. Account ids and levels, and SAT grouping-code ids, come
 * first from in-memory maps filled by inicializarInfoContabilidad. When a key is missing there,
 * the value is queried from the database through the session. Country, state and municipality
 * lookups turn a not-found exception into an object with zero ids instead of throwing. A separate
 * pair of methods removes double quotes from a delimited line and deletes the commas inside them.
 * Calling inicializarInfoContabilidad before the lookups avoids one query per key, since with
 * empty maps every lookup goes to the database.
 */
package com.obvivia.facturable.contabilidad.importacion;

import com.obvivia.facturable.contabilidad.blImp.CodigoAgrupadorSATBLImp;
import com.obvivia.facturable.contabilidad.blImp.CuentaContableBLImp;
import com.obvivia.facturable.contabilidad.to.CodigoAgrupadorSatTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.empresa.blimp.EstadoBLImp;
import com.obvivia.facturable.empresa.blimp.MunicipioBLImp;
import com.obvivia.facturable.empresa.blimp.PaisBLImp;
import com.obvivia.facturable.empresa.to.EstadoTO;
import com.obvivia.facturable.empresa.to.MunicipioTO;
import com.obvivia.facturable.empresa.to.PaisTO;
import com.obvivia.facturable.toolkit.exceptions.bl.EntityNotFound;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbstractImportacion {

	private static final Logger log = LoggerFactory.getLogger(AbstractImportacion.class);
	
	/**
	 * Keyed by account number. Only the first account with a given number is kept, so a duplicate
	 * in the input list is ignored.
	 */
	private Map<String, CuentaContableTO> cuentasContables = new HashMap<String, CuentaContableTO>();
	private Map<String, CodigoAgrupadorSatTO> agrupadores = new HashMap<String, CodigoAgrupadorSatTO>();

	
	
	/**
	 * Replaces the cache contents rather than merging them. A null list leaves that map empty, and
	 * the matching lookups then always query the database.
	 */
	public void inicializarInfoContabilidad(List<CuentaContableTO> cuentas, List<CodigoAgrupadorSatTO> agrupadores){
		this.cuentasContables.clear();
		this.agrupadores.clear();
		
		if(cuentas!=null){
			cuentas.forEach(cc -> {
				if(! this.cuentasContables.containsKey(cc.getNoCuenta()))
					this.cuentasContables.put(cc.getNoCuenta(), cc);
			});
		}
		
		if(agrupadores!=null){
			agrupadores.forEach(ag -> {
				if(! this.agrupadores.containsKey(ag.getCodigo()))
					this.agrupadores.put(ag.getCodigo(), ag);
			});
		}
	}
	
	
	/**
	 * Removes the first pair of double quotes and the commas between them, then recurses until no
	 * quote remains. For example, a,"1,200",b becomes a,1200,b. The argument must be a String, or
	 * the cast throws. A lone unmatched quote makes the second indexOf return -1, and substring
	 * then throws StringIndexOutOfBoundsException.
	 */
	public String eliminaComillasDeLinea(Object line){
		String strLine = (String) line;
		StringBuilder sb = new StringBuilder();
		
		
		if(strLine.contains("\"")){
			int primeraComilla = strLine.indexOf("\"");
			int siguienteComilla = strLine.indexOf("\"", primeraComilla + 1);
			
			String encomillado = strLine.substring(primeraComilla + 1, siguienteComilla);
			encomillado = eliminaComaDeEncomillado(encomillado);
			
			
			sb.append(strLine.substring(0, primeraComilla));
			sb.append(encomillado);
			sb.append(strLine.substring(siguienteComilla + 1));
		} else {
			sb.append(strLine);
		}
		
		// Each pass removes two quote characters, so the recursion depth is half the number of
		// quotes.
		if(sb.toString().contains("\""))
			return eliminaComillasDeLinea(sb.toString());
		else
			return sb.toString();
	}
	
	
	public String eliminaComaDeEncomillado(String text){
		return text.replace(",", "");
	}	
	
	/**
	 * On a cache hit the id is returned directly. Otherwise the database is asked for an exact
	 * account-number match, and null is returned if there is none.
	 */
	public Integer getIdCuentaContable(final String noCuenta, DBSessionTO session){
		if(noCuenta==null || noCuenta.isEmpty())
			return null;
		
		if(cuentasContables!=null && cuentasContables.size() > 0){
			if(cuentasContables.containsKey(noCuenta)){
				return cuentasContables.get(noCuenta).getIdCuenta();
			}
		}
		
		CuentaContableBLImp bl = new CuentaContableBLImp();
		CuentaContableTO to = new CuentaContableTO();
		to.setNoCuenta(noCuenta);
		CuentaContableTO match = bl.getCoincidenciaExacta(to, session);
		
		if(match!=null)
			return match.getIdCuenta();
		else
			return null;
	}
	
	/**
	 * Works like getIdCuentaContable, except that the database fallback also requires an afectable
	 * account. A cached account is returned without checking that flag.
	 */
	public Integer getIdCuentaContableAfectable(final String noCuenta, DBSessionTO session){
		if(noCuenta==null || noCuenta.isEmpty())
			return null;
		
		if(cuentasContables!=null && cuentasContables.size() > 0){
			if(cuentasContables.containsKey(noCuenta)){
				return cuentasContables.get(noCuenta).getIdCuenta();
			}
		}
		
		CuentaContableBLImp bl = new CuentaContableBLImp();
		CuentaContableTO to = new CuentaContableTO();
		to.setNoCuenta(noCuenta);
		to.setAfectable(true);
		CuentaContableTO match = bl.getCoincidenciaExacta(to, session);
		
		if(match!=null)
			return match.getIdCuenta();
		else
			return null;
	}
	
	/**
	 * The fallback uses getByEntity and takes the level of the first result. With several matches,
	 * the answer depends on the order the query returns.
	 */
	public Integer getNivelCuentaContable(final String noCuenta, DBSessionTO session){
		if(noCuenta==null || noCuenta.isEmpty())
			return null;
		
		if(cuentasContables!=null && cuentasContables.size() > 0){
			if(cuentasContables.containsKey(noCuenta)){
				return cuentasContables.get(noCuenta).getNivel();
			}
		}
		
		CuentaContableBLImp bl = new CuentaContableBLImp();
		CuentaContableTO to = new CuentaContableTO();
		to.setNoCuenta(noCuenta);
		
		ArrayList<CuentaContableTO> matches = bl.getByEntity(to, session);

		if(matches==null || matches.size() == 0)
			return null;
		
		return matches.get(0).getNivel();
	}
	
	/**
	 * Cache first, then the first database match by code. Null or empty input, or no match, gives
	 * null.
	 */
	public Integer getIdCodigoSat(String codigo, DBSessionTO session){
		if(codigo==null || codigo.isEmpty())
			return null;

		if(this.agrupadores!=null && this.agrupadores.size() > 0){
			if(agrupadores.containsKey(codigo)){
				return agrupadores.get(codigo).getIdCodigoAgrupadorSAT();
			}
		}
		
		CodigoAgrupadorSatTO to = new CodigoAgrupadorSatTO();
		to.setCodigo(codigo);
		
		CodigoAgrupadorSATBLImp bl = new CodigoAgrupadorSATBLImp();
		ArrayList<CodigoAgrupadorSatTO> matches = bl.getByEntity(to, session);
		
		if(matches == null || matches.size() < 1)
			return null;
		
		return matches.get(0).getIdCodigoAgrupadorSAT();
	}
	
	/**
	 * Returns the country found by name. On EntityNotFound it returns a fresh object with id 0, so
	 * callers test the id rather than catch the exception.
	 */
	public PaisTO getPais(String nombre, DBSessionTO session)
	{
		PaisTO pais = new PaisTO();
		pais.setidPais(0);
		
		PaisBLImp paisBL = new PaisBLImp();
		try{
			pais = paisBL.getPaisByNombre(nombre, session);
			
		}catch(EntityNotFound e){
			pais = new PaisTO();
			pais.setidPais(0);
		}
		
		return pais;
		
	}
	
	/**
	 * On EntityNotFound, both the state id and the country id of the returned object are 0.
	 */
	public EstadoTO getEstado(String nombre, DBSessionTO session)
	{
		EstadoTO estado = new EstadoTO();
		estado.setidEstado(0);
		estado.setidPais(0);
		
		EstadoBLImp estadoBL = new EstadoBLImp();
		try{
			estado = estadoBL.getEstadoByNombre(nombre, session);
			
		}catch(EntityNotFound e){
			estado = new EstadoTO();
			estado.setidEstado(0);
			estado.setidPais(0);
		}
		
		return estado;
		
	}
	
	/**
	 * On EntityNotFound, the returned municipality has its state id and country id set to 0.
	 */
	public MunicipioTO getMunicipio(String nombre, DBSessionTO session)
	{
		MunicipioTO municipio = new MunicipioTO();
		municipio.setidEstado(0);
		municipio.setidPais(0);
		municipio.setidEstado(0);
		
		MunicipioBLImp municipioBL = new MunicipioBLImp();
		try{
			municipio = municipioBL.getMunicipioByNombre(nombre, session);
			
		}catch(EntityNotFound e){
			municipio = new MunicipioTO();
			municipio.setidEstado(0);
			municipio.setidPais(0);
			municipio.setidEstado(0);
		}
		
		return municipio;
		
	}
	
	/**
	 * Searches by the filled fields of the given state. A not-found result is logged at info level
	 * and replaced by an object with zero state and country ids.
	 */
	public EstadoTO getEstadoByFiltro(EstadoTO estado, DBSessionTO session)
	{
		EstadoBLImp estadoBL = new EstadoBLImp();
		EstadoTO resultado = new EstadoTO();
		try {
			resultado = estadoBL.getEstadoByEntity(estado, session);
		} catch (EntityNotFound e) {
			log.info(e.getMessage(), e);
			resultado = new EstadoTO();
			resultado.setidEstado(0);
			resultado.setidPais(0);
		}
		
		return resultado;
	}
	
	/**
	 * Same fallback as getEstadoByFiltro: the exception is logged, and an object with zero state
	 * and country ids is returned.
	 */
	public MunicipioTO getMunicipioByFiltro(MunicipioTO filtro, DBSessionTO session)
	{
		MunicipioTO resultado = new MunicipioTO();
		
		MunicipioBLImp municipioBL = new MunicipioBLImp();
		try{
			resultado = municipioBL.getMunicipioByEntity(filtro, session);
			
		}catch(EntityNotFound e){
			log.info(e.getMessage(), e);
			resultado = new MunicipioTO();
			resultado.setidEstado(0);
			resultado.setidPais(0);
			resultado.setidEstado(0);
		}
		
		return resultado;
		
	}	
	
}
