/*
 * Callback contract for phone, map, opening-hours (by location id) and address actions.
 */
package ch.clientcard.android.adapter.holder.interfaces;

public interface HeaderListener {

	public void clickPhone(String phone);

	public void clickMap();

	public void openHours(String locationId);

	public void openAddress();
}
