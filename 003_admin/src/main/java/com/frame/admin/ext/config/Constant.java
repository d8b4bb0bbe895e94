/*
 * Shared property keys and defaults for local and static file roots, the static directory, tenant
 * mode and the Excel dataset row limit.
 */
package com.frame.admin.ext.config;

public class Constant {
	
	public static String keyFileLocalRoot = "file.local.root";

	public static String keyStaticFileRoot = "file.static.root";

	public static String keyStaticFileDir = "file.static.dir";
	public static String valStaticFileDirDefault = "cms_static";
	
	
	public static String defaultTenantType = "single";
	
	public static String defaultTenantCode = "chudayunping";
	
	public static String tenantTypeSingle = "single";

	public static String datasetExcelMaxRow = "data.dataset.excel.maxrow";
	
	
	
}
