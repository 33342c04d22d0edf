/*
 * Gson response model for a purchase-creation call. The JSON "data" object maps into
 * CreatePurchaseData, next to the shared fields the BaseResult parent carries.
 */
package ch.clientcard.android.service.robospice.result;

import ch.clientcard.android.service.robospice.result.data.CreatePurchaseData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreatePurchaseResponse extends BaseResult {
	
	@Expose
	@SerializedName("data")
	private CreatePurchaseData data;

	public CreatePurchaseData getData() {
		return data;
	}

	public void setData(CreatePurchaseData data) {
		this.data = data;
	}

}
