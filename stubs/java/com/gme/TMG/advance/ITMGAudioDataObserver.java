// Stand-in for Tencent GME's audio data observer; no microphone is read: a room hands on frames of silence.
package com.gme.TMG.advance;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ITMGAudioDataObserver {
    public interface IAudioDataCallback {
        void OnAudioDataCallback(int audioType, long timestamp, int sampleRate, int channels, int type,
                                 int bytesPerSample, byte[] data);
    }

    private static final ITMGAudioDataObserver instance = new ITMGAudioDataObserver();
    private final Map<Integer, IAudioDataCallback> callbacks = new ConcurrentHashMap<>();

    public static ITMGAudioDataObserver GetInstance() {
        return instance;
    }

    public int RegisteAudioDataCallback(int audioType, IAudioDataCallback callback) {
        callbacks.put(audioType, callback);
        return 0;
    }

    public int UnRegisteAudioDataCallback(int audioType) {
        callbacks.remove(audioType);
        return 0;
    }

    /** Hands each registered callback one 20 ms frame of 16 kHz mono 16-bit silence. */
    public void DeliverSilence(long timestamp) {
        for (Map.Entry<Integer, IAudioDataCallback> e : callbacks.entrySet()) {
            e.getValue().OnAudioDataCallback(e.getKey(), timestamp, 16000, 1, e.getKey(), 2, new byte[640]);
        }
    }
}
