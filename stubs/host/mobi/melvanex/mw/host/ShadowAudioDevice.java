// Stand-in for the device's audio under Robolectric: every clip the game opens is accepted as a
// one-hour sound, so music and sounds load and play silently. Robolectric's player posts each
// restart of a looping clip twice, so a short looping theme would flood the main looper.
package mobi.melvanex.mw.host;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

@Implements(MediaPlayer.class)
public class ShadowAudioDevice extends ShadowMediaPlayer {

    @Override
    public void setDataSource(DataSource dataSource) throws IOException {
        if (getMediaInfo(dataSource) == null) {
            addMediaInfo(dataSource, new MediaInfo(3600000, 0));
        }
        super.setDataSource(dataSource);
    }
}
