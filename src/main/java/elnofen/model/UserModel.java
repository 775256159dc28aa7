/*
 * Holds the signed-in user's account state as one shared instance. Its send methods wrap arguments
 * in request objects and queue them on NetWorker. Server replies fill the public fields near the
 * end of the class, and callSceneListener then acts on them by response ID. Acting on a reply can
 * mean saving credentials, SMS flags, a token or a server address to SharedPreferences through
 * SharedDataBase, queuing the next request, handing off to RoleModel, or notifying the
 * SceneEventListener. Stored credential keys carry ChannelType.loginType as a suffix, so each
 * login type keeps its own saved name, password and save flag.
 */
package elnofen.model;

import android.content.SharedPreferences;

import cn.ralnevan.g13000203.NetGameActivity;

import elnofen.channel.ChannelData;
import elnofen.channel.ChannelType;
import elnofen.data.Data;
import elnofen.data.DebugConfig;
import elnofen.data.db.SharedDataBase;
import elnofen.network.NetWorker;
import elnofen.network.command.request.RequestLogin;
import elnofen.network.command.request.RequestLogout;
import elnofen.network.command.request.RequestRegister;
import elnofen.network.command.request.RequestServerList;
import elnofen.network.command.request.RequestUserEasyRegister;
import elnofen.network.command.request.RequestUserModifyPwd;
import elnofen.network.command.request.RequestVersionUpdate;
import elnofen.tool.Tool;
import elnofen.view.widget.Widget_Alert;
import elnofen.view.widget.Widget_RoleNameUpdate;
import elnofen.view.widget.Widget_RolePswUpdate;

public class UserModel {
    /**
     * Created lazily by getInstance; Release sets it back to null so the next getInstance builds a
     * fresh object.
     */
    private static UserModel instance = null;
    /**
     * Loaded per user by readSMSState; in the login reply it decides whether an SMS goes out.
     */
    public boolean isCanSend = true;
    /**
     * Chooses which branch the password-change reply takes; that branch resets it to false after
     * notifying the listener.
     */
    public boolean isMainMenu = false;
    SceneEventListener sceneEventListener = null;
    public byte status = -1;

    /**
     * Password from the last sendUserModifyPwd call, saved only when the password-change reply
     * reports success, so that call must come first.
     */
    String tempPassword = null;

    /**
     * Static, so every instance sees it; readLinkUrl fills it and the login reply passes it to
     * RoleModel.sendRoleList.
     */
    public static String serverUrl = null;
    public static int serverPort = 0;

    /**
     * Makes the instance on first call and returns the same one after that, until Release clears
     * it.
     */
    public static UserModel getInstance() {
        if (instance == null) {
            instance = new UserModel();
        }
        return instance;
    }

    /**
     * Only drops the static reference; callers that still hold the old object keep using it.
     */
    public void Release() {
        if (instance != null) {
            instance = null;
        }
    }

