/*
 * Holds one key/value pair of a URL query. It is either parsed from an encoded "key=value"
 * fragment, with both sides URL-decoded as UTF-8, or set directly from strings that are already
 * decoded.
 */
package fentario.mchatcore.util;

public class URLQueryNode {
	private String	mKey	= null;
	private String	mValue	= null;

	public URLQueryNode(String queryString) throws Exception {
		// Null or empty input gives an empty key and an empty value.
		if (Util.isNullOrEmpty(queryString)) {
			mKey = "";
			mValue = "";
			return;
		}
		// Only the first '=' splits: "a=b=c" gives key "a" and value "b=c", "a=" gives an empty
		// value, and no '=' makes the whole string the key.
		int queryValueIndexStart = queryString.indexOf("=");
		if (queryValueIndexStart >= 0) {
			mKey = java.net.URLDecoder.decode(queryString.substring(0, queryValueIndexStart), "UTF-8");
			queryValueIndexStart++;
			if (queryValueIndexStart < queryString.length()) {
				mValue = java.net.URLDecoder.decode(queryString.substring(queryValueIndexStart), "UTF-8");
			} else {
				mValue = "";
			}

		} else {
			mKey = java.net.URLDecoder.decode(queryString, "UTF-8");
			mValue = "";
		}
	}

	public URLQueryNode(String key, String value) {
		mKey = key;
		mValue = value;
	}

	public String getKey() {
		return mKey;
	}

	public String getValue() {
		return mValue;
	}

}
