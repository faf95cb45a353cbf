/*
 * Checks that UrlBuilder adds encoded query parameters to a base URL.
 */
package net.dalmevik.utils.url;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class UrlBuilderTest {

    @Test
    public void buildsSortedEncodedQuery() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("query", "a b&c");
        params.put("first name", "x");
        // The parameters are put in as query, then first name, yet they come out sorted by name,
        // with spaces as + and & escaped as %26.
        assertEquals("http://example.org/find?first+name=x&query=a+b%26c",
                new UrlBuilder().withBaseUrl("http://example.org/find").addQueryParameters(params).build());
        // Without parameters, no question mark is added.
        assertEquals("http://example.org/find", new UrlBuilder().withBaseUrl("http://example.org/find").build());
    }
}
