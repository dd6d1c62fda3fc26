/*
 * Lists the app's features, each with a name string, a colour parsed once at class load, an icon
 * resource and an optional link; Url carries no resources and serves as the fallback. fromName
 * matches without case and knows only "eat" and "order"; any other name, "park" included, gives
 * Url.
 */
package com.evdelix.fastpass;

import app.gallery.color.ColorUtils;

import nz.co.skycity.R;

public enum Feature {
	Eat(R.string.feature_eat, "#FFADAD", R.string.icon_eat, R.drawable.feature_eat, null),
	Park(R.string.feature_park, "#6B90D6", R.string.icon_park, R.drawable.feature_park, "https://www.venue.example/findmycar/"),
	Order(R.string.feature_order, "#F9CD52", R.string.icon_order, R.drawable.feature_order, null),
	Url(0, null, 0, 0, null);

	public final int nameRes;
	public final int color;
	public final int iconRes;
	public final String url;

	Feature(int nameRes, String color, int iconRes, int imageRes, String url) {
		this.nameRes = nameRes;
		this.color = ColorUtils.parseColor(color);
		this.iconRes = iconRes;
		this.url = url;
	}

	public static Feature fromName(String name) {
		// Lower-cases with the default locale; a null name throws NullPointerException.
		switch (name.toLowerCase()) {
			case "eat":
				return Eat;

			case "order":
				return Order;

			default:
				return Url;
		}
	}
}
