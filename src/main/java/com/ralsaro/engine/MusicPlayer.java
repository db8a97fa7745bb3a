/*
 * Plays one looping music track from the app's assets through a MediaPlayer that is prepared
 * asynchronously. load records the asset path, and reload discards any old player and builds a new
 * one for it. Until onPrepared sets mInited, start, stop, pause and setVolume only record the
 * wanted state and volume, which onPrepared then applies. start leaves playback untouched while
 * the audio system reports music already active, yet still marks the track as wanted.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

public class MusicPlayer implements MediaPlayer.OnPreparedListener {
	
    private       Context       mContext;
    private       MediaPlayer   mMediaPlayer;
    private       AudioManager  mAudioMgr;
	private final String        TAG           = "MUSIC";
	private       String        mMusicPath    = null;
	private       boolean       mInited       = false;
    /**
     * Starts true, so a track that finishes preparing with no start, stop or pause request begins
     * playing at once.
     */
    private       boolean       mPlaying      = true;
    private       float         mVolume       = 1.0f;
	
	
	public MusicPlayer(Context context) {
        mContext  = context;
        mAudioMgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}
	
	
	public void load(String path) {
		mMusicPath = path;
		reload();
	}
	
	
	public void reload() {
		// With no path recorded yet, there is nothing to load and the call does nothing.
		if(mMusicPath == null) { return; }
    	try {
    		if(mMediaPlayer != null) { release(); }
    		Log.i(TAG, "load music:" + mMusicPath);
    		AssetFileDescriptor descriptor = mContext.getAssets().openFd(mMusicPath);
		    mMediaPlayer = new MediaPlayer();
		    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		    mMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
		    // The descriptor can be closed once the data source has been set from it.
		    descriptor.close();
		    mMediaPlayer.setLooping(true);
		    mMediaPlayer.prepareAsync();
			mMediaPlayer.setOnPreparedListener(this);
		    // Stays false until onPrepared runs, so calls made meanwhile do not touch the
		    // unprepared player.
		    mInited = false;
    	} catch(Exception e) {
    		// Any failure, such as a missing asset, is only logged, and the player stays
    		// unprepared.
    		Log.e(TAG, e.getMessage());
    	}
	}
	
	
	public void release() {
		if(mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
		}
		mMediaPlayer = null;
		mInited      = false;
	}
	
	
	public void start() {
		if(mAudioMgr != null && !mAudioMgr.isMusicActive()) {
	    	if(mMediaPlayer != null && mInited) {
				mMediaPlayer.start();
	    	} else {
	    		// With no prepared player, start rebuilds it, and onPrepared starts playback
	    		// because mPlaying is set just below.
	    		reload();
	    	}
	    	Log.i(TAG, "music start:" + mMusicPath);
	    }
		mPlaying = true;
	}
		
	
	public void stop() {
		mPlaying = false;
		if(mMediaPlayer != null && mInited) {
			mMediaPlayer.stop();
			// A stopped player must be prepared again, so the next start reloads it.
			mInited = false;
		}
		Log.i(TAG, "music stop");
	}

	
	public void pause() {
		mPlaying = false;
		if(mMediaPlayer != null && mInited) {
			mMediaPlayer.pause();
		}
	}
	
	
	/** set volume 0 - 1 */
	public void setVolume(float volume) { 
        try
        {
        	if(mMediaPlayer != null && mInited) {
        		mMediaPlayer.setVolume(volume, volume);
        	}
        	mVolume = volume;
        } 
        catch (Exception e)
        {
            // If the player throws, mVolume keeps its previous value.
            Log.w("Music Player", e);
        }
    }


	@Override
	public void onPrepared(MediaPlayer mp) {
		mInited = true;
		// This applies the last start, stop or pause request made during preparation (a stopped
		// player is reloaded by the next start), then reapplies the stored volume.
		if(mPlaying) {
			mMediaPlayer.start();
		} else {
			stop();
		}
		setVolume(mVolume);
	}

	
	public boolean isPlaying() { return mPlaying; }
	
	public float   getVolume() { return mVolume; }
}
