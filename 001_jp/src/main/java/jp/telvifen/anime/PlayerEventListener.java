/*
 * Forwards every player event unchanged to the file controller's handlePlayerEvent.
 */
package jp.telvifen.anime;

import jp.lanlanex.movie.ui.player.PlayerEvent;
import jp.lanlanex.movie.ui.player.PlayerListener;

class PlayerEventListener implements PlayerListener {
    final AnimeAppFrame frame;

    PlayerEventListener(AnimeAppFrame frame){this.frame = frame;}

    @Override
    public void onPlayerEvent(PlayerEvent e){
        frame.host.getFileController().handlePlayerEvent(e);
    }
}
