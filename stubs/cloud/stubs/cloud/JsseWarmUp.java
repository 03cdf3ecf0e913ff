package stubs.cloud;

import javax.net.ssl.SSLContext;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Stand-in support (surefire listener): initialises the JDK's TLS classes before Robolectric puts its
 * own security providers first, so that the cloud stand-in's HTTPS servers can still use SunJSSE.
 */
public class JsseWarmUp extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(null, null, null);
        ssl.createSSLEngine();
    }
}
