/*
 * Builds a URL string from a base URL and query parameters, encoding each key and value with
 * URLEncoder as UTF-8. Parameters collect in a TreeMap, so the query lists them sorted by key, and
 * a repeated key keeps its last value.
 */
package net.dalmevik.utils.url;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 *         this is a builder class for creating URL
 */
public class UrlBuilder {
    private String baseUrl;
    private Map<String,String> parameters = new TreeMap<String, String>();

    public UrlBuilder withBaseUrl(String url) {
        this.baseUrl = url;
        return this;
    }

    public UrlBuilder addQueryParameters(Map<String,String> params) {
        parameters.putAll(params);
        return this;
    }

    public String build() {
        try {
            // If withBaseUrl was never called, baseUrl is null and this constructor throws
            // NullPointerException.
            StringBuilder uri = new StringBuilder(baseUrl);
            if (!parameters.isEmpty()) {
                uri.append('?');
                for (Iterator<Map.Entry<String, String>> iterator = parameters.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry<String, String> parameter = iterator.next();
                    final String name = URLEncoder.encode(parameter.getKey(), "UTF-8");
                    // URLEncoder turns a space into '+', so "a b" becomes "a+b".
                    final String value = URLEncoder.encode(parameter.getValue(), "UTF-8");
                    uri.append(name).append('=').append(value);
                    // The '&' goes only between pairs, so {a=1, b=2} yields "?a=1&b=2" with no
                    // trailing separator.
                    if (iterator.hasNext()) {
                        uri.append('&');
                    }
                }
            }
            return uri.toString();
        } catch (UnsupportedEncodingException ex) {
            // Java platforms must support UTF-8, so this branch only turns the checked exception
            // into an unchecked one.
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }



}
