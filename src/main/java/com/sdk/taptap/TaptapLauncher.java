/*
 * Connects a native game engine running in this Android activity to several SDKs: TapTap login and
 * bootstrap, anti-addiction checks, TapPayment, the TapTap ad SDK, Alipay and WeChat payment,
 * Themis, and ITMG voice chat. onCreate turns the launch URI's query parameters into a
 * comma-separated "cmd" intent extra before handing control to the base class. The engine then
 * calls the setters, followed by initSDK, which reads those fields on the UI thread. Results go
 * back to the engine as Gson-encoded JSON through onJsonEvent, or through the nativeLoginResult
 * and nativeLogoutResult callbacks.
 */
package com.sdk.taptap;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.github.urho3d.BuildConfig;
import com.gme.TMG.ITMGContext;
import com.gme.TMG.advance.ITMGAudioDataObserver;
import com.sdk.SDKAdaptor;
import com.tapsdk.antiaddiction.Config;
import com.tapsdk.antiaddiction.entities.response.CheckPayResult;
import com.tapsdk.antiaddiction.entities.response.SubmitPayResult;
import com.tapsdk.antiaddictionui.AntiAddictionUICallback;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.tapsdk.bootstrap.TapBootstrap;
import com.tapsdk.payment.ListCallback;
import com.tapsdk.payment.PurchaseCallback;
import com.tapsdk.payment.TapPayment;
import com.tapsdk.payment.entities.SkuDetails;
import com.tapsdk.payment.exceptions.TapPaymentException;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdCustomController;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.TapRewardVideoAd;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.LoginSdkConfig;
import com.taptap.sdk.Profile;
import com.taptap.sdk.RegionType;
import com.taptap.sdk.TapLoginHelper;
import com.taptap.sdk.net.Api;
import com.tds.common.entities.TapConfig;
import com.tds.common.entities.TapDBConfig;
import com.tds.common.entities.TapPaymentConfig;
import com.tds.gson.Gson;
import com.tds.themis.Themis;
import com.tds.themis.ThemisCallBack;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.libsdl.app.SDLActivity;

import sdk.taptap.LuaNormalEvent;
import sdk.taptap.WebViewFragment;

public class TaptapLauncher extends SDKAdaptor implements TapLoginHelper.TapLoginResultCallback {
    static String TAG = "main-launcher";
    /**
     * Bound to the main looper, so logoutSDK always runs the SDK logout on the UI thread, whatever
     * thread the engine calls it from.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    public IWXAPI wxpayApi;
    /**
     * Overwritten with the game id by initSDK.
     */
    String taptapClientId = "";
    String taptapClientToken = "";
    /**
     * Selects the init path in initSDK: empty means login-only TapLoginHelper init, and non-empty
     * means TapBootstrap with this server URL.
     */
    String taptapServerUrl = "";
    /**
     * 0 selects the CN region, language and payment region; any other value selects IO, "US" and
     * "en_US".
     */
    int taptapRegion = 0;
    String tapClientId = "";
    String xdClientId = "";
    /**
     * Read only on the TapBootstrap path of initSDK, so it has no effect when taptapServerUrl is
     * empty.
     */
    boolean tapDBEnable;
    /**
     * Must be set before initSDK and login. It decides whether anti-addiction is initialised and
     * whether login success passes through AntiAddictionUIKit.startup.
     */
    boolean enableAntiAddict;
    /**
     * An empty or null value disables ads entirely. When ads are enabled, initSDK parses it with
     * Long.parseLong, so it must hold only digits.
     */
    String adMediaId = "";
    String adMediaName = "";
    /**
     * Ad space id passed to every reward video request.
     */
    int adPosId = 0;
    String adKey = "";
    /**
     * Stays null until initSDK runs with ads enabled.
     */
    TapAdNative adNative;
    /**
     * Applied to the receive range when the room-entered event arrives. joinVoiceRoom replaces it,
     * so the default of 100 applies only if no range was given before.
     */
    int voiceRange = 100;
    String voiceUserId = "";
    /**
     * Lock shared by the audio data callback and nativeDestruct. Teardown cannot unregister the
     * callback while a frame is being forwarded to native code.
     */
    Object dataCbMtx = new Object();
    /**
     * Holds the most recent payload parse failure. A later successful parse does not clear it.
     */
    String payloadParseError = "";
    /**
     * Process-wide flag set by the first onCreate and cleared in onDestroy. A second onCreate that
     * finds it already set calls finish().
     */
    public static AtomicBoolean willModifyVersion = new AtomicBoolean(false);

    /**
     * Called at the end of initSDK. wxpay and isWXPaySupported use wxpayApi, which is null until
     * then.
     */
    private void initWxpay(){
        wxpayApi = WXAPIFactory.createWXAPI(this, "", true);
    }

    void toast(String msg) {
    }

    void info(String msg) {
        // Prepares a looper on the calling thread so the Toast can be shown there. Looper.loop()
        // then blocks that thread.
        Looper.prepare();
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        Looper.loop();
    }

    boolean enableAd() {
        // For example, "" and null both give false, while "123" gives true.
        return adMediaId != null && adMediaId.length() > 0;
    }

