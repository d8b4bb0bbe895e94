/*
 * Hook that RemoteRunner calls on classes it loads by name.
 */
package com.obvivia.facturable.scheduler.remote;

import com.obvivia.facturable.scheduler.IProcess;
import com.obvivia.facturable.toolkit.to.DBSessionTO;

public interface RemoteProcess {

  void doRun(IProcess process, DBSessionTO session);
}
