package com.velnonor.plat.life.utils.alipay;

/**
 * Reads a payment result string of the form
 * {@code resultStatus={9000};memo={...};result={...}}. Status "9000" means paid, "8000" means
 * the payment is still being confirmed, anything else means not paid.
 */
public class PayResult {

	private String resultStatus;

	public PayResult(String rawResult) {
		resultStatus = gatherValue(rawResult, "resultStatus");
	}

	/** The text between "{" and "}" after key=, or null when the key is absent. */
	private String gatherValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		int end = content.indexOf("}", start);
		return end < 0 ? content.substring(start) : content.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
