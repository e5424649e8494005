/*
 * Plays short effects through one SoundPool of at most five streams, keyed by path. Each path is
 * loaded once and its sound ID cached, and every stream started is remembered so that stop and
 * volume changes reach it. After end the pool is released and not rebuilt, so the instance is
 * done.
 */
package com.lanmerix.wc2;

import android.content.Context;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ecSound {
    private static final String TAG = "ecSound";

    private Context mContext;
    SoundPool mSoundPool = new SoundPool.Builder().setMaxStreams( 5 ).build();
    private HashMap<String, Integer> mPathSoundIDMap = new HashMap<String, Integer>();
    private ArrayList<Integer> mStreamIds = new ArrayList<Integer>();
    private float mVolume = 0.5f;

    public ecSound( Context context ) {
        mContext = context;
    }

    public int playEffect( String path ) {
        Integer soundId = mPathSoundIDMap.get( path );
        // Loads on first use; if loading fails the ID is still missing and 0 is returned, as for a
        // failed play.
        if ( soundId == null ) {
            preloadEffect( path );
            soundId = mPathSoundIDMap.get( path );
            if ( soundId == null )
                return 0;
        }
        int streamId = mSoundPool.play( soundId, mVolume, mVolume, 1, 0, 1.0f );
        // SoundPool returns 0 when no stream started; only real IDs are tracked.
        if ( streamId != 0 )
            mStreamIds.add( streamId );
        return streamId;
    }

    // A path is an asset, or a file when it starts with "/".
    public void preloadEffect( String path ) {
        try {
            if ( path.startsWith( "/" ) )
                mPathSoundIDMap.put( path, mSoundPool.load( path, 0 ) );
            else
                mPathSoundIDMap.put( path, mSoundPool.load( mContext.getAssets().openFd( path ), 0 ) );
        } catch ( IOException e ) {
            Log.e( TAG, "cannot load " + path, e );
        }
    }

    public void unloadEffect( String path ) {
        // Unknown paths are ignored.
        Integer soundId = mPathSoundIDMap.remove( path );
        if ( soundId != null )
            mSoundPool.unload( soundId );
    }

    public void stopAllEffects() {
        for ( int streamId : mStreamIds )
            mSoundPool.stop( streamId );
        // Stopped IDs are dropped so later volume changes skip them.
        mStreamIds.clear();
    }

    public float getEffectsVolume() {
        return mVolume;
    }

    public void setEffectsVolume( float volume ) {
        // The new level applies to later plays and to every tracked stream.
        mVolume = volume;
        for ( int streamId : mStreamIds )
            mSoundPool.setVolume( streamId, volume, volume );
    }

    public void end() {
        mSoundPool.release();
        mPathSoundIDMap.clear();
        mStreamIds.clear();
    }
}
