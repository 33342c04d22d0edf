package ch.clientcard.android.service.robospice.result.data;

/**
 * A point to mark on a map, with the title of its marker.
 */
public class Pin {

	/**
	 * Boxed, so unboxing a null coordinate throws NullPointerException.
	 */
	private Float latitude;
	private Float longitude;
	private String title;

	public Pin(Float latitude, Float longitude, String title) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.title = title;
	}

	public Float getLatitude() {
		return latitude;
	}

	public Float getLongitude() {
		return longitude;
	}

	public String getTitle() {
		return title;
	}
}
