/*
 * Declares the persistence contract for links between an electronic-banking id and a payment
 * account. Insert and delete report their outcome through ResultadoWS, while the three lookups
 * return transfer or view objects. Every method takes a DBSessionTO, which the JDBC implementation
 * uses to open its connection.
 */
package com.obvivia.facturable.bancaelectronica.dao;

import com.obvivia.facturable.bancaelectronica.to.BancaElectronicaEmpresaTO;
import com.obvivia.facturable.bancaelectronica.vo.BancaElectronicaEmpresaVO;
import com.obvivia.facturable.bancaelectronica.vo.CuentaPagoBancaElectronicaVO;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;

import java.util.ArrayList;

public interface BancaElectronicaEmpresaDAO {

	public ResultadoWS insert(BancaElectronicaEmpresaTO entity, DBSessionTO dbSession);

	public BancaElectronicaEmpresaTO getBancaElectronicaByIdCuentaPago(Integer idCuentaPago, DBSessionTO dbSession);

	public ResultadoWS delete(Integer idCuentaPago, DBSessionTO dbSession);

	public ArrayList<CuentaPagoBancaElectronicaVO> getBancasElectronicasActivas(DBSessionTO dbSession);

	public BancaElectronicaEmpresaVO getBancaElectronicaEmpresaByIdBancaElectronicaEmpresa(Integer idBancaElectronicaEmpresa, DBSessionTO dbSession);

}
