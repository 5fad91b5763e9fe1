package com.drarano.mydlink.lite20;

/**
 * The setting that points the app's CDN hosts (device config, news, intro, portal and help pages) at
 * another server: the system property "mydlink.cdn", e.g. "http://127.0.0.1:8080". Unset, the
 * given URLs are used as they are.
 */
public class HostSettings {
	public static final String CDN_PROPERTY = "mydlink.cdn";

	static final String[] cdnHosts = {
			"https://cdn.example",
			"https://news.example",
			"https://news-cdn.example",
			"https://www.portal.example",
			"http://d3w50y3vm0ysj5.cloudfront.net"
	};

	public static String resolve(String url) {
		String base = System.getProperty(CDN_PROPERTY);
		if (base == null || base.isEmpty() || url == null) {
			return url;
		}
		for (String host : cdnHosts) {
			if (url.equals(host) || url.startsWith(host + "/")) {
				return base + url.substring(host.length());
			}
		}
		return url;
	}
}
