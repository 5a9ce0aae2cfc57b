// Stand-in for Tencent GME's voice chat context; the voice server and the microphone are not rebuilt:
// a room in this process with the one local player, whose events reach the delegate on Poll().
package com.gme.TMG;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.gme.TMG.advance.ITMGAudioDataObserver;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ITMGContext {
    public enum ITMG_MAIN_EVENT_TYPE {
        ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, ITMG_MAIN_EVNET_TYPE_USER_UPDATE, ITMG_MAIN_EVENT_TYPE_EXIT_ROOM
    }

    public enum ITMG_RANGE_AUDIO_MODE {
        ITMG_RANGE_AUDIO_MODE_WORLD
    }

    public interface ITMGDelegate {
        void OnEvent(ITMG_MAIN_EVENT_TYPE type, Intent data);
    }

    static final int EVENT_ID_ENDPOINT_ENTER = 1;
    static final int EVENT_ID_ENDPOINT_EXIT = 2;
    static final int EVENT_ID_ENDPOINT_HAS_AUDIO = 5;
    static final int EVENT_ID_ENDPOINT_NO_AUDIO = 6;
    static final int ERR_NOT_INITIALISED = 1101;

    private static ITMGContext instance;

    private final Queue<Map.Entry<ITMG_MAIN_EVENT_TYPE, Intent>> events = new ConcurrentLinkedQueue<>();
    private final ITMGAudioCtrl audioCtrl = new ITMGAudioCtrl();
    private final ITMGRoom room = new ITMGRoom();
    private final ITMGAudioEffectCtrl effectCtrl = new ITMGAudioEffectCtrl();
    private final Map<String, String> advanceParams = new HashMap<>();
    private ITMGDelegate delegate;
    private String openId;
    private String roomId;
    private boolean entered;
    private int teamId;
    private ITMG_RANGE_AUDIO_MODE rangeMode;

    public static synchronized ITMGContext GetInstance(Context context) {
        if (instance == null) {
            instance = new ITMGContext();
        }
        return instance;
    }

    public int Init(String appId, String id) {
        openId = id;
        return 0;
    }

    public int Uninit() {
        openId = null;
        entered = false;
        events.clear();
        return 0;
    }

    public void SetTMGDelegate(ITMGDelegate d) {
        delegate = d;
    }

    public int EnterRoom(String room, int roomType, byte[] authBuffer) {
        if (openId == null) {
            post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, new Intent()
                    .putExtra("result", ERR_NOT_INITIALISED).putExtra("error_info", "Init has not run"));
            return ERR_NOT_INITIALISED;
        }
        roomId = room;
        entered = true;
        post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, new Intent().putExtra("result", 0));
        postUserUpdate(EVENT_ID_ENDPOINT_ENTER);
        return 0;
    }

    public int ExitRoom() {
        if (entered) {
            entered = false;
            postUserUpdate(EVENT_ID_ENDPOINT_EXIT);
            post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM, new Intent().putExtra("result", 0));
        }
        return 0;
    }

    public boolean IsRoomEntered() {
        return entered;
    }

    public void Poll() {
        Map.Entry<ITMG_MAIN_EVENT_TYPE, Intent> e;
        while ((e = events.poll()) != null) {
            if (delegate != null) {
                delegate.OnEvent(e.getKey(), e.getValue());
            }
        }
        if (entered) {
            ITMGAudioDataObserver.GetInstance().DeliverSilence(SystemClock.elapsedRealtime());
        }
    }

    public int SetAdvanceParams(String key, String value) {
        advanceParams.put(key, value);
        return 0;
    }

    public int SetRangeAudioTeamID(int id) {
        teamId = id;
        return 0;
    }

    public int SetRangeAudioMode(ITMG_RANGE_AUDIO_MODE mode) {
        rangeMode = mode;
        return 0;
    }

    public ITMGAudioCtrl GetAudioCtrl() {
        return audioCtrl;
    }

    public ITMGRoom GetRoom() {
        return room;
    }

    public ITMGAudioEffectCtrl GetAudioEffectCtrl() {
        return effectCtrl;
    }

    private void post(ITMG_MAIN_EVENT_TYPE type, Intent data) {
        events.add(new AbstractMap.SimpleEntry<>(type, data));
    }

    private void postUserUpdate(int eventId) {
        post(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_UPDATE, new Intent()
                .putExtra("event_id", eventId).putExtra("user_list", new String[]{openId}));
    }

    public class ITMGAudioCtrl {
        private boolean micOn;
        private boolean speakerOn;
        private int micVolume = 100;
        private int speakerVolume = 100;
        private final Map<String, Integer> volumeByOpenId = new HashMap<>();
        private final Set<String> blackList = new HashSet<>();

        public int EnableMic(boolean enable) {
            micOn = enable;
            if (entered) {
                postUserUpdate(enable ? EVENT_ID_ENDPOINT_HAS_AUDIO : EVENT_ID_ENDPOINT_NO_AUDIO);
            }
            return 0;
        }

        public int GetMicState() {
            return micOn ? 1 : 0;
        }

        public int SetMicVolume(int volume) {
            micVolume = volume;
            return 0;
        }

        public int GetMicVolume() {
            return micVolume;
        }

        public int EnableSpeaker(boolean enable) {
            speakerOn = enable;
            return 0;
        }

        public int GetSpeakerState() {
            return speakerOn ? 1 : 0;
        }

        public int SetSpeakerVolume(int volume) {
            speakerVolume = volume;
            return 0;
        }

        public int GetSpeakerVolumeByOpenID(String id) {
            Integer volume = volumeByOpenId.get(id);
            return volume != null ? volume : speakerVolume;
        }

        public int SetSpeakerVolumeByOpenID(String id, int volume) {
            volumeByOpenId.put(id, volume);
            return 0;
        }

        /** The level of what a user sends: the local player's mic while it is on; 0 for a black-listed or unknown user. */
        public int GetRecvStreamLevel(String id) {
            if (!entered || !id.equals(openId) || blackList.contains(id) || !micOn) {
                return 0;
            }
            return micVolume;
        }

        public int AddAudioBlackList(String id) {
            blackList.add(id);
            return 0;
        }

        public int RemoveAudioBlackList(String id) {
            blackList.remove(id);
            return 0;
        }
    }

    public class ITMGRoom {
        private int recvRange;
        private int[] position;

        public int UpdateAudioRecvRange(int range) {
            recvRange = range;
            return 0;
        }

        /**
         * The three axis arguments are ignored here and only the position is kept, while GME uses
         * them to orient the listener for 3D voice.
         */
        public int UpdateSelfPosition(int[] pos, float[] axisForward, float[] axisRight, float[] axisUp) {
            position = pos;
            return 0;
        }
    }

    public class ITMGAudioEffectCtrl {
        private int voiceType;

        public int SetVoiceType(int type) {
            voiceType = type;
            return 0;
        }
    }
}