    /**
     * Decodes a JSON object with Gson into an untyped HashMap. Numbers and nested values therefore
     * arrive as non-String objects, and callers convert them with toString. Any exception is
     * recorded in payloadParseError and turned into a null result.
     */
    Map<String, String> parsePayload(String payload) {
        try{
            Gson gson = new Gson();
            return gson.fromJson(payload, HashMap.class);

        } catch(Exception e) {
            payloadParseError = "parload:" + payload + ",error:" + e.getMessage();
            Log.e(TAG, payloadParseError);
            return null;
        }
    }

    /**
     * Joins entries as key=value separated by commas, and writes a bare key when the value is
     * null. For example, {game:"7", url_launch:null} becomes "game=7,url_launch" in HashMap order.
     * Keys and values are not escaped.
     */
    String genCmd(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String,String> e :params.entrySet()) {
            Log.i(TAG, "arg: " + e.getKey() + " = " + e.getValue());
            if(first == false) {
                sb.append(',');
            }
            else{
                first = false;
            }

            sb.append(e.getKey());
            if(e.getValue() != null) {
                sb.append('=');
                sb.append(e.getValue());
            }
        }
        Log.i(TAG, "arg:" + sb.toString());
        return sb.toString();
    }

    /**
     * Reverses genCmd loosely. Each comma-separated item is trimmed, loses one leading '-' and is
     * split on '='. A bare key maps to "", and only the text before a second '=' is kept. For
     * example, "-wx_lobby=app_xianxia, debug" gives {wx_lobby:"app_xianxia", debug:""}.
     */
    Map<String, String> parseCmd(String cmd) {
        Map<String, String> params = new HashMap<>();
        String[] ps = cmd.split(",");
        for(String one_p: ps) {
            one_p = one_p.trim();

            if(one_p.startsWith("-")) {
                one_p = one_p.substring(1);
            }

            String[] kv = one_p.split("=");
            if(kv.length > 0) {
                String k = kv[0];
                String v = kv.length > 1? kv[1]: "";
                params.put(k, v);
            }
        }
        return params;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Restarts the incoming intent as a fresh task and then kills this process. A new launch
        // therefore always starts a new process with its own parameters, instead of reaching the
        // running instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getApplication().startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // Themis is set up first in onCreate, before any launch parameter is read.
        Themis.initAll("MCBm/cT9zD7ukBW+ZufJq78C6/Ic7COmrntqZcOq+Fw6C5iaQ9HDNeNgGgDJe9V5iozhefpnO6DezUo6XMgT5V8JPj9XJ769UHbikaRhw8CvDu2ehdOopEpGcFFVxruB5NxO20hyAhRp8Sg0am7oicTX4PrY+4SX1mFm08fvrXrtVVANMnrSW9zed4NH0gyL48GI7JIcyeaQqRv3qNE6xUiRWWY6XvAgKRyA1puzWZsZvJT0zcFL2AKf86nN6Mjhw66P0gY3UF9IPknW3C6eGl+cpfXnNk/68NOkFlr1RBwLd0PgRu2IlDG40FakmIC9mZtA/rvQpfHmpHB0Cu11ilxusUyBPj+g7L3M+m6culC/AuvyHOwjpq57amXDqvhcOguYmkPRwzXjYBoAyXvVeYqM4Xn6Zzug3s1KOlzIE+Vp5HABZYFG3hZF04Vs65Uf1XJXBiMFBE6Tk4+M+Ya7Dl1QV0pJTENG");
        Themis.setCallback(new ThemisCallBack() {
            @Override
            public void onHandleThemisState(int i, String s) {

            }

            @Override
            public String getExtraMessage() {
                // The extra message is produced by native code through themisGetExtraMessage.
                return themisGetExtraMessage();
            }

            @Override
            public String getExceptionMessage() {
                return "";
            }

            @Override
            public String getExtraMessageEx(String s) {
                return s;
            }
        });

        // getAndSet makes the check and the claim a single step. finish() does not return early,
        // so the rest of onCreate still runs for a duplicate instance.
        if(willModifyVersion.getAndSet(true)) {
            finish();
        }


        Intent intent = getIntent();
        Uri uri = intent.getData();

        Log.v(TAG, "oncreate");

        // Collects the launch arguments that genCmd later flattens into the "cmd" extra.
        Map<String, String> params = new HashMap<>();
        if(uri != null ) {
            for (String name : uri.getQueryParameterNames()) {
                Log.v(TAG, "key:" + name);
                String value = uri.getQueryParameter(name);
                // The "id" query key is renamed "game", which then also adds the url_launch marker
                // below.
                if(name.equals("id")) {
                    name = "game";
                }
                else if(name.equals("payload") || name.equals("launch_params")) {
                    Log.i(TAG, "parse payload " + value);
                    Map<String, String> pm = parsePayload(value);
                    if(pm != null) {
                        // values may not be strings after JSON parsing, so entries stay untyped
                        for (Map.Entry v : pm.entrySet()) {
                            params.put(v.getKey().toString(), v.getValue() == null ? null : v.getValue().toString());
                        }
                    }
                    continue;
                }
                if(name.equals("game")) {
                    // A null value makes genCmd write url_launch as a bare flag, which later
                    // enables the task-description branch.
                    params.put("url_launch", null);
                }
                params.put(name, value);
            }
        }

        if(BuildConfig.USE_TAPPAYMENT) {
            // Build-time flags are passed to the engine as bare keys.
            params.put("use_tappayment", null);
        }

        // The shortcut flag comes from an intent extra rather than from the URI.
        if( intent.getBooleanExtra("is_from_shortcut", false)) {
            params.put("is_from_shortcut", null);
            Log.i(TAG, "onCreate: from shortcut");
        }

        String cmd = genCmd(params);
        String oldCmd = intent.getStringExtra("cmd");
        // A "cmd" already on the intent is kept in front of the new arguments. For example, "a=1"
        // plus "game=7" gives "a=1,game=7".
        if(oldCmd != null)
            cmd = oldCmd + "," + cmd;

        // The merged command is written back before super.onCreate runs.
        intent.putExtra("cmd", cmd);
        super.onCreate(savedInstanceState);

        // TaskDescription needs API 21 (Lollipop). On older devices, URL launches keep the default
        // recents label and icon.
        if(params.containsKey("url_launch") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.i(TAG, "onCreate: " + cmd);
            // Reads the command line back from the base class and parses it with parseCmd, then
            // looks up wx_lobby in it.
            Map<String, String> cmdline = parseCmd(getCommandLine());
            // Maps a wx_lobby value to the label and icon folder name shown in the recents list.
            Map<String, DescItem> descMap = new HashMap<String, DescItem>(){{
                put("app_xianxia", new DescItem("符剑如律令", "fujian"));
            }};

            if(cmdline.containsKey("wx_lobby") && descMap.containsKey(cmdline.get("wx_lobby"))) {
                final DescItem desc = descMap.get(cmdline.get("wx_lobby"));
                // The label is set at once. The icon follows later, after the download below
                // finishes.
                setTaskDescription(new ActivityManager.TaskDescription(desc.name));
                // The icon is fetched on a worker thread because Android forbids network access on
                // the main thread. The decoded bitmap is then applied through runOnUiThread.
                new Thread( new Runnable(){

                    @Override
                    public void run() {
                        URL url_icon = null;
                        try {
                            url_icon = new URL(" https://assets.example/" + desc.iconName + "/mipmap-xxxhdpi/sce.png");
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        try {
                            HttpURLConnection conn = (HttpURLConnection) url_icon.openConnection();
                            conn.setDoInput(true);
                            conn.connect();
                            InputStream is = conn.getInputStream();
                            final Bitmap bmp = BitmapFactory.decodeStream(is);
                            TaptapLauncher.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Replaces the label-only description with one that also
                                    // carries the downloaded bitmap.
                                    setTaskDescription(new ActivityManager.TaskDescription(desc.name, bmp));
                                }
                            });
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }).start();
            }
        }
    }



    public native void onEnterVoiceRoom();

    public native void onExitVoiceRoom();

    public void themisAddCustomField(String key, String value) {
        Themis.addCustomField(key, value);
    }

    /**
     * Calls Uninit before Init so that a repeated call starts a new session for the new user id.
     * The delegate is attached after Init.
     */
    public void initVoice(String appid, final String userid, String appkey) {
        ITMGContext.GetInstance(getApplicationContext()).Uninit();
        ITMGContext.GetInstance(getApplicationContext()).Init(appid, userid);
        voiceUserId = userid;
        ITMGContext.GetInstance(getApplicationContext()).SetTMGDelegate(m_TMGDelegate);
    }

    /**
     * Wraps the result and message in a LuaNormalEvent and sends it through postToLua.
     */
    public void postNormalLuaEvent(String name, boolean result, String msg) {
        LuaNormalEvent event = new LuaNormalEvent();
        event.result = result;
        event.msg = msg;

        postToLua(name, event);
    }

    public void postVoiceUserEvent(String name, String userid) {
        LuaVoiceUserEvent event = new LuaVoiceUserEvent();
        event.userId = userid;
        postToLua(name, event);
    }

    /**
     * Turns voice SDK events into engine events. The delegate is attached in initVoice and
     * detached in nativeDestruct.
     */
    ITMGContext.ITMGDelegate m_TMGDelegate = new ITMGContext.ITMGDelegate() {
        @Override
        public void OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE eventType, Intent data) {
            switch (eventType) {
                case ITMG_MAIN_EVENT_TYPE_ENTER_ROOM:
                    // A missing "result" extra reads as -1 and is treated as a failed join.
                    int result = data.getIntExtra("result", -1);
                    String errInfo = data.getStringExtra("error_info");
                    if (result == 0) {
                        // Registers a raw audio callback under id 5. It forwards each frame to
                        // native code while holding dataCbMtx. The same id is unregistered on room
                        // exit and in nativeDestruct.
                        ITMGAudioDataObserver.GetInstance().RegisteAudioDataCallback(5, new ITMGAudioDataObserver.IAudioDataCallback() {
                            @Override
                            public void OnAudioDataCallback(int audioType, long timestamp, int sampleRate, int channels, int type, int bytesPerSample, byte[] audioData) {
                                synchronized (dataCbMtx) {
                                    onAudioDataCallback(sampleRate, channels, type, bytesPerSample, audioData);
                                }
                            }
                        });

                        ITMGContext.GetInstance(getApplicationContext()).GetAudioCtrl().EnableSpeaker(true);
                        ITMGContext.GetInstance(getApplicationContext()).GetAudioCtrl().SetSpeakerVolume(100);
                        ITMGContext.GetInstance(getApplicationContext()).SetAdvanceParams("VADFlag", "1");
                        ITMGContext.GetInstance(getApplicationContext()).SetAdvanceParams("ANSFlag", "1");
                        ITMGContext.GetInstance(getApplicationContext()).SetAdvanceParams("SetForceUseMediaVol", "1");
                        ITMGContext.GetInstance(getApplicationContext()).GetAudioCtrl().EnableMic(true);
                        ITMGContext.GetInstance(getApplicationContext()).GetAudioCtrl().SetMicVolume(100);
                        // Applies the range stored by joinVoiceRoom.
                        ITMGContext.GetInstance(getApplicationContext()).GetRoom().UpdateAudioRecvRange(voiceRange);
                        toast("join success");
                        postNormalLuaEvent("join_voice_room", true, "success");
                        // Native code is told about the room only after the Lua event has been
                        // posted.
                        onEnterVoiceRoom();
                    } else {
                        toast("join failed " + errInfo);
                        postNormalLuaEvent("join_voice_room", false, errInfo);
                    }
                    break;
                case ITMG_MAIN_EVNET_TYPE_USER_UPDATE:
                    int eventID = data.getIntExtra("event_id", 0);
                    String[] userList = data.getStringArrayExtra("user_list");
                    // Event ids 1, 2, 5 and 6 become per-user enter, exit, audio and no-audio
                    // events. Any other id is ignored.
                    switch (eventID) {
                        case 1:
                            for (String user : userList) {
                                toast("user enter:" + user);
                                postVoiceUserEvent("on_voice_user_enter", user);
                            }
                            break;
                        case 2:
                            for (String user : userList) {
                                toast("user exit:" + user);
                                postVoiceUserEvent("on_voice_user_exit", user);
                            }
                            break;
                        case 5:
                            for (String user : userList) {
                                toast("user speak:" + user);
                                postVoiceUserEvent("on_voice_user_has_audio", user);
                            }
                            break;
                        case 6:
                            for (String user : userList) {
                                toast("user not speak:" + user);
                                postVoiceUserEvent("on_voice_user_no_audio", user);
                            }
                            break;
                    }
                    break;
                case ITMG_MAIN_EVENT_TYPE_EXIT_ROOM:
                    postNormalLuaEvent("exit_voice_room", true, "success");
                    onExitVoiceRoom();
                    // Unregisters the same callback id (5) that was registered on entry.
                    ITMGAudioDataObserver.GetInstance().UnRegisteAudioDataCallback(5);
                    break;

            }
        }
    };

    boolean isVoiceMicEnable() {
        // A state other than 0 counts as enabled.
        return ITMGContext.GetInstance(this).GetAudioCtrl().GetMicState() != 0;
    }

    void enableVoiceMic(boolean enable) {
        ITMGContext.GetInstance(getApplicationContext()).GetAudioCtrl().EnableMic(enable);
    }

    boolean isSpeakerEnable() {
        return ITMGContext.GetInstance(this).GetAudioCtrl().GetSpeakerState() != 0;
    }

    void enableVoiceSpeaker(boolean enable) {
        ITMGContext.GetInstance(getApplicationContext()).GetAudioCtrl().EnableSpeaker(enable);
    }

    int getVoiceVolume() {
        // Uses the fixed open id "0", the same one setVoiceVolume uses.
        return ITMGContext.GetInstance(this).GetAudioCtrl().GetSpeakerVolumeByOpenID("0");
    }

    void setVoiceVolume(int volume) {
        ITMGContext.GetInstance(getApplicationContext()).GetAudioCtrl().SetSpeakerVolumeByOpenID("0", volume);
    }

    int getMicVolume() {
        return ITMGContext.GetInstance(this).GetAudioCtrl().GetMicVolume();
    }

    void setMicVolume(int volume) {
        ITMGContext.GetInstance(this).GetAudioCtrl().SetMicVolume(volume);
    }

    void setVoiceType(int voiceType) {
        ITMGContext.GetInstance(getApplicationContext()).GetAudioEffectCtrl().SetVoiceType(voiceType);
    }

    int getVoiceUserSteamLevel(String userid) {
        // The stream level is queried twice: once for the toast and once for the return value.
        toast("getVoiceUserSteamLevel: " + ITMGContext.GetInstance(this).GetAudioCtrl().GetRecvStreamLevel(userid));
        return ITMGContext.GetInstance(this).GetAudioCtrl().GetRecvStreamLevel(userid);
    }

    /**
     * The permission request is asynchronous and is not awaited, so EnterRoom runs at once. The
     * join result arrives later as the room-entered event in m_TMGDelegate.
     */
    void joinVoiceRoom(String room, int room_team, byte[] authinfo, int range) {
        List<String> permissionList = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.RECORD_AUDIO);
        }
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if(!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 0);
        }
        toast("join room " + room_team + " range " + range);
        // Stored here and applied only after the room is entered.
        voiceRange = range;
        ITMGContext.GetInstance(getApplicationContext()).SetRangeAudioTeamID(room_team);
        ITMGContext.GetInstance(getApplicationContext()).SetRangeAudioMode(ITMGContext.ITMG_RANGE_AUDIO_MODE.ITMG_RANGE_AUDIO_MODE_WORLD);
        ITMGContext.GetInstance(getApplicationContext()).EnterRoom(room, 1, authinfo);
    }

    /**
     * When no room is entered, success is posted directly, so Lua always receives exit_voice_room.
     * Otherwise the delegate posts it on the exit event.
     */
    public void exitVoiceRoom() {
        if (ITMGContext.GetInstance(getApplicationContext()).IsRoomEntered()) {
            ITMGContext.GetInstance(getApplicationContext()).ExitRoom();
        } else {
            postNormalLuaEvent("exit_voice_room", true, "success");
        }
    }

    public void disableUserVoice(String userid, boolean disable) {
        // Does nothing when no room is entered.
        if(ITMGContext.GetInstance(getApplicationContext()).IsRoomEntered()) {
            toast("disable " + userid + ":" + disable);
            if (disable) {
                ITMGContext.GetInstance(getApplicationContext()).GetAudioCtrl().AddAudioBlackList(userid);
            } else {
                ITMGContext.GetInstance(getApplicationContext()).GetAudioCtrl().RemoveAudioBlackList(userid);
            }
        }
    }

    public void updateVoicePosition(int x, int y, int z) {
        if(ITMGContext.GetInstance(getApplicationContext()).IsRoomEntered()) {
            // Reports only the position. The three fixed vectors keep the orientation on the unit
            // axes.
            ITMGContext.GetInstance(getApplicationContext()).GetRoom().UpdateSelfPosition(new int[]{x, y, z}, new float[]{1, 0, 0}, new float[]{0, 1, 0}, new float[]{0, 0, 1});
        }
    }


    /**
     * Drives the voice SDK's Poll, so delegate events arrive only while the engine keeps calling
     * this.
     */
    public void nativeUpdate() {
        ITMGContext.GetInstance(getApplicationContext()).Poll();
    }

    public void nativeDestruct() {
        // Holding dataCbMtx means no audio frame is being forwarded while the callback is removed
        // and the room is exited.
        synchronized(dataCbMtx) {
            if (ITMGContext.GetInstance(getApplicationContext()).IsRoomEntered()) {
                ITMGAudioDataObserver.GetInstance().UnRegisteAudioDataCallback(5);
                ITMGContext.GetInstance(getApplicationContext()).ExitRoom();
            }
        }
        ITMGContext.GetInstance(getApplicationContext()).Uninit();
        // The delegate is cleared after Uninit, so no later event reaches this activity.
        ITMGContext.GetInstance(getApplicationContext()).SetTMGDelegate(null);
    }

    public native void onAudioDataCallback(int sampleRate, int channels, int type, int bytesPerSample, byte[] data);


    public void initPrivacyInfo() {
        initPrivacyInfoHandler();
    }

    /**
     * Runs entirely on the UI thread and reads the fields set by the setters, so those must be
     * called first. The order is login or bootstrap, then anti-addiction, ads, privacy info and
     * finally WeChat pay.
     */
    @Override
    public void initSDK(final String gameid) {
        Log.v(TAG, "init sdk for " + gameid);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                taptapClientId = gameid;
                tapClientId = gameid;

                // The login-only path ignores the client token, the TapDB flag and TapPayment.
                if(taptapServerUrl.length() == 0) {
                    LoginSdkConfig config = new LoginSdkConfig();
                    config.regionType = taptapRegion == 0 ?
                            RegionType.CN : RegionType.IO;
                    TapLoginHelper.init(SDLActivity.getContext(), gameid, config);
                }
                else {
                    TapDBConfig dbconfig = new TapDBConfig();
                    dbconfig.setEnable(tapDBEnable);
                    TapConfig.Builder builder = new TapConfig.Builder()
                                       .withAppContext(SDLActivity.getContext())
                                       .withClientId(gameid)
                                       .withClientToken(taptapClientToken)
                                       .withServerUrl(taptapServerUrl)
                                       .withRegionType(taptapRegion == 0 ? 0 : 1)
                                       .withTapDBConfig(dbconfig);



                    if(BuildConfig.USE_TAPPAYMENT) {
                        // TapPayment region and language follow taptapRegion: 0 gives "CN" and
                        // "zh_CN", and anything else gives "US" and "en_US".
                        builder.withTapPaymentConfig(new TapPaymentConfig.Builder().withRegionId(taptapRegion == 0 ? "CN" : "US").withLanguage(taptapRegion == 0 ? "zh_CN": "en_US").build());
                    }
                    Log.i(TAG, "run: tap boostrap");
                   TapBootstrap.init(TaptapLauncher.this, builder.build() );
                }

                if (enableAntiAddict) {
                    Config cfg = new Config.Builder()
                            .showSwitchAccount(false)
                            .withClientId(gameid)
                            .useAgeRange(true)
                            .build();
                    AntiAddictionUIKit.init(TaptapLauncher.this, cfg);
                    Log.d(TAG, "set anti addict callback:");
                    // Login success is reported from this callback when anti-addiction is enabled,
                    // not from onLoginSuccess.
                    AntiAddictionUIKit.setAntiAddictionCallback(new AntiAddictionUICallback() {

                        @Override
                        public void onCallback(final int code, Map<String, Object> extra) {
                            Log.d(TAG, "anti addict:" + code);
                            // Code 500 completes the login and 1001 logs out. Every other code
                            // except 1000 and 1095 also logs out, and those two do nothing.
                            if(code == 500){
                                preNativeLoginSuccess();
                                return;
                            }
                            else if( code == 1001) {
                                logoutSDK();
                                return;
                            }
                            else if(code != 1000 && code != 1095 && code != 1000) {
                                logoutSDK();
                                return;
                            }
                        }
                    });
                }
                if(enableAd()) {

                    TapAdCustomController adCustomController = new TapAdCustomController() {
                        @Override
                        public boolean isCanUseLocation() {
                            return true;
                        }
                    };

                    // Long.parseLong throws here if adMediaId is not numeric.
                    TapAdConfig.Builder builder = new TapAdConfig.Builder().withMediaId(Long.parseLong(adMediaId)).withMediaName(adMediaName).withMediaKey(adKey).withMediaVersion("1").withGameChannel("taptap1").withTapClientId(gameid).withCustomController(adCustomController);
                    TapAdSdk.init(TaptapLauncher.this, builder.build());

                    // adNative is used later by showRewardVideoAd.
                    adNative = TapAdManager.get().createAdNative(TaptapLauncher.this);
                }

                initPrivacyInfo();
                initWxpay();
            }
        });
    }

    /**
     * Builds the token handed to native code. With token verification, the form is
     * mac_key$access_token, so "k" and "t" give "k$t". Otherwise the form is unionid$name. If
     * profile or token is missing, an empty token is still sent with code 0.
     */
    void preNativeLoginSuccess() {
        String token = "";

        Profile profile = TapLoginHelper.getCurrentProfile();
        AccessToken access_token = TapLoginHelper.getCurrentAccessToken();

        if(profile != null && access_token != null ) {
            if (BuildConfig.TOKEN_VERIFICATION) {
                Log.i(TAG, "Login success => token verification");
                token = access_token.mac_key + "$" + access_token.access_token;
            } else {
                Log.i(TAG, "Login success => no token verification");
                token = profile.getUnionid() + "$" + profile.getName();
            }
        }

        nativeLoginResult(0, token, "");
    }

    /**
     * Registers this activity as the login callback, then tries the cached access token. If
     * fetching the profile succeeds, the existing session is reused. If it fails, the interactive
     * TapTap login starts with the "basic_info" scope.
     */
    @Override
    public void loginSDK() {
        Log.i(TAG, "loginSDK: ");
        TapLoginHelper.registerLoginCallback(this);
        runOnUiThread(new Runnable() {
       @Override
        public void run() {
            Profile.fetchProfileForCurrentAccessToken(new Api.ApiCallback<Profile>() {
                @Override
                public void onSuccess(Profile profile) {
                    onLoginSuccess(TapLoginHelper.getCurrentAccessToken());
                }

                @Override
                public void onError(Throwable throwable) {
                    TapLoginHelper.startTapLogin(TaptapLauncher.this, "basic_info");
                }
            });
        }
        });


    }

    /**
     * Always reports result 0, after the TapTap logout and, when enabled, the anti-addiction exit.
     */
    @Override
    public void logoutSDK() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                TapLoginHelper.logout();
                if(enableAntiAddict) {
                    AntiAddictionUIKit.exit();
                }
                nativeLogoutResult(0);
            }
        });
    }

    public void setEnableAntiAddict(boolean enable) {
        enableAntiAddict = enable;
    }

    public void setTaptapClientToken(String token) {
        this.taptapClientToken = token;
    }

    public void setTaptapServerUrl(String taptapServerUrl) {
        this.taptapServerUrl = taptapServerUrl;
    }

    @Override
    public void onLoginSuccess(AccessToken token) {
        String unionid = TapLoginHelper.getCurrentProfile().getUnionid();
        if (enableAntiAddict) {
            AntiAddictionUIKit.startup(this, true, unionid);
        } else {
            preNativeLoginSuccess();
        }

    }

    @Override
    public void onLoginCancel() {
        // Code 1 signals failure. The message goes in the token slot and the third argument is
        // null.
        nativeLoginResult(1, "login canceled", null);
    }

    @Override
    public void onLoginError(AccountGlobalError accountGlobalError) {
        nativeLoginResult(1, accountGlobalError.getMessage(), null);
    }

    @Override
    public void uninitSDK() {

    }

    /**
     * Wraps a result and a payload for the three-argument postToLua.
     */
    class JsonEvent {
        public Object result;
        public Object o;
    }

    /**
     * Defaults of one reward, an empty name and code -1 apply when the short postRewardVideoResult
     * overload is used.
     */
    class LuaAdEvent {
        boolean result;
        int rewardAmount = 1;
        String rewardName = "";
        int code = -1;
        String msg = "";

    }

    class LuaVoiceUserEvent {
        String userId;

    }

    /**
     * Serialises with Gson and passes the event name and JSON to onJsonEvent. A String argument
     * becomes a JSON string, so "{}" arrives as "\"{}\"".
     */
    void postToLua(String name, Object o) {
        Gson g = new Gson();
        onJsonEvent(name, g.toJson(o));

    }

    void postToLua(String name, Object result, Object o) {
        JsonEvent e = new JsonEvent();
        e.result = result;
        e.o = o;
        postToLua(name, e);

    }

    /**
     * Shows the order URL in a WebViewFragment tagged "pay_fragment". The client below intercepts
     * Alipay links, and asyncClose closes the fragment by looking up that tag.
     */
    void alipay(final String order) {
        runOnUiThread(new Runnable() {

            class AlipayWebViewClient extends WebViewClient {
                public void asyncClose() {
                    TaptapLauncher.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WebViewFragment fragment = (WebViewFragment) getFragmentManager().findFragmentByTag("pay_fragment");
                            if(fragment != null) {
                                fragment.dismiss();
                            }
                        }
                    });
                }
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                    // Alipay scheme links are handed to the Alipay app. If no activity can take
                    // the link, openUrl(order) is tried instead. The fragment closes in both
                    // cases.
                    if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            postNormalLuaEvent("pay", true, "pay in app");
                        } catch (Exception e) {
                            openUrl(order);
                        }
                        asyncClose();
                        return true;
                    }

                    // payInterceptorWithUrl returns true when the Alipay SDK takes over the URL,
                    // and its result arrives in onPayResult. Otherwise the page loads normally in
                    // the WebView.
                    if(new PayTask(TaptapLauncher.this).payInterceptorWithUrl(url, true, new H5PayCallback() {
                        @Override
                        public void onPayResult(final H5PayResultModel result) {
                            // 支付结果返回
                            String states = result.getResultCode();
                            // Only result code "9000" is reported as a successful payment.
                            boolean ok = states.equals("9000");
                            postNormalLuaEvent("pay", ok, "");
                        }
                    })) {
                        asyncClose();
                    } else {
                        view.loadUrl(url);
                    }

                    return true;
                }
            }

            @Override
            public void run() {
                WebViewFragment.newInstance(order, new AlipayWebViewClient()).show(getFragmentManager(), "pay_fragment");
            }
        });
    }


    /**
     * Does anything only when USE_TAPPAYMENT is set. productid must hold a JSON-encoded SkuDetails
     * rather than a plain id, and a decode failure posts a failed pay event.
     */
    void payWithWeb(final String payType, final String productid, final String orderid, final double price, final String roleid, final String serverid, final String extra) {
        if (BuildConfig.USE_TAPPAYMENT) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SkuDetails details = (SkuDetails) jsonDecode(productid, SkuDetails.class);
                    if (details == null) {
                        postNormalLuaEvent("pay", false, "invalid product " + productid);
                        Log.e(TAG, "[pay] invalid product:" + productid);
                    } else {
                        TapPayment.launchBillingFlow(TaptapLauncher.this, details, roleid, serverid, roleid, new PurchaseCallback() {
                            @Override
                            public void onPurchaseUpdated(int code, String msg) {
                                Log.i(TAG, "[pay]" + msg);
                                postNormalLuaEvent("pay", code == 0, msg);
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (enableAntiAddict) {
            AntiAddictionUIKit.leaveGame();
        }
        super.onDestroy();
        // The flag is cleared after super.onDestroy, so a later onCreate in the same process
        // proceeds normally.
        willModifyVersion.set(false);
    }


    public String getAntiAddictToken() {
        return AntiAddictionUIKit.currentToken();
    }


    /**
     * Posts the SubmitPayResult object as "submit_pay" on success. On failure, only the error
     * message is posted, as a JSON string.
     */
    public void submitPay(long amount) {
        AntiAddictionUIKit.submitPayResult(amount, new com.tapsdk.antiaddiction.Callback<SubmitPayResult>() {
            @Override
            public void onSuccess(SubmitPayResult result) {
                Log.i("[pay] java",result.toString());
                postToLua("submit_pay",result);
            }

            @Override
            public void onError(Throwable e) {
                Log.i("[pay] java",e.toString());
                postToLua("submit_pay",e.getMessage());
            }
        });

    }


    /**
     * Same reporting shape as submitPay, but under "check_pay" and through the anti-addiction UI
     * check.
     */
    public void checkPay(long amount) {
        Log.i("[pay] java",amount+"");
        AntiAddictionUIKit.checkPayLimit(this, amount, new com.tapsdk.antiaddictionui.Callback<CheckPayResult>() {
            @Override
            public void onSuccess(CheckPayResult result) {

                Log.i("[pay] java",result.toString());
                postToLua("check_pay",result);
            }

            @Override
            public void onError(Throwable e) {
                Log.i("[pay] java",e.toString());
                postToLua("check_pay",e.getMessage());
            }
        });
    }

    /**
     * Short form that keeps the LuaAdEvent defaults for reward amount, name and code.
     */
    public void postRewardVideoResult(boolean result, String msg) {
        LuaAdEvent data = new LuaAdEvent();
        data.result = result;
        data.msg = msg;
        Log.e(TAG, "[ad] before post to lua");
        postToLua("show_reward_video_ad", data);
        Log.e(TAG, "[ad] after post to lua");
    }

    public void postRewardVideoResult(boolean result, int rewardAmount, String rewardName, int code, String msg) {
        LuaAdEvent data = new LuaAdEvent();
        data.result = result;
        data.rewardAmount = rewardAmount;
        data.rewardName = rewardName;
        data.code = code;
        data.msg = msg;
        Log.e(TAG, "[ad] before post to lua 2");
        postToLua("show_reward_video_ad", data);
        Log.e(TAG, "[ad] after post to lua 2");
    }
    /**
     * Flow: load the ad, wait until it is cached, attach the listener, then show it. Every outcome
     * posts "show_reward_video_ad". A close always posts a failure, so one showing can post more
     * than one event, for example a reward verification followed by "close".
     */
    public void showRewardVideoAd(final String userid, final String rewardName, final int rewardAmount, final String adParams) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check runs on the UI thread, so a disabled ad reports "api not open" instead
                // of using a null adNative.
                if( !enableAd() ) {
                    postRewardVideoResult(false, "api not open");
                    return;
                }

                AdRequest adRequest = new AdRequest.Builder().withSpaceId(adPosId).withUserId(userid).withRewordName(rewardName).withRewordAmount(rewardAmount).withExtra1(adParams).build();
                adNative.loadRewardVideoAd(adRequest, new TapAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // The SDK's error code and message are replaced by the fixed text "fetch
                        // failed".
                        postRewardVideoResult(false, "fetch failed");
                    }

                    @Override
                    public void onRewardVideoAdLoad(TapRewardVideoAd ad) {

                    }

                    @Override
                    public void onRewardVideoCached(TapRewardVideoAd ad) {
                        ad.setRewardAdInteractionListener(new TapRewardVideoAd.RewardAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                Log.e(TAG, "[ad] show");
                            }

                            @Override
                            public void onAdClose() {
                                Log.e(TAG, "[ad] close");
                                postRewardVideoResult(false, "close");
                            }

                            @Override
                            public void onVideoComplete() {
                                Log.e(TAG, "[ad] complete");
                            }

                            @Override
                            public void onVideoError() {
                                postRewardVideoResult(false, "video error");
                            }

                            @Override
                            public void onRewardVerify(boolean result, int rewardAmount, String rewardName, int code, String msg) {
                                postRewardVideoResult(result, rewardAmount, rewardName, code, msg);
                            }

                            @Override
                            public void onSkippedVideo() {
                                postRewardVideoResult(false, "skip video");
                            }
                        });
                        ad.showRewardVideoAd(TaptapLauncher.this);
                    }
                });
            }

        });
    }

    public String getAntiAddictId() {
        // Returns "" when no profile is logged in.
        if(TapLoginHelper.getCurrentProfile() != null) {
            return TapLoginHelper.getCurrentProfile().getUnionid();
        }
        else {
            return "";
        }
    }

    public String getTapClientId () {
        return tapClientId;
    }

    public String getXdClientId() {
        return xdClientId;
    }

    public void setTabDBEnable(boolean enabled) {
        this.tapDBEnable = enabled;
    }

    public void setAdMediaId(String adMediaId) {
        this.adMediaId = adMediaId;
    }

    public void setAdMediaName(String adMediaName) {
        this.adMediaName = adMediaName;
    }

    public void setAdPosId(int adPosId) {
        this.adPosId = adPosId;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }


    public String jsonEncdoe(Object o) {
        Gson g = new Gson();
        return g.toJson(o);
    }

    /**
     * Any Gson exception is logged and turned into null, which callers treat as invalid input.
     */
    public Object jsonDecode(String json, Class c) {
        try {
            Gson g = new Gson();
            return g.fromJson(json, c);
        } catch(Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * idsjson must be a JSON array of product ids. When TapPayment is off, decoding fails or the
     * query fails, the string "{}" is posted instead of a list.
     */
    public void queryTappaymentProducts(final String idsjson) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if( !BuildConfig.USE_TAPPAYMENT ) {
                    postToLua("query_tappayment_products", "{}");
                }
                else {
                    ArrayList<String> ids = (ArrayList<String>) jsonDecode(idsjson, ArrayList.class);
                    if (ids != null) {
                        Log.i(TAG, "run: products count" + ids.size());
                        for(String v: ids) {
                            Log.i(TAG, "run: product:" + v);
                        }
                    }
                    if (ids == null) {
                        postToLua("query_tappayment_products", "{}");
                    } else {
                        TapPayment.queryProducts(ids, new ListCallback<SkuDetails>() {
                            @Override
                            public void onSuccess(List<SkuDetails> skuDetails) {
                                postToLua("query_tappayment_products", skuDetails);
                            }

                            @Override
                            public void onError(TapPaymentException e) {
                                Log.e(TAG, "onError: " + e.message );
                                postToLua("query_tappayment_products", "{}");
                            }
                        });
                    }
                }
            }
        });
    }

    public void createShortcut(String field){
        Log.i(TAG, "createShortcut: " + field);
        Intent intent = new Intent();
        // Sends an implicit intent with this custom action. If no installed activity handles it,
        // startActivity throws.
        intent.setAction("com.taptap.tapplay.action");
        intent.putExtra("action", "create_shortcut");
        intent.putExtra("craft_id", field);
        startActivity(intent);
    }

    public String getPackage(){
        return getApplicationContext().getPackageName();
    }

    public String getPayloadParseError() {
        return payloadParseError;
    }

    public void setRegion(int region) {
        this.taptapRegion = region;
    }

    /**
     * Expects a JSON object with the keys appid, partnerid, package, prepayid, noncestr, timestamp
     * and sign. wxpayApi must already exist from initSDK.
     */
    public void wxpay (String jsonInfo) {
        Log.i(TAG, "wxpay: " + jsonInfo);
        Map<String, String> prepayInfo = (Map<String, String>) jsonDecode(jsonInfo, HashMap.class);
        PayReq request = new PayReq();
        request.appId = prepayInfo.get("appid");
        request.partnerId = prepayInfo.get("partnerid");
        request.packageValue = prepayInfo.get("package");
        request.prepayId = prepayInfo.get("prepayid");
        request.nonceStr = prepayInfo.get("noncestr");
        request.timeStamp = prepayInfo.get("timestamp");
        request.sign = prepayInfo.get("sign");

        wxpayApi.sendReq(request);
    }

    public boolean isWXPaySupported(){
        return wxpayApi.isWXAppInstalled();
    }

    public String getUserID() {
        return "";
    }

    public String getUserName() {
        return "";
    }

    public native  String themisGetExtraMessage();
}


/**
 * A recents label together with the asset folder name used to build the icon URL in onCreate.
 */
class DescItem {
    String name;
    String iconName;
    DescItem(String name, String iconName){
        this.name = name;
        this.iconName = iconName;
    }
}
