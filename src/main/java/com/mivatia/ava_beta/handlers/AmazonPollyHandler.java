package com.mivatia.ava_beta.handlers;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.regions.Regions;
import com.amazonaws.services.polly.AmazonPollyPresigningClient;
import com.amazonaws.services.polly.model.OutputFormat;
import com.amazonaws.services.polly.model.SynthesizeSpeechPresignRequest;
import com.amazonaws.services.polly.model.VoiceId;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.models.Offset;
import com.mivatia.ava_beta.utils.AppRelated;

import java.util.HashMap;

/**
 * Speaks typed text with Amazon Polly: the text is turned into a presigned MP3 URL (voice by the
 * stored gender, Joey or Joanna) and played with the application's MediaPlayer. (A presigned URL
 * with its word offsets is played by the conversation screen itself.) One speech at a time:
 * AvaApplication.isSynthesizingSpeech is true until it ends.
 */
public class AmazonPollyHandler {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AmazonPollyPresigningClient pollyClient;

    public AmazonPollyHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    public void synthesizeSpeech(String text, HashMap<Integer, Offset> wordList, int blocId) {
        AvaApplication.getInstance().setSynthesizingSpeech(true);
        new Thread(() -> {
            try {
                String url = getPresignedSpeechUrl(text);
                mainHandler.post(() -> play(url));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                AvaApplication.getInstance().setSynthesizingSpeech(false);
            }
        }).start();
    }

    private String getPresignedSpeechUrl(String text) {
        if (pollyClient == null) {
            pollyClient = new AmazonPollyPresigningClient(AppRelated.getCognitoCredentialsProvider(
                    context, "YOUR_COGNITO_IDENTITY_POOL_ID", Regions.US_EAST_1));
            if (System.getProperty("hosts.aws") != null) {
                pollyClient.setEndpoint(System.getProperty("hosts.aws"));
            }
        }
        VoiceId voiceId = InternalDBHandler.getInt(context, "genderType") == 0 ? VoiceId.Joey : VoiceId.Joanna;
        SynthesizeSpeechPresignRequest request = new SynthesizeSpeechPresignRequest()
                .withText(text)
                .withVoiceId(voiceId)
                .withOutputFormat(OutputFormat.Mp3);
        return pollyClient.getPresignedSynthesizeSpeechUrl(request).toString();
    }

    private void play(String url) {
        AvaApplication application = AvaApplication.getInstance();
        try {
            MediaPlayer mediaPlayer = new MediaPlayer();
            application.setMediaPlayer(mediaPlayer);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.setOnCompletionListener(player -> application.resetMediaPlayer());
            mediaPlayer.setOnErrorListener((player, what, extra) -> {
                application.resetMediaPlayer();
                return true;
            });
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            application.resetMediaPlayer();
        }
    }
}
