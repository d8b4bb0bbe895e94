package com.obvivia.facturable.empresa.bl;

import com.obvivia.facturable.empresa.to.BancoTO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import java.util.ArrayList;

/**
 * Every call runs in the given DBSessionTO. Writes report their outcome through ResultadoWS.
 */
public interface BancoBL {

	BancoTO getById(Integer id, DBSessionTO session);

	ArrayList<BancoTO> getByEntity(BancoTO entity, DBSessionTO session);

	ResultadoWS insert(BancoTO entity, DBSessionTO session);

	ResultadoWS update(BancoTO entity, DBSessionTO session);

	ResultadoWS delete(BancoTO entity, DBSessionTO session);

	String getClaveCECOBAN(String claveSAT, DBSessionTO session);
}
