/*
 * Local preferences, with sound and music on by default, plus an email and its expiry.
 */
package mobi.melvanex.mw.model;

public class Settings {
    public boolean soundOn = true;
    public boolean musicOn = true;
    public String email;
    public long emailExpiration;
}
