package gov.valbenix.iam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.tacs.TacsStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * The driver gov.valbenix.iam.client.Test, run as the README runs it: its own main, with the
 * host name it names pointed at this machine by a hosts file and the stand-in's key trusted.
 */
public class DriverTest {
    @Test
    public void mainQueriesTheEnterpriseFromTheStandIn() throws Exception {
        // Fixed port, since the driver names its own server. The hosts file points that name at
        // this machine.
        TacsStandIn server = new TacsStandIn().start(13080, System.getProperty("tls.keystore"));
        try {
            // Hosts-file and trust-store properties take effect only when set at JVM start, so the
            // driver runs in its own process.
            Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "-Djdk.net.hosts.file=stubs/tacs/hosts",
                    "-Djavax.net.ssl.trustStore=" + System.getProperty("tls.keystore"),
                    "-Djavax.net.ssl.trustStorePassword=changeit",
                    "-cp", System.getProperty("java.class.path"), "gov.valbenix.iam.client.Test")
                    .redirectErrorStream(true).start();
            // Reads all output before waitFor so the child cannot block on a full pipe. stderr is
            // merged into the output.
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertEquals(out, 0, p.waitFor());
            assertTrue(out, out.contains("企业法人查询 = {\"code\":\"0\""));
            assertTrue(out, out.contains("\"uniscId\":\"12220200316762204Q\""));
        } finally {
            server.stop();
        }
    }
}