    //处理服务器返回消息
    public void callSceneListener(int responseID) {
        // The reply's fields must already be set before this runs, because every case reads them
        // rather than taking parameters.
        switch (responseID) {
            case 61101: {
                // Only register_Type 0 saves the credentials and sends the SMS; every type is
                // still passed to the listener with register_Info.
                if (register_Type == 0) {
                    // Saves strUserName and strPassword, not register_* fields, so they must hold
                    // the submitted values before the reply arrives.
                    writeUserData(strUserName, strPassword, true);
                    writeSMSState(strUserName, false);
                    Tool.getInstance().sendSMS(NetGameActivity.instance, strUserName);
                }
                if (sceneEventListener != null) {
                    sceneEventListener.callTypeEvent(register_Type, register_Info);
                }
                break;
            }
            case 61102: {
                // Any value other than 4 runs the SMS check; 4 skips it and, outside the channel
                // branch, sends login_UpdateAble and login_Info to the listener instead of going
                // further.
                if (login_UpdateAble != 4) {
                    // readSMSState sets isCanSend, which then defaults to true for a user with no
                    // stored flag; the flag is written false before sending so the next login
                    // skips the SMS.
                    readSMSState(login_UserName);
                    if (isCanSend) {
                        writeSMSState(login_UserName, false);
                        Tool.getInstance().sendSMS(NetGameActivity.instance, login_UserName);
                    }
                }
                // These are copied before the branches below, so the roleLogoutType path can send
                // strUserName and strloginCode and get the values of this reply.
                strloginCode = login_Code;
                strUserName = login_UserName;
                strPassword = login_PassWord;
                DebugConfig.DEBUG("name--->" + login_UserName);
                writeUserData(login_UserName, login_PassWord, true);
                // When the channel manager says yes, login goes to channelmgr.login(1), and no
                // token is written and no role or server list is requested here.
                if (NetGameActivity.channelmgr.checkResult()) {
                    //登陆状态通知sdk(渠道选择)
                    NetGameActivity.channelmgr.login(1);
                } else {
                    // The login password value is what gets stored under the "token" key.
                    writeMBGtoken(login_PassWord);
                    // A roleLogoutType of 0 goes straight to the role list, then becomes -1 so the
                    // next login uses the GameUser_Type branches.
                    if (Data.roleLogoutType == 0) {
                        readLinkUrl();
                        RoleModel.getInstance().sendRoleList(serverUrl, serverPort, strUserName, strloginCode);
                        Data.roleLogoutType = -1;
                    } else {
                        // GameUser_Type 0 asks RoleModel for the role list on the stored server
                        // and gives it this listener; any other value asks for the server list.
                        if (Data.GameUser_Type == 0) {
                            if (login_UpdateAble != 4) {
                                readLinkUrl();
                                RoleModel.getInstance().setSceneListener(sceneEventListener);
                                RoleModel.getInstance().sendRoleList(serverUrl, serverPort, login_UserName, login_Code);
                            } else {
                                if (sceneEventListener != null)
                                    sceneEventListener.callTypeEvent(login_UpdateAble, login_Info);
                            }
                        } else {
                            if (login_UpdateAble != 4) {
                                // Writes the credentials a second time with the user's isSavePwd,
                                // replacing the save flag of true written a few lines above.
                                writeUserData(strUserName, strPassword, isSavePwd);
                                sendServerList(login_UserName);//进入服务器列表
                            } else {
                                if (sceneEventListener != null)
                                    sceneEventListener.callTypeEvent(login_UpdateAble, login_Info);
                            }
                        }
                    }
                }
                break;
            }
            case 61104: {
                if (sceneEventListener != null)
                    sceneEventListener.callResponseEvent(responseID);
                break;
            }
            case 61106:
                NetWorker.getInstance().releaseData();
                break;
            case 61109: {//一键注册
                // Values above 1 go to the listener with ue_StrInfo; anything else, including the
                // default -1, is treated as a working account.
                if (ue_UpdateAble > 1) {
                    if (sceneEventListener != null) {
                        sceneEventListener.callTypeEvent(ue_UpdateAble, ue_StrInfo);
                    }
                } else {
                    // The new account becomes the current user and is saved before the connection,
                    // so later reads of strUserName or stored data see it.
                    strloginCode = ue_LoginCode;
                    strUserName = ue_UserName;
                    strPassword = ue_PassWord;
                    writeUserData(ue_UserName, ue_PassWord, true);
                    //发送手机短信验证
                    writeSMSState(ue_UserName, false);
                    Tool.getInstance().sendSMS(NetGameActivity.instance, strUserName);
                    // The host and port are stored before connecting, so a later readLinkUrl
                    // returns the same server this connection used.
                    getInstance().writeLinkUrl(ue_StrHost, ue_Port);
                    NetWorker.getInstance().creatConnection(ue_StrHost, ue_Port);
                    //进入角色列表界面
                    RoleModel.getInstance().setSceneListener(sceneEventListener);
                    // RoleModel receives this listener first, so its replies reach the same scene.
                    RoleModel.getInstance().sendGetRoleName();
                }
                break;
            }
            case 61110:
                // The alert is shown whatever the outcome, using um_Info; only um_Type 0 goes on
                // to save.
                Widget_Alert.getInstance().addInfo((byte) 0, "\u63d0\u793a", um_Info);
                if (um_Type == 0) {
                    Widget_RolePswUpdate.isShowWidget = false;
                    // With no ue_UserName set, the current user's name is used; it is set back to
                    // null after the save so the next change falls back again.
                    if (ue_UserName == null) {
                        ue_UserName = strUserName;
                    }
                    writeUserData(ue_UserName, tempPassword, true);
                    ue_UserName = null;
                    // Exactly one of this and the next block runs, because isMainMenu is not
                    // changed in between: off the main menu the name widget is shown and the
                    // connection is made again with the last session ID.
                    if (!isMainMenu) {
                        Widget_RoleNameUpdate.isShowWidget = true;
                        NetWorker.net_SessionID = NetWorker.getInstance().vectorSessionID
                                .lastElement();
                        NetWorker.getInstance().creatConnection(ue_StrHost, ue_Port);
                    }
                    if (isMainMenu) {
                        if (sceneEventListener != null)
                            sceneEventListener.callResponseEvent(responseID);
                        isMainMenu = false;
                    }
                }
                break;
            case 61111: {
                if (sceneEventListener != null)
                    sceneEventListener.callResponseEvent(responseID);
                break;
            }
        }
    }

