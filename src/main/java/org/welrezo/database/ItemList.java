/*
 * Holds eight string values describing one item, all set at once by the constructor and each
 * readable and replaceable through a getter and setter. Unlike the table classes, it stages
 * nothing and touches no database.
 */
package org.welrezo.database;

public class ItemList {
 private String groupcode;
 private String itemname;
 /**
  * Kept as text like every field here, so any numeric use needs parsing by the caller.
  */
 private String mrp;
 private String itemcode;
 private String brandcode;
 private String packingcode;
 private String itemgroupcode;
 private String itemgroupname;
public String getGroupcode() {
	return groupcode;
}
public void setGroupcode(String groupcode) {
	this.groupcode = groupcode;
}
public String getItemname() {
	return itemname;
}
public void setItemname(String itemname) {
	this.itemname = itemname;
}
public String getMrp() {
	return mrp;
}
public void setMrp(String mrp) {
	this.mrp = mrp;
}
public String getItemcode() {
	return itemcode;
}
public void setItemcode(String itemcode) {
	this.itemcode = itemcode;
}
public String getBrandcode() {
	return brandcode;
}
public void setBrandcode(String brandcode) {
	this.brandcode = brandcode;
}
public String getPackingcode() {
	return packingcode;
}
public void setPackingcode(String packingcode) {
	this.packingcode = packingcode;
}
public String getItemgroupcode() {
	return itemgroupcode;
}
public void setItemgroupcode(String itemgroupcode) {
	this.itemgroupcode = itemgroupcode;
}
public String getItemgroupname() {
	return itemgroupname;
}
public void setItemgroupname(String itemgroupname) {
	this.itemgroupname = itemgroupname;
}
/**
 * Assigns the fields directly rather than through the setters. There is no other constructor, so
 * every field must be given up front, with null allowed.
 */
public ItemList(String groupcode, String itemname, String mrp,
		String itemcode, String brandcode, String packingcode,
		String itemgroupcode, String itemgroupname) {
	super();
	this.groupcode = groupcode;
	this.itemname = itemname;
	this.mrp = mrp;
	this.itemcode = itemcode;
	this.brandcode = brandcode;
	this.packingcode = packingcode;
	this.itemgroupcode = itemgroupcode;
	this.itemgroupname = itemgroupname;
}
}
