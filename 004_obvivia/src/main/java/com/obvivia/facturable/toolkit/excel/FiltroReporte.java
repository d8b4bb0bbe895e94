/*
 * Supplies a client id and start and end date-times; Excel passes an instance to the main heading.
 */
package com.obvivia.facturable.toolkit.excel;

import java.time.LocalDateTime;

public interface FiltroReporte {
	
	public Integer getIdCliente();
	
	public LocalDateTime getFechaInicial();
	
	public LocalDateTime getFechaFinal();
	
}
