/*
 * One task. expirationTime is filled from expirationTimeDelta by
 * NetworkPacket.recalcTimeIntervals.
 */
package mobi.melvanex.mw.model;

public class Task {
    public int id;
    public String manicure;
    public String nick;
    public long expirationTime;
    public long expirationTimeDelta;
    public int completeCount;
    public long experience;

    public int layerType;
}
