/*
 * Request body for creating a purchase, made of a session token, a deal id and a quantity, all
 * marked @Expose; there are getters but no setters.
 */
package ch.clientcard.android.service.robospice.data;

import com.google.gson.annotations.Expose;

public class PurchaseCreateData {

    @Expose
    String token;
    @Expose
    String dealId;
    @Expose
    int quantity;

    /**
     * The passportId argument is stored as dealId, the name the JSON uses.
     */
    public PurchaseCreateData(String token, String passportId, int quantity) {
        this.token = token;
        this.dealId = passportId;
        this.quantity = quantity;
    }

    public String getToken() {
        return token;
    }

    public String getDealId() {
        return dealId;
    }

    public int getQuantity() {
        return quantity;
    }
}
