/*
 * Contract for reading one SalarioMinimoTO from two primitive ints, zonaSalario and ejercicio,
 * with no DBSessionTO.
 */
package com.obvivia.facturable.nomina.dao;

import com.obvivia.facturable.nomina.to.SalarioMinimoTO;

public interface SalarioMinimoDAO {
	
	public SalarioMinimoTO getSalarioMinimoPorZonaYEjercicio(int zonaSalario, int ejercicio);
	
}
