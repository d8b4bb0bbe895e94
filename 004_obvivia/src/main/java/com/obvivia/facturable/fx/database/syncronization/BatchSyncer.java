/*
 * Contract for a syncer that takes a session helper and downloads data.
 */
package com.obvivia.facturable.fx.database.syncronization;

import com.obvivia.facturable.fx.daos.IDBSessionHelper;

public interface BatchSyncer {

  void setSessionHelper(IDBSessionHelper sessionHelper);

  void download();
}
