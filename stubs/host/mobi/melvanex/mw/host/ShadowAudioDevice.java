// Stand-in for the device's audio under Robolectric: every clip the game opens is accepted as a
// 200 ms sound, so music and sounds load and play silently.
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
            addMediaInfo(dataSource, new MediaInfo(200, 0));
        }
        super.setDataSource(dataSource);
    }
}
