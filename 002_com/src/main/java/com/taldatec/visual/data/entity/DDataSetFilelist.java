/*
 * Describes a data set built from a list of files: file type, access type, directory and uploaded
 * name, a count, a block configuration string, a file identifier, a description and three spare
 * strings. Unlike the single-file entity it has no sheets or row fields. Every member is a plain
 * accessor pair, so no state is shared and no call order applies.
 */
package com.taldatec.visual.data.entity;

import com.frame.admin.core.entity.BaseTenantEntity;
import com.frame.admin.core.util.ValidateConfig;

import javax.validation.constraints.NotNull;

import org.beetl.sql.core.annotatoin.AssignID;
import org.beetl.sql.core.annotatoin.SeqID;

/**
 * 数据源与文件连接的处理
 */
public class DDataSetFilelist extends BaseTenantEntity {
	/**
	 * The key is marked for core_seq and the simple generator and is required only under UPDATE
	 * validation.
	 */
	@NotNull(message = "ID不能为空", groups = { ValidateConfig.UPDATE.class })
    @SeqID(name = "core_seq")
    @AssignID("simple")
    private Long              dsId;

    private String fileType;
    
	private Integer accessType;
    
	// 本地目录-基于OSS的路径
    private String directory;
    
    // 本地路径名-上传的文件名称
    private String path;
    
	
	/**
	 * The count is a nullable Integer. Nothing here ties it to the number of files actually
	 * present, and nothing rejects zero or negative values.
	 */
	private Integer quantity;
	
	// 块配置
    private String cfg;

    // 映射路径 、分片系统的文件标识
    private String fileMd5;

    
    private String fileDesc;
	
	
	/**
	 * Spare string columns with no meaning fixed in this class.
	 */
	private String ext1;
	private String ext2;
	private String ext3;

	
	public Long getDsId() {
		return dsId;
	}


	public void setDsId(Long dsId) {
		this.dsId = dsId;
	}


	public String getFileType() {
		return fileType;
	}


	public void setFileType(String fileType) {
		this.fileType = fileType;
	}


	public Integer getAccessType() {
		return accessType;
	}


	public void setAccessType(Integer accessType) {
		this.accessType = accessType;
	}


	public String getDirectory() {
		return directory;
	}


	public void setDirectory(String directory) {
		this.directory = directory;
	}


	public String getPath() {
		return path;
	}


	public void setPath(String path) {
		this.path = path;
	}

	public Integer getQuantity() {
		return quantity;
	}


	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}


	public String getCfg() {
		return cfg;
	}


	public void setCfg(String cfg) {
		this.cfg = cfg;
	}



	public String getFileMd5() {
		return fileMd5;
	}


	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}

	public String getFileDesc() {
		return fileDesc;
	}


	public void setFileDesc(String fileDesc) {
		this.fileDesc = fileDesc;
	}


	public String getExt1() {
		return ext1;
	}


	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}


	public String getExt2() {
		return ext2;
	}


	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}


	public String getExt3() {
		return ext3;
	}


	public void setExt3(String ext3) {
		this.ext3 = ext3;
	}

	
    
	
}
