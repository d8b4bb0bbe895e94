/*
 * Export wrapper holding a list of form table descriptions; unknown JSON properties are ignored
 * when it is bound from a request.
 */
package com.taldatec.visual.data.pojo;

import com.taldatec.visual.data.entity.DFormTableDesc;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 表单导出对象
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DFormExport {
	private List<DFormTableDesc> list;

	public List<DFormTableDesc> getList() {
		return list;
	}

	public void setList(List<DFormTableDesc> list) {
		this.list = list;
	}
}
