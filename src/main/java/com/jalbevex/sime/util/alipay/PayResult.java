package com.jalbevex.sime.util.alipay;

/**
 * The result string of an Alipay payment, "resultStatus={9000};memo={...};result={...}":
 * 9000 paid, 8000 being confirmed, anything else not paid.
 */
public class PayResult {
    private final String raw;
    private String resultStatus;

    public PayResult(String raw) {
        this.raw = raw;
    }

    public void parse() {
        if (raw == null) {
            return;
        }
        for (String part : raw.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
