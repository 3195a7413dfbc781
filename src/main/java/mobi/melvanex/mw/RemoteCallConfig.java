package mobi.melvanex.mw;

public interface RemoteCallConfig {
    String DOMAIN = "mw.game.example"; //setup here your application domain
    int NETWORK_TIMEOUT = 15000; //in milliseconds
    /**
     * BASE_URL always uses HTTPS with DOMAIN.
     */
    String BASE_URL = "https://" + DOMAIN;
}
