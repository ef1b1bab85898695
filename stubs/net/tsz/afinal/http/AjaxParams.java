// Replacement for afinal's AjaxParams: the form fields of a FinalHttp POST.
package net.tsz.afinal.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class AjaxParams {
	private final StringBuilder form = new StringBuilder();

	/**
	 * A repeated key is appended again; afinal keeps one value per key.
	 */
	public void put(String key, String value) {
		form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(key, StandardCharsets.UTF_8))
				.append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
	}

	@Override
	public String toString() {
		return form.toString();
	}
}
