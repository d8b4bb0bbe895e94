package com.obvivia.facturable.reportes.exporters;

import ar.com.fdvs.dj.core.layout.ClassicLayoutManager;

/**
 * Layout of the PDF reports: DynamicJasper's classic layout (title, header band, detail rows and
 * summarized columns' totals).
 */
public class FClassicLayoutManager extends ClassicLayoutManager {
}
