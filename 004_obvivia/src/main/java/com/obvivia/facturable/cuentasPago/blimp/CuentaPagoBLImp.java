/*
 * Manages payment accounts for companies, clients, suppliers, cash boxes and financing, and
 * handles the business rules around each change before storage goes through CuentaPagoDAOImp.
 * Inserting an account runs in a fixed order: clear the previous default for the same owner, type,
 * branch and currency; set the established-balance flag; insert the row; store its extra info;
 * then optionally create ledger accounts and write their ids back to the row. Updates follow the
 * same default reset, add a balance-change observation for company-like types, and then refresh
 * the extra info. Lookups for the generic company account and the pending-balance account create
 * the account on first use when none matches. Results travel as ResultadoWS, where resultado 0
 * means failure and valor carries a new id.
 */
package com.obvivia.facturable.cuentasPago.blimp;

import com.obvivia.facturable.bancaelectronica.blImp.ConfigBancaElectronicaEmpresaBlImp;
import com.obvivia.facturable.bancaelectronica.blImp.ConfigBancaElectronicaProveedorBlImp;
import com.obvivia.facturable.bancaelectronica.vo.CuentaPagoBancaElectronicaVO;
import com.obvivia.facturable.contabilidad.blImp.CuentaContableBLImp;
import com.obvivia.facturable.contabilidad.blImp.CuentaEspecialBLImp;
import com.obvivia.facturable.contabilidad.to.CuentaContableTO;
import com.obvivia.facturable.contabilidad.to.CuentaEspecialTO;
import com.obvivia.facturable.contabilidad.vo.ResultadoBusquedaCuentaContableVO;
import com.obvivia.facturable.cuentasPago.bl.CuentaPagoBL;
import com.obvivia.facturable.cuentasPago.bl.InfoExtraCuentaPagoBL;
import com.obvivia.facturable.cuentasPago.bl.TipoCuentaPagoBL;
import com.obvivia.facturable.cuentasPago.daoimp.CuentaPagoDAOImp;
import com.obvivia.facturable.cuentasPago.enums.Moneda;
import com.obvivia.facturable.cuentasPago.enums.TipoCuentaPago;
import com.obvivia.facturable.cuentasPago.to.CuentaPagoTO;
import com.obvivia.facturable.cuentasPago.to.ObservacionCuentaTO;
import com.obvivia.facturable.cuentasPago.to.TipoCuentaPagoTO;
import com.obvivia.facturable.cuentasPago.vo.CuentaPagoVO;
import com.obvivia.facturable.empresa.bl.BancoBL;
import com.obvivia.facturable.empresa.blimp.BancoBLImp;
import com.obvivia.facturable.empresa.to.BancoTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.ContabilidadBundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.bl.GenericBL;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.DateUtils;
import com.obvivia.facturable.toolkit.utilities.GeneralUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no per-call state, so one instance can serve successive calls; collaborating business
 * objects are created fresh inside each method that needs them.
 */
public class CuentaPagoBLImp implements GenericBL<CuentaPagoTO>, CuentaPagoBL
{

	/**
	 * Used only to test whether a returned list is empty before its first element is read.
	 */
	private final GeneralUtils			generalUtils	= new GeneralUtils();
	/**
	 * Shared DAO used by most methods; the electronic-banking and balance methods create their own
	 * instance instead.
	 */
	private final CuentaPagoDAOImp		dao				= new CuentaPagoDAOImp();
	private final static Logger			log				= LoggerFactory.getLogger(CuentaPagoBLImp.class);

	/**
	 * Passes a filter with no fields set, so the rows returned are whatever the DAO matches when
	 * no criteria are given.
	 */
	public List<CuentaPagoTO> getCuentaPagoCuentaContableRespaldo(DBSessionTO session)
	{

		return dao.getByEntity(new CuentaPagoTO(), session);
	}

	@Override
	public CuentaPagoTO getById(final Integer id, final DBSessionTO session)
	{

		return dao.getById(id, session);
	}

	/**
	 * Returns view objects built by the DAO for accounts matching the filter, as opposed to the
	 * plain transfer objects of getByEntity.
	 */
	@Override
	public List<CuentaPagoVO> getCuentasVO(final CuentaPagoTO entity, final DBSessionTO session)
	{

		return dao.getCuentasPago(entity, session);
	}

	/**
	 * A LinkedHashMap keeps the entries in the order the DAO added them, so callers can rely on
	 * that order.
	 */
	public LinkedHashMap<String, BigDecimal> getIndicadorSaldos(final DBSessionTO session)
	{

		return dao.getIndicadorSaldos(session);
	}

	@Override
	public ResultadoWS update(final CuentaPagoTO entity, final DBSessionTO session)
	{

		return dao.update(entity, session);
	}

	/**
	 * Stores the given cheque number as the account's cheque folio; all validation and storage
	 * happen in the DAO.
	 */
	public ResultadoWS updateFolioCheque(final int idCuentaPago, final int noCheque, final DBSessionTO session)
	{

		return dao.updateFolioCheque(idCuentaPago, noCheque, session);
	}

