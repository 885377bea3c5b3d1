/*
 * Plays a bundled raw sound as a looping ringtone, and can stop it. The Ringtone is static, so
 * every instance shares it and playSound creates it only on first use. playSound is synchronized,
 * which stops concurrent calls from creating two ringtones, and it skips play while the sound is
 * already playing. Looping is turned on through reflection on a private field of the ringtone.
 */
package cn.com.oblenex.star.cloudtalk.business;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.utils.LogUtils;

import java.lang.reflect.Field;

public class PlayVoiceBusiness {
    private static Ringtone mRingtone;

    public synchronized void playSound(Context context) {
        if (mRingtone == null) {
            LogUtils.e("initial Ringtone");
            // An android.resource URI built from the package name and the raw resource id.
            Uri alarmSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.sound_analog);
            mRingtone = RingtoneManager.getRingtone(context, alarmSound);
        }
        if (!mRingtone.isPlaying()) {
            LogUtils.e("play Ringtone" + mRingtone.isPlaying());
            // Looping is applied before each play, whenever the ringtone is not already playing.
            setRingtoneRepeat(mRingtone);
            mRingtone.play();
        }
    }

    public void stopSound() {
        if (mRingtone != null) {
            mRingtone.stop();
        }
    }

    /**
     * 设置循环播放
     */
    private void setRingtoneRepeat(Ringtone mRingtone) {
        Field field;// Field 属性是反射包中的
        try {
            // Reads a private field by reflection. If the field is absent or cannot be accessed,
            // the exception is printed and the sound plays once, without looping.
            field = Ringtone.class.getDeclaredField("mLocalPlayer");
            field.setAccessible(true);// setAccessible(true)
            // 启用和禁用访问安全检查的开关,值为 true 则指示反射的对象在使用时应该取消 Java 语言的访问检查,
            // 值为 false 则指示反射的对象应该实施 Java 语言的访问检查。JDK 的安全检查耗时较多.
            MediaPlayer mediaPlayer;
            mediaPlayer = (MediaPlayer) field.get(mRingtone);
            // The field can hold null, in which case looping is left unset.
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(true);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
