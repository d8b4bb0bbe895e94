package com.obvivia.facturable.empresa.dao;

import com.obvivia.facturable.empresa.to.BancoTO;
import com.obvivia.facturable.toolkit.exceptions.dao.NotSupportedOperation;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;

public interface BancoDAO {

	BancoTO getById(Integer id, DBSessionTO session);

	ArrayList<BancoTO> getByEntity(BancoTO entity, DBSessionTO session);

	ArrayList<BancoTO> getBancos(DBSessionTO session);

	ResultadoWS insert(BancoTO entity, DBSessionTO session);

	ResultadoWS update(BancoTO entity, DBSessionTO session);

	/**
	 * Only delete declares NotSupportedOperation, so callers of delete must handle it.
	 */
	ResultadoWS delete(BancoTO entity, DBSessionTO session) throws NotSupportedOperation;

	/**
	 * Takes a SAT bank key and returns the bank's CECOBAN key as text.
	 */
	String getClaveCECOBAN(String claveSAT, DBSessionTO session);
}