	/**
	 * Full creation path used by the list insert and by the auto-creating lookups below; plain
	 * insert(CuentaPagoTO) skips all of these rules.
	 */
	@Override
	public ResultadoWS insertCuentaPagoVO(final CuentaPagoVO cuenta, final DBSessionTO session)
	{

		// The count is scoped by owner id, type and branch but not by currency, so an owner with
		// one MXN account who adds a first USD account still takes the first branch and the USD
		// account is not made default automatically.
		final boolean tieneCuentasExistentes = tieneCuentas(cuenta.getId(), cuenta.getTipo(), cuenta.getIdSucursal(), session);
		ResultadoWS resultado;
		if (tieneCuentasExistentes)
		{
			// A null flag counts as not default. When set, the current default with the same
			// owner, type, branch and currency is cleared before inserting, so at most one default
			// remains; if the reset fails, nothing is inserted.
			if (cuenta.getPredeterminada() != null && cuenta.getPredeterminada())
			{
				resultado = quitarPredeterminado(cuenta.getId(), cuenta.getTipo(), cuenta.getIdSucursal(), cuenta.getMoneda(), session);
				if (resultado.getResultado() == 0)
				{
					return resultado;
				}
			}
		}
		else
		{
			// The first account of an owner becomes the default, except for the four system
			// accounts (generic company MXN/USD and pending balance MXN/USD) that the lookup
			// methods create with these descriptions.
			if (!Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPCION_CUENTA_GENERICA_EMPRESA_MXN).equals(cuenta.getDescripcion())
					&& !Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPCION_CUENTA_GENERICA_EMPRESA_USD).equals(cuenta.getDescripcion())
					&& !Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPCION_CUENTA_SALDO_PENDIENTE_MXN).equals(cuenta.getDescripcion())
					&& !Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPCION_CUENTA_SALDO_PENDIENTE_USD).equals(cuenta.getDescripcion()))
			{
				cuenta.setPredeterminada(true);
			}
		}

		// compareTo treats 0 and 0.00 alike, while equals would treat them as different because of
		// scale. So a saldo of 0.00 or null gives false, and 150.00 gives true.
		if (cuenta.getSaldo() != null && BigDecimal.ZERO.compareTo(cuenta.getSaldo()) != 0)
		{
			cuenta.setSaldoEstablecido(true);
		}
		else
		{
			cuenta.setSaldoEstablecido(false);
		}

		// The DAO puts the new row id in valor. It is copied into the VO right away so that the
		// extra-info insert and the ledger update below refer to the new row.
		resultado = dao.insert(cuenta, session);
		final int idCuenta = resultado.getValor();
		cuenta.setIdCuenta(idCuenta);
		if (resultado.getResultado() == 0)
		{
			return resultado;
		}
		// Runs only after the main row exists, because the extra info is keyed by the id set just
		// above.
		final InfoExtraCuentaPagoBL infoExtraCuentaPagoBl = new InfoExtraCuentaPagoBLImp();
		resultado = infoExtraCuentaPagoBl.insertar(cuenta, session);
		if (resultado.getResultado() == 0)
		{
			return resultado;
		}

		// The unboxed Boolean must be non-null here. The list insert sets it from the type, and
		// both auto-creating lookups set it explicitly.
		if (cuenta.getGenerarCuentaContable())
		{

			// Ledger failures do not reach the caller: the method returns nothing and logs its
			// errors, so the insert still reports success.
			generaCuentaContableParaCuentaPago(cuenta, cuenta.getTipo(), session);
		}

		// resultado now comes from the extra-info step, so valor is reset to the account id;
		// getCuentaGenericaEmpresa and getCuentaSaldoPendientePorIdentificar reload the new row by
		// this value.
		resultado.setValor(idCuenta);
		return resultado;
	}

	/**
	 * Chooses a parent special account by payment type (and by currency or foreign status),
	 * creates ledger accounts under it through insertAutomatico, and then stores the new ids on
	 * the payment account. Each failed creation is logged and its result rewritten as resultado 1
	 * with the INFO_INSERTAR message. The id stays 0, so the final update only happens if some id
	 * was obtained.
	 */
	public void generaCuentaContableParaCuentaPago(CuentaPagoVO cuenta, TipoCuentaPago tipoCuentaPago, DBSessionTO session)
	{

		ResultadoWS resultado = new ResultadoWS();
		int idCuentaContable = 0;
		int idCuentaContableComplementaria = 0;
		CuentaEspecialTO filtro = null;
		CuentaEspecialTO cEspecial = null;
		final TipoCuentaPagoBL tipoCuentaPagoBl = new TipoCuentaPagoBLImp();
		final CuentaEspecialBLImp cuentaContableEspecialBl = new CuentaEspecialBLImp();
		final CuentaContableBLImp cuentaContableBl = new CuentaContableBLImp();

		if (TipoCuentaPago.EMPRESA == tipoCuentaPago)
		{
			// For company accounts the ledger name combines bank and account number, for example
			// "B1 - 4455". The same name is used for both the main and the complementary ledger
			// account.
			final String nombreCuentaContable = getNombreCuentaContableEmpresa(cuenta.getDescripcion(), cuenta.getCuentaPago(), cuenta.getBanco(),
					cuenta.getIdBanco(), session);

			// Any currency other than MXN, including null, takes the foreign branch, which needs
			// both a main and a complementary ledger account.
			if (Moneda.PESO_MEXICANO == cuenta.getMoneda())
			{
				// An id already present and non-zero is reused, so no second ledger account is
				// created for it.
				if (cuenta.getIdCuentaContable() != null && cuenta.getIdCuentaContable() != 0)
				{
					idCuentaContable = cuenta.getIdCuentaContable();
				}
				else
				{

					// Crea la cuenta contable
					final TipoCuentaPagoTO tipoCuentaPagoTO = tipoCuentaPagoBl.getById(cuenta.getTipo().getTipo(), session);
					// The parent account comes from the special-account id configured on the
					// payment type's row, not from a name lookup.
					cEspecial = cuentaContableEspecialBl.getById(tipoCuentaPagoTO.getIdCuentaContableEsp(), session);
					resultado = cuentaContableBl.insertAutomatico(cEspecial, nombreCuentaContable, true, session);
					if (resultado.getResultado() == 0)
					{
						resultado.setResultado(1);
						resultado.setMensaje(Bundle.get(DaosBundle.INFO_INSERTAR));
						log.error(Bundle.get(ContabilidadBundle.ERROR_INSERTAR_CUENTA_CONTABLE_AUTOMATICA) + ": " + cuenta.toString());
					}
					else
					{
						idCuentaContable = resultado.getValor();
					}
				}
			}
			else
			{
				if (cuenta.getIdCuentaContable() != null && cuenta.getIdCuentaContable() != 0)
				{
					idCuentaContable = cuenta.getIdCuentaContable();
				}
				else
				{
					// Obtengo la cuenta especial "Bancos extranjeros"
					filtro = new CuentaEspecialTO();
					// Foreign-currency bank accounts hang from the special account found by this
					// configured name, instead of from the type's configured account.
					filtro.setNombre(Bundle.get(ContabilidadBundle.CUENTA_ESPECIAL_BANCOS_EXTRANJEROS));
					cEspecial = cuentaContableEspecialBl.getByNombre(filtro, session);
					resultado = cuentaContableBl.insertAutomatico(cEspecial, nombreCuentaContable, true, session);
					if (resultado.getResultado() == 0)
					{
						resultado.setResultado(1);
						resultado.setMensaje(Bundle.get(DaosBundle.INFO_INSERTAR));
						log.error(Bundle.get(ContabilidadBundle.ERROR_INSERTAR_CUENTA_CONTABLE_COMPLEMENTARIA_AUTOMATICA) + ": " + cuenta.toString());
					}
					else
					{
						idCuentaContable = resultado.getValor();
					}
				}

				// Checked separately from the main id, so an account that already has a main
				// ledger account but no complementary one gets only the complementary one created.
				if (cuenta.getIdCuentaContableC() != null && cuenta.getIdCuentaContableC() != 0)
				{
					idCuentaContableComplementaria = cuenta.getIdCuentaContableC();
				}
				else
				{
					// Obtengo la cuenta especial complementaria de moneda extranjera
					filtro = new CuentaEspecialTO();
					filtro.setNombre(Bundle.get(ContabilidadBundle.CUENTA_ESPECIAL_MONEDA_EXTRANJERA_COMPLEMENTARIA));
					cEspecial = cuentaContableEspecialBl.getByNombre(filtro, session);
					resultado = cuentaContableBl.insertAutomatico(cEspecial, nombreCuentaContable, true, session);
					if (resultado.getResultado() == 0)
					{
						resultado.setResultado(1);
						resultado.setMensaje(Bundle.get(DaosBundle.INFO_INSERTAR));
						log.error(Bundle.get(ContabilidadBundle.ERROR_INSERTAR_CUENTA_CONTABLE_COMPLEMENTARIA_AUTOMATICA) + ": " + cuenta.toString());
					}
					else
					{
						idCuentaContableComplementaria = resultado.getValor();
					}
				}
			}

		}
		else if (TipoCuentaPago.CLIENTE == tipoCuentaPago)
		{

			// Obtengo la cuenta especial de anticipo de clientes extranjeros o nacionales
			if (cuenta.isExtranjero())
			{
				filtro = new CuentaEspecialTO();
				filtro.setNombre(Bundle.get(ContabilidadBundle.CUENTA_ESPECIAL_ANTICIPO_CLIENTE_EXTRANJERO));
				cEspecial = cuentaContableEspecialBl.getByNombre(filtro, session);
			}
			else
			{
				filtro = new CuentaEspecialTO();
				filtro.setNombre(Bundle.get(ContabilidadBundle.CUENTA_ESPECIAL_ANTICIPO_CLIENTE_NACIONAL));
				cEspecial = cuentaContableEspecialBl.getByNombre(filtro, session);
			}

			resultado = cuentaContableBl.insertAutomatico(cEspecial, cuenta.getRazonSocial(), true, session);
			if (resultado.getResultado() == 0)
			{
				resultado.setResultado(1);
				resultado.setMensaje(Bundle.get(DaosBundle.INFO_INSERTAR));
				log.error(Bundle.get(ContabilidadBundle.ERROR_INSERTAR_CUENTA_CONTABLE_AUTOMATICA) + ": " + cuenta.toString());
			}
			else
			{
				idCuentaContable = resultado.getValor();
			}
		}
		else if (TipoCuentaPago.PROVEEDOR == tipoCuentaPago)
		{

			// Obtengo la cuenta especial de anticipo de proveedores extranjeros o nacionales
			if (cuenta.isExtranjero())
			{
				filtro = new CuentaEspecialTO();
				filtro.setNombre(Bundle.get(ContabilidadBundle.CUENTA_ESPECIAL_ANTICIPO_PROVEEDOR_EXTRANJERO));
				cEspecial = cuentaContableEspecialBl.getByNombre(filtro, session);
			}
			else
			{
				filtro = new CuentaEspecialTO();
				filtro.setNombre(Bundle.get(ContabilidadBundle.CUENTA_ESPECIAL_ANTICIPO_PROVEEDOR_NACIONAL));
				cEspecial = cuentaContableEspecialBl.getByNombre(filtro, session);
			}

			resultado = cuentaContableBl.insertAutomatico(cEspecial, cuenta.getRazonSocial(), true, session);
			if (resultado.getResultado() == 0)
			{
				resultado.setResultado(1);
				resultado.setMensaje(Bundle.get(DaosBundle.INFO_INSERTAR));
				log.error(Bundle.get(ContabilidadBundle.ERROR_INSERTAR_CUENTA_CONTABLE_AUTOMATICA) + ": " + cuenta.toString());
			}
			else
			{
				idCuentaContable = resultado.getValor();
			}
		}
		else
		{
			// Cash boxes are named by description. Every other type reaching the inner else, such
			// as FINANCIAMIENTO, GENERICA or SALDO_PENDIENTE, is named by its account number under
			// the type's configured special account.
			if (TipoCuentaPago.CAJA_GENERAL == tipoCuentaPago || TipoCuentaPago.CAJA_CHICA == tipoCuentaPago)
			{
				final TipoCuentaPagoTO tipoCuentaPagoTO = tipoCuentaPagoBl.getById(cuenta.getTipo().getTipo(), session);
				cEspecial = cuentaContableEspecialBl.getById(tipoCuentaPagoTO.getIdCuentaContableEsp(), session);
				resultado = cuentaContableBl.insertAutomatico(cEspecial, cuenta.getDescripcion(), true, session);
				if (resultado.getResultado() == 0)
				{
					resultado.setResultado(1);
					resultado.setMensaje(Bundle.get(DaosBundle.INFO_INSERTAR));
					log.error(Bundle.get(ContabilidadBundle.ERROR_INSERTAR_CUENTA_CONTABLE_AUTOMATICA) + ": " + cuenta.toString());
				}
				else
				{
					idCuentaContable = resultado.getValor();
				}
			}
			else
			{
				// Crea la cuenta contable
				final TipoCuentaPagoTO tipoCuentaPagoTO = tipoCuentaPagoBl.getById(cuenta.getTipo().getTipo(), session);
				cEspecial = cuentaContableEspecialBl.getById(tipoCuentaPagoTO.getIdCuentaContableEsp(), session);
				resultado = cuentaContableBl.insertAutomatico(cEspecial, cuenta.getCuentaPago(), true, session);
				if (resultado.getResultado() == 0)
				{
					resultado.setResultado(1);
					resultado.setMensaje(Bundle.get(DaosBundle.INFO_INSERTAR));
					log.error(Bundle.get(ContabilidadBundle.ERROR_INSERTAR_CUENTA_CONTABLE_AUTOMATICA) + ": " + cuenta.toString());
				}
				else
				{
					idCuentaContable = resultado.getValor();
				}

			}
		}

		// Se actualiza la cuentaPago con el id de cuenta contable creada
		if (idCuentaContable > 0 || idCuentaContableComplementaria > 0)
		{

			cuenta.setIdCuentaContable(idCuentaContable);
			cuenta.setIdCuentaContableC(idCuentaContableComplementaria);
			resultado = update(cuenta, session);
		}

	}

	/**
	 * Builds "<prefix> - <cuentaPago>". With a generic MXN/USD description the prefix is that
	 * description; otherwise it is the bank name, or the name looked up by idBanco. With neither,
	 * the result is just the account number; for example, banco "" and idBanco 0 give "4455".
	 */
	@Override
	public String getNombreCuentaContableEmpresa(final String descripcion, final String cuentaPago, String banco, final Integer idBanco, DBSessionTO session)
	{

		String nombreCuentaContable = "";
		if (Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPCION_CUENTA_GENERICA_EMPRESA_MXN).equals(descripcion)
				|| Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPCION_CUENTA_GENERICA_EMPRESA_USD).equals(descripcion))
		{
			nombreCuentaContable = descripcion + " - ";
		}
		else
		{
			if (banco != null && !banco.isEmpty())
			{
				// A non-empty bank name wins over idBanco, so the bank lookup runs only when no
				// name was supplied and idBanco is positive.
				nombreCuentaContable = banco + " - ";
			}
			else if (idBanco != null && idBanco > 0)
			{
				final BancoBL bancoBl = new BancoBLImp();
				final BancoTO bancoTO = bancoBl.getById(idBanco, session);
				banco = bancoTO.getNombre();
				nombreCuentaContable = banco + " - ";
			}
		}
		nombreCuentaContable += cuentaPago;
		return nombreCuentaContable;
	}

	/**
	 * Syncs a list of accounts. An existing active entry is updated, and the first failed update
	 * stops the loop. An existing inactive entry is deleted, and the delete result is ignored. An
	 * entry without an id is inserted, and insert failures do not stop the loop. The returned
	 * result is the last insert or update outcome, or an INSERT_OK_GENERIC success when the list
	 * is empty or only deletions ran.
	 */
	@Override
	public ResultadoWS insert(final List<CuentaPagoVO> cuentas, final DBSessionTO session)
	{

		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.INSERT_OK_GENERIC));
		for (final CuentaPagoVO cuenta : cuentas)
		{
			if (cuenta.getIdCuenta() != null && cuenta.getIdCuenta() > 0)
			{
				// getActivo is unboxed and must be non-null for entries that have an id.
				if (cuenta.getActivo())
				{
					resultado = updateCuentaPagoVO(cuenta, session);
					if (resultado.getResultado() == 0)
					{
						return resultado;
					}
				}
				else
				{
					final CuentaPagoTO eliminar = new CuentaPagoTO();
					eliminar.setIdCuenta(cuenta.getIdCuenta());
					delete(eliminar, session);
				}
			}
			else
			{
				// Overrides whatever the caller set: only EMPRESA accounts get ledger accounts
				// generated when created through this list.
				cuenta.setGenerarCuentaContable(TipoCuentaPago.EMPRESA == cuenta.getTipo());
				resultado = insertCuentaPagoVO(cuenta, session);
			}

		}

		return resultado;
	}

	/**
	 * Unlike the insert, predeterminada is unboxed without a null check here and must be set. The
	 * order is: default reset, then balance history, then the row update, then the extra info.
	 */
	@Override
	public ResultadoWS updateCuentaPagoVO(final CuentaPagoVO cuenta, final DBSessionTO session)
	{

		final DateUtils dateUtils = new DateUtils();

		ResultadoWS resultado = new ResultadoWS();
		resultado.setResultado(1);
		resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		if (cuenta.getPredeterminada())
		{
			// The reset runs before dao.update, so the default flag this account carries is
			// written last, after the others with the same owner, type, branch and currency have
			// been cleared.
			resultado = quitarPredeterminado(cuenta.getId(), cuenta.getTipo(), cuenta.getIdSucursal(), cuenta.getMoneda(), session);
			if (resultado.getResultado() == 0)
			{
				return resultado;
			}
		}

		// Only the four company-like types keep a history of manual balance changes.
		if (isCuentaEmpresa(cuenta.getTipo()))
		{
			final CuentaPagoTO cuentaOriginal = getById(cuenta.getIdCuenta(), session);
			// Both balances must be non-null. compareTo ignores scale, so changing 100.0 to 100.00
			// records nothing. saldoEstablecido is only ever set to true here, never cleared.
			if (cuenta.getSaldo().compareTo(cuentaOriginal.getSaldo()) != 0)
			{
				cuenta.setSaldoEstablecido(true);

				// Inserta el motivo de cambio de saldo
				final ObservacionCuentaBLImp observacionCuentaBl = new ObservacionCuentaBLImp();
				final ObservacionCuentaTO observacion = new ObservacionCuentaTO();
				observacion.setIdCuenta(cuenta.getIdCuenta());
				observacion.setSaldoAnterior(cuentaOriginal.getSaldo());
				observacion.setSaldoNuevo(cuenta.getSaldo());
				// The date is stored as a string formatted with the DB_FORMAT pattern, together
				// with the user-supplied reason and user.
				observacion.setFecha(dateUtils.formatFecha(new Date(), DateUtils.DB_FORMAT));
				observacion.setObservacion(cuenta.getObservacionCuenta());
				observacion.setUsuario(cuenta.getUsuarioObservacion());

				// The insert result is not checked, and it runs before the account update, so the
				// observation is kept even if the update then fails.
				observacionCuentaBl.insert(observacion, session);
			}
		}

		resultado = dao.update(cuenta, session);
		if (resultado.getResultado() == 0)
		{
			return resultado;
		}
		final InfoExtraCuentaPagoBL infoExtraCuentaPagoBl = new InfoExtraCuentaPagoBLImp();
		resultado = infoExtraCuentaPagoBl.insertar(cuenta, session);
		// The extra-info step reports its insert wording; that wording is swapped for the update
		// message so callers of an update see update wording.
		if (resultado.getMensaje().contains(Bundle.get(DaosBundle.INSERT_OK_GENERIC)))
		{
			resultado.setMensaje(Bundle.get(DaosBundle.UPDATE_OK_GENERIC));
		}
		return resultado;
	}

	@Override
	public CuentaPagoTO getCuentaGenericaClienteProveedor(final DBSessionTO session)
	{

		// Filters on the session company and the GENERICA type. At least one such account is
		// expected to exist, because the first element is read without checking for an empty list.
		final CuentaPagoTO filtro = new CuentaPagoTO();
		filtro.setId(session.getIdEmpresa());
		filtro.setTipo(TipoCuentaPago.GENERICA);
		final List<CuentaPagoTO> cuentas = getByEntity(filtro, session);
		return cuentas.get(0);
	}

	/**
	 * Finds the company's generic account for a currency, creating it on first use. The lookup
	 * uses the base generic description, while a new MXN or USD account gets the currency-specific
	 * description.
	 */
	@Override
	public CuentaPagoTO getCuentaGenericaEmpresa(final Moneda moneda, final DBSessionTO session)
	{

		CuentaPagoTO filtro = new CuentaPagoTO();
		filtro.setId(session.getIdEmpresa());
		filtro.setTipo(TipoCuentaPago.EMPRESA);
		filtro.setMoneda(moneda);
		filtro.setDescripcion(Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPCION_CUENTA_GENERICA_EMPRESA));
		final List<CuentaPagoTO> cuentas = getByEntity(filtro, session);
		if (generalUtils.listIsEmpty(cuentas))
		{
			// Created through insertCuentaPagoVO with generarCuentaContable true, so a ledger
			// account is generated too. It uses branch 1 and a zero balance, and it is not marked
			// default.
			final CuentaPagoVO entity = new CuentaPagoVO();
			entity.setId(session.getIdEmpresa());
			entity.setTipo(TipoCuentaPago.EMPRESA);
			entity.setCuentaPago(Bundle.get(ContabilidadBundle.DEFAULT_CUENTA_CUENTA_GENERICA_EMPRESA));
			entity.setPredeterminada(false);
			entity.setSaldo(BigDecimal.ZERO);
			entity.setActivo(true);
			entity.setIdSucursal(1);
			entity.setMoneda(moneda);
			entity.setGenerarCuentaContable(true);
			entity.setSaldoEstablecido(true);
			// A currency other than null, MXN or USD leaves the description unset.
			if (moneda == null)
			{
				entity.setDescripcion(Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPCION_CUENTA_GENERICA_EMPRESA));
			}
			else if (Moneda.PESO_MEXICANO == moneda)
			{
				entity.setDescripcion(Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPCION_CUENTA_GENERICA_EMPRESA_MXN));
			}
			else if (Moneda.DOLAR_ESTADOUNIDENSE == moneda)
			{
				entity.setDescripcion(Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPCION_CUENTA_GENERICA_EMPRESA_USD));
			}
			final ResultadoWS resultado = insertCuentaPagoVO(entity, session);
			// Relies on insertCuentaPagoVO putting the new account id in valor to reload the
			// stored row.
			return getById(resultado.getValor(), session);
		}

		return cuentas.get(0);
	}

	@Override
	public CuentaPagoTO getCuentaSaldoPendientePorIdentificar(final Moneda moneda, final DBSessionTO session)
	{

		// Same find-or-create pattern as the generic company account, but this account is created
		// with generarCuentaContable false, so no ledger account is made for it.
		CuentaPagoTO filtro = new CuentaPagoTO();
		filtro.setId(session.getIdEmpresa());
		filtro.setTipo(TipoCuentaPago.SALDO_PENDIENTE);
		filtro.setMoneda(moneda);
		filtro.setDescripcion(Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPCION_CUENTA_SALDO_PENDIENTE));
		final List<CuentaPagoTO> cuentas = getByEntity(filtro, session);
		if (generalUtils.listIsEmpty(cuentas))
		{
			final CuentaPagoVO entity = new CuentaPagoVO();
			entity.setId(session.getIdEmpresa());
			entity.setTipo(TipoCuentaPago.SALDO_PENDIENTE);
			entity.setCuentaPago(Bundle.get(ContabilidadBundle.DEFAULT_CUENTA_CUENTA_SALDO_PENDIENTE));
			entity.setPredeterminada(false);
			entity.setSaldo(BigDecimal.ZERO);
			entity.setActivo(true);
			entity.setIdSucursal(1);
			entity.setMoneda(moneda);
			entity.setGenerarCuentaContable(false);
			entity.setSaldoEstablecido(true);
			if (moneda == null)
			{
				entity.setDescripcion(Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPCION_CUENTA_SALDO_PENDIENTE));
			}
			else if (Moneda.PESO_MEXICANO == moneda)
			{
				entity.setDescripcion(Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPCION_CUENTA_SALDO_PENDIENTE_MXN));
			}
			else if (Moneda.DOLAR_ESTADOUNIDENSE == moneda)
			{
				entity.setDescripcion(Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPCION_CUENTA_SALDO_PENDIENTE_USD));
			}
			final ResultadoWS resultado = insertCuentaPagoVO(entity, session);
			return getById(resultado.getValor(), session);
		}

		return cuentas.get(0);
	}

	/**
	 * idMoneda is converted with Moneda.fromInt. Returns the first default account for the owner,
	 * type, branch and currency, or null when there is none.
	 */
	@Override
	public CuentaPagoTO getCuentaPredeterminada(final Integer id, final TipoCuentaPago tipoCuentaPago, final Integer idSucursal, final Integer idMoneda,
													final DBSessionTO session)
	{

		final CuentaPagoTO entity = new CuentaPagoTO();
		entity.setTipo(tipoCuentaPago);
		entity.setId(id);
		entity.setIdSucursal(idSucursal);
		entity.setMoneda(Moneda.fromInt(idMoneda));
		entity.setPredeterminada(true);

		final ArrayList<CuentaPagoTO> cuentaPredeterminada = dao.getByEntity(entity, session);
		if (!generalUtils.listIsEmpty(cuentaPredeterminada))
		{
			return cuentaPredeterminada.get(0);
		}
		return null;
	}

	/**
	 * Builds a filter of owner, type, branch and currency and lets the DAO clear the default flag
	 * for the matching accounts.
	 */
	private ResultadoWS quitarPredeterminado(final Integer id, final TipoCuentaPago tipo, final Integer idSucursal, final Moneda moneda, final DBSessionTO session)
	{

		final CuentaPagoTO cuenta = new CuentaPagoTO();
		cuenta.setId(id);
		cuenta.setTipo(tipo);
		cuenta.setIdSucursal(idSucursal);
		cuenta.setMoneda(moneda);
		return dao.updatePredeterminadaByIdAndTipo(cuenta, session);
	}

	/**
	 * Decides which types get balance-change observations in updateCuentaPagoVO.
	 */
	private boolean isCuentaEmpresa(final TipoCuentaPago idTipo)
	{

		return TipoCuentaPago.EMPRESA == idTipo || TipoCuentaPago.FINANCIAMIENTO == idTipo || TipoCuentaPago.CAJA_CHICA == idTipo || TipoCuentaPago.CAJA_GENERAL == idTipo;
	}

	/**
	 * True when the DAO counts at least one account for the owner, type and branch; the id
	 * parameter is a primitive int, so the owner id must be non-null.
	 */
	private boolean tieneCuentas(final int id, final TipoCuentaPago tipoCuentaPago, final Integer idSucursal, final DBSessionTO session)
	{

		final int cuenta = dao.cuentaCuentas(id, tipoCuentaPago, idSucursal, session);
		return cuenta > 0;
	}

	@Override
	public List<CuentaPagoTO> getByEntity(final CuentaPagoTO entity, final DBSessionTO session)
	{

		return dao.getByEntity(entity, session);
	}

	/**
	 * Plain DAO insert; no default handling, extra info or ledger generation happens here.
	 */
	@Override
	public ResultadoWS insert(final CuentaPagoTO entity, final DBSessionTO session)
	{

		return dao.insert(entity, session);
	}

	@Override
	public ResultadoWS delete(final CuentaPagoTO entity, final DBSessionTO session)
	{

		return dao.delete(entity, session);
	}

	/**
	 * Deletes through a filter that carries only idCuenta.
	 */
	@Override
	public ResultadoWS delete(final Integer idCuenta, DBSessionTO session)
	{

		final CuentaPagoTO entity = new CuentaPagoTO();
		entity.setIdCuenta(idCuenta);
		return delete(entity, session);
	}

	@Override
	public CuentaPagoVO getCuentaPagoVOById(final Integer id, final DBSessionTO session)
	{

		return dao.getCuentaPagoVOById(id, session);
	}

	/**
	 * Creates a single ledger account for the payment account and returns its search row, or null
	 * when creation or lookup fails. Unlike generaCuentaContableParaCuentaPago, it does not store
	 * the new id on the payment account. Only EMPRESA, FINANCIAMIENTO and the two cash-box types
	 * create anything.
	 */
	@Override
	public ResultadoBusquedaCuentaContableVO generarCuentaContable(CuentaPagoVO cuenta, Boolean complementaria, DBSessionTO session)
	{

		ResultadoBusquedaCuentaContableVO cuentaContable = null;
		ResultadoWS resultado = new ResultadoWS();
		CuentaEspecialTO filtro = null;
		CuentaEspecialTO cEspecial = null;
		final TipoCuentaPagoBL tipoCuentaPagoBl = new TipoCuentaPagoBLImp();
		final CuentaEspecialBLImp cuentaContableEspecialBl = new CuentaEspecialBLImp();
		final CuentaContableBLImp cuentaContableBl = new CuentaContableBLImp();

		final TipoCuentaPago tipoCuentaPago = cuenta.getTipo();
		if (TipoCuentaPago.EMPRESA == tipoCuentaPago)
		{
			String nombreCuentaContable = "";
			// Same naming rule as getNombreCuentaContableEmpresa, except that a bank name resolved
			// from idBanco is also written back into the VO.
			if (Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPCION_CUENTA_GENERICA_EMPRESA_MXN).equals(cuenta.getDescripcion())
					|| Bundle.get(ContabilidadBundle.DEFAULT_DESCRIPCION_CUENTA_GENERICA_EMPRESA_USD).equals(cuenta.getDescripcion()))
			{
				nombreCuentaContable = cuenta.getDescripcion() + " - ";
			}
			else
			{
				if (cuenta.getBanco() != null && !cuenta.getBanco().isEmpty())
				{
					nombreCuentaContable = cuenta.getBanco() + " - ";
				}
				else if (cuenta.getIdBanco() != null && cuenta.getIdBanco() > 0)
				{
					final BancoBL bancoBl = new BancoBLImp();
					final BancoTO bancoTO = bancoBl.getById(cuenta.getIdBanco(), session);
					cuenta.setBanco(bancoTO.getNombre());
					nombreCuentaContable = cuenta.getBanco() + " - ";
				}
			}
			nombreCuentaContable += cuenta.getCuentaPago();

			// complementaria is unboxed only in this branch and takes precedence over currency.
			// Otherwise MXN uses the type's configured parent and any other currency uses the
			// foreign banks parent.
			if (complementaria)
			{
				filtro = new CuentaEspecialTO();
				filtro.setNombre(Bundle.get(ContabilidadBundle.CUENTA_ESPECIAL_MONEDA_EXTRANJERA_COMPLEMENTARIA));
				cEspecial = cuentaContableEspecialBl.getByNombre(filtro, session);
				resultado = cuentaContableBl.insertAutomatico(cEspecial, nombreCuentaContable, true, session);
			}
			else if (Moneda.PESO_MEXICANO == cuenta.getMoneda())
			{
				// Crea la cuenta contable
				final TipoCuentaPagoTO tipoCuentaPagoTO = tipoCuentaPagoBl.getById(cuenta.getTipo().getTipo(), session);
				cEspecial = cuentaContableEspecialBl.getById(tipoCuentaPagoTO.getIdCuentaContableEsp(), session);
				resultado = cuentaContableBl.insertAutomatico(cEspecial, nombreCuentaContable, true, session);
			}
			else
			{
				// Obtengo la cuenta especial "Bancos extranjeros"
				filtro = new CuentaEspecialTO();
				filtro.setNombre(Bundle.get(ContabilidadBundle.CUENTA_ESPECIAL_BANCOS_EXTRANJEROS));
				cEspecial = cuentaContableEspecialBl.getByNombre(filtro, session);
				resultado = cuentaContableBl.insertAutomatico(cEspecial, nombreCuentaContable, true, session);
			}
		}
		else if (TipoCuentaPago.FINANCIAMIENTO == tipoCuentaPago)
		{
			// Crea la cuenta contable
			final TipoCuentaPagoTO tipoCuentaPagoTO = tipoCuentaPagoBl.getById(cuenta.getTipo().getTipo(), session);
			cEspecial = cuentaContableEspecialBl.getById(tipoCuentaPagoTO.getIdCuentaContableEsp(), session);
			resultado = cuentaContableBl.insertAutomatico(cEspecial, cuenta.getCuentaPago(), true, session);
		}
		else if (TipoCuentaPago.CAJA_GENERAL == tipoCuentaPago || TipoCuentaPago.CAJA_CHICA == tipoCuentaPago)
		{
			// Obtengo la cuenta especial asociada al tipo de cuenta
			final TipoCuentaPagoTO tipoCuentaPagoTO = tipoCuentaPagoBl.getById(cuenta.getTipo().getTipo(), session);
			cEspecial = cuentaContableEspecialBl.getById(tipoCuentaPagoTO.getIdCuentaContableEsp(), session);
			resultado = cuentaContableBl.insertAutomatico(cEspecial, cuenta.getDescripcion(), true, session);
		}

		// On success, valor holds the new ledger id, which is used to fetch its search view; an
		// empty search leaves the result null.
		if (1 == resultado.getResultado())
		{
			// Obtener la cuentaContable recien creada
			final CuentaContableTO filtroCC = new CuentaContableTO();
			filtroCC.setIdCuenta(resultado.getValor());
			final ArrayList<ResultadoBusquedaCuentaContableVO> cuentas = cuentaContableBl.getCuentasContablesBySearch(filtroCC, session);
			if (!generalUtils.listIsEmpty(cuentas))
			{
				cuentaContable = cuentas.get(0);
			}

		}

		return cuentaContable;
	}

	@Override
	public ArrayList<CuentaPagoBancaElectronicaVO> getCuentasPagoParaBancaElectronica(final DBSessionTO session)
	{

		// Uses a fresh DAO instance rather than the shared field.
		final CuentaPagoDAOImp dao = new CuentaPagoDAOImp();
		final ArrayList<CuentaPagoBancaElectronicaVO> cuentas = dao.getCuentasPagoParaBancaElectronica(session);

		// Se cargan las configuraciones de cada cuentaPago
		final ConfigBancaElectronicaEmpresaBlImp configBancaElectronicaEmpresaBl = new ConfigBancaElectronicaEmpresaBlImp();
		// Configurations are loaded with one call per account that has a positive
		// electronic-banking company id; the other accounts keep whatever the DAO set.
		for (final CuentaPagoBancaElectronicaVO cuenta : cuentas)
		{
			if (cuenta.getIdBancaElectronicaEmpresa() != null && cuenta.getIdBancaElectronicaEmpresa() > 0)
			{
				cuenta.setConfiguracionesBancaElectronica(
						configBancaElectronicaEmpresaBl.getConfiguracionesBancaElectronica(cuenta.getIdBancaElectronicaEmpresa(), session));
			}
		}

		return cuentas;
	}

	@Override
	public ArrayList<CuentaPagoBancaElectronicaVO> getCuentasPagoParaBancaElectronicaProveedor(final Integer idProveedor, final DBSessionTO session)
	{

		final CuentaPagoDAOImp dao = new CuentaPagoDAOImp();
		final ArrayList<CuentaPagoBancaElectronicaVO> cuentas = dao.getCuentasPagoParaBancaElectronicaProveedor(idProveedor, session);

		// Se cargan las configuraciones de cada cuentaPago
		final ConfigBancaElectronicaProveedorBlImp configBancaElectronicaProveedorBl = new ConfigBancaElectronicaProveedorBlImp();
		// Same per-account loading as above, keyed by the supplier electronic-banking id and
		// limited to the given supplier's accounts.
		for (final CuentaPagoBancaElectronicaVO cuenta : cuentas)
		{
			if (cuenta.getIdBancaElectronicaProveedor() != null && cuenta.getIdBancaElectronicaProveedor() > 0)
			{
				cuenta.setConfiguracionesBancaElectronicaProveedor(
						configBancaElectronicaProveedorBl.getConfiguracionesBancaElectronicaProveedor(cuenta.getIdBancaElectronicaProveedor(), session));
			}
		}

		return cuentas;
	}

	/**
	 * Passes the amount and account id to a fresh DAO instance, which applies the balance change.
	 */
	public ResultadoWS updateSaldo(BigDecimal montoSumar, int idCuenta, DBSessionTO session){
		CuentaPagoDAOImp dao=new CuentaPagoDAOImp();
		return dao.updateSaldo(montoSumar,idCuenta, session);
	}

}
