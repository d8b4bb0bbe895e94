package com.obvivia.facturable.nomina.bl;

import com.obvivia.facturable.nomina.enums.ConfiguracionConcepto;
import com.obvivia.facturable.nomina.to.ConfiguracionConceptoTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Interfaz que maneja la tabla oss_configuracion_concepto_nomina
 */
public interface ConfiguracionConceptoNOMBL extends GenericBL<ConfiguracionConceptoTO> {
	/**
	 * Obtiene un hashMap de las configuraciones del concepto (solo con valor),
	 * donde el keyValue es la configuracion, y el value es la tabla label donde fue
	 * encontrado el valor de dicha configuracion
	 * 
	 * Si fue encontrado en la tabla de afectacion_rn usa el value del enum de
	 * configuracionConcepto, si fue encontrado en la configuracion_concepto_nomina
	 * usa el nombre de la tabla en la DB.
	 * 
	 * Solo se agregan en el hashMap, las configuraciones no nulas
	 * 
	 * @param idConcepto
	 * @param dbSession
	 * @return
	 */
	public HashMap<ConfiguracionConcepto, String> getConfiguracionesPorConcepto(int idConcepto, DBSessionTO dbSession);

	/**
	 * Similar al metodo, ConfiguracionConceptoNOMBL.getConfiguracionesPorConcepto()
	 * 
	 * Obtiene el id, idTipoAfectacion y los idTipoConfiguracion que el concepto es
	 * aplicable, y genera una tabla de ConfiguracionConceptoTO
	 * 
	 * se regresa una lista con los ConfiguracionConceptoTO (aplicable al concepto)
	 * 
	 * @return
	 */
	public ArrayList<ConfiguracionConceptoTO> getConfiguracionesConceptoDesdeParametroConfiguracion();

}
