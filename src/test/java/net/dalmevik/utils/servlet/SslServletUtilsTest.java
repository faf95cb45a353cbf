/*
 * Checks that SslServletUtils.findClientCertificate reads the certificate chain that a servlet
 * container stores under the standard request attribute.
 */
package net.dalmevik.utils.servlet;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.security.cert.X509Certificate;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class SslServletUtilsTest {

    private static final String ATTRIBUTE = "javax.servlet.request.X509Certificate";

    @Test
    public void findsTheFirstCertificateOfTheChain() {
        X509Certificate client = mock(X509Certificate.class);
        X509Certificate issuer = mock(X509Certificate.class);
        HttpServletRequest request = mock(HttpServletRequest.class);
        // The chain runs from the client to its issuer, so the first element is the one expected.
        when(request.getAttribute(ATTRIBUTE)).thenReturn(new X509Certificate[] { client, issuer });
        assertSame(client, SslServletUtils.findClientCertificate(request));
    }

    @Test
    public void givesNullWithoutACertificate() {
        HttpServletRequest request = mock(HttpServletRequest.class);
        // An unstubbed mock returns null for the attribute, and an empty chain must also give null
        // rather than an index error.
        assertNull(SslServletUtils.findClientCertificate(request));
        when(request.getAttribute(ATTRIBUTE)).thenReturn(new X509Certificate[0]);
        assertNull(SslServletUtils.findClientCertificate(request));
    }
}
