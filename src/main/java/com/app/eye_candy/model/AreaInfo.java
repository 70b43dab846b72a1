package com.app.eye_candy.model;

/**
 * A row of TableArea (fields = its columns, filled by SelectTable2Object); only the name is read.
 */
public class AreaInfo {
	private int recordID = 0;
	private int areaID = 0;
	private int parentAreaID = 0;
	private int level = 0;
	private String name = null;

	public void setRecordID(int recordID) {
		this.recordID = recordID;
	}
	public void setAreaID(int areaID) {
		this.areaID = areaID;
	}
	public void setParentAreaID(int parentAreaID) {
		this.parentAreaID = parentAreaID;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
