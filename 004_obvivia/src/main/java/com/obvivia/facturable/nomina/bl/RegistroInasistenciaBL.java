/*
 * Contract for RegistroInasistenciaTO records; it adds nothing to GenericBL's operations.
 */
package com.obvivia.facturable.nomina.bl;

import com.obvivia.facturable.nomina.to.RegistroInasistenciaTO;
import com.obvivia.facturable.toolkit.bl.GenericBL;

public interface RegistroInasistenciaBL  extends GenericBL<RegistroInasistenciaTO> {

}
