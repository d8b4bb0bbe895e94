/*
 * Business logic for suppliers: it loads, searches, inserts, updates and deletes supplier records
 * through a `ProveedorDAOImp` it owns, and keeps related records in step, keyed by the supplier
 * id. Those related records are payment accounts, contacts, withheld-tax settings, electronic
 * banking, policy assignments and related ledger accounts. On insert and on a type change during
 * update, `generarCuentaContable` creates ledger accounts under special parent accounts chosen by
 * `getProveedorCuentaEspecial`, and appends matching relations to the entity's
 * `cuentasRelacionadas` list. Those relations are saved only after the supplier row itself is
 * written. Results travel as `ResultadoWS`, where a `resultado` of 0 means failure and `valor`
 * carries an id.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.proveedor;

import com.obvivia.facturable.bancaelectronica.blImp.BancaElectronicaProveedorBlImp;
import com.obvivia.facturable.comprobantesFiscales.bl.ConfigImpuestoProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.bl.proveedor.ProveedorBL;
import com.obvivia.facturable.comprobantesFiscales.blImp.ConfigImpuestoProveedorBlImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.proveedor.ProveedorDAOImp;
import com.obvivia.facturable.comprobantesFiscales.enums.TipoProveedorAcreedorAmbos;
import com.obvivia.facturable.comprobantesFiscales.to.ProductoTO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProveedorProductoEquivalenciaVO;
import com.obvivia.facturable.comprobantesFiscales.to.proveedor.ProveedorTO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ConfigImpuestoProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.FiltroProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.ResultadoBusquedaProveedorVO;
import com.obvivia.facturable.comprobantesFiscales.vo.proveedor.UsuarioProveedorVO;
import com.obvivia.facturable.contabilidad.blImp.CuentaContableBLImp;
import com.obvivia.facturable.contabilidad.blImp.CuentaContableRelacionBLImp;
import com.obvivia.facturable.contabilidad.blImp.CuentaEspecialBLImp;
import com.obvivia.facturable.contabilidad.blImp.ProveedorCentroCostoBLImp;
import com.obvivia.facturable.contabilidad.enums.SubTipoCuentaContableRelacionada;
import com.obvivia.facturable.contabilidad.enums.TipoCuentaContableRelacionada;
import com.obvivia.facturable.contabilidad.to.CuentaContableRelacionTO;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.CuentaEspecialTO;
import com.obvivia.facturable.cuentasPago.bl.CuentaPagoBL;
import com.obvivia.facturable.cuentasPago.blimp.CuentaPagoBLImp;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.empresa.bl.ContactoBL;
import com.obvivia.facturable.empresa.blimp.ContactoBLImp;
import com.obvivia.facturable.empresa.blimp.PoliticaGrupoRelacionBLImp;
import com.obvivia.facturable.empresa.enums.RFCGenerico;
import com.obvivia.facturable.empresa.enums.TipoAsignacionPolitica;
import com.obvivia.facturable.empresa.enums.TipoContacto;
import com.obvivia.facturable.empresa.to.ContactoTO;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.empresa.to.PoliticaGrupoAsignacionTO;
import com.obvivia.facturable.folios.enums.TipoFolio;
import com.obvivia.facturable.folios.exceptions.FolioException;
import com.obvivia.facturable.folios.helpers.FolioHelper;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ProveedorBLImp implements ProveedorBL {
	/**
	 * Used only for its `listIsEmpty` checks, which decide whether each group of child records is
	 * saved.
	 */
	private final GeneralUtils generalUtils;
	/**
	 * Created once per instance and shared by every method, except the batch method, which builds
	 * its own DAO.
	 */
	private final ProveedorDAOImp dao;

	public ProveedorBLImp() {
		this.generalUtils = new GeneralUtils();
		this.dao = new ProveedorDAOImp();
	}

	/**
	 * Builds a filter entity with ids of 0 and blank name and RFC, then lets the DAO's
	 * `getByEntity` decide which supplier rows match it.
	 */
	public ArrayList<ProveedorTO> getProveedorCuentaContableRespaldo(DBSessionTO session) throws IOException {
		ProveedorTO entity = new ProveedorTO();
		entity.setIdCuenta(0);
		entity.setIdCuentaContable(0);
		entity.setIdTipoProveedor(0);
		entity.setRazonSocial("");
		entity.setRfc("");

		return dao.getByEntity(entity, session);
	}

	@Override
	public ProveedorVO getById(final Integer idProveedor, final DBSessionTO session) {
		final UsuarioProveedorBLImp usuarioBL = new UsuarioProveedorBLImp();
		ContactoTO contacto = new ContactoTO();
		final ContactoBL contactoBL = new ContactoBLImp();
		final CuentaPagoBLImp cpBl = new CuentaPagoBLImp();
		ConfigImpuestoProveedorBL configImpuestoProveedorBl = new ConfigImpuestoProveedorBlImp();
		CuentaPagoBL cuentaPagoBl = new CuentaPagoBLImp();
		final CuentaContableRelacionBLImp crBL = new CuentaContableRelacionBLImp();
		new DescuentoProveedorBLImp();
		new PoliticaGrupoRelacionBLImp();
		new ProveedorCentroCostoBLImp();
		ProveedorVO proveedor = new ProveedorVO(this.dao.getById(idProveedor, session));

		// The payment-account filter reuses `id` as the owner id, and the type PROVEEDOR limits
		// the lookup to supplier-owned accounts.
		CuentaPagoTO filtro = new CuentaPagoTO();
		filtro.setId(idProveedor);
		filtro.setTipo(TipoCuentaPago.PROVEEDOR);

		proveedor.setCuentasPago(cpBl.getCuentasVO(filtro, session));

		// Contacts are looked up the same way, using the supplier id plus the PROVEEDOR contact
		// type.
		contacto.setId(idProveedor);
		contacto.setTipo(TipoContacto.PROVEEDOR);

		List<ContactoTO> contactos = contactoBL.getContactosById(contacto, session);
		proveedor.setContactos(contactos);

		proveedor.setConfiguracionesImpuestosRetenidos(
				configImpuestoProveedorBl.getImpuestosProveedorByIdProveedor(idProveedor, session));
		proveedor.setBancasElectronicas(cuentaPagoBl.getCuentasPagoParaBancaElectronicaProveedor(idProveedor, session));
		proveedor.setCuentasRelacionadas(
				crBL.getByIdPadre(TipoCuentaContableRelacionada.RELACIONADA_PROVEEDOR, idProveedor, session));
		// The user is fetched by the id read back from the loaded row, not by the parameter.
		UsuarioProveedorVO usuario = usuarioBL.getById(proveedor.getIdProveedor(), session);
		proveedor.setUsuario(usuario);
		return proveedor;
	}

	public ArrayList<ResultadoBusquedaProveedorVO> getBySearch(final FiltroProveedorVO filtro,
			final DBSessionTO session) {
		return this.dao.getBySearch(filtro, session);
	}

	@Override
	public ArrayList<ProveedorVO> getByEntity(ProveedorVO entity, DBSessionTO session) {
		final ArrayList<ProveedorTO> tos = this.dao.getByEntity(entity.getTo(), session);
		final ArrayList<ProveedorVO> vos = new ArrayList<ProveedorVO>();
		vos.addAll(tos.stream().map(x -> {
			return new ProveedorVO(x);
		}).collect(Collectors.toList()));
		return vos;
	}

	public List<ProveedorProductoEquivalenciaVO> getProvedoresProducto(Integer idProducto, DBSessionTO session) {
		return this.dao.getProvedoresProducto(idProducto, session);
	}

	@Override
	public Integer getByRFC(String rfc, final DBSessionTO session) {
		return this.dao.getByRFC(rfc, session);
	}

	@Override
	public ResultadoWS insert(ProveedorVO entity, final DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		int idProveedor = 0;

		// The two generic RFCs skip the duplicate check, so `idProveedor` stays 0 and any number
		// of suppliers may share them. The comparison upper-cases the RFC, but the DAO lookup
		// receives it as typed.
		if (!entity.getRfc().toUpperCase().equals(RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString())
				&& !entity.getRfc().toUpperCase().equals(RFCGenerico.VENTA_AL_PUBLICO_GENERAL.toString())) {
			idProveedor = this.dao.getByRFC(entity.getRfc(), session);
		}

		// A non-zero id means another supplier already holds this RFC, so the method returns
		// failure before anything is written.
		if (idProveedor != 0) {
			resultado.setResultado(0);
			resultado.setMensaje("El RFC de este proveedor ya está registrado en el sistema.");
			return resultado;
		}
		final CuentaPagoBLImp cuentaBl = new CuentaPagoBLImp();

		// Supplier or both types get a supplier ledger account unless the request already carries
		// a relation of subtype CUENTA_PROVEEDOR. For example, a both-type request with no
		// relations runs this block and the next one, creating a supplier account and a creditor
		// account.
		if ((entity.getTipoProveedor() == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo()
				|| entity.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo())
				&& !CuentaContableRelacionBLImp.existeSubTipoCuentaContableRelacionada(entity.getCuentasRelacionadas(),
						TipoCuentaContableRelacionada.RELACIONADA_PROVEEDOR,
						SubTipoCuentaContableRelacionada.CUENTA_PROVEEDOR)) {

			// The currency is US dollars only when the RFC equals the foreign generic RFC, and
			// Mexican pesos otherwise. The currency decides whether a complementary account is
			// also created.
			generarCuentaContable(entity, TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo(),
					entity.getRfc().toUpperCase().equals(RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString())
							? Moneda.DOLAR_ESTADOUNIDENSE.toMonedaTO() : Moneda.PESO_MEXICANO.toMonedaTO(),
					session);
		}

		// The creditor side mirrors the supplier block, checking instead for an existing
		// CUENTA_ACREEDOR relation.
		if ((entity.getTipoProveedor() == TipoProveedorAcreedorAmbos.ACREEDOR.getTipo()
				|| entity.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo())
				&& !CuentaContableRelacionBLImp.existeSubTipoCuentaContableRelacionada(entity.getCuentasRelacionadas(),
						TipoCuentaContableRelacionada.RELACIONADA_PROVEEDOR,
						SubTipoCuentaContableRelacionada.CUENTA_ACREEDOR)) {

			generarCuentaContable(entity, TipoProveedorAcreedorAmbos.ACREEDOR.getTipo(),
					entity.getRfc().toUpperCase().equals(RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString())
							? Moneda.DOLAR_ESTADOUNIDENSE.toMonedaTO() : Moneda.PESO_MEXICANO.toMonedaTO(),
					session);
		}

		// The TO is taken after account generation, which has already set the account ids on the
		// entity.
		ProveedorTO item = entity.getTo();
		// The supplier's directory value is its RFC.
		item.setDirectorio(item.getRfc());

		// A null or empty code is filled from the PROVEEDOR folio sequence. If the folio cannot be
		// obtained, a fixed marker code is stored so the insert still proceeds.
		if (item.getCodigo() == null || item.getCodigo().isEmpty()) {
			FolioHelper fh = new FolioHelper();
			try {
				item.setCodigo(fh.obtenFolio(TipoFolio.PROVEEDOR, session));
			} catch (FolioException e) {
				item.setCodigo("ERR_FOLIO");
			}
		}

		// On success, the DAO result's `valor` is the new supplier id, and every later step stamps
		// that id onto its child records.
		resultado = this.dao.insert(item, session);

		if (resultado.getResultado() == 0) {
			return resultado;
		} else {
			idProveedor = resultado.getValor();
		}

		// Each payment account's owner id must be set to the new supplier id before the batch
		// insert.
		if (!generalUtils.listIsEmpty(entity.getCuentasPago())) {
			for (final CuentaPagoVO cp : entity.getCuentasPago()) {
				cp.setId(idProveedor);
			}
			// This result and the next two are carried in `resultado` but do not end the method;
			// only the policy and relation steps below return early.
			resultado = cuentaBl.insert(entity.getCuentasPago(), session);
		}

		// Withheld-tax settings are stamped with the new id and saved through the update method of
		// the tax-settings logic.
		if (!generalUtils.listIsEmpty(entity.getConfiguracionesImpuestosRetenidos())) {
			for (ConfigImpuestoProveedorVO conf : entity.getConfiguracionesImpuestosRetenidos()) {
				conf.setIdProveedor(idProveedor);
			}
			ConfigImpuestoProveedorBL configImpuestoProveedorBl = new ConfigImpuestoProveedorBlImp();
			resultado = configImpuestoProveedorBl
					.updateConfiguracionesImpuestosProveedor(entity.getConfiguracionesImpuestosRetenidos(), session);
		}

		if (!generalUtils.listIsEmpty(entity.getBancasElectronicas())) {
			BancaElectronicaProveedorBlImp bancaElectronicaProveedorBl = new BancaElectronicaProveedorBlImp();
			resultado = bancaElectronicaProveedorBl.guardarBancasElectronicas(entity.getBancasElectronicas(),
					idProveedor, session);
		}

		// Any exception from saving policies becomes a failure result carrying the exception
		// message, with `valor` 0.
		if (entity.getProveedorPoliticas() != null) {
			try {
				insertarProveedorPoliticas(idProveedor, entity.getProveedorPoliticas(), session);
			} catch (Exception e) {
				return new ResultadoWS(0, 0, e.getMessage());
			}
		}

		// The list includes relations appended by `generarCuentaContable`, whose `idPadre` was
		// taken from the entity before the supplier existed and may be 0. The new id is therefore
		// passed separately to the bulk insert.
		if (!generalUtils.listIsEmpty(entity.getCuentasRelacionadas())) {
			resultado = insertProveedorCuentasContablesRelacionadas(idProveedor, entity.getCuentasRelacionadas(),
					session);
			if (resultado.getResultado() == 0) {
				return new ResultadoWS(0, 0, resultado.getMensaje());
			}
		}

		// Whatever step produced `resultado` last, the returned `valor` is the new supplier id.
		resultado.setValor(idProveedor);
		return resultado;
	}

	/**
	 * Checks that the RFC is not held by another supplier, then runs the main update. It can also
	 * recompute invoice due dates and save electronic banking.
	 */
	public ResultadoWS update(ProveedorVO entity, Boolean actualizarVencimientos, DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		int idProveedor = entity.getIdProveedor();
		// Generic RFCs skip the lookup, so `idProveedor` keeps the entity's own id and the check
		// below always passes for them.
		if (!entity.getRfc().toUpperCase().equals(RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString())
				&& !entity.getRfc().toUpperCase().equals(RFCGenerico.VENTA_AL_PUBLICO_GENERAL.toString())) {
			idProveedor = this.dao.getByRFC(entity.getRfc(), session);
			// 0 means the RFC is not registered yet
			if (idProveedor == 0) {
				idProveedor = entity.getIdProveedor();
			}
		}

		// This is an int compared against an unboxed Integer. For example, with entity id 12 and
		// the RFC registered to supplier 7, 7 differs from 12 and the update is refused. If the
		// RFC is registered to 12 or not registered at all, the update proceeds.
		if (idProveedor != entity.getIdProveedor()) {
			resultado.setResultado(0);
			resultado.setMensaje("Este RFC ya existe para otro proveedor.");
		} else {
			resultado = update(entity, session);
			// `actualizarVencimientos` is unboxed, so callers must pass a non-null value.
			if (actualizarVencimientos) {
				CfdProveedorBLImp cfdBL = new CfdProveedorBLImp();
				// Due dates are recomputed only for a positive number of credit days; null or 0
				// leaves existing invoices unchanged.
				if (entity.getDiasCredito() != null && entity.getDiasCredito() > 0) {
					cfdBL.updateFechasVencimiento(entity.getDiasCredito(), entity.getIdProveedor(), session);
				}
			}

			// Electronic banking is saved here rather than in the two-argument update, and its
			// result is not merged into the returned value.
			if (!generalUtils.listIsEmpty(entity.getBancasElectronicas())) {
				BancaElectronicaProveedorBlImp bancaElectronicaProveedorBl = new BancaElectronicaProveedorBlImp();
				bancaElectronicaProveedorBl.guardarBancasElectronicas(entity.getBancasElectronicas(), idProveedor,
						session);
			}
		}
		return resultado;
	}

	public String getEmail(int proveedorId, DBSessionTO session) {
		// Reads a single column by name through the DAO's generic field lookup.
		return this.dao.getCampoById(proveedorId, "email", session);
	}

	@Override
	public ResultadoWS update(ProveedorVO entity, DBSessionTO session) {
		final CuentaPagoBLImp cuentasPagoBl = new CuentaPagoBLImp();
		// The stored type comes back as text and is compared with the entity type's `toString`.
		// Ledger accounts are generated only when the two differ, that is, when the supplier's
		// type has changed.
		final String tipoProveedor = this.dao.getCampoById(entity.getIdProveedor(), "tipoProveedor", session);
		if (entity.getTipoProveedor().toString().equals(tipoProveedor) == false) {
			// Each side creates an account only when the new type needs it and the request carries
			// no relation of that subtype, just as in insert.
			if ((entity.getTipoProveedor() == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo()
					|| entity.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo())
					&& !CuentaContableRelacionBLImp.existeSubTipoCuentaContableRelacionada(
							entity.getCuentasRelacionadas(), TipoCuentaContableRelacionada.RELACIONADA_PROVEEDOR,
							SubTipoCuentaContableRelacionada.CUENTA_PROVEEDOR)) {
				generarCuentaContable(entity, TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo(),
						entity.getRfc().toUpperCase().equals(RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString())
								? Moneda.DOLAR_ESTADOUNIDENSE.toMonedaTO() : Moneda.PESO_MEXICANO.toMonedaTO(),
						session);
			}

			if ((entity.getTipoProveedor() == TipoProveedorAcreedorAmbos.ACREEDOR.getTipo()
					|| entity.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo())
					&& !CuentaContableRelacionBLImp.existeSubTipoCuentaContableRelacionada(
							entity.getCuentasRelacionadas(), TipoCuentaContableRelacionada.RELACIONADA_PROVEEDOR,
							SubTipoCuentaContableRelacionada.CUENTA_ACREEDOR)) {
				generarCuentaContable(entity, TipoProveedorAcreedorAmbos.ACREEDOR.getTipo(),
						entity.getRfc().toUpperCase().equals(RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString())
								? Moneda.DOLAR_ESTADOUNIDENSE.toMonedaTO() : Moneda.PESO_MEXICANO.toMonedaTO(),
						session);
			}
		}

		final ProveedorTO item = entity.getTo();

		// A failed DAO update returns at once, so no child records are touched.
		ResultadoWS resultado = this.dao.update(item, session);

		if (resultado.getResultado() == 0) {
			return resultado;
		}

		// Insertar Cuentas de pago relacionadas al proveedor actualizado
		if (!generalUtils.listIsEmpty(entity.getCuentasPago())) {
			// Payment accounts are stamped with the existing supplier id and inserted.
			for (final CuentaPagoVO cp : entity.getCuentasPago()) {
				cp.setId(entity.getIdProveedor());
			}
			resultado = cuentasPagoBl.insert(entity.getCuentasPago(), session);
		}

		if (!generalUtils.listIsEmpty(entity.getConfiguracionesImpuestosRetenidos())) {
			ConfigImpuestoProveedorBL configImpuestoProveedorBl = new ConfigImpuestoProveedorBlImp();
			// Tax settings are stamped with the supplier id before the bulk save.
			for (ConfigImpuestoProveedorVO conf : entity.getConfiguracionesImpuestosRetenidos()) {
				conf.setIdProveedor(entity.getIdProveedor());
			}
			resultado = configImpuestoProveedorBl
					.updateConfiguracionesImpuestosProveedor(entity.getConfiguracionesImpuestosRetenidos(), session);
		}

		try {
			// Passing a null policy list leaves the stored assignments untouched; any exception
			// becomes a failure result.
			actualizarProveedorPoliticas(entity.getIdProveedor(), entity.getProveedorPoliticas(), session);
		} catch (Exception e) {
			return new ResultadoWS(0, 0, e.getMessage());
		}

		// Relations, including any generated above, are saved under the existing supplier id; a
		// failure returns only the message.
		if (!generalUtils.listIsEmpty(entity.getCuentasRelacionadas())) {
			resultado = insertProveedorCuentasContablesRelacionadas(entity.getIdProveedor(),
					entity.getCuentasRelacionadas(), session);
			if (resultado.getResultado() == 0) {
				return new ResultadoWS(0, 0, resultado.getMensaje());
			}
		}

		return resultado;
	}

	@Override
	public CuentaContableTO generarCuentaContable(ProveedorVO entity, Integer tipoProveedor, MonedaTO moneda,
			DBSessionTO session) {
		// Tracks only the main, non-complementary account; it stays null if nothing was created or
		// if `tipoProveedor` matches neither branch.
		Integer idCuentaContable = null;
		if (TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo() == tipoProveedor) {// PROVEEDOR OCUPA 2 CUENTAS PARA
																				// EXTRANJERO
			CuentaEspecialTO cuentaEspecial = getProveedorCuentaEspecial(entity,
					TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo(),
					moneda.getidMoneda() == Moneda.PESO_MEXICANO.getId(), false, session);
			// A missing special account is replaced by a placeholder with id 0, so the check below
			// skips creation instead of failing.
			if (cuentaEspecial == null) {
				cuentaEspecial = new CuentaEspecialTO();
				cuentaEspecial.setIdCuenta(0);
				cuentaEspecial.setIdCuentaEspecial(0);
			}
			// The new account is named after the company name, or after the RFC when the name is
			// null or empty.
			if (cuentaEspecial.getIdCuentaEspecial() > 0) {
				final CuentaContableBLImp cuentaBL = new CuentaContableBLImp();
				final ResultadoWS resultadoCC = cuentaBL.insertAutomatico(cuentaEspecial,
						entity.getRazonSocial() != null && entity.getRazonSocial().length() > 0 ? entity.getRazonSocial()
								: entity.getRfc(),
						true, session);
				// A non-zero result means the account was created, and its `valor` is the new
				// account id. The id is stored as both the account and ledger-account id.
				if (resultadoCC.getResultado() != 0) {
					entity.setIdCuentaContable(resultadoCC.getValor());
					entity.setIdCuenta(resultadoCC.getValor());
					idCuentaContable = resultadoCC.getValor();
					// The relation helper runs before `getCuentasRelacionadas().add`, and it
					// creates the list when it is null, so the add cannot hit a missing list.
					CuentaContableRelacionTO ccrTO = generarRelacionCuentaContable(entity, resultadoCC.getValor(),
							SubTipoCuentaContableRelacionada.CUENTA_PROVEEDOR, moneda, false);
					entity.getCuentasRelacionadas().add(ccrTO);
				}
			}

			if (moneda.getidMoneda() != Moneda.PESO_MEXICANO.getId()) {// Nacional no hace falta la complementaria
				// This branch runs only for non-peso currency, so the lookup receives
				// `proveedorNacional` as false and `complementaria` as true. For US dollars that
				// means the complementary supplier account name.
				cuentaEspecial = getProveedorCuentaEspecial(entity, TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo(),
						moneda.getidMoneda() == Moneda.PESO_MEXICANO.getId(), true, session);

				if (cuentaEspecial == null) {
					cuentaEspecial = new CuentaEspecialTO();
					cuentaEspecial.setIdCuenta(0);
					cuentaEspecial.setIdCuentaEspecial(0);
				}
				if (cuentaEspecial.getIdCuentaEspecial() > 0) {
					final CuentaContableBLImp cuentaBL = new CuentaContableBLImp();
					final ResultadoWS resultadoCC = cuentaBL.insertAutomatico(cuentaEspecial,
							entity.getRazonSocial() != null && entity.getRazonSocial().length() > 0
									? entity.getRazonSocial() : entity.getRfc(),
							true, session);
					if (resultadoCC.getResultado() != 0) {
						// The complementary account id goes to its own field and is not returned.
						entity.setIdCuentaC(resultadoCC.getValor());
						CuentaContableRelacionTO ccrTO = generarRelacionCuentaContable(entity, resultadoCC.getValor(),
								SubTipoCuentaContableRelacionada.CUENTA_PROVEEDOR, moneda, true);
						entity.getCuentasRelacionadas().add(ccrTO);
					}
				}
			}
		} else if (TipoProveedorAcreedorAmbos.ACREEDOR.getTipo() == tipoProveedor) {// ACREEDOR OCUPA 2 CUENTAS PARA
																					// EXTRANJERO
			CuentaEspecialTO cuentaEspecial = getProveedorCuentaEspecial(entity,
					TipoProveedorAcreedorAmbos.ACREEDOR.getTipo(),
					moneda.getidMoneda() == Moneda.PESO_MEXICANO.getId(), false, session);
			// The creditor path mirrors the supplier path but writes to the creditor fields and
			// uses subtype CUENTA_ACREEDOR.
			if (cuentaEspecial == null) {
				cuentaEspecial = new CuentaEspecialTO();
				cuentaEspecial.setIdCuenta(0);
				cuentaEspecial.setIdCuentaEspecial(0);
			}
			if (cuentaEspecial.getIdCuentaEspecial() > 0) {
				final CuentaContableBLImp cuentaBL = new CuentaContableBLImp();
				final ResultadoWS resultadoCC = cuentaBL.insertAutomatico(cuentaEspecial,
						entity.getRazonSocial() != null && entity.getRazonSocial().length() > 0 ? entity.getRazonSocial()
								: entity.getRfc(),
						true, session);
				if (resultadoCC.getResultado() != 0) {
					// The main creditor account id is stored in `idCuentaA` and becomes the
					// account that is returned.
					entity.setIdCuentaA(resultadoCC.getValor());
					idCuentaContable = resultadoCC.getValor();
					CuentaContableRelacionTO ccrTO = generarRelacionCuentaContable(entity, resultadoCC.getValor(),
							SubTipoCuentaContableRelacionada.CUENTA_ACREEDOR, moneda, false);
					entity.getCuentasRelacionadas().add(ccrTO);
				}
			}

			if (moneda.getidMoneda() != Moneda.PESO_MEXICANO.getId()) {// Nacional no hace falta la complementaria
				cuentaEspecial = getProveedorCuentaEspecial(entity, TipoProveedorAcreedorAmbos.ACREEDOR.getTipo(),
						moneda.getidMoneda() == Moneda.PESO_MEXICANO.getId(), true, session);
				if (cuentaEspecial == null) {
					cuentaEspecial = new CuentaEspecialTO();
					cuentaEspecial.setIdCuenta(0);
					cuentaEspecial.setIdCuentaEspecial(0);
				}
				if (cuentaEspecial.getIdCuentaEspecial() > 0) {
					final CuentaContableBLImp cuentaBL = new CuentaContableBLImp();
					final ResultadoWS resultadoCC = cuentaBL.insertAutomatico(cuentaEspecial,
							entity.getRazonSocial() != null && entity.getRazonSocial().length() > 0
									? entity.getRazonSocial() : entity.getRfc(),
							true, session);
					if (resultadoCC.getResultado() != 0) {
						// The complementary creditor account id is stored in `idCuentaAC`.
						entity.setIdCuentaAC(resultadoCC.getValor());
						CuentaContableRelacionTO ccrTO = generarRelacionCuentaContable(entity, resultadoCC.getValor(),
								SubTipoCuentaContableRelacionada.CUENTA_ACREEDOR, moneda, true);
						entity.getCuentasRelacionadas().add(ccrTO);
					}
				}
			}
		}

		// The main account is re-read by id so the caller receives the stored record.
		if (idCuentaContable != null) {
			CuentaContableBLImp cuentaContableBl = new CuentaContableBLImp();
			return cuentaContableBl.getById(idCuentaContable, session);
		}
		return null;
	}

	/**
	 * Builds an unsaved relation linking the supplier to a ledger account, with the given
	 * currency, subtype and complementary flag. `idPadre` falls back to 0 when the supplier has no
	 * id yet.
	 */
	private CuentaContableRelacionTO generarRelacionCuentaContable(ProveedorVO proveedor, int idCuenta,
			SubTipoCuentaContableRelacionada subTipo, MonedaTO moneda, boolean complementaria) {
		if (proveedor.getCuentasRelacionadas() == null) {
			proveedor.setCuentasRelacionadas(new ArrayList<>());
		}
		CuentaContableRelacionTO ctaRelTO = new CuentaContableRelacionTO();
		ctaRelTO.setCuentaContable(new CuentaContableTO());
		ctaRelTO.getCuentaContable().setIdCuenta(idCuenta);
		ctaRelTO.setMoneda(moneda);
		ctaRelTO.setComplementaria(complementaria);
		ctaRelTO.setTipoRelacion(TipoCuentaContableRelacionada.RELACIONADA_PROVEEDOR);
		ctaRelTO.setIdPadre(proveedor.getIdProveedor() != null ? proveedor.getIdProveedor() : 0);
		ctaRelTO.setSubTipo(subTipo);
		return ctaRelTO;
	}

	/**
	 * Generates the accounts for one side, then saves the entity's whole relation list under its
	 * current id. That list includes any relations it held before generation.
	 */
	public void generarCuentaContableProveedor(ProveedorVO entity, Integer tipoCuentaGenerar, MonedaTO moneda,
			DBSessionTO session) {
		new CuentaContableBLImp();
		generarCuentaContable(entity, tipoCuentaGenerar, moneda, session);
		insertProveedorCuentasContablesRelacionadas(entity.getIdProveedor(), entity.getCuentasRelacionadas(), session);
	}

	@Override
	public ResultadoWS delete(ProveedorVO entity, final DBSessionTO session) {
		ResultadoWS resultado = new ResultadoWS();
		try {

			resultado = this.dao.delete(entity.getTo(), session);

		} catch (Exception e) {
			resultado.setResultado(0);
			resultado.setMensaje(e.getMessage());
		}
		return resultado;
	}

	@Override
	public ResultadoWS updateEmailById(Integer idProveedor, String email, final DBSessionTO session) {
		return this.dao.updateEmailById(idProveedor, email, session);
	}

	/**
	 * Maps the type, the national flag and the complementary flag to a special-account name, then
	 * looks that account up by name. For example, supplier plus national gives the national
	 * suppliers account, while supplier plus foreign plus complementary gives the foreign-currency
	 * complementary account. A type other than supplier or creditor leaves the name unset before
	 * the lookup.
	 */
	public CuentaEspecialTO getProveedorCuentaEspecial(ProveedorVO entity, Integer tipoProveedor,
			Boolean proveedorNacional, Boolean complementaria, final DBSessionTO session) {

		CuentaEspecialBLImp cuentaEBL = new CuentaEspecialBLImp();

		CuentaEspecialTO cuentaEspecialfind = new CuentaEspecialTO();
		if (tipoProveedor == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo()) {
			if (proveedorNacional) {
				cuentaEspecialfind.setNombre("PROVEEDORES NACIONALES");
				// A national account never has a complementary counterpart, so the flag is
				// cleared; the assignment changes only the local parameter.
				complementaria = false;
			} else {
				if (!complementaria) {
					cuentaEspecialfind.setNombre("PROVEEDORES EXTRANJEROS");
				} else {
					cuentaEspecialfind.setNombre("PROVEEDORES M EXT COMPLEMENTARIA");
				}
			}
		} else if (tipoProveedor == TipoProveedorAcreedorAmbos.ACREEDOR.getTipo()) {
			if (proveedorNacional) {
				cuentaEspecialfind.setNombre("ACREEDORES NACIONALES");
				complementaria = false;
			} else {
				if (!complementaria) {
					cuentaEspecialfind.setNombre("ACREEDORES EXTRANJEROS");
				} else {
					cuentaEspecialfind.setNombre("ACREEDORES M EXT COMPLEMENTARIA");
				}
			}
		}

		return cuentaEBL.getByNombre(cuentaEspecialfind, session);
	}

	/**
	 * Batch pass over every supplier returned for a filter with id 0. It creates the ledger
	 * accounts each one lacks, and saves the row only when something was generated.
	 */
	public void asignaCuentasContablesProveedores(final DBSessionTO session) {
		ProveedorDAOImp ProveedorDAO = new ProveedorDAOImp();
		ProveedorTO all = new ProveedorTO();
		all.setIdProveedor(0);
		Boolean actualizar = false;
		final ArrayList<ProveedorTO> tos = ProveedorDAO.getByEntity(all, session);
		for (ProveedorTO prov : tos) {
			final ProveedorVO provVO = new ProveedorVO(prov);
			// The supplier side is considered missing when `idCuenta` is null or 0; the creditor
			// side uses `idCuentaA`.
			if ((prov.getTipoProveedor() == TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo()
					|| prov.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo())
					&& (prov.getIdCuenta() == null || prov.getIdCuenta() == 0)) {
				generarCuentaContable(provVO, TipoProveedorAcreedorAmbos.PROVEEDOR.getTipo(),
						provVO.getRfc().toUpperCase().equals(RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString())
								? Moneda.DOLAR_ESTADOUNIDENSE.toMonedaTO() : Moneda.PESO_MEXICANO.toMonedaTO(),
						session);
				// Generation writes ids onto the VO, so they are copied back onto the TO that is
				// passed to the DAO update.
				prov.setIdCuenta(provVO.getIdCuenta());
				prov.setIdCuentaContable(provVO.getIdCuenta());
				actualizar = true;
			}
			if ((prov.getTipoProveedor() == TipoProveedorAcreedorAmbos.ACREEDOR.getTipo()
					|| prov.getTipoProveedor() == TipoProveedorAcreedorAmbos.AMBOS.getTipo())
					&& (prov.getIdCuentaA() == null || prov.getIdCuentaA() == 0)) {
				generarCuentaContable(provVO, TipoProveedorAcreedorAmbos.ACREEDOR.getTipo(),
						provVO.getRfc().toUpperCase().equals(RFCGenerico.VENTA_AL_PUBLIC_EXTRANJERO.toString())
								? Moneda.DOLAR_ESTADOUNIDENSE.toMonedaTO() : Moneda.PESO_MEXICANO.toMonedaTO(),
						session);
				prov.setIdCuentaA(provVO.getIdCuentaA());
				actualizar = true;
			}
			if (actualizar) {
				ProveedorDAO.update(prov, session);
			}
			// The flag is declared outside the loop, so it must be reset; otherwise every supplier
			// after the first change would also be rewritten.
			actualizar = false;
		}
	}

	@Override
	public ArrayList<ProveedorVO> getProveedoresByBancaElectronicaEmpresa(final Integer idBancaElectronicaEmpresa,
			final DBSessionTO session) {
		return this.dao.getProveedoresByBancaElectronicaEmpresa(idBancaElectronicaEmpresa, session);
	}

	@Override
	public ProveedorTO getProveedorByIdCfd(final Integer idCfd, final DBSessionTO session) {
		return this.dao.getProveedorByIdCfd(idCfd, session);
	}

	@Override
	public String getDirectorioProveedorByIdCfd(final Integer idCfd, final DBSessionTO session) {
		return this.dao.getDirectorioProveedorByIdCfd(idCfd, session);
	}

	@Override
	public ResultadoWS updateInfoBasica(final ProveedorTO entity, final DBSessionTO session) {
		return this.dao.updateInfoBasica(entity, session);
	}

	@Override
	public ProveedorTO getProveedorByRfc(final String rfc, final DBSessionTO session) {
		return this.dao.getProveedorByRfc(rfc, session);
	}

	/**
	 * Runs the same DAO query as `getProveedoresByBancaElectronicaEmpresa`.
	 */
	@Override
	public ArrayList<ProveedorVO> getProveedoresDadosDeAltaByBancaElectronica(final Integer idBancaElectronicaEmpresa,
			final DBSessionTO session) {
		return this.dao.getProveedoresByBancaElectronicaEmpresa(idBancaElectronicaEmpresa, session);
	}

	/**
	 * Stamps each policy assignment with the supplier id and inserts it one by one; a null list
	 * does nothing.
	 */
	private void insertarProveedorPoliticas(Integer idProveedor, List<PoliticaGrupoAsignacionTO> productoPoliticas,
			DBSessionTO session) {
		if (productoPoliticas != null) {
			PoliticaGrupoRelacionBLImp politicaGrupoRelacionBL = new PoliticaGrupoRelacionBLImp();
			for (PoliticaGrupoAsignacionTO politica : productoPoliticas) {
				politica.setIdEntidad(idProveedor);
				politicaGrupoRelacionBL.insertPolticaPrecioGrupoAsignacion(politica, session);
			}
		}
	}

	/**
	 * `idCliente` receives the supplier id from every caller in this class. The list is checked
	 * for duplicate configurations before all relations are inserted under the supplier relation
	 * type.
	 */
	private ResultadoWS insertProveedorCuentasContablesRelacionadas(int idCliente,
			List<CuentaContableRelacionTO> cuentas, final DBSessionTO session) {
		CuentaContableRelacionBLImp bl = new CuentaContableRelacionBLImp();
		bl.validarDuplicidadConfiguraciones(cuentas, true);
		return bl.insertAll(TipoCuentaContableRelacionada.RELACIONADA_PROVEEDOR.getId(), idCliente, cuentas, session);

	}

	private void actualizarPoliticas(ProductoTO producto, final DBSessionTO session) throws Exception {
		if (producto.getPoliticas() != null) {
		}
	}

	/**
	 * Replaces all policy assignments: the stored assignments for this supplier are deleted, then
	 * the given ones are inserted. An empty list therefore clears them all, while null leaves them
	 * as they were.
	 */
	private void actualizarProveedorPoliticas(Integer idProveedor, List<PoliticaGrupoAsignacionTO> productoPoliticas,
			DBSessionTO session) throws Exception {
		if (productoPoliticas != null) {
			PoliticaGrupoRelacionBLImp politicaGrupoRelacionBL = new PoliticaGrupoRelacionBLImp();
			politicaGrupoRelacionBL.deletePoliticaAsignacionByEntidad(idProveedor,
					TipoAsignacionPolitica.ASIGNACION_POLITICA_PROVEEDOR, session);
			for (PoliticaGrupoAsignacionTO politica : productoPoliticas) {
				politica.setIdEntidad(idProveedor);
				politicaGrupoRelacionBL.insertPolticaPrecioGrupoAsignacion(politica, session);
			}
		}
	}

}
