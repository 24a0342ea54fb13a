/*
 * Looks up the conversion rate between two currencies by scraping a converter page on an outside
 * server instead of the app's own. getAction builds the query string from the two codes, and
 * createParams adds nothing. parseResponse cuts the rate out of the returned HTML into a Float
 * that getResult reads. getName joins the two codes, so a pair USD and EUR is named USDEUR.
 */
package com.pelmetor.hb.net.requests;

import com.pelmetor.hb.net.base.BaseRequest;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

public class ValRequest extends BaseRequest<ValRequest> {
    private String currency1 = "", currency2 = "";
    private Float result = 0.0F;

    public ValRequest(String cur1, String cur2) {
        this.currency1 = cur1;
        this.currency2 = cur2;
    }

    public Float getResult() {
        return this.result;
    }

    public String getName() {
        return this.currency1 + this.currency2;
    }

    @Override
    public void parseResponse(String response) throws Exception {
        // Parsing is positional: skip to the result block, then past the bold span marker, and
        // take the text up to the next space, so "<span class=bld>1.25 EUR" yields "1.25".
        int index = response.indexOf("currency_converter_result");
        String resultString = response.substring(index, response.length());
        index = resultString.indexOf("<span class=bld>");
        resultString = resultString.substring(index + "<span class=bld>".length(), resultString.length());
        index = resultString.indexOf(" ");
        String s = resultString.substring(0, index);
        // A token that is not a number fails the request, so no stale or zero rate passes as valid.
        try {
            this.result = Float.parseFloat(s);
        } catch (NumberFormatException e) {
            throw new Exception("Not a rate: " + s, e);
        }
    }

    @Override
    public String getAction() {
        return "?a=1&from=" + currency1 + "&to=" + currency2;
    }

    @Override
    public void createParams() throws ParserConfigurationException, TransformerException {
    }

    @Override
    public String getOtherServer() {
        return "http://www.google.com/finance/converter";
    }
}
