package org.fennovo;

/**
 * An order as IappPayment.doPurchase fills it and IapConnection.preOrder sends it.
 */
public class TOrderInfo {
    public int pay_id;
    public int item_id;
    public String item_name;
    public int item_count;
    public String item_type;
    public String account;
    public String app_id;
    public String third_account;
}
