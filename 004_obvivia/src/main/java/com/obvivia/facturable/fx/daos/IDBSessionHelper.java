package com.obvivia.facturable.fx.daos;

import com.obvivia.facturable.toolkit.to.DBSessionTO;

/**
 * Gives a batch syncer the database session it works with.
 */
public interface IDBSessionHelper {

	DBSessionTO getDbSession();
}
