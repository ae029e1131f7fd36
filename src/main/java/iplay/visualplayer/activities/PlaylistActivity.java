/*
 * Lists the songs of the MediaStore playlist whose id comes in KEY_PLAYLIST_ID, in play order,
 * with title and artist.
 */
package iplay.visualplayer.activities;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.lanrilor.bassbooster.visualizer.R;

public class PlaylistActivity extends Activity {
    private Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);
        // An intent without the extra gives -1, and the members of playlist -1 are then queried.
        long playlistId = getIntent().getLongExtra("iplay.visualplayer.KEY_PLAYLIST_ID", -1L);
        // The two columns are mapped in this order, TITLE to text1 and ARTIST to text2 of the
        // two-line list row.
        String[] columns = {MediaStore.Audio.Playlists.Members.TITLE, MediaStore.Audio.Playlists.Members.ARTIST};
        // _ID is fetched as well because a CursorAdapter needs an _id column, and sorting by
        // PLAY_ORDER keeps the playlist's own order.
        cursor = getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                new String[]{MediaStore.Audio.Playlists.Members._ID, columns[0], columns[1]},
                null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER + " ASC");
        ListView list = findViewById(R.id.playlist_song_list);
        list.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor, columns,
                new int[]{android.R.id.text1, android.R.id.text2}, 0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The query may return null, hence the check before closing.
        if (cursor != null) {
            cursor.close();
        }
    }
}
