/*
 * Callback whose two handlers do nothing unless a subclass overrides them.
 */
package mobi.melvanex.mw.model;

public class NetworkCallback {
    public void response(NetworkPacket parsedPacket) {

    }

    public void error() {

    }
}
