/*
 * Builds customer account statements from charge (cargo) and payment (abono) rows that
 * ReporteEstadoDeCuentaDAOImp returns, builds a per-client balance summary, and emails a statement
 * as an Excel attachment. Each balance is a running total: an opening saldo, plus each cargo,
 * minus each abono, written into each row's saldo. getDataSource merges charges with their
 * payments into one list. getMapSaldosIniciales and getMapEstadoDeCuenta do the same work split by
 * client, and getBalanzaDeSaldosPorCliente calls them in that order and totals each client. The
 * class has no fields besides the logger and the template path.
 */
package com.obvivia.facturable.comprobantesFiscales.blImp.reportes.facturacion;

import com.obvivia.facturable.admin.helpers.EmailListaNegraHelper;
import com.obvivia.facturable.cliente.bl.ClienteBL;
import com.obvivia.facturable.cliente.blImp.ClienteBLImp;
import com.obvivia.facturable.comprobantesFiscales.blImp.MonedaEmitidaBLImp;
import com.obvivia.facturable.comprobantesFiscales.daoImp.reportes.facturacion.ReporteEstadoDeCuentaDAOImp;
import com.obvivia.facturable.comprobantesFiscales.reportes.excel.comprobantes.ReporteEstadoDeCuenta;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoBalanzaDeSaldos;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.estadoDeCuenta.EstadoDeCuentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.estadoDeCuenta.ResultadoEstadoDeCuentaVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.estadoDeCuenta.ResultadoEstadosDeCuentaVO;
import com.obvivia.facturable.email.model.EmailMessage;
import com.obvivia.facturable.empresa.blimp.EmpresaBLImp;
import com.obvivia.facturable.empresa.to.MonedaTO;
import com.obvivia.facturable.resouceBundle.Bundle;
import com.obvivia.facturable.resouceBundle.DaosBundle;
import com.obvivia.facturable.toolkit.storage.Storage;
import com.obvivia.facturable.toolkit.storage.io.StorageRequest;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import com.obvivia.facturable.toolkit.to.ResultadoWS;
import com.obvivia.facturable.toolkit.utilities.StringTemplate;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReporteEstadoDeCuentaBLImp {
    private final static Logger logger = LoggerFactory.getLogger(ReporteEstadoDeCuentaBLImp.class);
    /**
     * Storage path of the email body template; enviarEstadoDeCuenta reads it with remote-only set
     * and never reassigns it.
     */
    private String TEMPLATE = "templates/EstadoDeCuenta.vm";

    public ReporteEstadoDeCuentaBLImp() {
    }
    
    /**
     * Emails the statement for filtro's client, with the company's address as sender and reply-to
     * and the client's address as the only recipient, and attaches the Excel that
     * ReporteEstadoDeCuenta builds. Returns the email helper's ResultadoWS, or code 0 with the
     * exception message when any step throws.
     */
    public ResultadoWS enviarEstadoDeCuenta(FiltroReporteVO filtro,  DBSessionTO session){
        EmpresaBLImp empresaBL = new EmpresaBLImp();
        ClienteBL clienteBL = new ClienteBLImp();
        // This code 1 does not survive a normal run, because resultado is replaced first by the
        // Excel result and then by the helper's result.
        ResultadoWS resultado = new ResultadoWS();
        resultado.setResultado(1);
        try {
            // The sender address and company name come from the session's company, and the
            // recipient from the client id in filtro.
            String from = empresaBL.getCorreoElectronico(session.getIdEmpresa());
            String razonSocial = empresaBL.getRazonSocialEmpresa(session.getIdEmpresa());
            String to = clienteBL.getCorreoElectronicoByDocumento(filtro.getIdCliente(), session);

                ArrayList<String> tos = new ArrayList();
                tos.add(to);

                ReporteEstadoDeCuenta excel = new ReporteEstadoDeCuenta();
                resultado = excel.generaExcelEstadoDeCuenta(filtro, session);

                Map<String, Object> params = new HashMap<>();

                ArrayList<StorageRequest> attachments = new ArrayList<>();
                // The Excel step's mensaje is used as the stored file name of the attachment, so
                // on success it must hold that file name rather than a text message.
                attachments.add(new StorageRequest(session).setFileName(resultado.getMensaje()));

                StringTemplate template = new StringTemplate();
                InputStream templateIS=null;
                templateIS  = Storage.getInstance().getFile(new StorageRequest("").setRemoteOnly(true).setFileName(TEMPLATE));

                params.put("razonSocial",razonSocial);
                
                // razonSocial is the only parameter given to the body template, and it is also
                // placed in the subject.
                String bodyText = template.getEmailTemplate(templateIS, params);

                EmailMessage message = new EmailMessage();
                message.setFromAddress(from);
                message.setToAddresses(tos);
                message.setSubject("Su Estado de Cuenta en "+ " "+razonSocial);
                message.setBody(bodyText);
                message.setAttachments(attachments);
                message.setReplyToAddress(from);
            // check lista negra
                EmailListaNegraHelper emailHelper = new EmailListaNegraHelper();
                // The helper's result replaces the Excel result; only when it reports a sent email is
                // its message replaced by a fixed one (its code is 1 also for a rejection).
                resultado = emailHelper.validaYEnvia(message);

                // A sent email is recognized only by exact string equality with the bundle's
                // INFO_ENVIAR_CORREO text, so a change to that bundle entry or to the helper's
                // message changes which branch runs.
                if (Bundle.get(DaosBundle.INFO_ENVIAR_CORREO).equals(resultado.getMensaje())) {
                    resultado.setResultado(1);
                    resultado.setMensaje("El estado de cuenta ha sido enviado existosamente.");
                }
        }catch(Exception e) {
            // Any exception ends here, including one from the address lookups before the Excel
            // step. Whatever object resultado holds by then, the Excel or the helper result, gets
            // its code and message overwritten.
            resultado.setResultado(0);
            resultado.setMensaje(e.getMessage());
            logger.error(e.getMessage(), e);
        }
        return resultado;
    }
    
    /*
    *   @param: FiltroReporteVO
    *   @return: BigDecimal
    *   Saldo Inicial
    */
    public BigDecimal getSaldoInicial(FiltroReporteVO filtro, DBSessionTO session){
            // The opening balance is the sum of cargo minus abono over the rows of the DAO's
            // saldo-inicial query. Null amounts are skipped and an empty result gives zero. For
            // example, cargos of 500 and 200 with an abono of 300 give 400.
            ReporteEstadoDeCuentaDAOImp dao = new ReporteEstadoDeCuentaDAOImp();
            ArrayList<ResultadoEstadoDeCuentaVO> saldos = dao.getSaldoInicial(filtro,session);
            BigDecimal saldo = BigDecimal.ZERO;
            for (ResultadoEstadoDeCuentaVO item: saldos) {

                    if(item.getCargo() != null) {
                            saldo = saldo.add(item.getCargo());
                    }

                    if(item.getAbono() != null) {
                            saldo = saldo.subtract(item.getAbono());
                    }

                    // The running value is also stored in each row, but the rows are not returned,
                    // so only the final total reaches the caller.
                    item.setSaldo(saldo);
            }
            return saldo;
    }

    /*
     *   @param: FiltroReporteVO filtro, DBSessionTO session
     *   @return: BigDecimal
     *   Saldo Inicial
     */
    public BigDecimal getSaldoInicialConvertido(FiltroReporteVO filtro,DBSessionTO session){
		
                // Makes the same DAO call and the same cargo-minus-abono sum as getSaldoInicial,
                // so both compute the balance the same way for a given filtro and session.
                ReporteEstadoDeCuentaDAOImp dao = new ReporteEstadoDeCuentaDAOImp();
                ArrayList<ResultadoEstadoDeCuentaVO> saldos = dao.getSaldoInicial(filtro,session);
                BigDecimal saldo = BigDecimal.ZERO;
                for (ResultadoEstadoDeCuentaVO item: saldos) {
		
			if(item.getCargo() != null) {
				saldo = saldo.add(item.getCargo());
			}
			
			if(item.getAbono() != null) {
				saldo = saldo.subtract(item.getAbono());
			}
			
			item.setSaldo(saldo);
		}
		return saldo;
	}
	
    /**
    * @param FiltroReporteVO filtro
    * @return Map<Integer, BigDecimal>
    */
    public Map<Integer, BigDecimal> getMapSaldosIniciales(FiltroReporteVO filtro, DBSessionTO session){
            // Returns the opening balance per client id as a TreeMap, so iteration runs in
            // ascending id order.
            ReporteEstadoDeCuentaDAOImp dao = new ReporteEstadoDeCuentaDAOImp();
            ArrayList<ResultadoEstadoDeCuentaVO> saldos = dao.getSaldoInicial(filtro,session);
            Map<Integer, BigDecimal> map = new TreeMap<Integer, BigDecimal>();
            BigDecimal saldo = null;
            for (ResultadoEstadoDeCuentaVO item: saldos) {
                // saldo restarts at zero when a client id is first seen and otherwise continues
                // from the previous row, so each client's rows must come from the DAO together.
                // For example, client 7 with a cargo of 100 and an abono of 40 maps to 60, then
                // client 9 with a cargo of 50 maps to 50. A null id fails in TreeMap.get.
                if(map.get(item.getIdCliente())==null){saldo = BigDecimal.ZERO;}
                    if(item.getCargo() != null) {
                            saldo = saldo.add(item.getCargo());
                    }

                    if(item.getAbono() != null) {
                            saldo = saldo.subtract(item.getAbono());
                    }
                    map.put(item.getIdCliente(), saldo);
            }
            return map;
    }

    /*
    *   @param: FiltroReporteVO
    *   @return: ResultadoEstadosDeCuentaVO
    */
    public ResultadoEstadosDeCuentaVO getEstadoDeCuenta(FiltroReporteVO filtro,DBSessionTO session){
        // Fills the result with statement data sources, each an EstadoDeCuentaVO holding a
        // currency label and its rows.
        MonedaEmitidaBLImp bl = new MonedaEmitidaBLImp();
        ArrayList<MonedaTO> monedas = null;
        EstadoDeCuentaVO dataSource = null;
        ResultadoEstadosDeCuentaVO resultado = new ResultadoEstadosDeCuentaVO();

        boolean tieneMonedaExtranjera = false;
        if (monedas != null) {
            for (MonedaTO moneda : monedas) {
                if (moneda.getidMoneda() != 1) { tieneMonedaExtranjera = true;	}

                dataSource = new EstadoDeCuentaVO();

                dataSource.setMoneda(moneda.getdescripcion());

                filtro.setMoneda(moneda.getmoneda());
                dataSource.setDataSource(this.getDataSource(filtro,session));
                resultado.getDataSources().add(dataSource);
            }

            if (tieneMonedaExtranjera) {

                dataSource = new EstadoDeCuentaVO();
                dataSource.setMoneda("Todas las facturas convertidas en pesos");
                dataSource.setDataSource(this.getDataSourceConvertido(filtro,session));
                resultado.getDataSources().add(dataSource);

            }
        }else {
            // A single data source, labelled with filtro's currency and filled by getDataSource
            // for that same filter.
            dataSource = new EstadoDeCuentaVO();

            dataSource.setMoneda(filtro.getMoneda());

            filtro.setMoneda(filtro.getMoneda());
            dataSource.setDataSource(this.getDataSource(filtro,session));
            resultado.getDataSources().add(dataSource);
        }
        return resultado;
    }

    /*
    *   @param: FiltroReporteVO
    *   @return: ResultadoEstadosDeCuentaVO
    */
    public ResultadoEstadosDeCuentaVO getEstadoDeCuentaHistorico(FiltroReporteVO filtro,DBSessionTO session){
        // Same shape as getEstadoDeCuenta, but the rows are the DAO's movement query returned as
        // is, with no running saldo computed here.
        MonedaEmitidaBLImp bl = new MonedaEmitidaBLImp();
        ArrayList<MonedaTO> monedas = null;
        EstadoDeCuentaVO dataSource = null;
        ResultadoEstadosDeCuentaVO resultado = new ResultadoEstadosDeCuentaVO();

        boolean tieneMonedaExtranjera = false;
        if (monedas != null) {
            for (MonedaTO moneda : monedas) {
                if (moneda.getidMoneda() != 1) { tieneMonedaExtranjera = true;	}

                dataSource = new EstadoDeCuentaVO();

                dataSource.setMoneda(moneda.getdescripcion());

                filtro.setMoneda(moneda.getmoneda());
                dataSource.setDataSource(this.getDataSourceHistorico(filtro, false,session));
                resultado.getDataSources().add(dataSource);
            }

            if (tieneMonedaExtranjera) {

                dataSource = new EstadoDeCuentaVO();
                dataSource.setMoneda("Todas las facturas convertidas en pesos");
                dataSource.setDataSource(this.getDataSourceHistorico(filtro, true,session));
                resultado.getDataSources().add(dataSource);

            }
        }else {
            // A single data source for filtro's currency, using unconverted movements.
            dataSource = new EstadoDeCuentaVO();

            dataSource.setMoneda(filtro.getMoneda());

            filtro.setMoneda(filtro.getMoneda());
            dataSource.setDataSource(this.getDataSourceHistorico(filtro, false,session));
            resultado.getDataSources().add(dataSource);
        }
        return resultado;
    }

    /**
     * Returns one data source for filtro's currency, filled by getDataSourceHistorico2 with
     * convertido false.
     */
    public ResultadoEstadosDeCuentaVO getEstadoDeCuentaHistorico2(FiltroReporteVO filtro,DBSessionTO session){
        EstadoDeCuentaVO dataSource = null;
        ResultadoEstadosDeCuentaVO resultado = new ResultadoEstadosDeCuentaVO();

        dataSource = new EstadoDeCuentaVO();
        dataSource.setMoneda(filtro.getMoneda());
        filtro.setMoneda(filtro.getMoneda());
        dataSource.setDataSource(this.getDataSourceHistorico2(filtro, false,session));
        resultado.getDataSources().add(dataSource);

        return resultado;
    }

    /*
    *   @param: FiltroReporteVO
    *   @return: ArrayList<ResultadoEstadoDeCuentaVO>
    */
    public ArrayList<ResultadoEstadoDeCuentaVO> getDataSource(FiltroReporteVO filtro,DBSessionTO session) {
        // Each cargo is followed by the abonos that share its idDocumento, and then every abono is
        // appended so that abonos without a matching cargo also appear. The LinkedHashSet then
        // drops repeats and keeps each first position. For example, cargos C1 and C2 with abonos
        // A1 (of C1) and A9 (of another document) give C1, A1, C2, A1, A9, which reduces to C1,
        // A1, C2, A9.
        ReporteEstadoDeCuentaDAOImp dao = new ReporteEstadoDeCuentaDAOImp();
        ArrayList<ResultadoEstadoDeCuentaVO> estadoDeCuenta = new ArrayList<ResultadoEstadoDeCuentaVO>();
        ArrayList<ResultadoEstadoDeCuentaVO> cargos = dao.getCargos(filtro,session);
        ArrayList<ResultadoEstadoDeCuentaVO> abonos = dao.getAbonos(filtro,session);
        for(ResultadoEstadoDeCuentaVO cargo: cargos) {
            estadoDeCuenta.add(cargo);
            for(ResultadoEstadoDeCuentaVO abono: abonos) {
                // equals is called on the cargo's idDocumento, so every cargo row needs a non-null
                // document id.
                if(cargo.getIdDocumento().equals(abono.getIdDocumento())) {
                    estadoDeCuenta.add(abono);
                }
            }
        }
        estadoDeCuenta.addAll(abonos);
        LinkedHashSet<ResultadoEstadoDeCuentaVO> hash = new LinkedHashSet<ResultadoEstadoDeCuentaVO>(estadoDeCuenta);
        estadoDeCuenta.clear();
        estadoDeCuenta.addAll(hash);
        /* Get saldo inicial */
        BigDecimal saldo = this.getSaldoInicial(filtro,session);
        ResultadoEstadoDeCuentaVO  saldoInicial = new ResultadoEstadoDeCuentaVO();
        saldoInicial.setSerie("");
        saldoInicial.setFolio("");
        saldoInicial.setConcepto("Saldo Inicial");
        saldoInicial.setSaldo(saldo);
        estadoDeCuenta.add(0, saldoInicial);

        for(ResultadoEstadoDeCuentaVO item: estadoDeCuenta) {
            if(item.getCargo() != null) {
                    saldo = saldo.add(item.getCargo());
            }

            if(item.getAbono() != null) {
                    saldo = saldo.subtract(item.getAbono());
            }

            item.setSaldo(saldo);
        }

        return estadoDeCuenta;
    }
    
    /*
    *   @param: FiltroReporteVO
    *   @return: ArrayList<ResultadoEstadoDeCuentaVO>
    */
    public ArrayList<ResultadoEstadoDeCuentaVO> getDataSourceHistorico(FiltroReporteVO filtro, Boolean convertido,DBSessionTO session) {
        // Returns the DAO's movements unchanged, with the convertido flag passed through.
        ReporteEstadoDeCuentaDAOImp dao = new ReporteEstadoDeCuentaDAOImp();
        ArrayList<ResultadoEstadoDeCuentaVO> estadoDeCuenta = new ArrayList<ResultadoEstadoDeCuentaVO>();
        estadoDeCuenta = dao.getMovimientosEstadoCuenta(filtro,convertido,session);

        return estadoDeCuenta;
    }

    /*
*   @param: FiltroReporteVO
*   @return: ArrayList<ResultadoEstadoDeCuentaVO>
*/
    public ArrayList<ResultadoEstadoDeCuentaVO> getDataSourceHistorico2(FiltroReporteVO filtro, Boolean convertido,DBSessionTO session) {
        // Same as getDataSourceHistorico, but over the DAO's second movement query.
        ReporteEstadoDeCuentaDAOImp dao = new ReporteEstadoDeCuentaDAOImp();
        ArrayList<ResultadoEstadoDeCuentaVO> estadoDeCuenta = new ArrayList<ResultadoEstadoDeCuentaVO>();

        estadoDeCuenta = dao.getMovimientosEstadoCuenta2(filtro,convertido,session);

        return estadoDeCuenta;
    }

    /*
    *   @param: FiltroReporteVO
    *   @return: ArrayList<ResultadoEstadoDeCuentaVO>
    *   Este es el Obejto que contiene el rporte especial para multiples monedas
    */
    public ArrayList<ResultadoEstadoDeCuentaVO> getDataSourceConvertido(FiltroReporteVO filtro,DBSessionTO session) {
        // Uses the same merge and de-duplication as getDataSource, but over the converted cargos
        // and abonos. Unlike getDataSource, each row's saldo is only its own cargo minus abono,
        // not a running total: a cargo of 50 stores 50 and an abono of 30 stores -30.
        ReporteEstadoDeCuentaDAOImp dao = new ReporteEstadoDeCuentaDAOImp();
        ArrayList<ResultadoEstadoDeCuentaVO> estadoDeCuenta = new ArrayList<ResultadoEstadoDeCuentaVO>();
        ArrayList<ResultadoEstadoDeCuentaVO> cargos = dao.getCargosConvertidos(filtro,session);
        ArrayList<ResultadoEstadoDeCuentaVO> abonos = dao.getAbonosConvertidos(filtro,session);
        for(ResultadoEstadoDeCuentaVO cargo: cargos) {
            estadoDeCuenta.add(cargo);
            for(ResultadoEstadoDeCuentaVO abono: abonos) {
                if(cargo.getIdDocumento().equals(abono.getIdDocumento())) {
                    estadoDeCuenta.add(abono);
                }
            }
        }
        estadoDeCuenta.addAll(abonos);
        LinkedHashSet<ResultadoEstadoDeCuentaVO> hash = new LinkedHashSet<ResultadoEstadoDeCuentaVO>(estadoDeCuenta);
        estadoDeCuenta.clear();
        estadoDeCuenta.addAll(hash);
        /* Get saldo inicial aqui */
        BigDecimal saldo = this.getSaldoInicial(filtro,session);
        BigDecimal saldoItem = null;
        ResultadoEstadoDeCuentaVO  saldoInicial = new ResultadoEstadoDeCuentaVO();
        saldoInicial.setSerie("");
        saldoInicial.setFolio("");
        saldoInicial.setConcepto("Saldo Inicial");
        saldoInicial.setSaldo(saldo);

        for(ResultadoEstadoDeCuentaVO item: estadoDeCuenta) {
            saldoItem = BigDecimal.ZERO;

            if(item.getCargo() != null) {
                    saldoItem = saldoItem.add(item.getCargo());
            }

            if(item.getAbono() != null) {
                    saldoItem = saldoItem.subtract(item.getAbono());
            }

            item.setSaldo(saldoItem);

        }

        // The opening row is inserted after the loop, so it keeps the getSaldoInicial value and
        // that value is not added to any other row.
        estadoDeCuenta.add(0, saldoInicial);

        return estadoDeCuenta;
    }
    
    /*
    * @param: FiltroReporteVO , Map<Integer, BigDecimal> saldos
    */
    public Map<Integer, ArrayList<ResultadoEstadoDeCuentaVO>> getMapEstadoDeCuenta(FiltroReporteVO filtro, Map<Integer, BigDecimal> saldos, DBSessionTO session){
            // Groups getDataSource's rows by client id in a TreeMap ordered by id, keeping their
            // order within each client. Rows whose id is null or not positive are left out. The
            // saldos that getDataSource set are then replaced by a running balance per client.
            ArrayList<ResultadoEstadoDeCuentaVO> items = this.getDataSource(filtro,session);
            Map<Integer, ArrayList<ResultadoEstadoDeCuentaVO>> map = new TreeMap<Integer, ArrayList<ResultadoEstadoDeCuentaVO>>();
            ArrayList<ResultadoEstadoDeCuentaVO> subItems = null;
            if(items != null && items.size() > 0) {

                for(ResultadoEstadoDeCuentaVO item: items) {
                    if(item.getIdCliente() != null && item.getIdCliente() > 0) {
                        // A client's list is created only when its first row is seen, so no list
                        // in the map is empty.
                        if(map.get(item.getIdCliente())==null) {
                            subItems = new ArrayList<ResultadoEstadoDeCuentaVO>();
                            map.put(item.getIdCliente(), subItems);
                        }
                        map.get(item.getIdCliente()).add(item);
                    }
                }

                Iterator<Map.Entry<Integer, ArrayList<ResultadoEstadoDeCuentaVO>>> entries = map.entrySet().iterator();

                while (entries.hasNext()) {
                        Map.Entry<Integer, ArrayList<ResultadoEstadoDeCuentaVO>> entry = entries.next();
                        // A client with no entry in saldos starts from zero. For example, if
                        // saldos gives 200 for client 5 and that client's rows are a cargo of 100
                        // and an abono of 250, the row saldos become 300 and 50.
                        BigDecimal saldo = saldos.get(entry.getKey());
                        if(saldo == null) {
                            saldo = BigDecimal.ZERO;
                        }

                        for(ResultadoEstadoDeCuentaVO item: entry.getValue()) {

                            if(item.getCargo() != null) saldo = saldo.add(item.getCargo());
                            if(item.getAbono() != null) saldo = saldo.subtract(item.getAbono());
                            item.setSaldo(saldo);

                        }
                }    
            }
            return map;
    }
	
    /*
    * @param  FiltroReporteVO filtro
    *
    */
    public ArrayList<ResultadoBalanzaDeSaldos> getBalanzaDeSaldosPorCliente(FiltroReporteVO filtro, DBSessionTO session){
            // Order matters here: the opening balances feed getMapEstadoDeCuenta and are read
            // again below as each client's starting point. Only clients with at least one row
            // appear in the result; a client with only an opening balance is skipped.
            Map<Integer, BigDecimal> saldos = this.getMapSaldosIniciales(filtro, session);
            Map<Integer, ArrayList<ResultadoEstadoDeCuentaVO>> estadosDeCuenta = this.getMapEstadoDeCuenta(filtro, saldos, session);
            ArrayList<ResultadoBalanzaDeSaldos> resultado = new ArrayList<ResultadoBalanzaDeSaldos>();

            ResultadoBalanzaDeSaldos cliente = null;
            Iterator<Map.Entry<Integer, ArrayList<ResultadoEstadoDeCuentaVO>>> entries = estadosDeCuenta.entrySet().iterator();
            while (entries.hasNext()) {

                BigDecimal importe = BigDecimal.ZERO;
                BigDecimal neto = BigDecimal.ZERO;

                Map.Entry<Integer, ArrayList<ResultadoEstadoDeCuentaVO>> entry = entries.next();
                BigDecimal saldoInicial = saldos.get(entry.getKey());
                BigDecimal saldo = saldos.get(entry.getKey());
                if(saldo == null) {
                        saldo = BigDecimal.ZERO;
                }

                if(saldoInicial == null) {
                    saldoInicial = BigDecimal.ZERO;
                }


                cliente = new ResultadoBalanzaDeSaldos();
                BigDecimal cargo = BigDecimal.ZERO;
                BigDecimal abono = BigDecimal.ZERO;

                // A row can count on both sides. importe and neto are added on cargo rows and
                // subtracted on abono rows. For example, an opening of 100, a cargo of 1160 with
                // importe 1000, and an abono of 580 with importe 500 give cargo 1160, abono 580,
                // debe 680 and importe 500.
                for(ResultadoEstadoDeCuentaVO item: entry.getValue()) {

                        if(item.getCargo() != null) {
                                saldo = saldo.add(item.getCargo());
                                cargo = cargo.add(item.getCargo());

                                if(item.getImporte() != null) {
                                        importe = importe.add(item.getImporte());
                                }

                                if(item.getNeto() != null) {
                                        neto = neto.add(item.getNeto());
                                }


                        }

                        if(item.getAbono() != null) {
                                saldo = saldo.subtract(item.getAbono());
                                abono = abono.add(item.getAbono());

                                if(item.getImporte() != null) {
                                        importe = importe.subtract(item.getImporte());
                                }

                                if(item.getNeto() != null) {
                                        neto = neto.subtract(item.getNeto());
                                }
                        }

                        // Overwrites the saldo that getMapEstadoDeCuenta set; both start from the
                        // same opening value over the same list, so the stored figures agree.
                        item.setSaldo(saldo);
                }

                // Code and company name come from the client's first row; get(0) always finds a
                // row because each list holds at least one.
                cliente.setCodigoCliente(entry.getValue().get(0).getCodigo());
                cliente.setRazonSocialReceptor(entry.getValue().get(0).getRazonSocial());
                cliente.setSaldoInicial(saldoInicial);
                cliente.setTotalFactura(cargo);
                cliente.setPagoFactura(abono);
                cliente.setDebeMontoTotal(saldo);
                cliente.setImporte(importe);
                cliente.setNeto(neto);

                resultado.add(cliente);
            }
            return resultado;
    }
	
}
