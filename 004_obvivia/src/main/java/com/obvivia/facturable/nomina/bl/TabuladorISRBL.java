/*
 * Contract for TabuladorISRTO, declaring nothing beyond GenericAdminBL.
 */
package com.obvivia.facturable.nomina.bl;

import com.obvivia.facturable.nomina.to.TabuladorISRTO;
import com.obvivia.facturable.toolkit.bl.GenericAdminBL;

public interface TabuladorISRBL extends GenericAdminBL<TabuladorISRTO>{

}
