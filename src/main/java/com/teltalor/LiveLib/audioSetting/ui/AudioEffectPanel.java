/*
 * Panel of voice changer and reverb radio buttons that drive a TXAudioEffectManager. Checking a
 * button reads the integer in its tag and passes it to the manager. The listeners are attached
 * only by initPanel and removed by unInit, so checks made outside that window do not reach the
 * manager. reset checks the first button of each group and sets both effect types to 0. The close
 * button hides the panel and then notifies the hide listener.
 */
package com.teltalor.LiveLib.audioSetting.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.teltalor.LiveLib.R;
import com.tencent.liteav.audio.TXAudioEffectManager;

/**
 * Voice changer and reverb choices; each button's tag is the type handed to the effect manager.
 */
public class AudioEffectPanel extends FrameLayout {
    public interface OnAudioEffectPanelHideListener {
        void onClosePanel();
    }

    /**
     * Optional; with no manager set, checks only change the buttons.
     */
    public TXAudioEffectManager manager;
    public OnAudioEffectPanelHideListener hideListener;
    public RadioGroup changerGroup;
    public RadioGroup reverbGroup;

    public AudioEffectPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pik_view_audio_effect_panel, this, true);
        changerGroup = findViewById(R.id.pik_rg_voice_changer);
        reverbGroup = findViewById(R.id.pik_rg_voice_reverb);
        findViewById(R.id.pik_tv_audio_panel_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePanel();
                if (hideListener != null) {
                    hideListener.onClosePanel();
                }
            }
        });
    }

    public void setAudioEffectManager(TXAudioEffectManager manager) {
        this.manager = manager;
    }

    public void setOnAudioEffectPanelHideListener(OnAudioEffectPanelHideListener listener) {
        hideListener = listener;
    }

    /**
     * Must be called before user choices take effect; calling it again replaces the listeners
     * rather than adding more.
     */
    public void initPanel() {
        changerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // RadioGroup reports NO_ID when its check is cleared, and that case is skipped
                // because there is no button to read a tag from.
                if (manager != null && checkedId != View.NO_ID) {
                    manager.setVoiceChangerType(typeOf(group, checkedId));
                }
            }
        });
        reverbGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (manager != null && checkedId != View.NO_ID) {
                    manager.setVoiceReverbType(typeOf(group, checkedId));
                }
            }
        });
    }

    /**
     * Reads the checked button's tag as text and parses it, so a tag of "3" gives type 3. A tag
     * that is not a numeric String makes this throw.
     */
    public static int typeOf(RadioGroup group, int checkedId) {
        return Integer.parseInt((String) group.findViewById(checkedId).getTag());
    }

    public void showPanel() {
        setVisibility(VISIBLE);
    }

    public void hidePanel() {
        setVisibility(GONE);
    }

    public void unInit() {
        // After this, checks made by reset or by the user no longer call the manager.
        changerGroup.setOnCheckedChangeListener(null);
        reverbGroup.setOnCheckedChangeListener(null);
    }

    /** Back to the original voice with no reverb. */
    public void reset() {
        // If initPanel is active, each check also fires the group listener with the first button's
        // tag type; the calls below then set both types to 0 either way.
        changerGroup.check(changerGroup.getChildAt(0).getId());
        reverbGroup.check(reverbGroup.getChildAt(0).getId());
        if (manager != null) {
            manager.setVoiceChangerType(0);
            manager.setVoiceReverbType(0);
        }
    }
}