    public SceneEventListener getSceneEventListener() {
        return sceneEventListener;
    }

    public void readGameUserState() {
        SharedPreferences sharePreferences = null;
        SharedDataBase shareBase = null;
        try {
            shareBase = new SharedDataBase();
            sharePreferences = shareBase.shareRead(
                    NetGameActivity.instance, "elnofen.userstate");
            // A missing key reads as 1, which makes the login reply ask for the server list
            // instead of the role list.
            Data.GameUser_Type = sharePreferences.getInt(
                    "gameUserState",
                    1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void readLinkUrl() {
        SharedPreferences sharePreferences = null;
        SharedDataBase shareBase = null;
        try {
            shareBase = new SharedDataBase();
            sharePreferences = shareBase.shareRead(
                    NetGameActivity.instance,
                    "elnofen.server");
            // The current static values are the defaults, so missing keys leave serverUrl and
            // serverPort as they were.
            serverUrl = sharePreferences.getString(
                    "serverUrl", serverUrl);
            serverPort = sharePreferences.getInt(
                    "serverPort", serverPort);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String readMBGtoken() {
        SharedPreferences sharePreferences = null;
        SharedDataBase shareBase = null;
        String token = "";
        try {
            shareBase = new SharedDataBase();
            sharePreferences = shareBase.shareRead(
                    NetGameActivity.instance,
                    "elnofen.mbg.token");
            // Returns an empty string when the key is missing or the read throws.
            token = sharePreferences.getString(
                    "token", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }

    public void readSMSState(String userName) {
        SharedPreferences sharePreferences = null;
        SharedDataBase shareBase = null;
        try {
            shareBase = new SharedDataBase();
            sharePreferences = shareBase.shareRead(
                    NetGameActivity.instance, "elnofen.sms");
            // The user name itself is the key, so each account has its own flag.
            isCanSend = sharePreferences.getBoolean(userName, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void readUserData() {
        SharedPreferences sharePreferences = null;
        SharedDataBase shareBase = null;
        try {
            shareBase = new SharedDataBase();
            sharePreferences = shareBase.shareRead(
                    NetGameActivity.instance,
                    "elnofen.db");
            // The login type is read first because the name, password and save-flag keys are built
            // from it; for example loginType 2 reads "strUserName2".
            ChannelType.loginType = sharePreferences.getInt("loginType", 0);
            strUserName = sharePreferences.getString("strUserName" + ChannelType.loginType, "");
            strPassword = sharePreferences.getString("strPassword" + ChannelType.loginType, "");
            isSavePwd = sharePreferences.getBoolean("isSavePwd" + ChannelType.loginType, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as readUserData() but with a given type, and ChannelType.loginType is not changed.
     */
    public void readUserData(int userType) {
        SharedPreferences sharePreferences = null;
        SharedDataBase shareBase = null;
        try {
            shareBase = new SharedDataBase();
            sharePreferences = shareBase.shareRead(
                    NetGameActivity.instance,
                    "elnofen.db");
            strUserName = sharePreferences.getString("strUserName" + userType, "");
            strPassword = sharePreferences.getString("strPassword" + userType, "");
            isSavePwd = sharePreferences.getBoolean("isSavePwd" + userType, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendLoginCommand(byte _userType, String uername, String password,
                                 String info, String manufactruer, String softversion, int _width, int _height, int colorDepth) {
        DebugConfig.DEBUG("_userType --->" + _userType);
        DebugConfig.DEBUG("uername --->" + uername);
        RequestLogin request = new RequestLogin(_userType, uername, password,
                info, manufactruer, softversion, _width, _height, colorDepth);
        NetWorker.getInstance().AddNetCommand(request);
    }

    public void sendRegisterCommand(String username,
                                    String password, String entryValue, byte registerType_,
                                    String uri, String webServer, String webGame,
                                    int _width, int _height, int _colorDepth) {
        RequestRegister request = new RequestRegister(username,
                password, entryValue, registerType_, uri, webServer, webGame, _width, _height, _colorDepth);
        NetWorker.getInstance().AddNetCommand(request);
    }

    public void sendServerList(String username) {
        RequestServerList request = new RequestServerList(username);
        NetWorker.getInstance().AddNetCommand(request);
    }

    //一键快速注册
    public void sendUserEasyRegister(byte logincode_, String uri,
                                     String entryValue, String language, int _width, int _height,
                                     int _colorDepth) {
        RequestUserEasyRegister request = new RequestUserEasyRegister(logincode_, uri, entryValue, language, _width, _height, _colorDepth);
        NetWorker.getInstance().AddNetCommand(request);
    }

    public boolean sendUserLogin(SceneEventListener sceneEventListener) {
        boolean ret = false;
        try {
            readUserData();
            // Returns false and sends nothing if either stored value is null or empty; the
            // listener is only replaced when a login is actually queued.
            if (strUserName != null && strUserName.length() > 0 && strPassword != null && strPassword.length() > 0) {
                // The stored login type indexes ChannelData.loginMenuType to get the byte user
                // type the request carries; the other arguments are fixed values.
                sendLoginCommand(ChannelData.loginMenuType[ChannelType.loginType], strUserName, strPassword, "", "Nokia7610", "v1.0.8", 1001, 15, 2);
                Data.isShowLoading = true;
                this.sceneEventListener = sceneEventListener;
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void sendUserLogout(String username) {
        RequestLogout request = new RequestLogout(username);
        NetWorker.getInstance().AddNetCommand(request);
    }

    public void sendUserModifyPwd(String loginCode, String userName, String passWord) {
        // Kept for the password-change reply, which saves it only on success.
        tempPassword = passWord;
        RequestUserModifyPwd request = new RequestUserModifyPwd(loginCode, userName, passWord);
        NetWorker.getInstance().AddNetCommand(request);
    }

    public void sendVersionUpdate(String url) {
        try {
            RequestVersionUpdate request = new RequestVersionUpdate(url);
            NetWorker.getInstance().AddNetCommand(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSceneListener(SceneEventListener eventListener) {
        this.sceneEventListener = eventListener;
    }

    public void writeGameUserState(int userType) {
        SharedPreferences.Editor s_baseEditor = null;
        SharedDataBase shareBase = null;
        try {
            shareBase = new SharedDataBase();
            s_baseEditor = shareBase.DBEditor(
                    NetGameActivity.instance,
                    "elnofen.userstate");
            if (s_baseEditor != null) {
                s_baseEditor.putInt("gameUserState",
                        userType);
                s_baseEditor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 清空数据
            if (s_baseEditor != null) {
                s_baseEditor.clear();
            }
        }
    }

    public void writeLinkUrl(String linkForPlay, int linkForPort) {
        SharedPreferences.Editor s_baseEditor = null;
        SharedDataBase shareBase = null;
        try {
            shareBase = new SharedDataBase();
            s_baseEditor = shareBase.DBEditor(
                    NetGameActivity.instance,
                    "elnofen.server");
            if (s_baseEditor != null) {
                s_baseEditor.putString(
                        "serverUrl", linkForPlay);
                s_baseEditor.putInt("serverPort",
                        linkForPort);
                s_baseEditor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 清空数据
            if (s_baseEditor != null) {
                s_baseEditor.clear();
            }
        }
    }

    public void writeMBGtoken(String token) {
        SharedPreferences.Editor s_baseEditor = null;
        SharedDataBase shareBase = null;
        try {
            shareBase = new SharedDataBase();
            s_baseEditor = shareBase.DBEditor(
                    NetGameActivity.instance,
                    "elnofen.mbg.token");
            if (s_baseEditor != null) {
                s_baseEditor.putString("token", token);
                s_baseEditor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 清空数据
            if (s_baseEditor != null) {
                s_baseEditor.clear();
            }
        }
    }

    public void writeSMSState(String userName, boolean isCanSend) {
        SharedPreferences.Editor s_baseEditor = null;
        SharedDataBase shareBase = null;
        try {
            shareBase = new SharedDataBase();
            s_baseEditor = shareBase.DBEditor(
                    NetGameActivity.instance, "elnofen.sms");
            if (s_baseEditor != null) {
                s_baseEditor.putBoolean(userName, isCanSend);
                s_baseEditor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 清空数据
            if (s_baseEditor != null) {
                s_baseEditor.clear();
            }
        }
    }

    public void writeUserData(String tempName, String tempPwd,
                              boolean isSave) {
        SharedPreferences.Editor s_baseEditor = null;
        SharedDataBase shareBase = null;
        try {
            shareBase = new SharedDataBase();
            s_baseEditor = shareBase.DBEditor(NetGameActivity.instance,
                    "elnofen.db");
            if (s_baseEditor != null) {
                // Also saves the current login type, so readUserData() later restores the type and
                // then loads its suffixed keys.
                s_baseEditor.putInt("loginType", ChannelType.loginType);
                s_baseEditor.putString("strUserName" + ChannelType.loginType, tempName);
                s_baseEditor.putString("strPassword" + ChannelType.loginType, tempPwd);
                s_baseEditor.putBoolean("isSavePwd" + ChannelType.loginType, isSave);
                s_baseEditor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 清空数据
            if (s_baseEditor != null) {
                s_baseEditor.clear();
            }
        }
    }

    //Server send data
    public byte login_UpdateAble = (byte) 0;
    public String login_UpdateAddress = null;
    public String login_UserName;
    public String login_PassWord = null;
    public String login_Code;
    public String login_SafePwd = null;
    public String login_Info = null;
    public String login_Batch = null;
    public String register_Info = null;
    public byte register_Type;
    /**
     * Number of server entries in the server_* arrays below.
     */
    public byte server_ListNum = 0;//server count
    public int[] server_ID = null;
    public String[] server_Name = null;
    public byte[] server_Type = null;
    public String[] server_Desc = null;
    public byte[] server_Status = null;
    public byte[] server_RoleNum = null;
    public String[] server_Host = null;
    public int[] server_Port = null;
    public byte changePwd_Type = 0;
    public String changePwd_Info = null;
    public int sLoad_userCount = 0;
    public byte sLoad_roleNum = -1;
    public String ue_StrInfo = null;
    public String ue_UserName = null;//一键登陆
    public String ue_PassWord = null;
    public int ue_ServerId = -1;
    public String ue_StrHost = null;
    public int ue_Port = 0;
    /**
     * Starts at -1, which the easy-register reply treats as success, since only values above 1
     * count as failure.
     */
    public byte ue_UpdateAble = -1;
    public String ue_LoginCode = null;
    public String ue_SafePwd = null;
    public String ue_serverDesc = null;
    public byte um_Type = -1;
    public String um_Info = null;
    public String um_PassWord = null;
    /**
     * Current user, loaded by readUserData and replaced by the login and easy-register replies;
     * sendUserLogin refuses to send while it is empty.
     */
    public String strUserName = null;
    public String strloginCode = null;
    public String strPassword = null;
    /**
     * Defaults to true, and readUserData also falls back to true when no flag is stored.
     */
    public boolean isSavePwd = true;
}
