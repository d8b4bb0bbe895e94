/*
 * Contract for TabuladorSubsidioTO; all its operations come unchanged from GenericAdminBL.
 */
package com.obvivia.facturable.nomina.bl;

import com.obvivia.facturable.nomina.to.TabuladorSubsidioTO;
import com.obvivia.facturable.toolkit.bl.GenericAdminBL;

public interface TabuladorSubsidioBL extends GenericAdminBL<TabuladorSubsidioTO>{

}
