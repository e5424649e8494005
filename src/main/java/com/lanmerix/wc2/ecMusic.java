/*
 * Owns at most one MediaPlayer for background music. Preload builds it, play restarts it from the
 * beginning, pause and resume toggle it, stop leaves it prepared for another play, and end
 * releases it. mIsPaused records whether the current pause came from pauseBackgroundMusic, and
 * mVolume is applied to every player built later. Every method does nothing while no player is
 * loaded.
 */
package com.lanmerix.wc2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

public class ecMusic {
    private static final String TAG = "ecMusic";

    private Context mContext;
    MediaPlayer mBackgroundMediaPlayer;
    private float mVolume = 0.5f;
    private boolean mIsPaused = false;

    public ecMusic( Context context ) {
        mContext = context;
    }

    public void preloadBackgroundMusic( String path ) {
        // Releases any earlier player first, so only one ever exists; if loading fails, the field
        // stays null.
        end();
        mBackgroundMediaPlayer = createMediaPlayer( path );
    }

    public void playBackgroundMusic( boolean isLoop ) {
        if ( mBackgroundMediaPlayer != null ) {
            mBackgroundMediaPlayer.setLooping( isLoop );
            // Each play starts from the beginning, even after a pause.
            mBackgroundMediaPlayer.seekTo( 0 );
            mBackgroundMediaPlayer.start();
            mIsPaused = false;
        }
    }

    public void stopBackgroundMusic() {
        if ( mBackgroundMediaPlayer != null ) {
            mBackgroundMediaPlayer.stop();
            try {
                // ready to play again
                mBackgroundMediaPlayer.prepare();
            } catch ( Exception e ) {
                Log.e( TAG, "stopBackgroundMusic", e );
            }
            // A stopped track cannot be resumed, only played again.
            mIsPaused = false;
        }
    }

    public void pauseBackgroundMusic() {
        if ( mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying() ) {
            mBackgroundMediaPlayer.pause();
            mIsPaused = true;
        }
    }

    public void resumeBackgroundMusic() {
        // Resumes only a pause made here, so it never starts a track that was stopped or never
        // played.
        if ( mBackgroundMediaPlayer != null && mIsPaused ) {
            mBackgroundMediaPlayer.start();
            mIsPaused = false;
        }
    }

    public float getBackgroundVolume() {
        return mVolume;
    }

    public void setBackgroundVolume( float volume ) {
        // Stored as well, so players built later start at this level.
        mVolume = volume;
        if ( mBackgroundMediaPlayer != null )
            mBackgroundMediaPlayer.setVolume( volume, volume );
    }

    public void end() {
        if ( mBackgroundMediaPlayer != null )
            mBackgroundMediaPlayer.release();
        mBackgroundMediaPlayer = null;
        mIsPaused = false;
    }

    // A path is an asset, or a file when it starts with "/".
    private MediaPlayer createMediaPlayer( String path ) {
        MediaPlayer player = new MediaPlayer();
        try {
            if ( path.startsWith( "/" ) ) {
                player.setDataSource( path );
            } else {
                AssetFileDescriptor fd = mContext.getAssets().openFd( path );
                // The offset and length pick the asset's bytes out of the shared file; the
                // descriptor is closed once the data source is set.
                player.setDataSource( fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength() );
                fd.close();
            }
            player.prepare();
            player.setVolume( mVolume, mVolume );
        } catch ( Exception e ) {
            Log.e( TAG, "cannot load " + path, e );
            // Frees the native player on any failure; callers then get null.
            player.release();
            return null;
        }
        return player;
    }
}
