/*
 * Manages a fixed array of MediaPlayer slots indexed by sound id. createSound fills a slot once
 * from a resource, and start plays it if the matching setting is on: ids 0-2 are looping music
 * gated by isM, and higher ids are effects gated by isS. stop and stopAll re-prepare a player
 * after stopping it, so that a later start can play it again. releaseAll frees every player, and
 * setLevel sets the system music volume on a 0-10 scale.
 */
package belsavia.element_war;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 所有音效管理类
 */
public class Sound {
	public final static int SOUND_19 = 19;
	public final static int SOUND_20 = 20;
	public final static int SOUND_21 = 21;
	public final static int SOUND_22 = 22;
	
	/**
	 * Ids are slot indexes in the sound array; start treats ids below 3 as background music.
	 */
	public final static int SOUND_0 = 0;
	public final static int SOUND_1 = 1;
	public final static int SOUND_2 = 2;
	public final static int SOUND_3 = 3;
	public final static int SOUND_4 = 4;
	public final static int SOUND_5 = 5;
	public final static int SOUND_6 = 6;
	public final static int SOUND_7 = 7;
	public final static int SOUND_8 = 8;
	public final static int SOUND_9 = 9;
	public final static int SOUND_10 = 10;
	public final static int SOUND_11 = 11;
	public final static int SOUND_12 = 12;
	public final static int SOUND_13 = 13;
	public final static int SOUND_14 = 14;
	public final static int SOUND_15 = 15;
	public final static int SOUND_16 = 16;
	public final static int SOUND_17 = 17;
	public final static int SOUND_18 = 18;
	
	/**
	 * Music and effect on/off flags that callers pass back into start.
	 */
	boolean music, effects;
	private Context context = null;
	MediaPlayer[] sound = null;
	public int soundLevel = 0;

	/**
	 * 初始化音乐类
	 * 
	 * @param context
	 * @param maxlen
	 * @param soundlevel
	 */
	public Sound(Context context, int maxlen, int soundlevel) {
		// The array size is fixed here, and start and stop ignore ids outside it.
		sound = new MediaPlayer[maxlen];  
        this.context = context;
	}

	/**
	 * 创建音乐对象
	 * 
	 * @param soundid
	 * @param resid
	 */
	public void createSound(int soundid, int resid) {
		// An already filled slot is not loaded again. If creation fails the slot stays null, and
		// start then skips it.
		if (sound[soundid]  != null) {
			return;
		}
		try {
            sound[soundid] = MediaPlayer.create(context, resid);
		} catch (Exception e) {
            System.out.println("soundid : " + soundid);
        }
	}

	/**
	 * 开始播放
	 * 
	 * @param soundid
	 * @param isM
	 *            背景音乐是否打开
	 * @param isS
	 *            音效是否打开
	 */
	public void start(int soundid, boolean isM, boolean isS) {
        if(soundid < 0 || soundid >= sound.length){
            //下标越界
            return;
        }

        // Music ids are set to loop before playing.
        if (soundid < 3) {
			if (!isM)// 声音是否打开
			{
				return;
			}
            if (sound[soundid] != null)
                sound[soundid].setLooping(true);
		} else {
			if (!isS) {
				return;
			}
		}
		if (sound[soundid] != null) {
			// A player that is already playing is not restarted.
			if (!sound[soundid].isPlaying()) {
                sound[soundid].start();
			}
		}
	}
	
	   // 是否循环播放
    public void setLooping(int id){
        sound[id].setLooping(true);

    }

	

	/**
	 * 暂停播放
	 * 
	 * @param soundid
	 */
	public void paused(int soundid) {
		// Pause keeps the playback position, so a later start resumes from there.
		if (sound[soundid] != null) {
			if (sound[soundid].isPlaying()) {
                sound[soundid].pause();
			}
		}
	}

	/**
	 * 停止播放
	 * 
	 * @param soundid
	 */
	public void stop(int soundid) {
        if(soundid < 0 || soundid >= sound.length){
            //下标越界
            return;
        }
        if (sound[soundid] == null)
            return;
        // A stopped MediaPlayer must be prepared again before start can play it.
        if (sound[soundid].isPlaying()) {
            sound[soundid].stop();
            try {
                sound[soundid].prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}

	public void stopAll(int level) {
		for (int i = 0; i < sound.length; i++) {
			if (sound[i] != null) {
				if (sound[i].isPlaying()) {
                    sound[i].stop();
                    try {
                        sound[i].prepare();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
				}
			}
		}
	}

	/**
	 * 清空所有本地保存的音乐句柄
	 */
	public void releaseAll() {
		for (int j = 0; j < sound.length; j++) {
			if (sound[j] != null) {
				if (sound[j].isPlaying()) {
                    sound[j].stop();
				}

				// Setting the slot to null lets createSound build the player again.
				sound[j].release();
				sound[j] = null;
			}
		}
	}

	/**
	 * 设置音量大小
	 * 
	 * @param level
	 */
	public void setLevel(int level) {
        // The volume scales linearly: level 5 with a stream maximum of 15 gives 5*15/10 = 7 under
        // integer division.
        soundLevel = level;
        AudioManager mAudioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			int maxVolume = mAudioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				                                soundLevel * maxVolume / 10, 0);
	}
}
