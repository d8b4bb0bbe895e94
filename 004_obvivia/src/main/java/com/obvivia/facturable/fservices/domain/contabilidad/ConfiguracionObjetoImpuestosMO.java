package com.obvivia.facturable.fservices.domain.contabilidad;

import com.obvivia.facturable.contabilidad.to.ObjetoImpuestoTO;

import java.util.List;

/**
 * Body of a save of the tax-object configurations: the configurations to update, in order.
 */
public class ConfiguracionObjetoImpuestosMO {

	/**
	 * Null when the body omits the list, so callers must handle null as well as an empty list.
	 */
	private List<ObjetoImpuestoTO> configuraciones;

	public List<ObjetoImpuestoTO> getConfiguraciones() {
		return configuraciones;
	}

	public void setConfiguraciones(List<ObjetoImpuestoTO> configuraciones) {
		this.configuraciones = configuraciones;
	}
}
