package com.velnonor.plat.life.utils;

/**
 * Reads the values out of the already URL-decoded links that web pages open to call the app (see
 * MyWebViewClient). Two link shapes exist:
 * <ul>
 * <li>query values, for getParams: {@code .../pub/wap/goods/yl/gowhere?merchantSid=12} gives
 * {"12"}; {@code .../sdk/yl/native/forummerchant?category=3&category_name=美食} gives {"3", "美食"}.
 * The values come in the order they stand, their names are not looked at.</li>
 * <li>path values, for getParamV2: the segments after the action that follows "/yl/":
 * {@code .../yl/praise/15} gives {"15"}; {@code .../pub/wap/goods/yl/image/1/<url1>,<url2>} gives
 * {"1", "<url1>,<url2>"}. The second value runs to the end of the link, so it may hold "/", ":" and
 * "?".</li>
 * </ul>
 */
public class WebParamUtil {

	/** The values of the link's query string (after the first "?"), in order; none gives {}. */
	public static String[] getParams(String url) {
		int start = url.indexOf('?');
		if (start < 0 || start == url.length() - 1) {
			return new String[0];
		}
		String[] pairs = url.substring(start + 1).split("&");
		String[] values = new String[pairs.length];
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			values[i] = eq < 0 ? pairs[i] : pairs[i].substring(eq + 1);
		}
		return values;
	}

	/**
	 * The values after "/yl/<action>/": the first path segment, then everything after it as the
	 * second; none gives {}.
	 */
	public static String[] getParamV2(String url) {
		int start = url.indexOf("/yl/");
		if (start < 0) {
			return new String[0];
		}
		String rest = url.substring(start + "/yl/".length());
		int slash = rest.indexOf('/');
		if (slash < 0 || slash == rest.length() - 1) {
			return new String[0];
		}
		return rest.substring(slash + 1).split("/", 2);
	}
}
