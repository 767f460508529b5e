package gateway;

/**
 * GatewayConfig - settings used for requests made to the mobile gateway.
 */
public class GatewayConfig {

    public static boolean enabled = false;
    /**
     * Changed at runtime: ClientInfo.saveTriDesKey overwrites this with a value it has stored.
     */
    public static String rsaPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDENksAVqDoz5SMCZq0bsZwE+I3NjrANyTTwUVSf1+ec1PfPB4tiocEpYJFCYju9MIbawR8ivECbUWjpffZq5QllJg+19CB7V5rYGcEnb/M7CS3lFF2sNcRFJUtXUUAqyR3/l7PmpxTwObZ4DLG258dhE2vFlVGXjnuLs+FI2hg4QIDAQAB";
    public static String gatewayUrl = "https://mobilegw.alipay.com/mgw.htm";
}
