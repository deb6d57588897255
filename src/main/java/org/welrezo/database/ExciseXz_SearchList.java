package org.welrezo.database;

/**
 * One row of the sales register as shown on screen: an item's day with its group type and
 * figures. It takes the columns of excise_XZ_detail plus the item name and group type.
 */
public class ExciseXz_SearchList {

    private String item_code, itemname, grouptype, OpeningBalanace, purchase, sale, damage, closing_balance;

    public ExciseXz_SearchList(String excise_xz_detail_id, String excise_xz_id, String sales_voucher_code,
                               String item_code, String itemname, String packing_code, String brand_code,
                               String group_code, String grouptype, String Total_saleAmount, String OpeningBalanace,
                               String purchase, String sale, String damage, String closing_balance,
                               String modified_by, String modified_date) {
        this.item_code = item_code;
        this.itemname = itemname;
        this.grouptype = grouptype;
        this.OpeningBalanace = OpeningBalanace;
        this.purchase = purchase;
        this.sale = sale;
        this.damage = damage;
        this.closing_balance = closing_balance;
    }

    public String getItem_code() {
        return item_code;
    }

    public String getItemname() {
        return itemname;
    }

    public String getGrouptype() {
        return grouptype;
    }

    public String getOpeningBalanace() {
        return OpeningBalanace;
    }

    public String getPurchase() {
        return purchase;
    }

    public String getSale() {
        return sale;
    }

    public String getDamage() {
        return damage;
    }

    public String getClosing_balance() {
        return closing_balance;
    }
}
