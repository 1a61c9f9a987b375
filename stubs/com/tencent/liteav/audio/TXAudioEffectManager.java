package com.tencent.liteav.audio;

/**
 * Stand-in for the vendor's audio effect manager (the served AAR needs arm64 native libraries):
 * holds what is set.
 */
public class TXAudioEffectManager {
    public int voiceChangerType;
    public int voiceReverbType;

    public void setVoiceChangerType(int type) {
        voiceChangerType = type;
    }

    public void setVoiceReverbType(int type) {
        voiceReverbType = type;
    }
}
