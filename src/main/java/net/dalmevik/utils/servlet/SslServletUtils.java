package net.dalmevik.utils.servlet;

import java.security.cert.X509Certificate;

import javax.servlet.http.HttpServletRequest;

public class SslServletUtils {

    /** The name of the request attribute holding the client certificate chain. */
    private static final String CERTIFICATE_REQUEST_ATTRIBUTE = "javax.servlet.request.X509Certificate";

    private SslServletUtils() {
        super();
    }

    /**
     * Find the X509Certificate the given user presented. If a chain is present, the
     * first certificate is used
     * 
     * @param request
     *            the HttpServletRequest
     * @return the client certificate, or null
     */
    public static X509Certificate findClientCertificate(HttpServletRequest request) {
        // Servlet containers set this attribute to the client chain under TLS client
        // authentication; it is absent otherwise.
        X509Certificate[] certificateChain = (X509Certificate[]) request.getAttribute(CERTIFICATE_REQUEST_ATTRIBUTE);
        X509Certificate result;
        // An empty array is treated as no certificate, the same as a missing attribute.
        if ((certificateChain != null) && (certificateChain.length != 0)) {
            // certificate chain present
            result = certificateChain[0];
        } else {
            result = null;
        }
        
        return result;
    }

}
