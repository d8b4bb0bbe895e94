/*
 * Contract for a reusable pane model filtered by supplier CFDs awaiting payment, which also
 * exposes a multiple-payment value through getPagoMultiple.
 */
package com.obvivia.facturable.local.ui.models.tesoreria;

import com.obvivia.facturable.comprobantesFiscales.vo.FiltroCfdProveedorPorPagar;
import com.obvivia.facturable.comprobantesFiscales.vo.PagoMultipleVO;
import com.obvivia.facturable.fx.ui.models.PaneModel;
import com.obvivia.facturable.fx.ui.models.ReusableModel;

public interface PagoMultipleComprobanteBaseModel extends PaneModel<FiltroCfdProveedorPorPagar>, ReusableModel {

	PagoMultipleVO getPagoMultiple();

}
