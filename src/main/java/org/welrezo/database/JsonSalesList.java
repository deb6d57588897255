/*
 * Carries ten string values for a single record, supplied together to the constructor and exposed
 * through plain getters and setters. It holds no database or map state and does no checking, so
 * empty or null values pass through unchanged.
 */
package org.welrezo.database;

public class JsonSalesList {
	private String licensecode;
	/**
	 * Group_code, BrandCode and PackingCode keep a leading capital, so their setters assign
	 * without this. and rely on Java's case-sensitive names to tell field from parameter.
	 */
	private String Group_code;
	private String BrandCode;
	private String PackingCode;
	/**
	 * Quantity and amount are held as text, and no numeric format is enforced here.
	 */
	private String saleqtyinbtl;
	private String amount;
	private String shop_code;
	private String sal_edate;
	private String invoicetype;
	private String authentication_key;
	public String getLicensecode() {
		return licensecode;
	}
	public void setLicensecode(String licensecode) {
		this.licensecode = licensecode;
	}
	public String getGroup_code() {
		return Group_code;
	}
	public void setGroup_code(String group_code) {
		Group_code = group_code;
	}
	public String getBrandCode() {
		return BrandCode;
	}
	public void setBrandCode(String brandCode) {
		BrandCode = brandCode;
	}
	public String getPackingCode() {
		return PackingCode;
	}
	public void setPackingCode(String packingCode) {
		PackingCode = packingCode;
	}
	public String getSaleqtyinbtl() {
		return saleqtyinbtl;
	}
	public void setSaleqtyinbtl(String saleqtyinbtl) {
		this.saleqtyinbtl = saleqtyinbtl;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getShop_code() {
		return shop_code;
	}
	public void setShop_code(String shop_code) {
		this.shop_code = shop_code;
	}
	public String getSal_edate() {
		return sal_edate;
	}
	public void setSal_edate(String sal_edate) {
		this.sal_edate = sal_edate;
	}
	public String getInvoicetype() {
		return invoicetype;
	}
	public void setInvoicetype(String invoicetype) {
		this.invoicetype = invoicetype;
	}
	public String getAuthentication_key() {
		return authentication_key;
	}
	public void setAuthentication_key(String authentication_key) {
		this.authentication_key = authentication_key;
	}
	/**
	 * Parameter order matters: all ten are Strings, so swapping two arguments compiles and
	 * silently stores values in the wrong fields.
	 */
	public JsonSalesList(String licensecode, String group_code,
			String brandCode, String packingCode, String saleqtyinbtl,
			String amount, String shop_code, String sal_edate,
			String invoicetype, String authentication_key) {
		super();
		this.licensecode = licensecode;
		Group_code = group_code;
		BrandCode = brandCode;
		PackingCode = packingCode;
		this.saleqtyinbtl = saleqtyinbtl;
		this.amount = amount;
		this.shop_code = shop_code;
		this.sal_edate = sal_edate;
		this.invoicetype = invoicetype;
		this.authentication_key = authentication_key;
	} 
	
	
}
