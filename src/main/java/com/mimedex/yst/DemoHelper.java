/*
 * Sets up the chat SDK as a lazily created singleton and supplies EaseUI with user names and
 * avatars. init must run first. It creates the preference helper, and only if EaseUI initialises
 * with the options from initChatOptions does it store the context, register the message and
 * connection listeners and create the DAOs. getUserInfo serves the logged-in account from a cached
 * EaseUser built from AppConstants values, other accounts from easeMap, and anyone else from a
 * fresh EaseUser named after the account. The current username lives in a field and is mirrored to
 * preferences.
 */
package com.mimedex.yst;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;

import com.mimedex.yst.util.SharedPreferencesUtil;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;
import com.hyphenate.util.EMLog;

import java.util.List;
import java.util.Map;

/**
 * init helper class
 *
 */
public class DemoHelper {

    protected static final String TAG = "DemoHelper";

    private EaseUI easeUI;

    protected EMMessageListener messageListener = null;

    private Context appContext;

    DemoModel demoModel;

    EMConnectionListener connectionListener;

    private String username;//用户名称

    private SharedPreferencesUtil build;

    /**
     * Set through setEaseMap; getUserInfo looks up every account other than the logged-in one
     * here.
     */
    public Map<String, EaseUser> easeMap = null;//好友

    /**
     * 用户信息
     */
    EaseUser currentUser;

    public Map<String, EaseUser> getEaseMap() {
        return easeMap;
    }

    public void setEaseMap(Map<String, EaseUser> easeMap) {
        this.easeMap = easeMap;
    }

    private DemoHelper() {
    }

    private static DemoHelper instance = null;

    /**
     * Synchronized so two threads calling at once cannot each create an instance; the first call
     * builds it.
     */
    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }


    /**
     * init helper
     * @param context application context
     */
    public void init(Context context) {
        // build is assigned before the EaseUI check, so the username accessors work even if that
        // init returns false.
        build = SharedPreferencesUtil.Build(context);

        demoModel = new DemoModel(context);

        EMOptions options = initChatOptions();

        // On a false result, appContext, easeUI, the listeners and the DAOs all stay unset.
        if (EaseUI.getInstance().init(context, options)) {
            appContext = context;
            //debug mode, you'd better set it to false, if you want release your App officially.
            EMClient.getInstance().setDebugMode(true);
            //get easeui instance
            easeUI = EaseUI.getInstance();
            registerMessageListener();
            // Must run before the next line, since it is what assigns connectionListener; swapped,
            // the client would be given the field's earlier value.
            setGlobalListeners();
            EMClient.getInstance().addConnectionListener(connectionListener);
            initDbDao();
        }
    }


    protected void setGlobalListeners() {
        connectionListener = new EMConnectionListener() {
            @Override
            public void onDisconnected(int error) {
                // 206: logged in on another device, 207: user removed
                if (error != 207 && error == 206) {
                    // Only code 206 logs here; every other disconnect code, including 207, is
                    // ignored.
                    Log.d("ease", "被人t了");
                }
            }

            @Override
            public void onConnected() {
            }
        };
    }

    /**
     * ease options
     * @return
     */
    private EMOptions initChatOptions() {
        Log.d(TAG, "init HuanXin Options");
        // create options of easemob
        EMOptions options = new EMOptions();
        // Auto login is on, contact invitations wait for an explicit answer, read receipts are
        // requested and delivery receipts are not.
        options.setAutoLogin(true);
        options.setAcceptInvitationAlways(false);
        // set if need read ack
        options.setRequireAck(true);
        // set if need delivery ack
        options.setRequireDeliveryAck(false);
        return options;
    }


    /**
     * Uses easeUI, which only a successful init sets, so call this after init.
     */
    public void setEaseUIProviders() {
        // set profile provider if you want easeUI to handle avatar and nickname
        easeUI.setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                return getUserInfo(username);
            }
        });
    }

    public EaseUser getUserInfo(String username) {
        // To get instance of EaseUser, here we get it from the user list in memory
        Log.d("uuu", "getUserInfo调用");
        EaseUser user = null;
        // The logged-in account is checked before easeMap, so while it is logged in, an entry for
        // it in the map is not used.
        if (username.equals(EMClient.getInstance().getCurrentUser())) {
            return getCurrentUserInfo();
        } else if (easeMap.containsKey(username)) {
            Log.d("uuu", "getUserInfo！easename=" + username);
            Log.d("uuu", "getUserInfo！size=" + easeMap.size());
            user = easeMap.get(username);
        } else {

            String nickName = username;
            //将电话变成名字
            if (username.length() == 13) {
                // For a 13-character name, characters 3 to 6 and 11 to 12 are dropped and four
                // stars are inserted: abcdefghijklm becomes abc****hijk.
                nickName = changePhoneToName(username);
            }
            // A new object is built on each call for such names; nothing is added to easeMap.
            user = new EaseUser(username);
            user.setNickname(nickName);
            user.setNick(nickName);


        }
        return user;
    }

    /**
     * get current user's info
     */
    public synchronized EaseUser getCurrentUserInfo() {
        // Built once per logged-in account and cached. Later writes to the stored name or image URL
        // are not reflected until a different account is logged in.
        String username = EMClient.getInstance().getCurrentUser();
        // Rebuilds when nothing is cached or the SDK reports a different account; if the SDK
        // reports no current user, an existing cache is returned unchanged.
        if (currentUser == null || (username != null && !username.equals(currentUser.getUsername()))) {

            currentUser = new EaseUser(username);

            currentUser.setAvatar(AppConstants.getDocImageUrl(appContext));
            currentUser.setNickname(AppConstants.getPatientName(appContext));
            currentUser.setNick(AppConstants.getPatientName(appContext));

        }
        return currentUser;
    }


    protected void registerMessageListener() {
        messageListener = new EMMessageListener() {
            private BroadcastReceiver broadCastReceiver = null;

            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                // Only logs each message id; nothing is stored or displayed from here.
                for (EMMessage message : messages) {
                    EMLog.d(TAG, "onMessageReceived id : " + message.getMsgId());
                }
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
            }

            @Override
            public void onMessageDelivered(List<EMMessage> message) {
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
            }
        };

        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }


    private void initDbDao() {
        // Both DAOs use appContext, which init assigns just before this call.
        inviteMessgeDao = new InviteMessgeDao(appContext);
        userDao = new UserDao(appContext);
    }

    private InviteMessgeDao inviteMessgeDao;
    private UserDao userDao;


    public void setCurrentUserName(String username) {
        this.username = username;
        // Written to preferences too, so getCurrentUsernName can recover it after the process
        // restarts.
        build.putStringValue("username", username);
    }

    public String getCurrentUsernName() {
        // Loads from preferences only while the field is null; after that the in-memory value is
        // returned even if preferences change.
        if (username == null) {
            username = build.getStringValue("username");
        }
        return username;
    }


    public String changePhoneToName(String phoneUNum) {
        String name = phoneUNum.substring(0, 3) + "****" + phoneUNum.substring(7, 11);
        return name;
    }


    public EaseNotifier getNotifier() {
        return easeUI.getNotifier();
    }


}
