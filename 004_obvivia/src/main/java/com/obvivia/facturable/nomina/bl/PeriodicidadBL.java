/*
 * Read-only contract for periodicity records, adding lookups that involve a version.
 */
package com.obvivia.facturable.nomina.bl;

import com.obvivia.facturable.nomina.to.PeriodicidadTO;
import com.obvivia.facturable.toolkit.bl.ReadOnlyGenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

import java.util.ArrayList;

public interface PeriodicidadBL extends ReadOnlyGenericBL<PeriodicidadTO> {
	
	/**
	 * A single record is chosen by clave together with a version number.
	 */
	public PeriodicidadTO getByClave(String clave, Integer version, DBSessionTO dbSession);
	
	public ArrayList<PeriodicidadTO> getByVersion(PeriodicidadTO to, DBSessionTO dbSession);
	
}
