package com.obvivia.facturable.comprobantesFiscales.dao;

import com.obvivia.facturable.cliente.to.ClienteTO;
import com.obvivia.facturable.comprobantesFiscales.to.ReporteCobranzaTO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FacturasPendientesVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.FiltroReporteVO;
import com.obvivia.facturable.comprobantesFiscales.vo.reportes.ResultadoBalanzaDeSaldos;
import com.obvivia.facturable.toolkit.to.DBSessionTO;
import java.util.ArrayList;

public interface ReporteCobranzaDAO {

	ArrayList<FacturasPendientesVO> getFacturasPendientesByCliente(FiltroReporteVO reporte, DBSessionTO session);

	ArrayList<FacturasPendientesVO> getFacturasProximosVencimientosByCliente(FiltroReporteVO reporte, DBSessionTO session);

	/**
	 * Returns bare document ids, the same shape that getFacturasPagadasSinPagos takes as input.
	 */
	ArrayList<Integer> getFacturasEnproblemadas(DBSessionTO session);

	ArrayList<FacturasPendientesVO> getFacturasPagadasSinPagos(ArrayList<Integer> documentos, DBSessionTO session);

	ArrayList<FacturasPendientesVO> getRemisionesPendientesByCliente(FiltroReporteVO reporte, DBSessionTO session);

	ArrayList<ReporteCobranzaTO> getCobranzaByPeriodo(ReporteCobranzaTO reporte, DBSessionTO session);

	ArrayList<ReporteCobranzaTO> getCobranzaByVendedorIndividual(ReporteCobranzaTO reporte, DBSessionTO session);

	ArrayList<ReporteCobranzaTO> getCobranzaVendedorByPeriodo(ReporteCobranzaTO reporte, DBSessionTO session);

	ArrayList<ReporteCobranzaTO> getCobranzaSaldosCliente(ReporteCobranzaTO reporte, DBSessionTO session);

	/**
	 * Overloaded. With a ReporteCobranzaTO it returns report rows, and with a ClienteTO it returns
	 * customers.
	 */
	ArrayList<ReporteCobranzaTO> getClientesCobranzaCfdByIdEmpresa(ReporteCobranzaTO reporte, DBSessionTO session);

	ArrayList<ClienteTO> getClientesCobranzaCfdByIdEmpresa(ClienteTO cliente, DBSessionTO session);

	/**
	 * Balances come back as ResultadoBalanzaDeSaldos, not as ReporteCobranzaTO rows.
	 */
	ArrayList<ResultadoBalanzaDeSaldos> getSaldosByCliente(FiltroReporteVO filtro, DBSessionTO session);
}
